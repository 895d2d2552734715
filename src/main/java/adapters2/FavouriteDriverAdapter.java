/*
 * Shows favourite drivers, each with a photo, a full name and one action icon. The icon is an add
 * or a remove cross depending on addMode when the row's view holder is created. Taps on the icon
 * go to the abstract onActionClick with the row's position. The context used for image loading and
 * drawables is captured in onCreateViewHolder, before any holder or bind reads it.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.FavouriteDriver;
import com.flety.rider.R;

import java.util.ArrayList;

import androidx.appcompat.content.res.AppCompatResources;
import utils.ApiConstants;
import utils.ImageLoader;

public abstract class FavouriteDriverAdapter extends RecyclerView.Adapter<FavouriteDriverAdapter.FavouriteDriverViewHolder> {
    private final ArrayList<FavouriteDriver> drivers;
    /**
     * Assigned in onCreateViewHolder, so it is null until the first row is created.
     */
    private Context context;
    private boolean addMode;

    public FavouriteDriverAdapter(ArrayList<FavouriteDriver> drivers) {
        this.drivers = drivers;
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    /**
     * Affects only holders created afterwards, since the icon is chosen in the holder constructor;
     * holders that already exist keep their icon.
     */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    @Override
    public void onBindViewHolder(FavouriteDriverViewHolder holder, int position) {
        FavouriteDriver driver = drivers.get(position);
        // The same drawable serves as the loading placeholder and the error fallback, and the
        // picture is sized to 200x200 pixels.
        ImageLoader.from(context).load(ApiConstants.IMAGE_BASE_URL + driver.getPicture()).error(2131230963).override(200, 200).placeholder(2131230963).into(holder.pictureView);
        // Joins first and last name with one space; under String.format a null part prints as the
        // text null.
        holder.nameText.setText(String.format("%s %s", driver.getFirstName(), driver.getLastName()));
    }

    @Override
    public FavouriteDriverViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored before the holder is built because the holder constructor reads context to fetch
        // the action drawable.
        context = viewGroup.getContext();
        return new FavouriteDriverViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favourite_driver, viewGroup, false));
    }

    public abstract void onActionClick(int position);

    protected class FavouriteDriverViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView, actionButton;
        TextView nameText;

        public FavouriteDriverViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.ivDriverImage);
            actionButton = itemView.findViewById(R.id.ivAction);
            nameText = itemView.findViewById(R.id.tvDriverName);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(getAdapterPosition());
                }
            });
            // The icon chosen here stays with this holder for every later bind, because
            // onBindViewHolder never changes it.
            if (addMode)
                actionButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.add_black_btn));
            else
                actionButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.cross_balck_icon));
        }
    }
}
