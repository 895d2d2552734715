/*
 * Shows the vehicle models of the trip's selected city type as a two-column grid and lets the
 * rider pick exactly one. A tap writes the model's id and name into the shared currentTrip, then
 * moves to the next booking step. The rules for that step live in the click handler. Selection is
 * kept in each TypeModelDetail's isSelected flag, which the adapter reads. The flags are cleared
 * on resume and on back, so a returning rider starts with nothing selected.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.VehicleAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.flety.rider.R;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import java.util.ArrayList;

public class VehicleModelActivity extends BaseActivity {
    private MyTitleFontTextView noItemTextView;
    private RecyclerView rcvTypeModel;
    private CityType cityType;
    private VehicleAdapter adapter;
    private ArrayList<TypeModelDetail> modelDetails = new ArrayList<>();
    private ImageView ivCapacity;
    private MyFontTextView tvCapacityNo;

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle_type);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_truck_type));
        noItemTextView = findViewById(R.id.tvNoItemHistory);
        rcvTypeModel = findViewById(R.id.rcvVehicle);
        ivCapacity = findViewById(R.id.ivVehicleCapacity);
        tvCapacityNo = findViewById(R.id.tvCapacityNo);
        tvCapacityNo.setVisibility(View.VISIBLE);
        ivCapacity.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_circle, null));
        // Needs currentTrip to already hold a selected city type; both the model list and the
        // capacity and service switches below read from it.
        cityType = this.currentTrip.getSelectedCityType();
        modelDetails = cityType.getTypeModelDetails();
        // Must run after modelDetails is assigned, because the adapter is built around that list.
        setupRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // Clears every model's flag before leaving, so the selection does not survive back
        // navigation.
        for (TypeModelDetail detail : modelDetails) {
            detail.isSelected = false;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a later step lands here with no model highlighted, although currentTrip
        // keeps the ids already written.
        for (TypeModelDetail detail : modelDetails) {
            detail.isSelected = false;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    private void setupRecyclerView() {
        // Two columns: models at positions 0 and 1 share the first row, 2 and 3 the second.
        rcvTypeModel.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new VehicleAdapter(this, modelDetails);
        rcvTypeModel.setAdapter(adapter);
        rcvTypeModel.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvTypeModel, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggle the tapped model; only one model stays selected at a time
                modelDetails.get(position).isSelected = !modelDetails.get(position).isSelected;
                if (modelDetails.get(position).isSelected) {
                    for (TypeModelDetail detail : modelDetails) {
                        // Other models are cleared by id, not by position, so any entry sharing
                        // the tapped id stays selected. For example, if 0 was selected and 2 is
                        // tapped, 2 becomes true and 0 is set false.
                        if (!detail.getId().equals(modelDetails.get(position).getId())) {
                            detail.isSelected = false;
                        }
                    }
                    // The next step is chosen in this order: capacity options, then service types,
                    // then payment options when the country code is "PA", otherwise direct
                    // confirmation.
                    currentTrip.setVehicleModelId(modelDetails.get(position).getId());
                    currentTrip.setVehicleModelName(modelDetails.get(position).getModelName());
                    // Capacity applies only when the flag is exactly 1 and the city type lists at
                    // least one capacity. The position is passed on.
                    if (cityType.getTypeDetails().getIsUseCapacity() == 1 && !cityType.getTypeCapacityDetails().isEmpty()) {
                        openCapacityScreen(position);
                    } else if (cityType.getTypeDetails().getIsUseServices() == 1 && !modelDetails.get(position).getTypeServiceDetails().isEmpty()) {
                        openServiceScreen(modelDetails.get(position).getTypeServiceDetails());
                    } else {
                        if (preferenceHelper.getCountryCode().equals("PA")) {
                            openPaymentScreen();
                        } else {
                            openNextScreen(false);
                        }

                    }

                } else {
                    // Deselecting clears only the model id; the model name written earlier stays
                    // in currentTrip.
                    currentTrip.setVehicleModelId("");
                }
                // Refreshes every item, not just the tapped one, because other items may have been
                // unselected.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));

    }
}
