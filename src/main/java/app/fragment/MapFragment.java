/*
 * The fragment has no state of its own for the addresses or the trip options. It reads them from
 * the AddressUtilsEber and CurrentTrip singletons each time, so what DestinationSelectionActivity
 * and earlier screens stored is what gets drawn and sent. An order runs as a chain of Retrofit
 * callbacks, with each step starting the next. getDistanceAndEstimate fills distance and time,
 * getFareEstimate stores estimate, the dialog's accept calls createTrip, which reads estimate and
 * startTime, and a successful createTrip leads to uploadCargoImages. The map exists only after
 * onMapReady, so drawing code checks googleMap, and network answers check isAdded before touching
 * the view. The MapView gets the fragment's lifecycle calls forwarded by hand.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.DestinationSelectionActivity;
import com.jalnoria.eber.ThankYouActivity;
import com.jalnoria.eber.components.CameraChooserDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.FareEstimateDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.CreateTrip;
import com.jalnoria.eber.models.datamodels.FareEstimate;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters2.ImagePickerAdapter;
import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ApiConstants;
import utils.ContextHelper;
import utils.DialogUtils;
import utils.ImageCompressTask;
import utils.LogUtils;

/**
 * Request screen, hosted by MainDrawerActivity under the tag "MapFragmentApp": map with the pickup,
 * the destination and the nearby drivers, the address row that opens DestinationSelectionActivity,
 * up to three cargo photos, and the order. The order goes fare estimate first (distance matrix,
 * then getFareEstimate shown in FareEstimateDialog), then createTrip, now or scheduled, then the
 * photo upload and ThankYouActivity. MainDrawerActivity forwards the photo permission (3), gallery
 * (4), camera (5), location settings (32) and crop (203) results here.
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * This request is started from the fragment itself, so its result comes straight back to this
     * onActivityResult. The photo requests are started from the activity and are forwarded.
     */
    private static final int REQUEST_ADDRESS = 6;
    /**
     * Result code DestinationSelectionActivity finishes with once the addresses are set.
     */
    private static final int RESULT_ADDRESS_SET = 1;

    private CustomEventMapView mapView;
    /**
     * This stays null until onMapReady. An address result or a location fix can arrive before
     * that, which is why drawMarkers and the location callback check it.
     */
    private GoogleMap googleMap;
    private MyFontTextView pickupText, destinationText;
    private RecyclerView cargoImagesView;
    private ImagePickerAdapter imagePickerAdapter;
    private CameraChooserDialog imagePickerDialog;
    private ContextHelper imageFileManager;
    /**
     * The URI is shared between launchCamera and startCropFromCamera: the camera writes its photo
     * here, and code 5 then crops from it. A gallery pick overwrites it with the picked image's
     * URI.
     */
    private Uri picUri;
    private final AddressUtilsEber addressUtils = AddressUtilsEber.getInstance();
    private final CurrentTrip currentTrip = CurrentTrip.getInstance();
    /**
     * Driving distance (m) and time (s) from the distance matrix, sent with the estimate.
     */
    private double distance, time;
    /**
     * Start time of a scheduled order in UTC ISO form, or null to order now.
     */
    private String startTime;
    /**
     * This holds the last successful fare estimate. showFareEstimate and createTrip read it, so
     * createTrip depends on an estimate having arrived first.
     */
    private ETAResponse estimate;
    /**
     * The list is refilled from each nearby-driver answer and drawn by drawMarkers alongside the
     * address pins.
     */
    private final ArrayList<LatLng> providerLocations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = view.findViewById(R.id.requestMapView);
        pickupText = view.findViewById(R.id.tvPickupAddress);
        destinationText = view.findViewById(R.id.tvDestinationAddress);
        cargoImagesView = view.findViewById(R.id.rcvCargoImages);
        MyFontButton fareEstimateButton = view.findViewById(R.id.btnFareEstimate);
        MyFontButton scheduleButton = view.findViewById(R.id.btnScheduleTrip);
        // Every click on this screen lands in onClick, which routes by view id.
        pickupText.setOnClickListener(this);
        destinationText.setOnClickListener(this);
        fareEstimateButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        view.findViewById(R.id.ivLocateMe).setOnClickListener(this);
        // The MapView needs the fragment lifecycle passed to it: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy further down.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs once the map is loaded and does the first drawing and centring.
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_where_to_go));
        // The helper supplies the camera's temp file and turns the crop result's URI into a file
        // path.
        imageFileManager = new ContextHelper(activity);
        // Tapping the add tile checks permissions first. The picked photos live in this adapter
        // and are read back only when the trip is uploaded.
        imagePickerAdapter = new ImagePickerAdapter() {
            @Override
            public void onAddImageClick() {
                checkImagePermission();
            }
        };
        cargoImagesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        cargoImagesView.setAdapter(imagePickerAdapter);
        // Addresses may already be stored from an earlier visit, so they are shown as soon as the
        // view exists.
        showAddresses();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The built-in my-location button is turned off, and the ivLocateMe view calls
        // locateCurrent(true) instead.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        drawMarkers();
        // Passing false makes the first centring jump instead of animating.
        locateCurrent(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPickupAddress || id == R.id.tvDestinationAddress) {
            openAddressScreen();
        } else if (id == R.id.btnFareEstimate) {
            // Clearing startTime makes this an order for now, even if a schedule was picked
            // earlier.
            startTime = null;
            getDistanceAndEstimate();
        } else if (id == R.id.btnScheduleTrip) {
            pickStartTime();
        } else if (id == R.id.ivLocateMe) {
            locateCurrent(true);
        }
    }

    /**
     * Centres the map on the device location and loads the drivers around the pickup (or the
     * device when no pickup is set). Without permission or location service the request goes out
     * with code 32 and MainDrawerActivity calls back here.
     */
    public void locateCurrent(final boolean isAnimate) {
        activity.locationHelper.requestPermission(activity, 32, event ->
                activity.locationHelper.getLastLocation(location -> {
                    // A missing fix only shows a toast, and the map keeps its current position.
                    if (location == null) {
                        DialogUtils.showToast(activity.getResources().getString(R.string.text_location_not_found), activity);
                        return;
                    }
                    // The fix can arrive before the map is ready or after the fragment has left
                    // its activity, and in either case nothing is drawn.
                    if (googleMap == null || !isAdded()) {
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(15).build();
                    if (isAnimate) {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    }
                    // Drivers are searched around the pickup when one is set and around the device
                    // otherwise.
                    getNearbyProviders(addressUtils.getPickupLatLng() != null ? addressUtils.getPickupLatLng() : latLng);
                }), () -> {
        });
    }

    private void openAddressScreen() {
        // The slide animation is applied through the activity right after the screen is started.
        startActivityForResult(new Intent(activity, DestinationSelectionActivity.class), REQUEST_ADDRESS);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED (0) from a back press, leaves the shown
        // addresses and markers as they were.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS_SET) {
            showAddresses();
            drawMarkers();
        }
    }

    private void showAddresses() {
        pickupText.setText(addressUtils.getPickupAddress());
        destinationText.setText(addressUtils.getDestinationAddress());
    }

    /**
     * The map is cleared and redrawn, so pickup, destination and drivers always match the latest
     * state.
     */
    private void drawMarkers() {
        if (googleMap == null) {
            return;
        }
        // clear removes every marker, so the pins are all added again below from the current
        // state.
        googleMap.clear();
        if (addressUtils.getPickupLatLng() != null) {
            googleMap.addMarker(new MarkerOptions().position(addressUtils.getPickupLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(activity, R.drawable.ic_origin_pin))));
        }
        if (addressUtils.getDestinationLatLng() != null) {
            googleMap.addMarker(new MarkerOptions().position(addressUtils.getDestinationLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(activity, R.drawable.ic_map_dest_pin))));
        }
        // Car pins are anchored at their centre (0.5, 0.5), while the two address pins keep the
        // default bottom-centre anchor.
        for (LatLng providerLocation : providerLocations) {
            googleMap.addMarker(new MarkerOptions().position(providerLocation).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(activity, R.drawable.car_pin))));
        }
    }

    private void getNearbyProviders(LatLng latLng) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("latitude", latLng.latitude);
            jsonObject.put("longitude", latLng.longitude);
            // The request sends the same service type id that the estimate and the order use.
            jsonObject.put("service_type_id", getServiceTypeId());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getNearbyProvider(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<ProviderDetailResponse>() {
                        @Override
                        public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
                            // No driver around is an ordinary answer, so a refusal just leaves
                            // the map without cars.
                            providerLocations.clear();
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                                    && response.body().getProviders() != null) {
                                for (Provider provider : response.body().getProviders()) {
                                    List<Double> location = provider.getProviderLocation();
                                    // Each location is read as latitude at index 0 and longitude
                                    // at index 1; lists with fewer than two entries are skipped.
                                    if (location != null && location.size() > 1) {
                                        providerLocations.add(new LatLng(location.get(0), location.get(1)));
                                    }
                                }
                            }
                            // The answer can come after the fragment has left its activity, and
                            // drawing is then skipped.
                            if (isAdded()) {
                                drawMarkers();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProviderDetailResponse> call, Throwable t) {
                            // On failure providerLocations is not cleared, so the previous cars
                            // stay on the map.
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    /**
     * Needs a pickup. Without a destination (pickup-only orders) the estimate is asked for with no
     * distance and time; otherwise the Google distance matrix gives them first.
     */
    private void getDistanceAndEstimate() {
        final LatLng pickup = addressUtils.getPickupLatLng();
        final LatLng destination = addressUtils.getDestinationLatLng();
        if (pickup == null) {
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_pic_up_add), activity);
            return;
        }
        // These are reset before each estimate, so a missing route sends 0 rather than the numbers
        // from an older route.
        distance = 0;
        time = 0;
        if (destination == null) {
            getFareEstimate();
            return;
        }
        // This dialog is hidden when the estimate answer comes back, or in onFailure below if the
        // matrix call fails.
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        Map<String, String> options = new HashMap<>();
        // Coordinates are sent as "lat,lng" text, for example "10.5,-66.9".
        options.put("origins", pickup.latitude + "," + pickup.longitude);
        options.put("destinations", destination.latitude + "," + destination.longitude);
        options.put("key", activity.preferenceHelper.getGoogleKey());
        RequestUtils.buildRetrofit(ApiConstants.GOOGLE_API_URL).create(ApiService.class)
                .getDistanceMatrix(options)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HashMap<String, String> routeDetail = ResponseHandler.getInstance().parseDistanceMatrix(response);
                        // parseDistanceMatrix returns null when it reads no route, and the
                        // estimate then still goes out with distance and time 0. A non-numeric
                        // "distance" or "duration" value would make parseDouble throw.
                        if (routeDetail != null) {
                            distance = Double.parseDouble(routeDetail.get("distance"));
                            time = Double.parseDouble(routeDetail.get("duration"));
                        }
                        getFareEstimate();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    /**
     * This is only called from getDistanceAndEstimate after its pickup check, so pickup is read
     * again here as already set.
     */
    private void getFareEstimate() {
        LatLng pickup = addressUtils.getPickupLatLng();
        LatLng destination = addressUtils.getDestinationLatLng();
        FareEstimate fareEstimate = new FareEstimate();
        fareEstimate.setUserId(activity.preferenceHelper.getUserId());
        fareEstimate.setToken(activity.preferenceHelper.getSessionToken());
        fareEstimate.setServiceTypeId(getServiceTypeId());
        fareEstimate.setPickupLatitude(String.valueOf(pickup.latitude));
        fareEstimate.setPickupLongitude(String.valueOf(pickup.longitude));
        // For pickup-only orders the destination fields stay unset on the request.
        if (destination != null) {
            fareEstimate.setDestinationLatitude(String.valueOf(destination.latitude));
            fareEstimate.setDestinationLongitude(String.valueOf(destination.longitude));
        }
        fareEstimate.setDistance(distance);
        fareEstimate.setTime(time);
        fareEstimate.setDestinationAddresses(addressUtils.getTripStopAddressesArrayList());
        fareEstimate.setDestinationStops(addressUtils.getDestinationStops());
        // The flag is 1 when at least one intermediate stop is stored and 0 otherwise.
        fareEstimate.setIsMultipleStop(addressUtils.getTripStopAddressesArrayList().isEmpty() ? 0 : 1);
        // Load and unload helpers are sent separately and also as their sum. For example, 2 load
        // and 1 unload give numberOfHelpers 3.
        fareEstimate.setNumberOfHelpersLoad(toInt(currentTrip.getNumberOfHelper()));
        fareEstimate.setNumberOfHelpersDownload(toInt(currentTrip.getNumberOfUnloadHelper()));
        fareEstimate.setNumberOfHelpers(toInt(currentTrip.getNumberOfHelper()) + toInt(currentTrip.getNumberOfUnloadHelper()));
        fareEstimate.setNightShift(toInt(currentTrip.getNightShift()));
        fareEstimate.setBoatTicketCheck(toInt(currentTrip.getBoatTicketCheck()));
        fareEstimate.setCourierFlowType(currentTrip.getCourierType());
        fareEstimate.setSelectedModelId(currentTrip.getVehicleModelId());
        fareEstimate.setSelectedCapacityId(currentTrip.getVehicleCapacityId());
        fareEstimate.setSelectedServiceId(currentTrip.getCourierServiceId());
        fareEstimate.setSelectedProcedure(currentTrip.getSelectedPrecess());
        fareEstimate.setSelectedTransitService(currentTrip.getSelectedTransitService());
        fareEstimate.setSelectedTransitTypeNumber(currentTrip.getSelectedTransitTypeNumber());

        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        RequestUtils.getRetrofit().create(ApiService.class)
                .getFareEstimate(RequestUtils.toGsonBody(fareEstimate))
                .enqueue(new Callback<ETAResponse>() {
                    @Override
                    public void onResponse(Call<ETAResponse> call, Response<ETAResponse> response) {
                        if (ResponseHandler.getInstance().checkResponse(response)) {
                            DialogUtils.hideProgressDialog();
                            if (response.body().isSuccess()) {
                                estimate = response.body();
                                // The fare is stored on CurrentTrip as well as in estimate, so
                                // other screens can read it.
                                currentTrip.setEstimatedFareTotal(estimate.getEstimatedFare());
                                // The answer can arrive after the fragment is gone, and the dialog
                                // is then not shown.
                                if (isAdded()) {
                                    showFareEstimate();
                                }
                            } else {
                                // A refused estimate leaves estimate at its earlier value and only
                                // shows the error code's message.
                                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ETAResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    private void showFareEstimate() {
        // A repeated trip may come without a chosen vehicle type; its rates then show as 0.
        CityType cityType = currentTrip.getSelectedCityType() != null ? currentTrip.getSelectedCityType() : new CityType();
        // The image path is empty when the chosen type has no details.
        String vehicleImage = cityType.getTypeDetails() != null ? cityType.getTypeDetails().getTypeImageUrl() : "";
        FareEstimateDialog fareEstimateDialog = new FareEstimateDialog(activity) {
            @Override
            public void onGetFareEstimate(boolean paymentSelected) {
                // Accepting the dialog goes straight to createTrip, which uses estimate and
                // startTime as they stand at that moment.
                dismiss();
                createTrip();
            }

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onFareDestClick() {
                // Changing the destination from the dialog reopens address selection, and a new
                // estimate then needs another button press.
                dismiss();
                openAddressScreen();
            }
        };
        // setEstimate takes its arguments by position, so the order here must match its
        // parameters. The trailing true and 0 are passed as fixed values.
        fareEstimateDialog.setEstimate(cityType.getTypename(), cityType.getMinFare(),
                cityType.getBasePriceDistance(), cityType.getPricePerUnitDistance(),
                cityType.getPriceForTotalTime(), cityType.getMaxSpace(), estimate.getEstimatedFare(), estimate.getTime(),
                addressUtils.getPickupAddress(), addressUtils.getDestinationAddress(),
                currentTrip.getCurrencyCode(), estimate.getDistance(), estimate.getTaxFee(),
                DialogUtils.getDistanceUnit(activity, currentTrip.getUnit()), estimate.getCancellationFee(),
                vehicleImage, true, estimate.getSurgeMultiplier(),
                estimate.getIsSurgeHours() == 1, estimate.getTripType(), currentTrip.getVehiclePriceType(), 0);
        fareEstimateDialog.show();
    }

    /**
     * Date, then time; the chosen local moment is kept as UTC and the estimate follows as for an
     * order now.
     */
    private void pickStartTime() {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, (datePicker, year, month, day) -> {
            // DatePickerDialog reports the month 0-based, as Calendar expects, so it is passed to
            // set unchanged.
            calendar.set(year, month, day);
            new TimePickerDialog(activity, (timePicker, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed so that, for example, 14:30 picked in local
                // time becomes 14:30:00.000 before it is formatted as UTC.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The value is formatted with ResponseHandler's shared isoUtcFormat, which is the
                // form createTrip sends.
                startTime = ResponseHandler.getInstance().isoUtcFormat.format(calendar.getTime());
                getDistanceAndEstimate();
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void createTrip() {
        LatLng pickup = addressUtils.getPickupLatLng();
        LatLng destination = addressUtils.getDestinationLatLng();
        CreateTrip createTrip = new CreateTrip();
        createTrip.setUserId(activity.preferenceHelper.getUserId());
        createTrip.setToken(activity.preferenceHelper.getSessionToken());
        createTrip.setTimezone(DialogUtils.getTimeZone());
        createTrip.setServiceTypeId(getServiceTypeId());
        createTrip.setPaymentMode(currentTrip.getPaymentMode());
        // This is null for an order now and the UTC text for a scheduled one.
        createTrip.setStartTime(startTime);
        createTrip.setLatitude(pickup.latitude);
        createTrip.setLongitude(pickup.longitude);
        createTrip.setSourceAddress(addressUtils.getPickupAddress());
        if (destination != null) {
            createTrip.setdLatitude(destination.latitude);
            createTrip.setdLongitude(destination.longitude);
            createTrip.setDestinationAddress(addressUtils.getDestinationAddress());
        }
        // Distance, price, trip type and surge values come from the estimate, so the order carries
        // the fare shown in the dialog.
        createTrip.setEstimatedDistance(estimate.getDistance());
        createTrip.setFixedPrice(estimate.getEstimatedFare());
        createTrip.setTripType(estimate.getTripType());
        createTrip.setIsSurgeHours(estimate.getIsSurgeHours());
        createTrip.setSurgeMultiplier(estimate.getSurgeMultiplier());
        createTrip.setDestinationAddresses(addressUtils.getTripStopAddressesArrayList());
        createTrip.setDestinationStops(addressUtils.getDestinationStops());
        createTrip.setNumberOfHelpersLoad(toInt(currentTrip.getNumberOfHelper()));
        createTrip.setNumberOfHelpersDownload(toInt(currentTrip.getNumberOfUnloadHelper()));
        createTrip.setNightShift(toInt(currentTrip.getNightShift()));
        createTrip.setBoatTicketCheck(toInt(currentTrip.getBoatTicketCheck()));
        createTrip.setCourierType(currentTrip.getCourierType());
        createTrip.setUseModel(currentTrip.getUseModel());
        createTrip.setSelectedModelId(currentTrip.getVehicleModelId());
        createTrip.setSelectedModelName(currentTrip.getVehicleModelName());
        createTrip.setUseCapacity(currentTrip.getUseCapacity());
        createTrip.setSelectedCapacityId(currentTrip.getVehicleCapacityId());
        createTrip.setSelectedCapacityName(currentTrip.getVehicleCapacityName());
        createTrip.setUseService(currentTrip.getUseService());
        createTrip.setSelectedServiceId(currentTrip.getCourierServiceId());
        createTrip.setSelectedServiceName(currentTrip.getCourierServiceName());
        createTrip.setIsUseSpecification(currentTrip.getIsUseSpecification());
        createTrip.setSpecificationId(currentTrip.getSpecificationId());
        createTrip.setSpecificationName(currentTrip.getSpecificationName());
        createTrip.setSelectedProcedure(currentTrip.getSelectedPrecess());
        createTrip.setSelectedTransitService(currentTrip.getSelectedTransitService());
        createTrip.setSelectedTransitTypeNumber(currentTrip.getSelectedTransitTypeNumber());

        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        RequestUtils.getRetrofit().create(ApiService.class)
                .createTrip(RequestUtils.toGsonBody(createTrip))
                .enqueue(new Callback<CreateTripResponse>() {
                    @Override
                    public void onResponse(Call<CreateTripResponse> call, Response<CreateTripResponse> response) {
                        if (ResponseHandler.getInstance().checkResponse(response)) {
                            if (ResponseHandler.getInstance().handleCreateTrip(response.body())) {
                                // On success the progress dialog stays open through the upload,
                                // and uploadCargoImages hides it.
                                uploadCargoImages(response.body().getTripId());
                            } else {
                                DialogUtils.hideProgressDialog();
                                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateTripResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    /**
     * The order already exists, so the thank-you screen opens whether or not the photos arrive.
     */
    private void uploadCargoImages(final String tripId) {
        // The photos picked in the adapter are sent as multipart image parts, together with the
        // trip id, user id and token as text parts.
        ArrayList<String> imagePaths = imagePickerAdapter.getImagePaths();
        // With no photos there is no upload, and the thank-you screen opens straight away.
        if (imagePaths.isEmpty()) {
            DialogUtils.hideProgressDialog();
            openThankYou(tripId);
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("trip_id", RequestUtils.toStringBody(tripId));
        params.put("user_id", RequestUtils.toStringBody(activity.preferenceHelper.getUserId()));
        params.put("token", RequestUtils.toStringBody(activity.preferenceHelper.getSessionToken()));
        RequestUtils.getRetrofit().create(ApiService.class)
                .uploadTripImages(RequestUtils.createImageParts(imagePaths), params)
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        // Any answer, including a refusal, counts as finished.
                        DialogUtils.hideProgressDialog();
                        openThankYou(tripId);
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                        openThankYou(tripId);
                    }
                });
    }

    private void openThankYou(String tripId) {
        Intent intent = new Intent(activity, ThankYouActivity.class);
        // ThankYouActivity receives the new trip's id under "trip_id".
        intent.putExtra("trip_id", tripId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void checkImagePermission() {
        // Android 13 (TIRAMISU) and later check READ_MEDIA_IMAGES, while older versions check
        // READ_EXTERNAL_STORAGE.
        String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, storagePermission) == PackageManager.PERMISSION_GRANTED) {
            showImagePicker();
        } else {
            // The answer goes to the activity under code 3, which forwards it to
            // onPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, storagePermission}, 3);
        }
    }

    /**
     * Answer to the camera and storage request (code 3): the picker opens only when both are
     * granted.
     */
    public void onPermissionsResult(int[] grantResults) {
        // Any single denial stops here with a toast. An empty grantResults array passes the loop
        // and opens the picker.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showToast(activity.getResources().getString(R.string.msg_reason_for_camera_permission), activity);
                return;
            }
        }
        showImagePicker();
    }

    private void showImagePicker() {
        imagePickerDialog = new CameraChooserDialog(activity) {
            @Override
            public void onCameraClick() {
                imagePickerDialog.dismiss();
                launchCamera();
            }

            @Override
            public void onGalleryClick() {
                imagePickerDialog.dismiss();
                // Started from the activity so the result keeps code 4 and comes back through
                // MainDrawerActivity.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
            }
        };
        imagePickerDialog.show();
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority passed to getUriForFile is the app's package name, so it must match the
        // FileProvider authority the app declares.
        picUri = FileProvider.getUriForFile(activity, activity.getPackageName(), imageFileManager.getTempFile());
        // This flag lets the camera app access the file behind picUri.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        activity.startActivityForResult(takePictureIntent, 5);
    }

    /**
     * Gallery result (code 4); nothing happens when no image was picked.
     */
    public void startCropFromIntent(Intent data) {
        if (data != null && data.getData() != null) {
            picUri = data.getData();
            // The picked image's URI replaces picUri before the crop starts.
            startCrop(picUri);
        }
    }

    /**
     * Camera result (code 5): the photo is in the file launchCamera gave the camera.
     */
    public void startCropFromCamera() {
        startCrop(picUri);
    }

    private void startCrop(Uri imageUri) {
        // The crop is started from the activity, so its result returns there under code 203 and is
        // then forwarded to onCropResult.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(activity);
    }

    /**
     * Crop result (code 203): the cropped image is compressed and added to the cargo photos.
     */
    public void onCropResult(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK && result != null) {
            // Compression runs in ImageCompressTask, and onCompressed adds the compressed file's
            // path to the adapter's photo list.
            new ImageCompressTask(activity).setListener(new ImageCompressTask.OnCompressListener() {
                @Override
                public void onCompressed(String filePath) {
                    imagePickerAdapter.addImage(filePath);
                }
            }).execute(imageFileManager.getRealPath(result.getUri()));
        }
    }

    /**
     * A trip repeated from the history keeps the service type of that trip; otherwise it is the
     * vehicle type chosen in the request flow.
     */
    private String getServiceTypeId() {
        // Without arguments, or without the flag under BaseActivity.EXTRA_REPEAT_TRIP, the chosen
        // city type is used.
        if (getArguments() != null && getArguments().getBoolean(BaseActivity.EXTRA_REPEAT_TRIP, false)) {
            return currentTrip.getRepeatServiceTypeId();
        }
        // An empty string is sent when no vehicle type has been chosen.
        return currentTrip.getSelectedCityType() != null ? currentTrip.getSelectedCityType().getId() : "";
    }

    /**
     * The request fields keep counts as text; an empty or unset value counts as 0.
     */
    private int toInt(String value) {
        // For example, "2" gives 2 and "" gives 0, while text that is not a number makes parseInt
        // throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment and destroyed before the view goes, the
        // reverse of the order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView's own state is saved into the same Bundle that its onCreate reads back.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }
}
