/*
 * Fills the navigation drawer list from two resource arrays, one of titles and one of icons,
 * matched by position. The title array alone sets the row count, and each row shows the title and
 * icon found at its index.
 */
package adapters2;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.flety.rider.R;

import utils.CountrySettings;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final TypedArray titles, icons;
    private final MainDrawerActivity activity;
    private final CountrySettings preferences;

    public DrawerMenuAdapter(MainDrawerActivity activity) {
        // Both typed arrays stay open for the adapter's lifetime because onBindViewHolder reads
        // from them on demand.
        titles = activity.getResources().obtainTypedArray(R.array.drawer_menu_item);
        icons = activity.getResources().obtainTypedArray(R.array.drawer_menu_icons);
        this.activity = activity;
        preferences = CountrySettings.getInstance(activity);
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the titles array; icons are read at the same index, so the
        // icon array is expected to have an entry for every title.
        return titles.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        DrawerMenuViewHolder holder = (DrawerMenuViewHolder) vh;
        holder.titleText.setText(titles.getString(position));
        // An icon entry with no resource resolves to 0, the default passed here.
        holder.iconView.setImageResource(icons.getResourceId(position, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_drawer, viewGroup, false);
        return new DrawerMenuViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected class DrawerMenuViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView titleText;
        ImageView iconView;

        public DrawerMenuViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvDrawerItemTitle);
            iconView = itemView.findViewById(R.id.ivDrawerItemIcon);
        }
    }
}
