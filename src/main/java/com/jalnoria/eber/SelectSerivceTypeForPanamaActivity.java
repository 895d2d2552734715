/*
 * Lets the user pick a transit process type and, when the second type is chosen, answer whether
 * there is internal transit and how many. Each of the three spinners writes its choice into the
 * shared currentTrip object. Each spinner also re-decides whether the continue button is enabled,
 * drawn at half opacity when it is not. Tapping continue shows a progress dialog and hands off to
 * openNextScreen(false).
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.jalnoria.eber.components.MyFontButton;
import com.flety.rider.R;

import utils.DialogUtils;

public class SelectSerivceTypeForPanamaActivity extends BaseActivity {

    /**
     * The button's enabled state and alpha are the only gate on continuing; all three spinner
     * listeners set them, so the last selection event decides.
     */
    private MyFontButton continueButton;
    private LinearLayout fiscalLayout, internalTransitLayout;
    private Spinner processTypeSpinner, internalTransitSpinner, transitNumberSpinner;

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(final View view) {
        // Only the continue button is registered with this listener in onCreate.
        switch (view.getId()) {
            case R.id.btnContinue:
                // The dialog is not hidden here, so whatever openNextScreen leads to is left to
                // hide it.
                DialogUtils.showProgressDialog(this, "", false, null);
                openNextScreen(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_select_serivce_type_for_panama);
        // Pads the root view by the system-bar insets so content drawn edge-to-edge is not covered
        // by the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_select_transit_type));
        continueButton = findViewById(R.id.btnContinue);
        fiscalLayout = findViewById(R.id.llFiscal);
        internalTransitLayout = findViewById(R.id.llNumberOfInternalTransit);
        processTypeSpinner = findViewById(R.id.spTypeOfProcess);
        internalTransitSpinner = findViewById(R.id.spInternalTransit);
        transitNumberSpinner = findViewById(R.id.spNumberOfInternalTransit);

        continueButton.setOnClickListener(this);

        // Order matters: position 1 is the fiscal type, which opens the extra questions, and the
        // stored value is position + 1.
        String[] spTransitItem = {getString(R.string.text_general), getString(R.string.text_fiscal), getString(R.string.text_liquidated)};
        // Position 0 is a placeholder that keeps continue disabled; 1 means yes and 2 means no,
        // and the raw position is stored.
        String[] spInternalTransitItems = {getResources().getString(R.string.text_select), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no)};
        // Position 0 is a placeholder, so every other position equals the number it shows; for
        // example, position 4 holds "4", which parses to 4.
        String[] spNumberOfInternalTransit = {getResources().getString(R.string.text_select), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

        ArrayAdapter<String> spTransitTypesAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, spTransitItem);
        processTypeSpinner.setAdapter(spTransitTypesAdapter);
        processTypeSpinner.setSelection(0);
        processTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Fiscal type: continue stays disabled until the internal transit question is
                // answered. For example, "no" (2) enables it, "yes" (1) with count "3" enables it,
                // and "yes" with the count still on "select" leaves it disabled.
                if (position == 1) {
                    fiscalLayout.setVisibility(View.VISIBLE);
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                    // Answers given before a switch away stay shown, and complete ones still count.
                    if (internalTransitSpinner.getSelectedItemPosition() == 2 || (internalTransitSpinner.getSelectedItemPosition() == 1
                            && transitNumberSpinner.getSelectedItemPosition() != 0)) {
                        continueButton.setEnabled(true);
                        continueButton.setAlpha(1f);
                    }
                } else {
                    // General and liquidated need no extra answers, so the fiscal block is hidden
                    // and continue is enabled whatever the hidden spinners hold.
                    fiscalLayout.setVisibility(View.GONE);
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1f);
                }
                // Stored as 1 for general, 2 for fiscal and 3 for liquidated.
                currentTrip.setSelectedPrecess(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spInternalTransitAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, spInternalTransitItems);
        internalTransitSpinner.setAdapter(spInternalTransitAdapter);
        internalTransitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder still selected: the count block is hidden and continuing is blocked.
                if (position == 0) {
                    internalTransitLayout.setVisibility(View.GONE);
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                } else if (position == 2) {
                    internalTransitLayout.setVisibility(View.GONE);
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1f);
                } else {
                    internalTransitLayout.setVisibility(View.VISIBLE);
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                    // A count chosen before stays shown and still answers "yes".
                    if (transitNumberSpinner.getSelectedItemPosition() != 0) {
                        continueButton.setEnabled(true);
                        continueButton.setAlpha(1f);
                    }
                }
                // 0, 1 or 2 as listed in the items array; the placeholder is stored too.
                currentTrip.setSelectedTransitService((position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spNumberOfInternalTransitAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, spNumberOfInternalTransit);
        transitNumberSpinner.setAdapter(spNumberOfInternalTransitAdapter);
        transitNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder again disables continue but leaves any count stored
                // earlier in currentTrip unchanged.
                if (position != 0) {
                    currentTrip.setSelectedTransitTypeNumber(Integer.parseInt(spNumberOfInternalTransit[position]));
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1f);
                } else {
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}
