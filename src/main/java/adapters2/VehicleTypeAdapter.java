/*
 * Shows vehicle types as tiles, choosing between two lists by the vehicle price type held in the
 * CurrentTrip singleton: 2 uses selectedTypes and any other value uses normalTypes. The selected
 * item in the shown list gets a medium text style and a thicker dark divider, and other items get
 * a small style and a thin divider. When onlyEligible is set, tiles whose own price type is not 1
 * are hidden and shrunk to zero size. getItemCount and onBindViewHolder read the singleton
 * separately, so they agree only while it stays unchanged between a refresh and the bindings that
 * follow.
 */
package adapters2;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeDetails;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import java.util.ArrayList;

import utils.ApiConstants;
import utils.ImageLoader;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder> {

    private final ArrayList<CityType> normalTypes;
    private final ArrayList<CityType> selectedTypes;
    private final Context context;
    /**
     * Set through setOnlyEligible. It takes effect at the next binding of each row, so the adapter
     * has to be refreshed after it changes.
     */
    private boolean onlyEligible;

    public VehicleTypeAdapter(Context context, ArrayList<CityType> normalTypes,
                              ArrayList<CityType> selectedTypes) {
        this.context = context;
        this.normalTypes = normalTypes;
        this.selectedTypes = selectedTypes;
    }

    @Override
    public int getItemCount() {
        if (CurrentTrip.getInstance().getVehiclePriceType() == 2) {
            return selectedTypes.size();
        } else {
            return normalTypes.size();
        }
    }

    @Override
    public void onBindViewHolder(VehicleTypeViewHolder viewHolder, final int position) {
        TypeDetails typeDetails;
        if (CurrentTrip.getInstance().getVehiclePriceType() == 2) {
            typeDetails = selectedTypes.get(position).getTypeDetails();
        } else {
            typeDetails = normalTypes.get(position).getTypeDetails();
        }
        ImageLoader.with(context)
                .load(ApiConstants.IMAGE_BASE_URL + typeDetails.getTypeImageUrl())
                .placeholder(2131230963)
                .into(viewHolder.image);

        viewHolder.nameText.setText(typeDetails.getTypename());
        // The divider's existing layout params are edited in place, and each branch below writes a
        // new height into them.
        ViewGroup.LayoutParams layoutParams = viewHolder.divider.getLayoutParams();
        // Price type 2 with a selected selectedTypes item and type 0 or 1 with a selected
        // normalTypes item get the same highlight. Any other type, such as 3, always takes the
        // plain branch, even though its row still comes from normalTypes.
        if (CurrentTrip.getInstance().getVehiclePriceType() == 2 && selectedTypes.get(position)
                .isSelected) {
            // setTextAppearance(int) exists only from API 23 (M), so older versions use the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.nameText.setTextAppearance(R.style.TextAppearanceMedium);

            } else {
                viewHolder.nameText.setTextAppearance(context, R.style.TextAppearanceMedium);
            }
            viewHolder.divider.setBackgroundColor(ResourcesCompat.getColor(context
                    .getResources(), R.color.color_app_theme_dark, null));
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_div_height_2dp);
        } else if ((CurrentTrip.getInstance().getVehiclePriceType() == 0 || CurrentTrip
                .getInstance().getVehiclePriceType() == 1) && normalTypes.get(position)
                .isSelected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.nameText.setTextAppearance(R.style.TextAppearanceMedium);

            } else {
                viewHolder.nameText.setTextAppearance(context, R.style.TextAppearanceMedium);
            }
            viewHolder.divider.setBackgroundColor(ResourcesCompat.getColor(context
                    .getResources(), R.color.color_app_theme_dark, null));
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_div_height_2dp);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.nameText.setTextAppearance(R.style.TextAppearanceSmall);

            } else {
                viewHolder.nameText.setTextAppearance(context, R.style.TextAppearanceSmall);
            }
            viewHolder.divider.setBackgroundColor(ResourcesCompat.getColor(context
                    .getResources(), R.color.color_app_divider_horizontal, null));
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen
                    .dimen_div_height_1dp);
        }
        // The eligible filter reads each item's own price type from the list shown.
        if (onlyEligible) {
            // Only a value of 1 keeps the tile. For example, with a trip price type of 2, a
            // selectedTypes item whose own type is 0 is hidden.
            if ((CurrentTrip.getInstance().getVehiclePriceType() == 2 ? selectedTypes : normalTypes).get(position).getVehiclePriceType() == 1) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.itemView.getLayoutParams().width = context
                        .getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_width);
                viewHolder.itemView.getLayoutParams().height = context
                        .getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_height);
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
                // Zeroing the width and height collapses the tile's space along with hiding it.
                viewHolder.itemView.getLayoutParams().width = 0;
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else {
            // Every branch restores visibility and the standard size, since a reused holder may
            // carry the zero size from a tile hidden earlier.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().width = context
                    .getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_width);
            viewHolder.itemView.getLayoutParams().height = context
                    .getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_height);
        }
    }

    @Override
    public VehicleTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Items use the vehicle item layout, and the holder's divider is the view whose colour and
        // height mark selection.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vehicle, viewGroup, false);
        return new VehicleTypeAdapter.VehicleTypeViewHolder(itemView);
    }

    public void setOnlyEligible(boolean onlyEligible) {
        this.onlyEligible = onlyEligible;
    }

    public static class VehicleTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView nameText;
        View divider;

        public VehicleTypeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivVehicle);
            nameText = view.findViewById(R.id.tvVehicleTypeFancy);
            divider = view.findViewById(R.id.viewSelectDiv);
        }
    }
}
