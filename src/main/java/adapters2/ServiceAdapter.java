/*
 * Lists services as rows with a fixed shop icon, the service name and a selection mark taken from
 * each TypeModelDetail's isSelected flag. The list is a public field held by reference, so a
 * caller changes flags or items there and then notifies the adapter to redraw.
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

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    public ArrayList<TypeModelDetail> services;
    private final Context context;
    public boolean selectable = false;

    public ServiceAdapter(Context context, ArrayList<TypeModelDetail> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder viewHolder, final int position) {
        // Every row gets the same drawable, and nothing from the item chooses the image.
        viewHolder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_comerce_delivery_shop_icon, null));
        viewHolder.nameText.setText(services.get(position).getServiceName());
        // Both branches set the mark so a reused holder never keeps the previous row's state.
        if (services.get(position).isSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the vehicle capacity item layout, so the service name goes into its
        // tvVehicleCapacity view.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vehicle_capacity, viewGroup, false);
        return new ServiceViewHolder(itemView);
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView nameText;
        ImageView selectedIcon;

        public ServiceViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivItemImage);
            nameText = view.findViewById(R.id.tvVehicleCapacity);
            selectedIcon = view.findViewById(R.id.ivCapacitySelect);
        }
    }
}
