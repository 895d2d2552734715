/*
 * Lists vehicle capacities as rows with a fixed icon, a capacity label and a selection mark from
 * each TypeModelDetail's isSelected flag. The label joins the item's capacity name with the unit
 * text that DialogUtils gives for its unit. The list is a public field held by reference, so
 * callers update it and then notify the adapter.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.flety.rider.R;

import java.util.ArrayList;

import utils.DialogUtils;

public class VehicleCapacityAdapter extends RecyclerView.Adapter<VehicleCapacityAdapter.VehicleCapacityViewHolder> {

    public ArrayList<TypeModelDetail> capacities;
    public boolean selectable = false;
    private final Context context;

    public VehicleCapacityAdapter(Context context, ArrayList<TypeModelDetail> capacities) {
        this.context = context;
        this.capacities = capacities;
    }

    @Override
    public int getItemCount() {
        return capacities.size();
    }

    @Override
    public void onBindViewHolder(VehicleCapacityViewHolder viewHolder, final int position) {

        viewHolder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable
                .ic_comerce_delivery_shop_icon, null));
        // A single space separates name and unit text. If getUnitText returns "kg" for the item's
        // unit, a capacity named "10" reads "10 kg".
        viewHolder.capacityText.setText(
                capacities.get(position).getCapacityName() + " " + DialogUtils.getUnitText(context,
                        capacities.get(position).getUnit()
                ));
        // Both branches set the mark because holders are reused across rows.
        if (capacities.get(position).isSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public VehicleCapacityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Shares the item layout that ServiceAdapter uses, with the same view ids.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .item_vehicle_capacity, viewGroup, false);
        return new VehicleCapacityAdapter.VehicleCapacityViewHolder(itemView);
    }

    public static class VehicleCapacityViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView capacityText;
        ImageView selectedIcon;

        public VehicleCapacityViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivItemImage);
            capacityText = view.findViewById(R.id.tvVehicleCapacity);
            selectedIcon = view.findViewById(R.id.ivCapacitySelect);
        }
    }
}
