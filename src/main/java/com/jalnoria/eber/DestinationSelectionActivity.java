/*
 * Collects the places for a trip (pickup, destination and ordered intermediate stops) along with
 * helper counts, night shift days and a ferry answer, then closes with RESULT_ASSIGN. An address
 * can come from a Places autocomplete suggestion, from the map picker dialog, from a saved home,
 * work or other slot, or from reverse geocoding the last known position into the empty pickup
 * field. Text and coordinates are written to the shared addressUtils and currentTrip objects, and
 * focusState decides which field a picked address fills. tripStops runs parallel to the rows in
 * tripStopsLayout, each row tagged with its index. Once both ends have coordinates,
 * checkFerryNeeded asks the server whether to show the ferry question. With multiple stops
 * disabled the activity closes as soon as both ends are complete; otherwise the continue button
 * runs validateStops first.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import adapters2.PlacesAutocompleteAdapter;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import com.jalnoria.eber.components.AddCityStopDialog;
import com.jalnoria.eber.components.FavAddressDialog;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.NeedFerryResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import androidx.appcompat.content.res.AppCompatResources;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.OnSuccessListener;

import utils.DialogUtils;
import utils.LocationHelper;
import utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationSelectionActivity extends BaseActivity implements LocationHelper.LocationCallback {
    /**
     * The FOCUS_* values are also passed to FavAddressDialog as its flag and come back as
     * addressType in onAddressConfirmed. They therefore have to stay distinct from HOME, WORK,
     * OTHER and ELEC_WITHOUT_HELPER, and the eight constants 1 to 8 are all different.
     */
    private static final int FOCUS_PICKUP = 1;
    private static final int FOCUS_DESTINATION = 2;
    private static final int FOCUS_MID_STOP = 7;
    private static final int FOCUS_START_STOP = 5;

    private static final int OTHER = 6;
    private static final int ELEC_WITHOUT_HELPER = 8;
    private static final int HOME = 3;
    private static final int WORK = 4;
    /**
     * Passed to setResult; the value 1 is the same as Activity.RESULT_FIRST_USER.
     */
    private static final int RESULT_ASSIGN = 1;
    private ImageView clearPickupButton, clearDestinationButton;
    private LinearLayout setLocationLayout, destinationLaterLayout, homeLayout, workLayout, addStopLayout,
            tripStopsLayout, destinationLayout, pickupLayout;
    private PlacesAutocompleteAdapter placesAdapter;
    private FavAddressDialog locationPickerDialog;
    /**
     * Decides which input a saved address or a map-picker address fills. The focus listeners in
     * bindViews and onStopFocusChanged keep it current; it starts as FOCUS_PICKUP to match the
     * initial focus request on the pickup field.
     */
    private int focusState = FOCUS_PICKUP;
    private LocationHelper locationHelper;
    private MyFontAutocompleteView pickupAutocomplete, destinationAutocomplete, stopAutocomplete;
    private MyFontTextView homeAddressText, workAddressText, otherAddressText;
    private MyFontTextView deleteHomeText, deleteWorkText,deleteOtherText;
    private LinearLayout loadHelperLayout;
    private LinearLayout unloadHelperLayout;
    private LinearLayout otherLayout;
    private LinearLayout ferryLayout;
    private LinearLayout nightShiftLayout;
    private View pickupDivider, destinationDivider,optionsDivider;
    private Spinner loadHelperSpinner;
    private Spinner unloadHelperSpinner;
    private Spinner nightShiftSpinner;
    /**
     * Index into tripStops of the stop row that last changed focus, parsed from that row's tag;
     * read when the set-location row is tapped in stop focus.
     */
    private int stopIndex;
    private MyFontTextView addStopText, addCityStopText;
    private MyFontTextView stopLimitText,ferryInfoText,nightShiftDaysText;
    private RadioButton ferryYesRadio, ferryNoRadio;
    private MyFontButton continueButton;
    /**
     * The stop currently being filled. Each selection replaces it with a new object first, so an
     * object already stored in tripStops is never changed afterwards; updateStopAt later puts the
     * new object into the list.
     */
    private TripStopAddresses currentStop;
    /**
     * Always one more than the number of stop rows. A new row gets stopCount - 1 as its tag, and
     * addStop refuses a row once stopCount passes the maximum. Example: with a maximum of 3, rows
     * are added at counts 1, 2 and 3, and the fourth tap shows the limit message.
     */
    private int stopCount = 1; // Track number of stops
    /**
     * Entry i belongs to child i of tripStopsLayout. A blank row holds null until a place is
     * chosen for it, which keeps the indices of the list and the rows aligned.
     */
    private final ArrayList<TripStopAddresses> tripStops = new ArrayList<>();
    private ImageView addStopIcon;

    /**
     * The window token is taken from the destination field, but it identifies the whole activity
     * window, so this hides the keyboard whichever input has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(destinationAutocomplete.getWindowToken(), 0);
    }
    private void setupDestinationInput() {
        // All three kinds of input share one placesAdapter, so the adapter must exist before this
        // runs; onCreate creates it right before calling this.
        destinationAutocomplete.setAdapter(placesAdapter);
        destinationAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // The field shows the chosen suggestion at once, while the coordinates arrive
                // asynchronously in fetchPlace. The suggestion's position in the adapter is used
                // to look up its place id.
                setDestination(destinationAutocomplete.getText().toString());
                fetchPlace(placesAdapter.getPlaceId(position), FOCUS_DESTINATION);
            }});
    }

    /**
     * The spinner position equals the helper count, and the count is stored as a string.
     */
    private String[] helperCounts = {"0", "1", "2", "3","4","5","6","7","8"};
    private void setupLoadHelperSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, helperCounts);
        loadHelperSpinner.setAdapter(adapter);
        loadHelperSpinner.setSelection(0);
        loadHelperSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected entry directly; for example, position 3 stores "3" as the
                // number of load helpers.
                currentTrip.setNumberOfHelper(helperCounts[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private String[] nightShiftOptions = {"Seleccione", "1", "2", "3","4","5"};
    private void setupNightShiftSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, nightShiftOptions);
        nightShiftSpinner.setAdapter(adapter);
        nightShiftSpinner.setSelection(0);
        nightShiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "Seleccione" entry at position 0 is stored as "0", and every other position
                // stores its own digit; for example, position 2 stores "2".
                currentTrip.setNightShift(nightShiftOptions[position].equals("Seleccione")?"0":nightShiftOptions[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupPickupInput() {
        pickupAutocomplete.setAdapter(placesAdapter);
        pickupAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                setPickup(pickupAutocomplete.getText().toString());
                fetchPlace(placesAdapter.getPlaceId(position), FOCUS_PICKUP);
            }});
    }

    /**
     * Every stop row gets its own listener, which captures that row's input so the selected text
     * lands in the right row. The coordinates are stored later by updateStopAt, which finds the
     * row by focus rather than through this captured reference.
     */
    private void setupStopInput(final MyFontAutocompleteView stopInput) {
        stopInput.setAdapter(placesAdapter);
        stopInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // A fresh stop object is needed here because setStopAddress writes into
                // currentStop and fetchPlace fills in its location once the place arrives.
                currentStop = new TripStopAddresses();
                setStopAddress(stopInput.getText().toString(), stopInput);
                fetchPlace(placesAdapter.getPlaceId(position), FOCUS_START_STOP);
            }});
    }
    private void setupUnloadHelperSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, helperCounts);
        unloadHelperSpinner.setAdapter(adapter);
        unloadHelperSpinner.setSelection(0);
        unloadHelperSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored the same way as the load helpers: position n stores the string "n".
                currentTrip.setNumberOfUnloadHelper(helperCounts[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Looks up every view and wires the clickable ones to this activity's onClick. It then hides
     * or shows rows by the multiple-stops setting, the courier type and the city type name, and
     * attaches the focus listeners that maintain focusState.
     */
    private void bindViews() {
        destinationAutocomplete = findViewById(R.id.acDestinationLocation);
        pickupAutocomplete = findViewById(R.id.acPickupLocation);
        clearPickupButton = findViewById(R.id.ivClearPickUpTextMap);
        clearDestinationButton = findViewById(R.id.ivClearTextDestMap);
        setLocationLayout = findViewById(R.id.llSetLocation);
        destinationLaterLayout = findViewById(R.id.llDestinationLater);
        homeLayout = findViewById(R.id.llHome);
        workLayout = findViewById(R.id.llWork);
        homeAddressText = findViewById(R.id.tvHomeAddress);
        workAddressText = findViewById(R.id.tvWorkAddress);
        deleteHomeText = findViewById(R.id.tvDeleteHome);
        deleteWorkText = findViewById(R.id.tvDeleteWork);
        addStopLayout = findViewById(R.id.llAddStop);
        tripStopsLayout = findViewById(R.id.llTripStops);
        addStopText = findViewById(R.id.tvAddStop);
        continueButton = findViewById(R.id.btnContinue);
        destinationLayout = findViewById(R.id.llDestination);
        pickupLayout = findViewById(R.id.llPickup);
        pickupDivider = findViewById(R.id.viewPick);
        destinationDivider = findViewById(R.id.viewDest);
        loadHelperLayout = findViewById(R.id.llLoadHelper);
        loadHelperSpinner = findViewById(R.id.spLoadHelper);
        unloadHelperSpinner = findViewById(R.id.spUnloadHelper);
        unloadHelperLayout = findViewById(R.id.llUnloadHelper);
        otherAddressText = findViewById(R.id.tvOtherAddress);
        deleteOtherText = findViewById(R.id.tvDeleteOther);
        otherLayout = findViewById(R.id.llOther);
        addCityStopText = findViewById(R.id.tvAddCityStop);
        nightShiftSpinner = findViewById(R.id.spNightShift);
        ferryNoRadio = findViewById(R.id.cbFerryNo);
        ferryYesRadio = findViewById(R.id.cbFerryYes);
        ferryInfoText = findViewById(R.id.tvFerryInfo);
        ferryLayout = findViewById(R.id.llFerry);
        nightShiftLayout = findViewById(R.id.llNightShift);
        optionsDivider = findViewById(R.id.viewDiv);
        stopLimitText = findViewById(R.id.tvMsgStopLimit);
        addStopIcon = findViewById(R.id.ivAddStop);
        nightShiftDaysText = findViewById(R.id.tvNightShiftDays);


        // The message string takes the link as a format argument and is rendered as HTML;
        // LinkMovementMethod is what makes the link in it tappable.
        String message = getResources().getString(R.string.msg_more_stops, "https://wa.me/15555550100");
        stopLimitText.setText(Html.fromHtml(message));
        stopLimitText.setMovementMethod(LinkMovementMethod.getInstance());
        setupLoadHelperSpinner();
        setupUnloadHelperSpinner();
        setupNightShiftSpinner();

        clearPickupButton.setOnClickListener(this);
        clearDestinationButton.setOnClickListener(this);
        setLocationLayout.setOnClickListener(this);
        destinationLaterLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        deleteWorkText.setOnClickListener(this);
        deleteHomeText.setOnClickListener(this);
        deleteOtherText.setOnClickListener(this);
        addStopText.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        addCityStopText.setOnClickListener(this);
        addStopIcon.setOnClickListener(this);

        // Stop controls stay visible only when the preferences allow multiple stops; otherwise the
        // add icon, the add-stop row and the city stop text are all removed.
        if (preferenceHelper.isMultipleStopsEnabled()) {
            addStopIcon.setVisibility(View.VISIBLE);
        } else {
            addStopLayout.setVisibility(View.GONE);
            addStopIcon.setVisibility(View.GONE);
            addCityStopText.setVisibility(View.GONE);
        }
        // handle pick up and drop layout based on selected courier type and selected city type
        if(currentTrip.getCourierType() == 1){ //courier type
            // Courier type 1 removes the pickup row and gives the destination field the pickup
            // hint, so this single remaining field holds the address; the helper, stop, night
            // shift and divider views are hidden as well.
            pickupLayout.setVisibility(View.GONE);
            destinationDivider.setVisibility(View.INVISIBLE);
            loadHelperLayout.setVisibility(View.GONE);
            unloadHelperLayout.setVisibility(View.GONE);
            addStopLayout.setVisibility(View.GONE);
            addStopIcon.setVisibility(View.GONE);
            addCityStopText.setVisibility(View.GONE);
            nightShiftLayout.setVisibility(View.GONE);
            optionsDivider.setVisibility(View.GONE);
            destinationAutocomplete.setHint(getResources().getString(R.string.text_pick_up_location));


        } else if (currentTrip.getCourierType() == 2) { //courier type
            // Courier type 2 does the reverse: the destination row is removed, the pickup field is
            // kept with the pickup hint, and load helpers stay visible.
            destinationLayout.setVisibility(View.GONE);
            pickupDivider.setVisibility(View.INVISIBLE);
            loadHelperLayout.setVisibility(View.VISIBLE);
            addStopLayout.setVisibility(View.GONE);
            addStopIcon.setVisibility(View.GONE);
            addCityStopText.setVisibility(View.GONE);
            nightShiftLayout.setVisibility(View.GONE);
            optionsDivider.setVisibility(View.GONE);
            pickupAutocomplete.setHint(getResources().getString(R.string.text_pick_up_location));

        }

        // This check runs after the courier type checks, so for a city type with this name its
        // settings win, including hiding unload helpers and using its own pickup hint.
        if (currentTrip.getSelectedCityType().getTypename().equals("Volteo")) {

            destinationLayout.setVisibility(View.GONE);
            pickupDivider.setVisibility(View.INVISIBLE);
            loadHelperLayout.setVisibility(View.VISIBLE);
            unloadHelperLayout.setVisibility(View.GONE);
            addStopLayout.setVisibility(View.GONE);
            addStopIcon.setVisibility(View.GONE);
            addCityStopText.setVisibility(View.GONE);
            nightShiftLayout.setVisibility(View.GONE);
            optionsDivider.setVisibility(View.GONE);
            pickupAutocomplete.setHint(getResources().getString(R.string.txt_pickup_address));

        }


        // Gaining focus selects destination and losing it selects pickup. When focus moves between
        // fields, the losing field's callback runs before the gaining field's, so the field that
        // gained focus determines the final state.
        destinationAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusState = FOCUS_DESTINATION;
                } else {
                    focusState = FOCUS_PICKUP;
                }
            }
        });

        pickupAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusState = FOCUS_PICKUP;
                } else {
                    focusState = FOCUS_DESTINATION;
                }
            }
        });

        // restoreAddresses runs later in onCreate and moves focus to the destination field, which
        // then sets focusState to FOCUS_DESTINATION.
        pickupAutocomplete.requestFocus();


        // Both listeners act only on a check and ignore unchecking. Yes stores boat ticket flag
        // "1" and hides the info text; no stores "0" and shows it.
        ferryYesRadio.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked)
                        onFerryYesChecked(buttonView, isChecked);
                });
        ferryNoRadio.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                               if (isChecked)
                    onFerryNoChecked(buttonView, isChecked);
                });

        // The label of the night shift row depends on the stored country name; only an exact match
        // with "Panama" selects the days-to-stay text.
        if(preferenceHelper.getCountryName().equals("Panama")){
            nightShiftDaysText.setText(getResources().getString(R.string.text_days_to_stay));
        }else {
            nightShiftDaysText.setText(getResources().getString(R.string.text_night_shift_days));

        }


    }

    // Method to remove the stop
    private void removeStop(View view) {
        try {
            // Remove the entire stop layout
            LinearLayout parent = (LinearLayout) view.getParent().getParent().getParent();
            parent.removeView((LinearLayout)view.getParent().getParent().getParent());
            // Removes the row from the container, so the later loop sees the remaining rows in
            // their new positions.
            tripStopsLayout.removeView(parent);
            // The row's tag is its zero-based position among the rows. A tag below the list
            // size removes that entry, a tag equal to the size removes the entry before it, and an
            // empty list or a larger tag clears every stop.
            if(!tripStops.isEmpty() && tripStops.size()>=Integer.parseInt(parent.getTag().toString())) {
                if(Integer.parseInt(parent.getTag().toString())<tripStops.size()) {
                    tripStops.remove(Integer.parseInt(parent.getTag().toString()));
                }else {

                    // Example: with two entries left, a tag of 2 is not below the size, so entry 1
                    // is removed.
                    tripStops.remove(Integer.parseInt(parent.getTag().toString())-1);
                }
            }else {

                tripStops.clear();
            }
            // The rows after the removed one move up, so every row's tag is set to its position
            // again, and the focused stop's index follows it.
            for (int i = 0; i < tripStopsLayout.getChildCount(); i++) {
                tripStopsLayout.getChildAt(i).setTag(i);
                if (tripStopsLayout.getChildAt(i).hasFocus()) {
                    stopIndex = i;
                }
            }
        // Removing a row frees a slot, so the counter goes down, the add icon comes back and the
        // limit message is hidden.
        --stopCount;
            addStopIcon.setVisibility(View.VISIBLE);
            stopLimitText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the stop detail dialog for a row whose input has text. The clicked view's grandparent
     * carries the row tag, which picks the matching tripStops entry. With an empty input it only
     * shows the invalid-address toast.
     */
    private void showStopDetails(MyFontAutocompleteView addressInput, View view) {
        if(!addressInput.getText().toString().isEmpty()){
            int tag = Integer.parseInt(((LinearLayout) view.getParent().getParent()).getTag().toString());
            showStopDialog(ELEC_WITHOUT_HELPER, tripStops.get(tag));
        }else {
            DialogUtils.showToast(getResources().getString(R.string.text_select_valid_address), DestinationSelectionActivity.this);
        }
    }

    // Method to handle the focus change
    private void onStopFocusChanged(View v, boolean hasFocus) {
        // v is the stop input itself, because this listener is attached to it and findViewById on
        // a view returns that view when the id matches. Its fourth ancestor is the tagged row.
        // This runs on both gaining and losing focus and sets FOCUS_START_STOP in either case; a
        // field gaining focus afterwards overrides it.
        stopAutocomplete = v.findViewById(R.id.acStopLocation);
        focusState = FOCUS_START_STOP;
        stopIndex = Integer.parseInt(((LinearLayout)v.getParent().getParent().getParent().getParent()).getTag().toString());
    }
    private void onFerryYesChecked(CompoundButton buttonView, boolean isChecked) {
            currentTrip.setBoatTicketCheck("1");
        ferryInfoText.setVisibility(View.GONE);
    }
    private void onFerryNoChecked(CompoundButton buttonView, boolean isChecked) {
            currentTrip.setBoatTicketCheck("0");
        ferryInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Applies the country filter to the suggestions. When the pickup field is still empty, it
     * reverse geocodes the fix to fill that field. A null location only shows a toast.
     */
    private void onLocationFound(Location location) {
        if (location != null) {
            updateCountry(AddressUtilsEber.getInstance().getCountryCode(), location);
            if (TextUtils.isEmpty(pickupAutocomplete.getText().toString())) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask();
                // Each call creates a new single-thread executor for the reverse geocode, so the
                // lookup runs off the main thread.
                reverseGeocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                // The pickup coordinates are set right away, before the address text comes back
                // from the background task.
                addressUtils.setPickupLatLng(latLng);
            }
        } else {
            DialogUtils.showToast(getResources().getString(R.string.text_location_not_found), DestinationSelectionActivity.this);
        }
    }

    private void showStopDialog(final int flag, final TripStopAddresses tripStopAddresses) {
        // The dialog receives the flag, the stop (null when opened from the city stop text) and
        // addressUtils; cancelling only dismisses it.
        AddCityStopDialog addCityStopDialog =new AddCityStopDialog(DestinationSelectionActivity.this,flag,tripStopAddresses,addressUtils) {
            @Override
            public void onCancelRequested() {
                dismiss();
            }
        };
        addCityStopDialog.show();


    }

    private void showLocationPicker(int flag, LatLng latLng, String address) {
        hideKeyboard();
        // Opens a new picker only when none is showing, so a second tap while the dialog is open
        // does nothing.
        if (locationPickerDialog == null || !locationPickerDialog.isShowing()) {
            locationPickerDialog = new FavAddressDialog(DestinationSelectionActivity.this, latLng, address, flag) {
                @Override
                public void onAddressConfirmed(String address, LatLng latLng, int addressType) {
                    // addressType is the flag this dialog was opened with. Pickup, destination and
                    // stop fill the matching field. HOME, WORK and OTHER fall to the default
                    // branch and are saved on the server as favourites.
                    switch (addressType) {
                        case FOCUS_PICKUP:
                            setPickup(address);
                            addressUtils.setPickupLatLng(latLng);
                            // finishIfReady may finish the activity, but checkFerryNeeded still
                            // runs after it in the same call.
                            finishIfReady();
                            checkFerryNeeded();

                            break;
                        case FOCUS_DESTINATION:
                            setDestination(address);
                            addressUtils.setDestinationLatLng(latLng);
                            finishIfReady();
                            checkFerryNeeded();
                            break;
                        case FOCUS_START_STOP:
                            currentStop = new TripStopAddresses();
                            setStopAddress(address, stopAutocomplete);
                            // The stop location is kept as two strings, latitude first and
                            // longitude second; parseLocationValues later reads them back as [0]
                            // and [1] in onClick.
                            currentStop.setLocation(Arrays.asList(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)));
                            updateStopAt(currentStop);
                            break;
                        default:
                            saveFavoriteAddress(addressType, address, latLng);
                            break;
                    }
                }
            };
            locationPickerDialog.show();
        }
    }

    /**
     * Builds a request with the user id, the session token and the address fields of one slot.
     * HOME and OTHER have their own keys, and any other type is saved as the work address. On
     * success the slot is written into addressUtils, and its label shows the trimmed address with
     * the delete link visible and the plus icon removed.
     */
    private void saveFavoriteAddress(final int addressType, final String address, final LatLng latLng) {
        DialogUtils.showProgressDialog(DestinationSelectionActivity.this, "", false, null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            if (addressType == HOME) {
                jsonObject.put("home_address", address);
                jsonObject.put("home_latitude", latLng.latitude);
                jsonObject.put("home_longitude", latLng.longitude);
            } else if (addressType == OTHER) {
                jsonObject.put("other_address", address);
                jsonObject.put("other_latitude", latLng.latitude);
                jsonObject.put("other_longitude", latLng.longitude);
            }else {
                jsonObject.put("work_address", address);
                jsonObject.put("work_latitude", latLng.latitude);
                jsonObject.put("work_longitude", latLng.longitude);
            }
            // The same endpoint serves all three slots; the key names in the body select the slot
            // that changes.
            RequestUtils.getRetrofit().create(ApiService.class).setHomeAddress(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    // The progress dialog is hidden on network failure and the error is logged;
                    // the slot label stays as it was.
                    LogUtils.logError(FavAddressDialog.class.getSimpleName(), throwable);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            if (addressType == HOME) {
                                addressUtils.setHomeAddress(address);
                                addressUtils.setTrimmedHomeAddress(DialogUtils.formatAddress(address));
                                addressUtils.setHomeLatitude(latLng.latitude);
                                addressUtils.setHomeLongitude(latLng.longitude);
                                homeAddressText.setText(addressUtils.getTrimmedHomeAddress());
                                deleteHomeText.setVisibility(View.VISIBLE);
                                homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            } else if(addressType == OTHER){
                                addressUtils.setOtherAddress(address);
                                addressUtils.setTrimmedOtherAddress(DialogUtils.formatAddress(address));
                                addressUtils.setOtherLatitude(latLng.latitude);
                                addressUtils.setOtherLongitude(latLng.longitude);
                                otherAddressText.setText(addressUtils.getTrimmedOtherAddress());
                                deleteOtherText.setVisibility(View.VISIBLE);
                                otherAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            }else {
                                addressUtils.setWorkAddress(address);
                                addressUtils.setTrimmedWorkAddress(DialogUtils.formatAddress(address));
                                addressUtils.setWorkLatitude(latLng.latitude);
                                addressUtils.setWorkLongitude(latLng.longitude);
                                workAddressText.setText(addressUtils.getTrimmedWorkAddress());
                                deleteWorkText.setVisibility(View.VISIBLE);
                                workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("DialogFavAddress", e);
        }
    }
    /**
     * Fills whichever field has focus with a saved slot's address and coordinates, following the
     * same steps as the map picker's confirm branches. A focus state not listed here leaves
     * everything unchanged.
     */
    private void selectSavedAddress(String address, LatLng latLng, int addressType) {
        switch (addressType) {
            case FOCUS_PICKUP:
                setPickup(address);
                addressUtils.setPickupLatLng(latLng);
                finishIfReady();
                checkFerryNeeded();
                break;
            case FOCUS_DESTINATION:
                setDestination(address);
                addressUtils.setDestinationLatLng(latLng);
                finishIfReady();
                checkFerryNeeded();
                break;
            case FOCUS_START_STOP:
                currentStop = new TripStopAddresses();
                setStopAddress(address, stopAutocomplete);
                currentStop.setLocation(Arrays.asList(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)));
                updateStopAt(currentStop);

                break;
        }
    }

    /**
     * Stores the full and the trimmed address in addressUtils, then puts the full address into the
     * field. Focusability is turned off while the text is set and turned back on afterwards.
     */
    private void setDestination(String address) {
        addressUtils.setDestinationAddress(address);
        addressUtils.setTrimedDestinationAddress(DialogUtils.formatAddress(address));
        destinationAutocomplete.setFocusable(false);
        destinationAutocomplete.setFocusableInTouchMode(false);
        // setText with filter false, which exists only from API 17, sets the text without
        // filtering the suggestion list for it; older devices use the plain setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destinationAutocomplete.setText(address, false);
        } else {
            destinationAutocomplete.setText(address);
        }
        destinationAutocomplete.setFocusable(true);
        destinationAutocomplete.setFocusableInTouchMode(true);
    }

    /**
     * Works like setDestination but for the pickup field and the pickup values in addressUtils.
     */
    private void setPickup(String address) {
        addressUtils.setPickupAddress(address);
        addressUtils.setTrimedPickupAddress(DialogUtils.formatAddress(address));
        pickupAutocomplete.setFocusable(false);
        pickupAutocomplete.setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pickupAutocomplete.setText(address, false);
        } else {
            pickupAutocomplete.setText(address);
        }
        pickupAutocomplete.setFocusable(true);
        pickupAutocomplete.setFocusableInTouchMode(true);
    }

    /**
     * Runs only when the adapter exists. The country filter is taken from the stored preference
     * country code.
     */
    private void updateCountry(final String countryCode, final Location location) {
        if (placesAdapter != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            RectangularBounds.newInstance(latLng, latLng);
            Log.d("aaa","preferenceHelper.getCountryCode()=>"+preferenceHelper.getCountryCode());
            placesAdapter.setCountryCode(preferenceHelper.getCountryCode());
        }
    }

    /**
     * Writes into currentStop, so callers must assign a fresh stop first. Resetting the normal
     * background removes any error background that validateStops put on this row.
     */
    private void setStopAddress(String address, MyFontAutocompleteView stopInput) {
        currentStop.setAddress(address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            stopInput.setText(address, false);
        } else {
            stopInput.setText(address);
        }
        stopInput.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.address_bg, null));
    }

    /**
     * Refills both inputs with the trimmed addresses and shows a clear button for any field that
     * has text. Each saved slot shows either its trimmed address with the delete link, or the add
     * text with a plus icon. onClick treats a visible delete link as "slot is saved", so this
     * state has to stay in step with addressUtils.
     */
    private void restoreAddresses() {
        pickupAutocomplete.setText(addressUtils.getTrimedPickupAddress());
        destinationAutocomplete.setText(addressUtils.getTrimedDestinationAddress());
        destinationAutocomplete.requestFocus();
        if (!TextUtils.isEmpty(addressUtils.getTrimedPickupAddress())) {
            clearPickupButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(addressUtils.getTrimedDestinationAddress())) {
            clearDestinationButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(addressUtils.getHomeAddress())) {
            homeAddressText.setText(addressUtils.getTrimmedHomeAddress());
            deleteHomeText.setVisibility(View.VISIBLE);
            homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            deleteHomeText.setVisibility(View.GONE);
            homeAddressText.setText(getString(R.string.text_add_home));
            homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.plus), null);
        }
        if (!TextUtils.isEmpty(addressUtils.getWorkAddress())) {
            workAddressText.setText(addressUtils.getTrimmedWorkAddress());
            deleteWorkText.setVisibility(View.VISIBLE);
            workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            deleteWorkText.setVisibility(View.GONE);
            workAddressText.setText(getString(R.string.text_add_work));
            workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.plus), null);
        }

        if (!TextUtils.isEmpty(addressUtils.getOtherAddress())) {
            otherAddressText.setText(addressUtils.getTrimmedOtherAddress());
            deleteOtherText.setVisibility(View.VISIBLE);
            otherAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            deleteOtherText.setVisibility(View.GONE);
            otherAddressText.setText(getString(R.string.text_add_other));
            otherAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.plus), null);
        }



    }

    private void setCurrentCountryName(String countryName) {
        addressUtils.setCurrentCountry(countryName);
    }

    // Stores the address on the stop whose input currently has focus
    private void updateStopAt(final TripStopAddresses tripStopAddresses) {
        // Only a row whose input has focus receives the stop, and only when tripStops already has
        // an entry at that index. Example: with three rows and focus in row 1, entry 1 is
        // replaced. If no row has focus, nothing is stored.
        if (!tripStops.isEmpty()) {
            for (int i = 0; i < tripStopsLayout.getChildCount(); i++) {
                MyFontAutocompleteView stopInput = tripStopsLayout.getChildAt(i).findViewById(R.id.acStopLocation);
                if (stopInput != null && stopInput.hasFocus() && tripStops.size() > i) {
                    tripStops.set(i, tripStopAddresses);
                    break;
                }
            }
        }
    }

    /**
     * A blank address adds an empty row with a null placeholder and gives it focus. A non-empty
     * address re-creates a row for a stop restored in onCreate, whose entry is already in
     * tripStops before this call. Once stopCount passes the configured maximum, only the limit
     * message is shown.
     */
    private void addStop(String address) {
        if (stopCount > preferenceHelper.getMaxStops()) {
            stopLimitText.setVisibility(View.VISIBLE);
        } else {
            View stopView = LayoutInflater.from(this).inflate(R.layout.layout_trip_stop, tripStopsLayout, false);

            final MyFontAutocompleteView stopInput = stopView.findViewById(R.id.acStopLocation);
            ImageView clearText = stopView.findViewById(R.id.ivClearStopTextMap);
            final TextView tvAddCityStop = stopView.findViewById(R.id.tvAddCityStop);

            if(preferenceHelper.isMultipleStopsEnabled()){
                tvAddCityStop.setVisibility(View.GONE);
            } else {
                tvAddCityStop.setVisibility(View.GONE);
            }

            if(currentTrip.getCourierType() == 1){
                tvAddCityStop.setVisibility(View.GONE);
            }else if (currentTrip.getCourierType() == 2) {
                tvAddCityStop.setVisibility(View.GONE);
            }

            // Reset before setStopAddress writes the restored address into it.
            currentStop = new TripStopAddresses();
            setupStopInput(stopInput);

            if (!address.isEmpty()){
                setStopAddress(DialogUtils.formatAddress(address), stopInput);
            }
            tripStopsLayout.addView(stopView);
            // The tag is the row's index (stopCount - 1) and matches its position in
            // tripStopsLayout; removeStop, showStopDetails and onStopFocusChanged all parse it
            // back.
            stopView.setTag(stopCount - 1);

            if(address.isEmpty()) {
                // The null placeholder keeps tripStops index-aligned with the rows; validateStops
                // reports such a row as invalid until a place is chosen.
                tripStops.add(null);
                stopInput.requestFocus();
            }

            clearText.setOnClickListener(v -> removeStop(v));
            tvAddCityStop.setOnClickListener(v -> showStopDetails(stopInput,v));
            stopAutocomplete = stopInput;
            stopInput.setOnFocusChangeListener((v, hasFocus) -> onStopFocusChanged(v, hasFocus));
            ++stopCount;
            // A restored row takes no focus, so the chosen address keeps going to the focused field.
            if (address.isEmpty()) focusState = FOCUS_START_STOP;
            // The hint is built from the ordinal that DialogUtils.formatDayOfMonth gives for the
            // current list size; for example, the first blank row gets the ordinal for 1.
            stopInput.setHint(DialogUtils.formatDayOfMonth(tripStops.size(), DestinationSelectionActivity.this)+" stop's address");
        }
    }

    /**
     * Checks the stops in row order and stops at the first problem: a null entry, an empty address
     * or a missing location marks that row red with a toast and returns without finishing. Two
     * neighbouring stops with equal locations also fail; only adjacent pairs are compared, so A,
     * B, A passes. When every stop passes, the checked list replaces the stored one and the
     * activity finishes.
     */
    private void validateStops() {
        if (!tripStops.isEmpty()) {
            ArrayList<TripStopAddresses> newTripStopAddresses = new ArrayList<>();
            for (int i = 0; i < tripStops.size(); i++) {
                if (tripStops.get(i) == null || TextUtils.isEmpty(tripStops.get(i).getAddress()) || tripStops.get(i).parseLocationValues().length <= 0) {
                    try {
                        MyFontAutocompleteView stopInput = tripStopsLayout.getChildAt(i).findViewById(R.id.acStopLocation);
                        stopInput.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.address_bg_error, null));
                        DialogUtils.showToast(getResources().getString(R.string.text_select_valid_address), DestinationSelectionActivity.this);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    newTripStopAddresses.add(tripStops.get(i));
                }
                // Example: stops at the same coordinates in rows 1 and 2 turn row 2 red with the
                // duplicate-stop toast.
                if (i != 0 && tripStops.get(i) != null && tripStops.get(i - 1) != null && Arrays.equals(tripStops.get(i).parseLocationValues(), tripStops.get(i - 1).parseLocationValues())) {
                    try {
                        MyFontAutocompleteView stopInput = tripStopsLayout.getChildAt(i).findViewById(R.id.acStopLocation);
                        stopInput.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.address_bg_error, null));
                        DialogUtils.showToast(getResources().getString(R.string.mag_duplicate_stop_added), DestinationSelectionActivity.this);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The stored stop list is replaced only after every entry has passed both checks.
            addressUtils.setTripStopAddressesArrayList(newTripStopAddresses);
        }
        // Reached with an empty tripStops as well, so a trip without stops finishes directly.
        finishWithResult(RESULT_ASSIGN);
    }

    /**
     * Clears one saved slot by sending an empty address and zero coordinates to the same endpoint
     * used for saving. On success the label returns to the add text with a plus icon, the delete
     * link is hidden and the slot is cleared in addressUtils. With the delete link hidden, the
     * next tap on that slot opens the picker instead of selecting it.
     */
    private void deleteSavedAddress(final int addressType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            if (addressType == HOME) {
                jsonObject.put("home_address", "");
                jsonObject.put("home_latitude", 0);
                jsonObject.put("home_longitude", 0);
            } else if (addressType == OTHER){
                jsonObject.put("other_address", "");
                jsonObject.put("other_latitude", 0);
                jsonObject.put("other_longitude", 0);
            }else  {
                jsonObject.put("work_address", "");
                jsonObject.put("work_latitude", 0);
                jsonObject.put("work_longitude", 0);
            }
            DialogUtils.showProgressDialog(DestinationSelectionActivity.this, "", false, null);
            RequestUtils.getRetrofit().create(ApiService.class).setHomeAddress(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(SettingActivity.class.getSimpleName(), throwable);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            if (response.body().isSuccess()) {
                                if (addressType == HOME) {
                                    deleteHomeText.setVisibility(View.GONE);
                                    homeAddressText.setText(getString(R.string.text_add_home));
                                    homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(DestinationSelectionActivity.this, R.drawable.plus), null);
                                    addressUtils.clearHomeAddress();
                                } else if (addressType == OTHER) {
                                    deleteOtherText.setVisibility(View.GONE);
                                    otherAddressText.setText(getString(R.string.text_add_other));
                                    otherAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(DestinationSelectionActivity.this, R.drawable.plus), null);
                                    addressUtils.clearOtherAddress();
                                }else {
                                    deleteWorkText.setVisibility(View.GONE);
                                    workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(DestinationSelectionActivity.this, R.drawable.plus), null);
                                    workAddressText.setText(getString(R.string.text_add_work));
                                    addressUtils.clearWorkAddress();
                                }
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("Setting Activity", e);
        }
    }

    /**
     * Called after pickup or destination changes and from onResume. When the server answers with
     * success, its needFerry flag shows or hides the ferry row. On a failure or an unsuccessful
     * answer the row keeps its current visibility.
     */
    private void checkFerryNeeded() {
        // Runs only once both the destination and the pickup point exist, and sends both ends to
        // the server.
        if(addressUtils.getDestinationLatLng()!=null && addressUtils.getPickupLatLng()!=null) {
            DialogUtils.showProgressDialog(DestinationSelectionActivity.this, "", false, null);
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject origin = new JSONObject();
                origin.put("latitude", addressUtils.getPickupLatLng().latitude);
                origin.put("longitude", addressUtils.getPickupLatLng().longitude);
                jsonObject.put("origin", origin);
                JSONObject destination = new JSONObject();
                destination.put("latitude", addressUtils.getDestinationLatLng().latitude);
                destination.put("longitude", addressUtils.getDestinationLatLng().longitude);
                jsonObject.put("destination", destination);

                RequestUtils.getRetrofit().create(ApiService.class).needFerry(RequestUtils.toJsonBody(jsonObject))
                        .enqueue(new Callback<NeedFerryResponse>() {


                            @Override
                            public void onFailure(Call<NeedFerryResponse> call, Throwable throwable) {
                                DialogUtils.hideProgressDialog();
                                LogUtils.logError(tag, throwable);

                            }

                            @Override
                            public void onResponse(Call<NeedFerryResponse> call, Response<NeedFerryResponse> response) {
                                DialogUtils.hideProgressDialog();
                                if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                                    ferryLayout.setVisibility(
                                        response.body().getNeedFerry() ? View.VISIBLE : View.GONE);
                                }
                            }
                        });
            } catch (JSONException e) {
                // A JSON error while building the body is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * Resolves a suggestion's place id to coordinates. An empty id, or an adapter that does not
     * exist yet, only shows an error toast. The flag chooses the target field, and every other
     * value, in practice FOCUS_START_STOP from the stop inputs, is treated as the current stop.
     */
    private void fetchPlace(String placeId, final int flag) {
        if (TextUtils.isEmpty(placeId) || placesAdapter == null) {
            DialogUtils.showToast(getResources().getString(R.string.error_place_id), DestinationSelectionActivity.this);
            return;
        }
        placesAdapter.fetchPlace(placeId, new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();
                if (flag == FOCUS_PICKUP) {

                    addressUtils.setPickupLatLng(place.getLatLng());
                    GeocodeTask geocodeTask = new GeocodeTask();
                    // The geocode here is used only to record the country name and possibly finish
                    // the activity; checkFerryNeeded below starts before that task returns.
                    geocodeTask.execute(place.getLatLng());

                    checkFerryNeeded();

                } else if (flag == FOCUS_DESTINATION) {
                    addressUtils.setDestinationLatLng(place.getLatLng());

                    // With multiple stops disabled, picking a destination finishes the activity at
                    // once, provided the pickup field has text and pickup coordinates exist;
                    // otherwise it asks for a pickup first.
                    if (!preferenceHelper.isMultipleStopsEnabled()) {
                            if (!TextUtils.isEmpty(pickupAutocomplete.getText().toString().trim()) && addressUtils.getPickupLatLng() != null) {
                                finishWithResult(RESULT_ASSIGN);
                            } else {
                                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_pic_up_add), DestinationSelectionActivity.this);
                            }

                    }
                    checkFerryNeeded();

                } else {
                    // currentStop was created by the stop input's click listener before this
                    // request, so the coordinates attach to the stop whose text was just set.
                    currentStop.setLocation(Arrays.asList(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude)));
                    updateStopAt(currentStop);
                }
                // A new session token is stored after every resolved place, so the next search
                // starts a new autocomplete session.
                CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
            }
        });
    }

    /**
     * The keyboard is hidden before finishing so it does not stay open over the previous screen.
     */
    private void finishWithResult(int resultType) {
        hideKeyboard();
        setResult(resultType);
        finish();
    }

    private void onContinueClicked() {
        // Courier type 0 shows both fields, so both addresses and both coordinates are required.
        // The other courier types hide one field and go straight to stop validation. Either way
        // the stored stop list is emptied first, and validateStops rebuilds it.
        if (currentTrip.getCourierType() == 0) {
            if (!addressUtils.getPickupAddress().isEmpty() && addressUtils.getPickupLatLng() != null && !addressUtils.getDestinationAddress().isEmpty() && addressUtils.getDestinationLatLng() != null) {
                addressUtils.getTripStopAddressesArrayList().clear();
                validateStops();
            } else {
                DialogUtils.showToast(getResources().getString(R.string.text_select_valid_address), DestinationSelectionActivity.this);
            }
        } else {
            addressUtils.getTripStopAddressesArrayList().clear();
            validateStops();
        }
    }

    /**
     * Acts only with multiple stops disabled: both addresses and both coordinates present finish
     * the activity. Otherwise a toast appears, but only when the pickup has neither an address nor
     * coordinates.
     */
    private void finishIfReady() {
        if (!preferenceHelper.isMultipleStopsEnabled()) {
            if (!TextUtils.isEmpty(addressUtils.getPickupAddress()) && !TextUtils.isEmpty(addressUtils.getDestinationAddress()) && addressUtils.getPickupLatLng() != null && addressUtils.getDestinationLatLng() != null) {
                finishWithResult(RESULT_ASSIGN);
            } else {
                if (TextUtils.isEmpty(addressUtils.getPickupAddress()) && addressUtils.getPickupLatLng() == null) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_pic_up_add), DestinationSelectionActivity.this);
                }
            }
        }
    }

    /**
     * Connectivity callbacks come from the network listener registered in onResume; losing the
     * connection opens the internet dialog and regaining it closes it.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        // The retry action of that dialog reloads data through the base activity.
        refreshData();
    }

    @Override
    public void navigateBack() {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // All clickable views from bindViews land here and are told apart by their id.
        switch (v.getId()) {
            case R.id.btnContinue:
                // While the ferry row is visible, a yes or no answer is required before the
                // addresses are checked.
                if (ferryLayout.getVisibility() == View.VISIBLE) {
                    if (ferryNoRadio.isChecked() || ferryYesRadio.isChecked()) {
                        onContinueClicked();
                    } else {
                        DialogUtils.showToast(getResources().getString(R.string.msg_select_option_for_ferry), DestinationSelectionActivity.this);
                    }
                } else {
                    onContinueClicked();
                }
                break;
            case R.id.ivAddStop:
                addStop("");
                break;
            case R.id.ivClearPickUpTextMap:
                // Clearing the text and requesting focus also switches focusState to the cleared
                // field through its focus listener.
                pickupAutocomplete.getText().clear();
                pickupAutocomplete.requestFocus();
                break;
            case R.id.ivClearTextDestMap:
                destinationAutocomplete.getText().clear();
                destinationAutocomplete.requestFocus();
                break;
            case R.id.llDestinationLater:
                // Needs a pickup. The trip then goes ahead without a destination: the destination
                // and every stop are cleared before finishing.
                if(TextUtils.isEmpty(addressUtils.getPickupAddress()) && addressUtils.getPickupLatLng() == null){
                    DialogUtils.showToast(getResources().getString(
                            R.string.msg_plz_select_pic_up_add), DestinationSelectionActivity.this);
                }else {
                    addressUtils.clearDestination();
                    addressUtils.getTripStopAddressesArrayList().clear();
                    tripStops.clear();
                    if (!tripStops.isEmpty())
                        addressUtils.setTripStopAddressesArrayList(tripStops);
                    finishWithResult(RESULT_ASSIGN);
                }
                break;
            case R.id.llHome:
                // A visible delete link means the home slot holds an address, which then fills the
                // focused field; without it the picker opens with HOME to create the slot.
                if (deleteHomeText.getVisibility() == View.VISIBLE) {
                    selectSavedAddress(AddressUtilsEber.getInstance().getHomeAddress(), new LatLng(AddressUtilsEber.getInstance()
                            .getHomeLatitude(), AddressUtilsEber.getInstance().getHomeLongitude()), focusState);
                } else {
                    showLocationPicker(HOME, null, null);
                }
                break;
            case R.id.llOther:
                if (deleteOtherText.getVisibility() == View.VISIBLE) {
                    selectSavedAddress(AddressUtilsEber.getInstance().getOtherAddress(), new LatLng(AddressUtilsEber.getInstance()
                            .getOtherLatitude(), AddressUtilsEber.getInstance().getOtherLongitude()), focusState);
                } else {
                    showLocationPicker(OTHER, null, null);
                }
                break;
            case R.id.llSetLocation:
                // Opens the picker on the focused field's current value. A stop with a chosen
                // place is centred on its stored coordinates, while a blank stop, or any other
                // state, falls back to the pickup position.
                if(focusState==FOCUS_DESTINATION) {
                    showLocationPicker(focusState, addressUtils.getDestinationLatLng(), addressUtils.getDestinationAddress());
                }else if(focusState==FOCUS_PICKUP){
                    showLocationPicker(focusState, addressUtils.getPickupLatLng(), addressUtils.getPickupAddress());
                }else if (focusState == FOCUS_START_STOP) {
                    // stopIndex comes from the row tag, so it matches the row's tripStops entry.
                    // Example: focus in row 1 whose entry holds the strings "lat" and "lng" gives
                    // a picker centred on those parsed values.
                    if(tripStops.get(stopIndex)!=null) {
                        LatLng latLng = new LatLng(tripStops.get(stopIndex).parseLocationValues()[0], tripStops.get(stopIndex)
                                .parseLocationValues()[1]);
                        showLocationPicker(focusState, latLng, tripStops.get(stopIndex).getAddress());
                    }else {
                        showLocationPicker(focusState, addressUtils.getPickupLatLng(), addressUtils.getPickupAddress());
                    }
                }else {

                    showLocationPicker(focusState, addressUtils.getPickupLatLng(), addressUtils.getPickupAddress());
                }
                break;


            case R.id.llWork:

                if (deleteWorkText.getVisibility() == View.VISIBLE) {
                    selectSavedAddress(AddressUtilsEber.getInstance().getWorkAddress(), new LatLng(AddressUtilsEber.getInstance().getWorkLatitude(), AddressUtilsEber.getInstance().getWorkLongitude()), focusState);
                } else {
                    showLocationPicker(WORK, null, null);
                }
                break;

            case R.id.tvAddCityStop:
                // The city stop dialog needs destination text; it opens with FOCUS_MID_STOP and no
                // existing stop.
                if (!destinationAutocomplete.getText().toString().isEmpty()) {
                    showStopDialog(FOCUS_MID_STOP, null);
                } else {
                    DialogUtils.showToast(getResources().getString(R.string.text_select_valid_address), DestinationSelectionActivity.this);
                }
                break;
            case R.id.tvDeleteHome:
                deleteSavedAddress(HOME);
                break;
            case R.id.tvDeleteOther:
                deleteSavedAddress(OTHER);
                break;
            case R.id.tvDeleteWork:
                deleteSavedAddress(WORK);
                break;
        }

    }

    /**
     * The order matters: views are bound before restoreAddresses fills them, the adapter is
     * created before the inputs are given it, and tripStops is filled before the rows are rebuilt
     * so that addStop finds every entry present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_selection);
        initToolbar();
        setToolbarStyle(false, R.color.color_white, 0);
        setToolbarTitle(getResources().getString(R.string.text_where_to_go));
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        bindViews();
        restoreAddresses();
        placesAdapter = new PlacesAutocompleteAdapter(this);

        setupPickupInput();
        setupDestinationInput();

        // The result arrives in onLocationFound, which may fill an empty pickup field from the
        // device position.
        locationHelper.getLastLocation(location -> onLocationFound(location));

        if (!addressUtils.getTripStopAddressesArrayList().isEmpty()) {
            tripStops.addAll(addressUtils.getTripStopAddressesArrayList());
            for (TripStopAddresses tripStopAddresses : addressUtils.getTripStopAddressesArrayList()) {
                // Every restored stop is passed by its address, which is non-empty for stops
                // stored by validateStops, so addStop adds no null placeholder for these rows.
                addStop(tripStopAddresses.getAddress());
            }
        }

        if (preferenceHelper.isMultipleStopsEnabled()) {
            // The continue button is shown only in multiple-stops mode; in the other mode the
            // screen finishes by itself once both ends are set.
            continueButton.setVisibility(View.VISIBLE);
        }

        // A true "BUNDLE" boolean extra opens the screen with one blank stop row already added and
        // focused.
        if (getIntent() != null && getIntent().getBooleanExtra("BUNDLE", false)) {
            addStop("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
        // Re-checks the ferry need on return to the screen; checkFerryNeeded tests the same
        // condition again itself.
        if(addressUtils.getPickupLatLng()!=null && addressUtils.getDestinationLatLng()!=null){
            checkFerryNeeded();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only while the activity is started and stop again in onStop.
        locationHelper.startUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopUpdates();
    }

    /**
     * Reverse geocodes the device position into the pickup field. The lookup for one result runs
     * in doInBackground, and any exception there is logged and yields null. The text is built in
     * onPostExecute on the main thread.
     */
    private class ReverseGeocodeTask extends AsyncTask<LatLng, Integer, Address> {

        @Override
        protected Address doInBackground(LatLng... latLngs) {
            Geocoder geocoder = new Geocoder(DestinationSelectionActivity.this.getBaseContext(), new Locale("en_US"));
            LatLng latLng = latLngs[0];
            List<Address> addressList;
            Address address = null;
            try {
                addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    address = addressList.get(0);
                }
            } catch (Exception e) {
                LogUtils.logError(DestinationSelectionActivity.class.getSimpleName(), e);
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            StringBuilder addressBuilder = new StringBuilder();
            if (address != null) {
                if (address.getMaxAddressLineIndex() > 0) {
                    for (int i = 0, count = address.getMaxAddressLineIndex(); i < count; i++) {
                        addressBuilder.append(address.getAddressLine(i));
                        addressBuilder.append(",");
                        addressBuilder.append("\n");
                    }
                    addressBuilder.append(address.getCountryName());
                } else {
                    addressBuilder.append(address.getAddressLine(0));
                }
                // Removes literal "null" text left by missing parts, along with the word
                // "Unnamed", before the result is used.
                String completeAddress = addressBuilder.toString().replace(",null", "").replace("null", "").replace("Unnamed", "");
                if (!TextUtils.isEmpty(completeAddress)) {
                    pickupAutocomplete.setText(DialogUtils.formatAddress(completeAddress));
                    // setPickup stores both the full and the trimmed form in addressUtils; the
                    // country name is recorded for the current country as well.
                    setPickup(completeAddress);
                    setCurrentCountryName(address.getCountryName());
                }
                // The country code is stored even when the cleaned text turns out empty.
                AddressUtilsEber.getInstance().setCountryCode(address.getCountryCode());

            }
        }
    }

    /**
     * Runs after a pickup suggestion has been resolved. It records the country name of that point
     * and, with multiple stops disabled, finishes the activity when the destination already has
     * text and coordinates. Only IOException from the lookup is caught and logged.
     */
    private class GeocodeTask extends AsyncTask<LatLng, Integer, Address> {
        @Override
        protected Address doInBackground(LatLng... latLngs) {
            Geocoder geocoder = new Geocoder(DestinationSelectionActivity.this.getBaseContext(), new Locale("en_US"));
            List<Address> addressList;
            LatLng latLng = latLngs[0];
            Address address = null;
            try {
                addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addressList != null && addressList.size() > 0) {
                    address = addressList.get(0);
                }
            } catch (IOException e) {
                LogUtils.logError(DestinationSelectionActivity.class.getSimpleName(), e);
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            if (address != null) {
                setCurrentCountryName(address.getCountryName());
                if (!preferenceHelper.isMultipleStopsEnabled()) {
                    // Coordinates are read from the singleton here, which holds the same values
                    // that setDestination and fetchPlace write through addressUtils.
                    if (!TextUtils.isEmpty(destinationAutocomplete.getText().toString().trim()) && AddressUtilsEber.getInstance().getDestinationLatLng() != null) {
                        finishWithResult(RESULT_ASSIGN);
                    }
                }
            }

        }
    }

}
