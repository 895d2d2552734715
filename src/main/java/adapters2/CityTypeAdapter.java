/*
 * Shows the city's vehicle types as rows with an image loaded from the server, two name lines and
 * a selection mark. Each row reads its TypeDetails from the CityType at that position. The mark
 * follows that CityType's isSelected flag, so callers change the flag in the list and then refresh
 * the adapter. The list is a public field held by reference.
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
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeDetails;
import com.flety.rider.R;

import java.util.ArrayList;

import utils.ApiConstants;
import utils.ImageLoader;

public class CityTypeAdapter extends RecyclerView.Adapter<CityTypeAdapter.CityTypeViewHolder> {

    public ArrayList<CityType> cityTypes;
    public boolean selectable = false;
    private Context context;

    public CityTypeAdapter(Context context, ArrayList<CityType> cityTypes) {
        this.context = context;
        this.cityTypes = cityTypes;
    }

    @Override
    public int getItemCount() {
        return cityTypes.size();
    }

    @Override
    public void onBindViewHolder(CityTypeViewHolder viewHolder, final int position) {

        TypeDetails typeDetails = cityTypes.get(position).getTypeDetails();
        // The image path from TypeDetails is appended to ApiConstants.IMAGE_BASE_URL, so it has to
        // be relative to that base.
        ImageLoader.with(context)
                .load(ApiConstants.IMAGE_BASE_URL + typeDetails.getTypeImageUrl())
                .placeholder(2131230963)
                .into(viewHolder.image);

        viewHolder.nameText.setText(typeDetails.getTypename());
        viewHolder.nameText2.setText(typeDetails.getTypename2());
        // Both branches set the mark because a reused holder may still show it from the row it
        // last held.
        if (cityTypes.get(position).isSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public CityTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows use the courier vehicle item layout, and the holder looks up the image, both name
        // views and the select button in it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_courier_vehicle, viewGroup, false);
        return new CityTypeAdapter.CityTypeViewHolder(itemView);
    }

    public static class CityTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView nameText;
        MyFontTextView nameText2;
        ImageButton selectedIcon;

        public CityTypeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivCourierVehicle);
            nameText = view.findViewById(R.id.tvCourierVehicleName);
            selectedIcon = view.findViewById(R.id.ibSelected);
            nameText2 = view.findViewById(R.id.tvCourierVehicleName2);
        }
    }
}
