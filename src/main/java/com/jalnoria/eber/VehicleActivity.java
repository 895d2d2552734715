/*
 * Resolves the device's position to an address, loads the vehicle types offered there into a
 * two-column grid and lets the rider pick one, then routes on to the model, capacity, service,
 * payment or next screen. onCreate asks LocationHelper for permission; a granted result or a retry
 * calls listenForLocation, and the last known location is geocoded on a background thread by
 * GeocodeTask. When the device geocoder gives nothing, a server geocode request is used instead.
 * Either path ends in applyAddress, which stores the country and calls fetchVehicleTypes. The
 * loaded types fill cityTypes, which the adapter and the tap handler share, and the chosen type
 * and its flags go into currentTrip for later screens.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.CityTypeAdapter;

import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;

import events.LocationRetryEvent;
import app.fragment.MapFragment;
import okhttp3.ResponseBody;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ApiConstants;
import utils.DialogUtils;
import utils.LocationHelper;
import utils.LogUtils;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleActivity extends BaseActivity implements LocationHelper.LocationCallback {

    public LocationHelper locationHelper;
    private MyTitleFontTextView emptyTextView;
    private RecyclerView vehicleRecyclerView;
    private CityTypeAdapter cityAdapter;
    /**
     * Backing list shared by the grid adapter and the tap listener; fetchVehicleTypes clears and
     * refills this same object, so both keep reading it by position.
     */
    private ArrayList<CityType> cityTypes = new ArrayList<>();
    /**
     * Location that started the current geocode, which GeocodeTask reuses for the server fallback;
     * onLocationChanged fills it only while it is still null.
     */
    private Location lastLocation;
    private ImageView vehicleImage;
    private MyFontTextView modelNumberView;
    /**
     * Optional receiver for location updates; while it is null, onLocationChanged skips
     * forwarding.
     */
    private MainDrawerActivity.LocationUpdateListener locationListener;
    /**
     * Fallback reverse geocode through the Google geocoding web service, sending "lat,lng" and the
     * stored key, then building an Address from the parsed map so applyAddress can load types; for
     * example 8.98 and -79.52 are sent as latlng=8.98,-79.52.
     */
    private void fetchAddressFromServer(Location location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latlng", location.getLatitude() + "," + location.getLongitude());
        params.put("key", preferenceHelper.getGoogleKey());
        ApiService geocodeApi = RequestUtils.buildRetrofit(ApiConstants.GOOGLE_API_URL)
                .create(ApiService.class);
        Call<ResponseBody> geocodeCall = geocodeApi.getGeocode(params);
        geocodeCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (ResponseHandler.getInstance().checkResponse(response)) {
                    // The progress dialog is hidden only for a response that passes the check.
                    DialogUtils.hideProgressDialog();
                    try {
                        // The body is read once as text; a null map means no usable result, and
                        // then nothing else happens.
                        HashMap<String, String> addressMap = responseHandler.parseGeocodeResponse(response.body().string());
                        if (addressMap != null) {
                            Address address = new Address(new Locale("en_US"));
                            address.setLocality(addressMap.get("locality"));
                            address.setCountryName(addressMap.get("country"));
                            // lat and lng must be present and numeric, because Double.parseDouble
                            // throws on null or bad text and only IOException is caught here.
                            address.setLatitude(Double.parseDouble(addressMap.get("lat")));
                            address.setLongitude(Double.parseDouble(addressMap.get("lng")));
                            // The full formatted address goes in the admin-area slot and the
                            // district in the sub-admin slot.
                            address.setAdminArea(addressMap.get("formatted_address"));
                            address.setSubAdminArea(addressMap.get("administrative_area_level_2"));
                            // Starts the type request; the country code from the response is
                            // stored in AddressUtilsEber only after this returns.
                            applyAddress(address);
                            AddressUtilsEber.getInstance().setCountryCode(addressMap.get("country_code"));
                        }
                    } catch (IOException e) {
                        // Read errors are only logged, with no retry and no message to the user.
                        LogUtils.logError(tag, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the screen stays without types.
                LogUtils.logError(tag, t);
            }
        });
    }

    /**
     * Common entry for the first load and for both retry paths: the last known location goes to
     * onLocationReceived.
     */
    private void listenForLocation() {
        locationHelper.getLastLocation(location -> {
            onLocationReceived(location);
        });
    }



    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    /**
     * Loads the vehicle types for a country and position. The progress dialog shown here is
     * dismissed by any answer or failure.
     */
    private void fetchVehicleTypes(String countryName, double latitude, double longitude, String countryCode) {
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("country", countryName);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            // User id and session token identify the rider to the server along with the position.
            json.put("user_id", preferenceHelper.getUserId());
            json.put("token", preferenceHelper.getSessionToken());
            json.put("country_code", countryCode);
            // Uses the app's default Retrofit base URL, unlike the geocode call, which builds its
            // own.
            final ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            final Call<TypesResponse> call = apiService.typeListSelectedCountryCity(RequestUtils.toJsonBody(json));
            call.enqueue(new Callback<TypesResponse>() {

                @Override
                public void onFailure(Call<TypesResponse> call, Throwable e) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), VehicleActivity.this);
                    LogUtils.logError(MapFragment.class.getSimpleName(), e);
                }

                @Override
                public void onResponse(Call<TypesResponse> call, Response<TypesResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        TypesResponse typesResponse = response.body();
                        if (typesResponse != null) {
                            DialogUtils.hideProgressDialog();
                            // The list is cleared before the success check, so a refused lookup
                            // leaves it empty, and the else branch refreshes the adapter to show
                            // that.
                            cityTypes.clear();
                            if (responseHandler.handleTypesResponse(response.body())) {
                                cityTypes.addAll(response.body().getCityTypes());
                                // Currency and distance unit come from this response; later
                                // screens read them from currentTrip.
                                currentTrip.setCurrencyCode(typesResponse.getCurrencyCode());
                                currentTrip.setUnit(response.body().getCityDetail().getUnit());
                                // A successful but empty list shows the same empty-state text as a
                                // refused lookup.
                                if (cityTypes.isEmpty()) {
                                    emptyTextView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyTextView.setVisibility(View.GONE);
                                }
                                // The adapter is rebuilt on every successful load, while
                                // setupCityTypeList adds the tap listener only once.
                                setupCityTypeList(cityTypes);
                            } else {
                                if (cityAdapter != null) {
                                    cityAdapter.notifyDataSetChanged();
                                }
                                emptyTextView.setVisibility(View.VISIBLE);
                                // The server's error code is shown as a toast.
                                DialogUtils.showErrorToast(typesResponse.getErrorCode(), VehicleActivity.this);
                            }
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // Logged only; no request is sent.
            LogUtils.logError(tag, e);
        }
    }
    /**
     * Opens a fixed chat link with ACTION_VIEW. When an activity that can handle it belongs to a
     * package whose name starts with com.whatsapp, the intent is pinned to that package, and the
     * last such match in query order wins. Otherwise any handler of the https link takes it.
     */
    private void openWhatsAppContact() {
        String url = "https://wa.me/+15550100123";

        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        PackageManager packageManager = getPackageManager();
        // Lists the activities that can handle the link, so their package names can be checked.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(whatsappIntent, 0);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                whatsappIntent.setPackage(resolveInfo.activityInfo.packageName);
            }
        }

        startActivity(whatsappIntent);
    }
    /**
     * Installs a two-column grid adapter over the given list and, on the first call only, the tap
     * handler that drives selection and navigation.
     */
    private void setupCityTypeList(ArrayList<CityType> types) {
        // A reload keeps the tap listener added by the first load, which reads the same fields.
        boolean firstLoad = cityAdapter == null;
        cityAdapter = new CityTypeAdapter(this, types);
        vehicleRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        vehicleRecyclerView.setAdapter(cityAdapter);
        // The listener indexes cityTypes by the tapped position, so it relies on the adapter
        // showing that same list in the same order.
        if (firstLoad) vehicleRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, vehicleRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the type that is already selected deselects it, and the else branch then
                // clears the selected type in currentTrip.
                cityTypes.get(position).isSelected = !cityTypes.get(position).isSelected;
                if (cityTypes.get(position).isSelected) {

                    // Clears every other row by id, so only the tapped type stays selected; a row
                    // that shares the tapped row's id keeps its flag.
                    for (CityType cityType : cityTypes) {
                        if (!cityType.getId().equals(cityTypes.get(position).getId())) {
                            cityType.isSelected = false;

                        }
                    }

                    // The type and its model, capacity and service flags are copied into
                    // currentTrip, and clearVehicle resets any earlier vehicle choice before the
                    // new route is taken.
                    currentTrip.setSelectedCityType(cityTypes.get(position));
                    currentTrip.setUseModel(cityTypes.get(position).getTypeDetails().getIsUseModel());
                    currentTrip.setUseCapacity(cityTypes.get(position).getTypeDetails().getIsUseCapacity());
                    currentTrip.setUseService(cityTypes.get(position).getTypeDetails().getIsUseServices());
                    currentTrip.clearVehicle();


                    // Para este tipo se muestra un aviso con la opción de contactar por WhatsApp
                    if(cityTypes.get(position).getTypename().equals("Camion Brazo Hidraulico")){
                        // Confirm opens the contact link and cancel only closes; either way the
                        // type stays selected and no other screen opens.
                        ConfirmDialog confirmDialog= new ConfirmDialog(VehicleActivity.this,getResources().getString(R.string.text_attention),getResources().getString(R.string.msg_for_camion_brazo),getResources().getString(R.string.text_contact_us),getResources().getString(R.string.text_close)) {
                            @Override
                            public void onYes() {
                                this.dismiss();
                                openWhatsAppContact();
                            }

                            @Override
                            public void onNo() {
                                this.dismiss();
                            }
                        };

                        confirmDialog.show();
                    }
                    else if (cityTypes.get(position).getTypeDetails().getIsUseModel() == 1) {
                        if (cityTypes.get(position).getTypeModelDetails().isEmpty()) {

                            // A capacity screen is opened only when the type uses capacities and
                            // actually lists some; it always gets 0.
                            if (cityTypes.get(position).getTypeDetails().getIsUseCapacity() == 1 && !cityTypes.get(position).getTypeCapacityDetails().isEmpty()) {
                                openCapacityScreen(0);
                            } else if (cityTypes.get(position).getTypeDetails().getIsUseServices() == 1 && !cityTypes.get(position).getTypeServiceDetails().isEmpty()) {
                                // The type's own service list is passed on when the type has no
                                // models.
                                openServiceScreen(cityTypes.get(position).getTypeServiceDetails());
                            } else {
                                // Country code "PA" opens the payment screen first; any other
                                // value goes straight to the next screen.
                                if (preferenceHelper.getCountryCode().equals("PA")) {
                                    openPaymentScreen();
                                } else {
                                    openNextScreen(false);
                                }
                            }
                        } else if (cityTypes.get(position).getTypeModelDetails().size() == 1) {
                            // A single model is chosen automatically and no model screen is shown;
                            // for example a type with one model stores that model's id and name,
                            // then continues.
                            currentTrip.setVehicleModelId(cityTypes.get(position).getTypeModelDetails().get(0).getId());
                            currentTrip.setVehicleModelName(cityTypes.get(position).getTypeModelDetails().get(0).getModelName());

                            if (cityTypes.get(position).getTypeDetails().getIsUseCapacity() == 1 && !cityTypes.get(position).getTypeCapacityDetails().isEmpty()) {
                                openCapacityScreen(0);
                            } else if (cityTypes.get(position).getTypeDetails().getIsUseServices() == 1 && !cityTypes.get(position).getTypeServiceDetails().isEmpty()) {
                                // Opens the services that belong to the single model.
                                openServiceScreen(cityTypes.get(position).getTypeModelDetails().get(0).getTypeServiceDetails());
                            } else {
                                if (preferenceHelper.getCountryCode().equals("PA")) {
                                    openPaymentScreen();
                                } else {
                                    openNextScreen(false);
                                }
                            }
                        } else {
                            openModelScreen();
                        }
                    } else if (cityTypes.get(position).getTypeDetails().getIsUseCapacity() == 1 && !cityTypes.get(position).getTypeCapacityDetails().isEmpty()) {
                        openCapacityScreen(0);
                    } else {
                        if (preferenceHelper.getCountryCode().equals("PA")) {
                            openPaymentScreen();
                        } else {
                            openNextScreen(false);
                        }
                    }


                } else {
                    // Deselecting clears only the selected type; the model, capacity and flag
                    // fields stay in currentTrip as they were.
                    currentTrip.setSelectedCityType(null);
                }

                // Redraws every row so the single-selection flags show.
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    // Tareas asincrónicas para obtener dirección a partir de coordenadas
    private class GeocodeTask extends AsyncTask<LatLng, Integer, Address> {
        /**
         * Runs on the executor thread and asks the platform Geocoder for at most one result; a
         * null or empty list, or an IOException, all give null, and onPostExecute then falls back
         * to the server request.
         */
        @Override
        protected Address doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(VehicleActivity.this, new Locale("en_US"));
            LatLng loc = params[0];
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (IOException e) {
                LogUtils.logError(tag, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            StringBuilder stringBuilder = new StringBuilder();
            if (address != null) {
                if (address.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        stringBuilder.append(address.getAddressLine(i)).append(",").append("\n");
                    }
                    stringBuilder.append(address.getCountryName());

                } else {
                    stringBuilder.append(address.getAddressLine(0));
                }
                // After the null and Unnamed parts are stripped, the text must still be non-empty
                // for types to be loaded.
                if (!TextUtils.isEmpty(
                        stringBuilder.toString().replace(",null", "").replace("null", "").replace("Unnamed", "")
                )) {
                    applyAddress(address);
                }
                // The country code is stored even when the text was empty and no types were
                // requested.
                AddressUtilsEber.getInstance().setCountryCode(address.getCountryCode());
            } else {
                // lastLocation is the location that started this task, unless onLocationReceived
                // has run again since.
                fetchAddressFromServer(lastLocation);
            }
        }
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
    /**
     * Stores the location, even a null one. A non-null location starts geocoding and is recorded
     * as the pickup point; a null one does nothing more, so no types load.
     */
    private void onLocationReceived(Location location) {
        lastLocation = location;
        if (location != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            GeocodeTask task = new GeocodeTask();
            // Each call makes its own single-thread executor, so overlapping lookups run on
            // separate threads.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            addressUtils.setPickupLatLng(latLng);
        }
    }

    private void onLocationRetry(LocationRetryEvent event) {
        listenForLocation();
    }



    private void retryLocation() {
        listenForLocation();
    }

    /**
     * Stores the country name and requests types for the address's own coordinates; a null address
     * is ignored.
     */
    private void applyAddress(Address address) {
        if (address != null) {
            final String country = address.getCountryName();
            addressUtils.setCurrentCountry(country);

            fetchVehicleTypes(country, address.getLatitude(), address.getLongitude(), address.getCountryCode());
        }
    }

    public void setLocationListener(MainDrawerActivity.LocationUpdateListener listener) {
        this.locationListener = listener;
    }

    /**
     * Only the first update is kept in lastLocation, and no geocoding starts from here; every
     * update is passed on to locationListener when one is set.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation == null) {
            lastLocation = location;
        }
        if (locationListener != null) {

            locationListener.onLocation(location);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 is the request code given to requestPermission in onCreate; a RESULT_OK reply
        // restarts the location lookup.
        if (requestCode == 32 && resultCode == RESULT_OK) {

            listenForLocation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide while leaving.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_truck_model));
        emptyTextView = findViewById(R.id.tvNoItemHistory);
        vehicleRecyclerView = findViewById(R.id.rcvVehicle);
        vehicleImage = findViewById(R.id.ivVehicleModel);
        modelNumberView = findViewById(R.id.tvModelNo);

        setLocationListener(locationListener);
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        // Permission request with code 32; both callbacks end in listenForLocation, one through
        // the retry event and one through the retry action.
        locationHelper.requestPermission(this,32,
                event -> {
                    onLocationRetry(event);
                },
                ()->{
                    retryLocation();
                });


        // Shows the circle drawable and the model-number label as fixed header content.
        vehicleImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_circle, null));
        modelNumberView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after a successful type load. Returning from later screens
        // clears every row's selection flag, but currentTrip keeps its selected type.
        if (cityAdapter != null) {
            for (CityType cityType : cityTypes) {
                cityType.isSelected = false;
            }
            // Redraws the grid so no row shows as chosen.
            cityAdapter.notifyDataSetChanged();
        }
    }
}
