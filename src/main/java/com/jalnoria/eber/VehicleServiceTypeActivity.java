/*
 * Lists courier service types passed in with the launching intent and lets the rider choose one.
 * The choice is copied into currentTrip as id, name and courier type. The app then shows that
 * service's specifications, payment options or the confirmation step. A scroll listener toggles a
 * "more" hint while items remain below the fold. Tapping the hint scrolls further, using the
 * layout manager that the scroll listener stores. As on the model screen, selection lives in each
 * item's isSelected flag and is reset on resume and on back.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.ServiceAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.flety.rider.R;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import java.util.ArrayList;

public class VehicleServiceTypeActivity extends BaseActivity {
    private MyTitleFontTextView noItemTextView;
    private RecyclerView rcvServiceType;
    private ArrayList<TypeModelDetail> serviceDetails = new ArrayList<>();
    private ServiceAdapter adapter;
    private CityType cityType;
    private ImageView ivServiceType;
    private MyFontTextView tvServiceNo, tvServiceNote, tvMoreService;
    private LinearLayoutManager layoutManager;

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {

        // Only the "more" hint is handled; other clicks fall through.
        switch (view.getId()) {
            case R.id.tvMoreService:
                // Targets three rows past the last visible one. With rows 0 to 4 visible, it
                // scrolls toward row 7. It relies on layoutManager, which is assigned inside
                // onScrolled.
                rcvServiceType.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 3);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_truck_service));
        noItemTextView = findViewById(R.id.tvNoItemHistory);
        rcvServiceType = findViewById(R.id.rcvVehicle);
        tvServiceNote = findViewById(R.id.tvServiceNote);
        // The note string is rendered as HTML, so markup in the resource becomes styled text.
        tvServiceNote.setText(Html.fromHtml(getResources().getString(R.string.msg_service_note)));
        cityType = this.currentTrip.getSelectedCityType();
        if (getIntent().getExtras() != null) {
            // The "SERVICE" extra replaces the empty default list. With no extras at all, the list
            // stays empty.
            serviceDetails = getIntent().getParcelableArrayListExtra("SERVICE");
        }
        ivServiceType = findViewById(R.id.ivTypeOfService);
        tvServiceNo = findViewById(R.id.tvServiceNo);
        tvMoreService = findViewById(R.id.tvMoreService);
        // The activity itself is the click listener; onClick routes by view id.
        tvMoreService.setOnClickListener(this);
        tvServiceNo.setVisibility(View.VISIBLE);
        ivServiceType.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_circle, null));
        setupServiceList();
    }

    private void setupServiceList() {
        rcvServiceType.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the same list object that onItemClick and onResume mutate, so changing
        // the flags and notifying is enough to redraw.
        adapter = new ServiceAdapter(this, serviceDetails);
        rcvServiceType.setAdapter(adapter);
        rcvServiceType.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvServiceType, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggle the tapped service; only one service stays selected at a time
                serviceDetails.get(position).isSelected = !serviceDetails.get(position).isSelected;
                if (serviceDetails.get(position).isSelected) {
                    for (TypeModelDetail detail : serviceDetails) {
                        // Other services are cleared by id, so duplicates of the tapped id stay
                        // selected.
                        if (!detail.getId().equals(serviceDetails.get(position).getId())) {
                            detail.isSelected = false;
                        }
                    }
                    currentTrip.setCourierServiceId(serviceDetails.get(position).getId());
                    currentTrip.setCourierServiceName(serviceDetails.get(position).getServiceName());
                    // All three trip fields are set before any next screen opens, so those screens
                    // see the new choice.
                    currentTrip.setCourierType(serviceDetails.get(position).getCourierType());
                    // Any non-zero specification flag counts here, while capacity and services
                    // elsewhere test for exactly 1. Without specifications, payment options open
                    // when the country code is "PA"; otherwise the selection is confirmed directly.
                    if (cityType.getTypeDetails().getIsUseSpecification() != 0 && !serviceDetails.get(position).getSpecifications().isEmpty()) {
                        // Specifications come from the tapped service, not from the city type.
                        showSpecifications(serviceDetails.get(position).getSpecifications());
                    } else {
                        if (preferenceHelper.getCountryCode().equals("PA")) {
                            openPaymentScreen();
                        } else {
                            openNextScreen(false);
                        }

                    }
                } else {
                    currentTrip.setCourierServiceId("");
                    // Deselecting clears id and name, but the courier type written earlier is left
                    // in currentTrip.
                    currentTrip.setCourierServiceName("");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));
        rcvServiceType.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Show the "more" hint while the last item is not fully visible
                layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // With 10 items the last index is 9. If item 6 is the last fully visible one, 6 <
                // 9 and the hint shows. When item 9 is fully visible, it hides.
                if (layoutManager.findLastCompletelyVisibleItemPosition() < (recyclerView.getAdapter().getItemCount()) - 1) {
                    tvMoreService.setVisibility(View.VISIBLE);
                } else {
                    tvMoreService.setVisibility(View.GONE);

                }

            }

        });

    }

    @Override
    public void onBackPressed() {
        // Resets all flags before leaving, so the list opens fresh next time.
        for (TypeModelDetail detail : serviceDetails) {
            detail.isSelected = false;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears highlights when the rider comes back from a later step. The courier values
        // already stored in currentTrip remain.
        for (TypeModelDetail detail : serviceDetails) {
            detail.isSelected = false;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }
}
