/*
 * Shows a dialog with a pickup autocomplete field and a growing list of stop rows, all fed by one
 * Places autocomplete adapter. Picking a suggestion fills a fresh CityStopAddress in currentStop:
 * its address text is set at once, and its coordinates are set later by an asynchronous place
 * fetch. The fetch then stores that object in the stops slot of whichever stop row's input has
 * focus. Rows and the stops list are kept aligned by index: each row's tag is its position, and a
 * blank row holds null. On verify, when mode is 7, the non-null stops replace the destination
 * stops in addressUtils; cancel is left to the subclass through onCancelRequested.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import adapters2.PlacesAutocompleteAdapter;
import com.jalnoria.eber.models.datamodels.CityStopAddress;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import utils.CountrySettings;
import utils.DialogUtils;
import com.flety.rider.R;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Dialog that allows the user to add and manage up to a limited number of city stops.
 * Each stop is entered using autocomplete.
 */
public abstract class AddCityStopDialog extends Dialog implements View.OnClickListener {

    private MyFontButton verifyButton;
    private MyFontButton cancelButton;
    private LinearLayout addStopLayout;
    private MyFontAutocompleteView pickupInput;
    private ImageView clearPickupButton;

    private Context context;
    private AddressUtilsEber addressUtils;

    // City stops management
    private int stopCount = 1;                 // Track number of city stops
    /**
     * Set in onStopFocusChanged from the tag of the focused row.
     */
    private int currentStopIndex;              // Index of focused stop
    /**
     * One entry per stop row, in row order. A null entry marks an empty row that has no selection
     * yet. A row's tag is its index here.
     */
    private final ArrayList<CityStopAddress> stops = new ArrayList<>();

    // Trip and mode info
    private TripStopAddresses tripStopAddresses;
    /**
     * Only the value 7 changes behaviour here: existing destination stops are loaded in the
     * constructor and written back in onVerify.
     */
    private int mode;
    /**
     * The object the latest selection or prefilled row writes into; applyAddress sets its address,
     * and fetchPlaceDetails sets its location and then stores it.
     */
    private CityStopAddress currentStop;
    private MyFontAutocompleteView focusedInput;

    // Places API
    private PlacesAutocompleteAdapter placesAdapter;
    private MyFontTextView stopLimitText;
    /**
     * Its children are the inflated stop rows, in the same order as stops.
     */
    private final LinearLayout stopsContainer;

    /**
     * Constructor for AddCityStopDialog.
     *
     * @param context Application context.
     * @param mode Operation mode.
     * @param tripStopAddresses Data model containing stop data.
     * @param addressUtils Utility class to fetch address-related info.
     */
    public AddCityStopDialog(Context context, int mode,
                             TripStopAddresses tripStopAddresses, AddressUtilsEber addressUtils) {
        super(context);

        // Remove title and set layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, since Android rejects window features requested once
        // content is set; every findViewById below reads this layout.
        setContentView(R.layout.dialog_add_city_stops);

        this.context = context;
        this.mode = mode;
        this.addressUtils = addressUtils;

        // A null argument leaves the field null.
        if (tripStopAddresses != null) {
            this.tripStopAddresses = tripStopAddresses;
        }

        // Initialize UI elements
        verifyButton = findViewById(R.id.btnVerify);
        cancelButton = findViewById(R.id.btnVerifyCancel);
        addStopLayout = findViewById(R.id.llAddStop);
        pickupInput = findViewById(R.id.acPickupLocation);
        clearPickupButton = findViewById(R.id.ivClearPickUpTextMap);
        stopsContainer = findViewById(R.id.llTripStops);

        // All four clicks go to onClick, which dispatches by view id.
        clearPickupButton.setOnClickListener(this);
        addStopLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        stopLimitText = findViewById(R.id.tvMsgStopLimit);
        // Html.fromHtml turns the markup in the formatted string into a clickable span, and the
        // LinkMovementMethod set below makes that span respond to taps.
        stopLimitText.setText(Html.fromHtml(
                context.getResources().getString(R.string.msg_more_stops, "https://wa.me/15550100000")));
        stopLimitText.setMovementMethod(LinkMovementMethod.getInstance());

        // Gives applyAddress and the add-stop check in onClick an object before any suggestion is
        // picked.
        currentStop = new CityStopAddress();

        // Initialize autocomplete adapter
        placesAdapter = new PlacesAutocompleteAdapter(context);
        // The same adapter serves the pickup field and every stop row, so it must exist before
        // setupPickupAutocomplete and addStopRow use it.
        placesAdapter.setCountryCode(this.addressUtils.getCountryCode());

        setupPickupAutocomplete();

        // Pre-populate existing destination stops
        if (mode == 7 && !this.addressUtils.getDestinationStops().isEmpty()) {
            // Each loaded stop already has its slot here, so the rows built next must match it one
            // for one and in order.
            stops.addAll(this.addressUtils.getDestinationStops());
        }

        // Dynamically add stop fields
        if (!stops.isEmpty()) {
            // A non-empty address makes addStopRow skip adding a null slot; for example, two saved
            // stops give rows tagged 0 and 1 over stops[0] and stops[1].
            for (CityStopAddress stop : stops) {
                addStopRow(stop.getAddress());
            }
        } else {
            // With nothing loaded, one blank row is created, which adds a single null slot and
            // takes focus.
            addStopRow("");
        }

        // Setup dialog window
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Makes the window background transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close the dialog; only the verify and cancel buttons do.
        setCancelable(false);
    }

