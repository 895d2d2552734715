/*
 * The adapter binds one Helper per row from the list it was given, which it keeps without copying.
 * Rows are inflated with the stored context rather than the parent's, and each row shows the
 * helper's name and cedula. Changes the caller makes to the list appear after the caller notifies
 * the adapter.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Helper;
import com.flety.rider.R;

import java.util.List;

/**
 * Read-only list of the helpers assigned to a trip: name and ID number (cedula) per row.
 */
public class HelperListAdapter extends RecyclerView.Adapter<HelperListAdapter.HelperViewHolder> {
    private final Context context;
    private final List<Helper> helpers;

    public HelperListAdapter(Context context, List<Helper> helpers) {
        this.context = context;
        this.helpers = helpers;
    }

    @Override
    public HelperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_helper, parent, false);
        return new HelperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HelperViewHolder holder, int position) {
        // The position must be within the list's current size, which getItemCount reports.
        Helper helper = helpers.get(position);
        holder.nameText.setText(helper.getName());
        holder.idText.setText(helper.getCedula());
    }

    @Override
    public int getItemCount() {
        return helpers.size();
    }

    /**
     * The holder is static, so it keeps no reference to the adapter; it only caches the row's two
     * text views.
     */
    protected static class HelperViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameText, idText;

        public HelperViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvHelperName);
            idText = itemView.findViewById(R.id.tvHelperId);
        }
    }
}
