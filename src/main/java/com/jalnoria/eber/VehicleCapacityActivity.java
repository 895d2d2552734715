/*
 * Shows the capacity options of the chosen vehicle type in a list and, on a tap, records the
 * chosen capacity in currentTrip and routes onward. onCreate copies the selected type's capacity
 * list into capacities, which the adapter and the tap handler share, and reads an optional
 * POSITION extra that picks a model's services. The route depends on the type's services flag and
 * model type, and then on country code "PA" for the payment screen. Going back or returning here
 * clears every row's selection flag.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.VehicleCapacityAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.flety.rider.R;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Lists the capacity options of the type selected in VehicleActivity, then routes to the service,
 * payment or next screen. currentTrip.getSelectedCityType() must be non-null when this screen
 * is created.
 */
public class VehicleCapacityActivity extends BaseActivity {
    /**
     * Model index from the POSITION extra, 0 when the intent has no extras; used only to pick the
     * model whose services are opened.
     */
    private int position;
    private MyTitleFontTextView emptyTextView;
    private RecyclerView capacityRecyclerView;
    private VehicleCapacityAdapter capacityAdapter;
    private ImageView typeImage;
    private MyFontTextView typeNumberView;
    /**
     * Type read from currentTrip in onCreate; the list and all routing rules come from it.
     */
    private CityType selectedCityType;
    /**
     * Holds the same capacity objects as the selected type, so selection flags set here are seen
     * wherever that type is read.
     */
    private ArrayList<TypeModelDetail> capacities = new ArrayList<>();

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    private void setupCapacityList() {
        capacityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        capacityAdapter = new VehicleCapacityAdapter(this, capacities);
        capacityRecyclerView.setAdapter(capacityAdapter);
        // setupCapacityList runs only from onCreate, so one tap listener is added.
        capacityRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, capacityRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the tapped row; selecting it clears every other row with a different id.
                capacities.get(position).isSelected = !capacities.get(position).isSelected;
                if (capacities.get(position).isSelected) {
                    for (TypeModelDetail capacity : capacities) {
                        if (!capacity.getId().equals(capacities.get(position).getId())) {
                            capacity.isSelected = false;

                        }
                    }
                    // Capacity rows are TypeModelDetail objects; their id, name and unit go into
                    // currentTrip.
                    currentTrip.setVehicleCapacityId(capacities.get(position).getId());
                    currentTrip.setVehicleCapacityName(capacities.get(position).getCapacityName());
                    currentTrip.setCapacityUnit(capacities.get(position).getUnit());
                    if (selectedCityType.getTypeDetails().getIsUseServices() == 1) {
                        // Model type 2 skips the service screen: the courier type comes from the
                        // type's first service, or is 1 when the type has none.
                        if (selectedCityType.getTypeDetails().getModelType() == 2) {
                            if (!selectedCityType.getTypeServiceDetails().isEmpty()) {
                                currentTrip.setCourierType(selectedCityType.getTypeServiceDetails().get(0).getCourierType());
                            } else {
                                currentTrip.setCourierType(1);
                            }
                            if (preferenceHelper.getCountryCode().equals("PA")) {
                                openPaymentScreen();
                            } else {
                                openNextScreen(false);
                            }
                        } else {
                            // Other model types use the model at POSITION, which must be a valid
                            // index into the type's model list. Its services open the service
                            // screen; an empty list sets courier type 0.
                            if (!selectedCityType.getTypeModelDetails().get(VehicleCapacityActivity.this.position).getTypeServiceDetails().isEmpty()) {
                                openServiceScreen(selectedCityType.getTypeModelDetails().get(VehicleCapacityActivity.this.position).getTypeServiceDetails());
                            } else {
                                currentTrip.setCourierType(0);
                                if (preferenceHelper.getCountryCode().equals("PA")) {
                                    openPaymentScreen();
                                } else {
                                    openNextScreen(false);
                                }
                            }
                        }
                    } else {
                        // Types without services set courier type 0 before moving on.
                        currentTrip.setCourierType(0);
                        if (preferenceHelper.getCountryCode().equals("PA")) {
                            openPaymentScreen();
                        } else {
                            openNextScreen(false);
                        }
                    }
                } else {
                    // Deselecting blanks the capacity id and name but leaves the capacity unit and
                    // courier type as set.
                    currentTrip.setVehicleCapacityId("");
                    currentTrip.setVehicleCapacityName("");
                }
                capacityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        }));
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onBackPressed() {
        // Clears the flags on the shared objects before leaving, so the rows show unselected when
        // this screen opens again.
        for (TypeModelDetail capacity : capacities) {
            capacity.isSelected = false;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle_capacity);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_vehicle_capacity));
        emptyTextView = findViewById(R.id.tvNoItemHistory);
        capacityRecyclerView = findViewById(R.id.rcvVehicle);
        typeImage = findViewById(R.id.ivVehicleType);
        typeNumberView = findViewById(R.id.tvTypeNo);
        typeImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_circle, null));
        typeNumberView.setVisibility(View.VISIBLE);

        // Precondition: the selected type must be non-null, or the addAll below throws a
        // NullPointerException.
        selectedCityType = currentTrip.getSelectedCityType();
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("POSITION");
        }
        capacities.addAll(selectedCityType.getTypeCapacityDetails());
        setupCapacityList();
    }

    @Override
    protected void onResume() {
        // The adapter always exists by now because onCreate builds it; an empty list skips the
        // refresh.
        for (TypeModelDetail capacity : capacities) {
            capacity.isSelected = false;
            capacityAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