    /**
     * Handles confirmation of stops. Updates the model and closes the dialog.
     */
    private void onVerify() {
        if (mode == 7) {
            // The list is rebuilt rather than merged, and blank rows are dropped; for example,
            // stops [A, null, B] become destination stops [A, B].
            addressUtils.getDestinationStops().clear();
            for (CityStopAddress stop : stops) {
                if (stop != null) {
                    addressUtils.getDestinationStops().add(stop);
                }
            }
        }
        // In any other mode the dialog closes without writing anything.
        dismiss();
    }

    /**
     * Replaces the focused stop address with updated value.
     */
    private void updateFocusedStop(CityStopAddress address) {
        if (!stops.isEmpty()) {
            // Finds the first row whose input has focus and uses its position as the stops index;
            // if no stop row is focused, for instance while the pickup field has focus, nothing is
            // stored.
            for (int i = 0; i < stopsContainer.getChildCount(); i++) {
                AutoCompleteTextView input = stopsContainer.getChildAt(i)
                        .findViewById(R.id.acCityStopLocation);
                // The size check skips a focused row that has no matching slot.
                if (input != null && input.hasFocus() && stops.size() > i) {
                    stops.set(i, address);
                    return;
                }
            }
        }
    }

    /**
     * Adds a new city stop row to the UI with optional initial value.
     */
    private void addStopRow(String initialAddress) {
        // stopCount is one more than the number of rows, so with a maximum of 3, rows are added
        // while it is 1 to 3, and a fourth request only shows the limit message.
        if (stopCount > CountrySettings.getInstance(context).getMaxStops()) {
            stopLimitText.setVisibility(View.VISIBLE);
        } else {
            // Inflated without attaching, then added to the container below, so the row's layout
            // params come from the container.
            View stopView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_city_stops, stopsContainer, false);

            MyFontAutocompleteView stopInput = stopView.findViewById(R.id.acCityStopLocation);
            ImageView removeButton = stopView.findViewById(R.id.ivClearCityStopTextMap);

            setupStopAutocomplete(stopInput);

            if (!initialAddress.isEmpty()) {
                // A prefilled row also goes through applyAddress, which writes the formatted text
                // into currentStop.
                applyAddress(DialogUtils.formatAddress(initialAddress), stopInput);
            }

            stopsContainer.addView(stopView);
            // The tag is the row's index, so the first row gets 0. removeStopRow renumbers the
            // rows that follow a removed one.
            stopView.setTag(stopCount - 1);

            // Only blank rows append a null slot; prefilled rows already have their entry from the
            // constructor.
            if (initialAddress.isEmpty()) {
                stops.add(null);
                stopInput.requestFocus();
            }

            // The listener receives the clear icon, and removeStopRow walks up from it to the row.
            removeButton.setOnClickListener(this::removeStopRow);
            focusedInput = stopInput;
            stopInput.setOnFocusChangeListener(this::onStopFocusChanged);
            // The count grows only when a row was actually added.
            stopCount++;
        }
    }

    /**
     * Fetch place details for selected autocomplete suggestion.
     */
    private void fetchPlaceDetails(String placeId, int pickupLocationType) {
        // An empty place id or a missing adapter shows an error toast instead of fetching.
        if (!TextUtils.isEmpty(placeId) && null != placesAdapter) {
            placesAdapter.fetchPlace(placeId, new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                    Place place = fetchPlaceResponse.getPlace();
                    // A place without coordinates shows a toast, and no stop slot is updated.
                    if (null != place.getLatLng()) {
                        // The location is stored as a two-item list of strings, latitude first,
                        // then longitude.
                        currentStop.setLocation(Arrays.asList(
                                String.valueOf(place.getLatLng().latitude),
                                String.valueOf(place.getLatLng().longitude)));
                        // A new session token is stored once a fetch completes, so the next typed
                        // query starts a new autocomplete session.
                        CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
                        updateFocusedStop(currentStop);
                    } else {
                        DialogUtils.showToast(context.getResources().getString(
                                R.string.text_select_valid_address), context);
                    }
                }
            });
        } else {
            DialogUtils.showToast(context.getResources().getString(R.string.error_place_id), context);
        }
    }

    /**
     * The pickup field shares the adapter used by the stop rows.
     */
    private void setupPickupAutocomplete() {
        pickupInput.setAdapter(placesAdapter);
        pickupInput.setOnItemClickListener(this::onPickupItemClick);
    }

    private void setupStopAutocomplete(MyFontAutocompleteView stopInput) {
        stopInput.setAdapter(placesAdapter);
        stopInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each pick gets its own object, so a stop stored earlier in stops is not changed
                // by this selection.
                currentStop = new CityStopAddress();
                // By this point the field already holds the picked suggestion's text, which
                // applyAddress copies into currentStop.
                applyAddress(stopInput.getText().toString(), stopInput);
                fetchPlaceDetails(placesAdapter.getPlaceId(position), 5);
            }
        });
    }

    private void removeStopRow(View view) {
        try {
            // The clear icon's parent is the row's inner layout, and its grandparent is the
            // inflated row that carries the index tag.
            LinearLayout parentContainer = (LinearLayout) view.getParent().getParent();
            LinearLayout targetStop = (LinearLayout) view.getParent();

            // The last remaining row is never removed; its text is cleared and its slot set back
            // to null.
            if (stops.size() == 1) {
                MyFontAutocompleteView input = targetStop.findViewById(R.id.acCityStopLocation);
                input.getText().clear();
                stops.set(0, null);
            } else {
                parentContainer.removeView(targetStop);
                stopsContainer.removeView(parentContainer);

                // The row's tag is its index into stops; for example, with stops [A, B, C],
                // clearing the row tagged 1 removes B and leaves [A, C].
                if (!stops.isEmpty() && stops.size() >= Integer.parseInt(parentContainer.getTag().toString())) {
                    stops.remove(Integer.parseInt(parentContainer.getTag().toString()));
                } else {
                    stops.clear();
                }
                // The rows below the removed one move up, so each row's tag is set to its index
                // again.
                for (int i = 0; i < stopsContainer.getChildCount(); i++) {
                    stopsContainer.getChildAt(i).setTag(i);
                }
                // One fewer row frees room under the limit, so the add button is shown again and
                // the limit message is hidden.
                stopCount--;
                addStopLayout.setVisibility(View.VISIBLE);
                stopLimitText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception from the casts, tag parsing or list removal is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Runs on both focus gain and focus loss, and reads the index from the row's grandparent tag.
     */
    private void onStopFocusChanged(View view, boolean hasFocus) {
        focusedInput = view.findViewById(R.id.acStopLocation);
        LinearLayout parent = (LinearLayout) view.getParent().getParent();
        currentStopIndex = Integer.parseInt(parent.getTag().toString());
    }

    private void onPickupItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fresh object, so a stop already stored in stops keeps its address.
        currentStop = new CityStopAddress();
        // applyAddress writes the pickup text into the new currentStop, and the fetch then stores
        // it only if a stop row has focus.
        applyAddress(pickupInput.getText().toString(), pickupInput);
        fetchPlaceDetails(placesAdapter.getPlaceId(position), 1);
    }

    /**
     * Sets currentStop's address, shows the text in the given field and gives the field the
     * filled-in background.
     */
    private void applyAddress(String address, MyFontAutocompleteView input) {
        currentStop.setAddress(address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The false argument sets the text without filtering, so the suggestion list does not
            // reopen for text the code wrote itself.
            input.setText(address, false);
        } else {
            input.setText(address);
        }
        input.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.address_bg, null));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerify:
                onVerify();
                break;

            case R.id.btnVerifyCancel:
                // The dialog does not dismiss itself here; closing on cancel is up to the
                // subclass.
                onCancelRequested();
                break;

            case R.id.ivClearPickUpTextMap:
                // Clears only the field text; currentStop and stops are left as they are.
                pickupInput.getText().clear();
                break;

            case R.id.llAddStop:
                // A new row is allowed only after a selection or prefilled row has given
                // currentStop a non-empty address; otherwise a toast asks for a valid address.
                if (currentStop.getAddress().isEmpty()) {
                    DialogUtils.showToast(context.getResources().getString(R.string.text_select_valid_address), context);
                } else {
                    addStopRow("");
                }
                break;
        }
    }

    /**
     * Should be implemented by the client to handle cancellation.
     */
    public abstract void onCancelRequested();
}
