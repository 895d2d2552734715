/*
 * Shows the trip's specification options, read from the parcelable list under the extra key
 * "type", as a two-column grid where at most one option is selected at a time. Picking an option
 * records its id and name on currentTrip and moves on at once. Picking the selected option again
 * clears them. onCreate finds the views and fills the list before initRecyclerView builds the
 * adapter, which needs both.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.SpecificationAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Specification;
import com.flety.rider.R;

import java.util.ArrayList;

public class SpecificationActivity extends BaseActivity {

    private RecyclerView specificationList;
    private MyFontTextView serviceNoteText, specificationNoText;
    private ImageView specificationImage;
    private View serviceToSpecificationView;
    /**
     * Filled once in onCreate from the intent and read by the adapter, so selection flags changed
     * here show after notifyDataSetChanged.
     */
    private ArrayList<Specification> specifications = new ArrayList<>();
    private SpecificationAdapter specificationAdapter;

    private void initRecyclerView() {
        specificationList.setLayoutManager(new GridLayoutManager(this, 2));
        specificationAdapter = new SpecificationAdapter(this, specifications) {
            @Override
            public void onSpecificationSelected(int position) {
                // Toggles the tapped item first, so a second tap on the selected item turns it off
                // and takes the else branch.
                specifications.get(position).setSelected(!specifications.get(position).isSelected());
                if (specifications.get(position).isSelected()) {
                    for (Specification specification : specifications) {
                        // Items are matched by id, not position, so every other item is cleared
                        // and the tapped one keeps its new flag, which keeps the selection to one.
                        if (!specification.getId().equals(specifications.get(position).getId())) {
                            specification.setSelected(false);
                        }
                    }
                    currentTrip.setIsUseSpecification(1);
                    currentTrip.setSpecificationId(specifications.get(position).getId());
                    currentTrip.setSpecificationName(specifications.get(position).getSpecificationName());
                    // With the stored country code "PA" the flow continues through the region
                    // step; any other code opens the next screen directly with false.
                    if (preferenceHelper.getCountryCode().equals("PA")) {
                        continueWithRegionFlow();
                    } else {
                        openNextScreen(false);
                    }
                } else {
                    // Deselecting marks the trip as not using a specification and blanks both id
                    // and name with empty strings, not null.
                    currentTrip.setIsUseSpecification(0);
                    currentTrip.setSpecificationId("");
                    currentTrip.setSpecificationName("");
                }
                // Redraws every cell, since the loop above may have cleared flags on items other
                // than the tapped one.
                specificationAdapter.notifyDataSetChanged();
            }
        };
        specificationList.setAdapter(specificationAdapter);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_important));
        specificationList = findViewById(R.id.rcvSpecification);
        serviceNoteText = findViewById(R.id.tvServiceNote);
        specificationNoText = findViewById(R.id.tvSpecificationNo);
        specificationImage = findViewById(R.id.ivSpecification);
        serviceToSpecificationView = findViewById(R.id.serviceToSpecification);
        serviceToSpecificationView.setVisibility(View.VISIBLE);
        specificationNoText.setText("5");
        specificationNoText.setVisibility(View.VISIBLE);
        specificationImage.setVisibility(View.VISIBLE);
        serviceNoteText.setText(Html.fromHtml(getResources().getString(R.string.text_spec_description)));
        specificationImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_circle, null));
        // Without extras the list stays empty and the grid shows no options.
        if (getIntent().getExtras() != null) {
            specifications.addAll(getIntent().getExtras().getParcelableArrayList("type"));
        }
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {

    }
}
