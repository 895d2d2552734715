/*
 * Shows a full-screen map dialog with an autocomplete field for choosing a favourite address and
 * its coordinates. onCreate binds views, creates the LocationHelper and requests the map;
 * onMapReady configures the map and asks for the last known location, which initWithLocation uses
 * to build and bias the autocomplete adapter and to place the camera. Each time the camera stops,
 * refreshAddress reverse-geocodes the camera target on a background executor unless the static
 * geocodingActive flag is set, and GeocodeAddressTask writes the result to the field while keeping
 * selectedLatLng paired with addressLatLng. Picking a suggestion fetches the place, moves the
 * camera there and pins addressLatLng to it. Confirm dismisses the dialog and passes the entered
 * address, point and type to onAddressConfirmed when the trip's country is empty or matches the
 * geocoded country.
 */
package com.jalnoria.eber.components;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adapters2.PlacesAutocompleteAdapter;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import utils.DialogUtils;
import utils.LocationHelper;
import utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Dialog that handles selecting an address for favorite locations.
 * It geocodes the map's camera target when the camera stops moving and
 * biases autocomplete suggestions by country and location bounds.
 */
public abstract class FavAddressDialog extends Dialog implements View.OnClickListener,
        OnMapReadyCallback, LocationHelper.LocationCallback {

    /**
     * Holds the runtime class's simple name, which is a subclass name because this class is
     * abstract.
     */
    private String logTag = this.getClass().getSimpleName();
    private final Context context;

    private FloatingActionButton locationButton;
    private ImageView backButton;
    private ImageView clearButton;
    private MyFontButton confirmButton;
    private FrameLayout mapFrame;
    private CustomEventMapView mapView;
    private MyFontAutocompleteView addressInput;

    /**
     * The unformatted text handed to onAddressConfirmed; formattedAddress is what the field
     * displays.
     */
    private String enteredAddress;
    private String formattedAddress;
    /**
     * Set only by a successful geocode and compared with the trip's country on confirm; stays
     * empty until then.
     */
    private String countryName = "";

    /**
     * Not used here except to be passed back unchanged in onAddressConfirmed.
     */
    private final int addressType;
    private final String initialAddress;
    /**
     * The point sent on confirm; it starts as the constructor argument and then follows the camera
     * target, picked places and geocode results.
     */
    private LatLng selectedLatLng;
    /** The point the field's address names; a point that names no address does not replace it. */
    private LatLng addressLatLng;

    private GoogleMap googleMap;
    private CameraPosition cameraPosition;

    private PlacesAutocompleteAdapter placesAdapter;
    private LocationHelper locationProvider;

    /**
     * Static, so one flag is shared by every instance of the dialog; while it is true,
     * refreshAddress skips geocoding.
     */
    private static boolean geocodingActive = false;

    public FavAddressDialog(Context context,
                            LatLng selectedLatLng,
                            String initialAddress,
                            int addressType) {
        // The no-title light theme replaces the default dialog frame, and the width and height set
        // below make the window fill the screen once applied.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.dialog_fav_address);

        this.context = context;
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        this.initialAddress = initialAddress;
        this.selectedLatLng = selectedLatLng;
        this.addressType = addressType;

        getWindow().setAttributes(windowParams);
    }

    /**
     * Takes the map's current camera target and geocodes it to update the text field.
     */
    private void refreshAddress() {
        if (!geocodingActive) {
            // Reads the camera target at idle time; each call runs its geocode on a newly created
            // single-thread executor.
            selectedLatLng = googleMap.getCameraPosition().target;
            new GeocodeAddressTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor(), selectedLatLng);
        }
        // The flag is cleared after every idle, so a skipped geocode holds back only the one
        // camera stop it was set for.
        setFetching(false);
    }

    /**
     * Moves map camera to given location with default zoom.
     */
    private void moveCameraTo(Location location) {
        if (location != null) {
            LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
            // The zoom is fixed at 17 whatever the previous camera state was.
            cameraPosition = new CameraPosition.Builder()
                    .target(target)
                    .zoom(17)
                    .build();
            // The move ends in a camera idle, which triggers refreshAddress for the new target.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Sets address text into field without triggering filtering.
     */
    private void setAddressText(String address) {
        // Focus is turned off while the text is written and then restored, so a programmatic
        // update does not bring up input or suggestions.
        addressInput.setFocusable(false);
        enteredAddress = address;
        addressInput.setFocusableInTouchMode(false);
        // The field shows the formatted form, while enteredAddress keeps the raw text.
        formattedAddress = DialogUtils.formatAddress(address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addressInput.setText(formattedAddress, false);
        } else {
            addressInput.setText(formattedAddress);
        }
        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
    }

    private static void setFetching(boolean isFetching) {
        geocodingActive = isFetching;
    }

    /**
     * Restricts autocomplete results to the given country and location bounds.
     */
    private void setAutocompleteBounds(String countryCode, Location location) {
        // Does nothing until the adapter exists; the location must be non-null, which
        // initWithLocation ensures.
        if (placesAdapter != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Both corners are the same device point, so the bounds span just that point.
            RectangularBounds bounds = RectangularBounds.newInstance(latLng, latLng);
            placesAdapter.setBounds(bounds);
            placesAdapter.setCountryCode(countryCode);
        }
    }

    /**
     * Configures map settings, marker clicks and the camera idle callback.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private void configureMap() {
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, so the map's default marker handling does
                // not run.
                return true;
            }
        });

        // The idle listener is what keeps the field in step with the map after each camera
        // movement.
        googleMap.setOnCameraIdleListener(this::refreshAddress);
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(addressInput, 0);
    }

    /**
     * Static wrapper used by the map frame's touch listener to set the shared flag.
     */
    static void setFetchingState(boolean value) {
        setFetching(value);
    }

    private void fetchPlaceDetails(String placeId) {
        if (!TextUtils.isEmpty(placeId) && placesAdapter != null) {
            placesAdapter.fetchPlace(placeId, new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse response) {
                    Place place = response.getPlace();
                    // Both points are set, so a later geocode that finds no address still falls
                    // back to this place.
                    selectedLatLng = place.getLatLng();
                    addressLatLng = selectedLatLng;
                    // The Location only carries the coordinates into moveCameraTo; its provider
                    // name is not used.
                    Location location = new Location("");
                    location.setLatitude(selectedLatLng.latitude);
                    location.setLongitude(selectedLatLng.longitude);
                    // The camera move leads to an idle and a reverse geocode of the place's point.
                    moveCameraTo(location);
                    // A new session token is stored so the next typed query opens a new
                    // autocomplete session.
                    CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
                }
            });
        } else {
            DialogUtils.showToast(context.getResources().getString(R.string.error_place_id), context);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
    }

    private void setupAutocomplete() {
        addressInput.setAdapter(placesAdapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // Captures the picked suggestion's text before the asynchronous fetch supplies its
                // point.
                enteredAddress = addressInput.getText().toString();
                formattedAddress = DialogUtils.formatAddress(addressInput.getText().toString());
                fetchPlaceDetails(placesAdapter.getPlaceId(position));
            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text.
                if (s.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void moveToCurrentLocation(Location location) {
        if (location != null) {
            moveCameraTo(location);
        } else {
            // Without a last location, the camera stays put and a toast is shown.
            DialogUtils.showToast(context.getResources().getString(R.string.text_location_not_found), context);
        }
    }

    private void initWithLocation(Location location) {
        if (location != null) {
            // The adapter is created only once a location is known; with no location the field
            // gets no suggestions.
            placesAdapter = new PlacesAutocompleteAdapter(context);
            setupAutocomplete();
            setAutocompleteBounds(AddressUtilsEber.getInstance().getCountryCode(), location);

            // A saved address with a point is shown by geocoding that point; otherwise the camera
            // centres on the device location.
            if (!TextUtils.isEmpty(initialAddress) && selectedLatLng != null) {
                new GeocodeAddressTask().executeOnExecutor(
                        Executors.newSingleThreadExecutor(), selectedLatLng);
                // The flag is set so that the camera idle caused by the move below skips a second
                // geocode of the same point, and refreshAddress clears it again.
                setFetching(true);
                Location dest = new Location("selectedAddress");
                dest.setLongitude(selectedLatLng.longitude);
                dest.setLatitude(selectedLatLng.latitude);
                moveCameraTo(dest);
            } else {
                moveCameraTo(location);
            }
        } else {
            DialogUtils.showToast(context.getResources().getString(R.string.text_location_not_found), context);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        configureMap();
        // Clears anything already drawn on the map before the location is requested.
        googleMap.clear();
        // The map must be ready first, because initWithLocation moves its camera.
        locationProvider.getLastLocation(this::initWithLocation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDialogBack:
                hideKeyboard();
                dismiss();
                break;

            case R.id.ivClearAddress:
                addressInput.getText().clear();
                addressInput.requestFocus();
                showKeyboard();
                break;

            case R.id.btnConfirmFavAddress:
                // The dialog is dismissed before the country check, so it closes even when the
                // error toast is shown.
                dismiss();

                // With no trip country set, any address is accepted.
                if (TextUtils.isEmpty(CurrentTrip.getInstance().getCountryName())) {
                    findViewById(R.id.llMapPin).setVisibility(View.GONE);
                    onAddressConfirmed(enteredAddress, selectedLatLng, addressType);
                } else if (CurrentTrip.getInstance().getCountryName().equalsIgnoreCase(countryName)) {
                    findViewById(R.id.llMapPin).setVisibility(View.GONE);
                    onAddressConfirmed(enteredAddress, selectedLatLng, addressType);
                } else {
                    DialogUtils.showErrorToast(1001, context);
                }
                break;

            case R.id.ivDialogLocation:
                // Recentres on the last known location, which in turn triggers a geocode at camera
                // idle.
                locationProvider.getLastLocation(this::moveToCurrentLocation);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = findViewById(R.id.ivDialogBack);
        mapFrame = findViewById(R.id.frameMap);
        mapView = findViewById(R.id.favAddressMapView);
        addressInput = findViewById(R.id.acFavAddress);
        confirmButton = findViewById(R.id.btnConfirmFavAddress);
        clearButton = findViewById(R.id.ivClearAddress);
        locationButton = findViewById(R.id.ivDialogLocation);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);

        // onMapReady calls getLastLocation on this helper, so it has to exist before the map is
        // delivered.
        locationProvider = new LocationHelper(context);
        locationProvider.setCallback(this);

        // MapView needs its lifecycle forwarded by hand, so onCreate comes before getMapAsync,
        // which later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        setupTouchListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The map view is destroyed when the dialog's window goes away.
        mapView.onDestroy();
    }

    @Override
    protected void onStart() {
        mapView.onResume();
        super.onStart();
        mapView.onStart();
        // Location updates run only between onStart and onStop.
        locationProvider.startUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationProvider.stopUpdates();
    }

    /**
     * Updates are ignored; positions come only from getLastLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchListener() {
        mapFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A move event reaching this listener sets the flag that stops camera-idle
                // geocoding, and lifting the finger clears it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        setFetchingState(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        setFetchingState(false);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event that reaches the frame's listener.
                return true;
            }
        });
    }

    /**
     * Callback when address and location are confirmed.
     */
    public abstract void onAddressConfirmed(String address, LatLng latLng, int addressType);

    /**
     * Reverse-geocodes a single point in the background and applies the result to the dialog on
     * the main thread.
     */
    private class GeocodeAddressTask extends AsyncTask<LatLng, Integer, Address> {
        private LatLng point;

        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(FavAddressDialog.this.context, new Locale("en_US"));
            LatLng latLng = params[0];
            // Remembers the queried point so onPostExecute can pair it with the address it finds.
            point = latLng;
            List<Address> addressList;

            try {
                // Asks for at most one address; an IOException is logged and yields null like an
                // empty result.
                addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    return addressList.get(0);
                }
            } catch (IOException e) {
                LogUtils.logError(logTag, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            StringBuilder formatted = new StringBuilder();
            // Until this point is named, the point confirmed stays the one the field's address
            // names, so address and point never part.
            if (addressLatLng != null) {
                selectedLatLng = addressLatLng;
            }

            if (address != null) {
                if (address.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        formatted.append(address.getAddressLine(i));
                        formatted.append(",");
                        formatted.append("\n");
                    }
                    formatted.append(address.getCountryName());
                } else {
                    formatted.append(address.getAddressLine(0));
                }

                // Removes the "null" text that appending null values produces, the word "Unnamed",
                // and the newlines; for example, "Main St,\nnull" becomes "Main St,".
                String addressText = formatted.toString()
                        .replace(",null", "")
                        .replace("null", "")
                        .replace("Unnamed", "")
                        .replace("\n", "");

                // Only a non-empty result updates the field, the country and both points;
                // otherwise the previous text stays with the point restored above.
                if (!TextUtils.isEmpty(addressText)) {
                    setAddressText(addressText);
                    countryName = address.getCountryName();
                    selectedLatLng = point;
                    addressLatLng = point;
                }
            }
        }
    }
}
