/*
 * Shows vehicle models as rows, each with an image, the model name and a check button that is
 * visible only for entries marked selected. Selection is stored in each TypeModelDetail's
 * isSelected field. To move the check, callers change that field and notify the adapter, because
 * the adapter handles no clicks itself.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.flety.rider.R;

import java.util.ArrayList;

import utils.ApiConstants;
import utils.ImageLoader;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {
    private final Context context;
    public ArrayList<TypeModelDetail> vehicles;
    public boolean selectionEnabled = false;

    public VehicleAdapter(Context context, ArrayList<TypeModelDetail> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        // Loads from the image base URL plus the model image path and falls back to a fixed
        // drawable on error.
        ImageLoader.from(context).load(ApiConstants.IMAGE_BASE_URL + vehicles.get(position).getModelImageUrl()).error(2131230963).into(holder.vehicleImage);
        holder.nameText.setText(vehicles.get(position).getModelName());
        // Visibility is set on every bind, so a recycled row never keeps another entry's check.
        holder.selectedButton.setVisibility(vehicles.get(position).isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_courier_vehicle, viewGroup, false);
        return new VehicleViewHolder(v);
    }

    public static class VehicleViewHolder extends RecyclerView.ViewHolder {
        ImageView vehicleImage;
        MyFontTextView nameText;
        ImageButton selectedButton;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleImage = itemView.findViewById(R.id.ivCourierVehicle);
            nameText = itemView.findViewById(R.id.tvCourierVehicleName);
            selectedButton = itemView.findViewById(R.id.ibSelected);
            // The row layout has a second name view, which this list hides once per holder.
            itemView.findViewById(R.id.tvCourierVehicleName2).setVisibility(View.GONE);
        }
    }
}
