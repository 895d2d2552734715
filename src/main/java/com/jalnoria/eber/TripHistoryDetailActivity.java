/*
 * Shows one past trip in detail: once the map is ready, setupMap configures it and loadTripDetail
 * posts the user id, session token and trip id, and the reply fills the cost, addresses, stops,
 * times, date and driver, then draws the recorded path with start, end and stop markers. The reply
 * also sets the shared trip, cityType and currencyFormat fields, which the invoice and
 * proof-of-delivery dialogs read later. fillDetails must run before drawRouteLocations, because it
 * creates the routeOptions that the path points are added to. A rating dialog posts a star rating
 * and review and hides the rate row on success. Proof-of-delivery images open a preview whose
 * button starts DownloadService, and ProgressReceiver reports that service's progress.
 */
package com.jalnoria.eber;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.ImagePreviewAdapter;
import adapters2.InvoiceItemAdapter;
import adapters2.SplitPaymentAdapter;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import app.fragment.FeedbackFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.utils.DownloadService;
import com.flety.rider.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

public class TripHistoryDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Two-element buffer that getLocationOnScreen fills with the x and y screen position of the
     * map frame in onCreate.
     */
    private final int[] screenLocation = new int[2];
    private String tripId;
    private CustomEventMapView mapView;
    private FrameLayout mapFrameLayout;
    private GoogleMap googleMap;
    /**
     * Created on the first drawRouteMarkers call and moved with setPosition on later calls, so at
     * most one start and one end marker exist.
     */
    private Marker startMarker, endMarker;
    /**
     * Created by initRouteOptions inside fillDetails. drawRouteLocations adds the recorded path to
     * it, and it reaches the map only through zoomToPoints when there is at least one marker
     * point.
     */
    private PolylineOptions routeOptions;
    private TextView tripTimeView, distanceView, createTimeView, costView, destinationAddressView, sourceAddressView, tripNumberView;
    /**
     * Built from the trip's currency code in the detail response before fillDetails runs. It is
     * null until then, and fillDetails and the invoice dialog both format money with it.
     */
    private NumberFormat currencyFormat;
    /**
     * Set from the "unit" intent extra. It stays null when the activity starts without extras.
     */
    private String unitLabel;
    private ImageView fullScreenView, driverPhotoView;
    private LinearLayout timeDistanceLayout, detailsLayout, fromToLayout, stopsLayout;
    

    private LinearLayout rateLayout;
    private TextView dateView;
    private TextView driverNameView;

    /**
     * Kept so that showFeedbackDialog can skip building a second dialog while one is showing.
     */
    private Dialog feedbackDialog;
    /**
     * Static, so every instance of this activity shares it. The camera-idle listener resets it to
     * false.
     */
    private static boolean mapLocked;
    private MyFontTextView driverNameDialogText;
    private RatingBar ratingBar;
    private MyFontEdittextView commentEdit;
    private MyFontButton submitButton;
    /**
     * Points used only to fit the camera: start, end and each parsed stop. drawRouteMarkers clears
     * and rebuilds it on every call.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Both come from the detail response and stay null until it arrives. The invoice dialog checks
     * them for null, while showPodImages reads trip directly.
     */
    private Trip trip;
    private CityType cityType;
    /**
     * Holds the most recently opened image preview. ProgressReceiver dismisses this dialog when a
     * download finishes, so opening a new preview replaces what it closes.
     */
    Dialog podDialog;
    private MyFontTextView podView;
    /**
     * Replaced each time showPodDialog runs. downloadPod shows it, and ProgressReceiver updates
     * and closes it.
     */
    private ProgressDialog progressDialog;
    private MyFontTextView docIdView;

    /**
     * Receives progress results from DownloadService, which gets it through the "receiver" intent
     * extra. It is built with a Handler created in downloadPod, so onReceiveResult runs on that
     * handler's thread.
     */
    private class ProgressReceiver extends ResultReceiver {
        public ProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Update the progress dialog with the progress reported by the download service
            if (resultCode == 8344) {
                // The "progress" value goes straight into the progress bar, which has a default
                // maximum of 100. Only a value of exactly 100 closes both the preview dialog and
                // the progress dialog; other values just move the bar.
                int progress = resultData.getInt("progress");
                progressDialog.setProgress(progress);
                if (progress == 100) {
                    podDialog.dismiss();
                    progressDialog.dismiss();

                }
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows the no-connection dialog while offline and closes it when the connection returns.
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The detail request starts from setupMap, so googleMap is always assigned before any
        // marker or polyline is drawn.
        this.googleMap = googleMap;
        setupMap();
    }

    private void addRoutePolyline() {
        // Adds one polyline holding every point collected in routeOptions so far.
        this.googleMap.addPolyline(routeOptions);
    }

    /**
     * With an empty list nothing happens. The camera stays put, and addRoutePolyline is not called,
     * so routeOptions is not passed to the map.
     */
    private void zoomToPoints(boolean animate, ArrayList<LatLng> routePoints) {
        // The bounds cover the marker points only (start, end and stops), not the recorded path
        // vertices, so parts of the drawn path can fall outside the fitted view.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int pointCount = routePoints.size();
        if (pointCount > 0) {
            for (int i = 0; i < pointCount; i++) {
                boundsBuilder.include(routePoints.get(i));
            }

            CameraUpdate cameraUpdate;
            // When display density exceeds 240, the fitted bounds get 180 pixels of padding;
            // otherwise they are fitted with no padding.
            if ((this.getResources().getDisplayMetrics().density > 240)) {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 180);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0);
            }
            // drawRouteMarkers passes false, so the camera jumps to the bounds without animation.
            if (animate) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
            addRoutePolyline();

        }
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so that the closing activity slides out
        // to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each click listener set in onCreate and in the feedback dialog is routed here by
            // view id.
            case R.id.llHistoryRate:
                showFeedbackDialog();
                break;
            case R.id.btnDialogSubmitFeedback:
                // A rating of 0 means no star was chosen, so the request is blocked and a toast
                // asks for a rating.
                if (ratingBar.getRating() == 0) {
                    DialogUtils.showToast(
                            getResources().getString(R.string.msg_give_ratting), this);
                } else {
                    submitFeedback();
                }
                break;
            case R.id.ivFullScreen:
                toggleDetails();
                break;
            case R.id.tvHistoryPOD:
                showPodImages();
                break;
        }
    }

    private void toggleDetails() {
        // fromToLayout's visibility stands for all three panels because they are always hidden or
        // shown together. Hiding them leaves more of the screen for the map.
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            fromToLayout.setVisibility(View.GONE);
            timeDistanceLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            fromToLayout.setVisibility(View.VISIBLE);
            timeDistanceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadTripDetail(final String tripId) {
        // The progress dialog is not cancelable, and each handled branch of the callback hides it.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_detail_history), false, null);
        JSONObject jsonTripDetail = new JSONObject();
        try {
            jsonTripDetail.put("user_id", preferenceHelper.getUserId());
            jsonTripDetail.put("token", preferenceHelper.getSessionToken());
            jsonTripDetail.put("trip_id", tripId);
            // The JSON object is sent as the request body through RequestUtils.toJsonBody. The
            // callback runs asynchronously after the server replies.
            Call<TripHistoryDetailResponse> userTripDetailCall =
                    RequestUtils.getRetrofit().create(ApiService.class)
                            .getUserTripDetail(RequestUtils.toJsonBody(jsonTripDetail));
            userTripDetailCall.enqueue(new Callback<TripHistoryDetailResponse>() {
                @Override
                public void onFailure(Call<TripHistoryDetailResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), TripHistoryDetailActivity.this);
                    LogUtils.logError(TripHistoryDetailActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<TripHistoryDetailResponse> call, Response<TripHistoryDetailResponse> response) {
                    // Order matters here: cityType, trip and currencyFormat must be set before
                    // fillDetails, which formats the cost with currencyFormat, and fillDetails
                    // must run before drawRouteLocations, which adds to the routeOptions that
                    // fillDetails creates.
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            cityType = response.body().getTripService();
                            trip = response.body().getTrip();
                            currencyFormat = currencyHelper.getCurrencyFormat(trip.getCurrencycode());
                            // The document id row is hidden when getCedula returns an empty
                            // string. Its text is set either way, so an empty value would read
                            // "ID:".
                            docIdView.setVisibility(response.body().getCedula().isEmpty()?View.GONE:View.VISIBLE);
                            docIdView.setText("ID:"+response.body().getCedula());
                            fillDetails(response.body());


                            showProvider(response.body().getProvider());
                            drawRouteLocations(response.body());


                            DialogUtils.hideProgressDialog();

                        } else {
                            DialogUtils.hideProgressDialog();

                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils
                    .logError("HistoryDetailActivity", e);
        }
    }





    /**
     * Subtracts one calendar day from the current time and formats it with the same dateFormat as
     * setDateLabel, so the two strings can be compared directly. Calendar.add rolls across months
     * and years, so on the 1st of a month this gives the last day of the previous month.
     */
    private String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return responseHandler.dateFormat.format(cal.getTime());
    }

    private void submitFeedback() {
        // The request carries the rating as a float from the RatingBar (for example 4.5 with half
        // stars) and the review text, which may be empty.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        JSONObject jsonFeedback = new JSONObject();
        try {
            jsonFeedback.put("user_id", preferenceHelper.getUserId());
            jsonFeedback.put("trip_id", tripId);
            jsonFeedback.put("review", commentEdit.getText().toString());
            jsonFeedback.put("rating", ratingBar.getRating());
            jsonFeedback.put("token", preferenceHelper.getSessionToken());
            Call<IsSuccessResponse> setRatingCall = RequestUtils.getRetrofit().create(ApiService.class).giveUserRating(RequestUtils.toJsonBody(jsonFeedback));
            setRatingCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), TripHistoryDetailActivity.this);
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        // The dialog closes once the response passes checkResponse, whether the
                        // server accepts the rating or not. The rate row is hidden only on
                        // success, so a failed rating can be tried again.
                        feedbackDialog.dismiss();
                        if (response.body().isSuccess()) {
                            DialogUtils.showToast(
                                    getResources().getString(R.string.text_succesfully_rated), TripHistoryDetailActivity.this);
                            rateLayout.setVisibility(View.GONE);
                        } else {
                            DialogUtils.showErrorToast(
                                    response.body().getErrorCode(), TripHistoryDetailActivity.this);

                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils
                    .logError("FeedbackFragment", e);
        }
    }

    private void initRouteOptions() {
        // Each call replaces routeOptions with an empty PolylineOptions, so path points from an
        // earlier load are not drawn again. The width is 15 pixels.
        routeOptions = new PolylineOptions();
        routeOptions.color(
                ResourcesCompat.getColor(getResources(), R.color.color_app_red_path, null));
        routeOptions.width(15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_history_detail);
        initToolbar();

        setToolbarTitle(getResources().getString(R.string.text_trip_history_detail));

        // Without extras, tripId stays null and the detail request goes out with a null trip_id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripId = extras.getString("trip_id");
            int unit = extras.getInt("unit");
            unitLabel = DialogUtils.getDistanceUnit(this, unit);
        }
        mapFrameLayout = findViewById(R.id.mapFrameLayout);
        mapView = findViewById(R.id.mapView);
        // onMapReady runs later and calls setupMap, which starts the detail request.
        mapView.getMapAsync(this);
        timeDistanceLayout = findViewById(R.id.llTimeAndDistance);
        costView = findViewById(R.id.tvHistoryDetailCost);
        destinationAddressView = findViewById(R.id.tvFareDest);
        tripTimeView = findViewById(R.id.tvHistoryDetailTripTime);
        distanceView = findViewById(R.id.tvHistoryDetailDistance);
        createTimeView = findViewById(R.id.tvHistoryTripCreateTime);
        sourceAddressView = findViewById(R.id.tvFareSrc);
        dateView = findViewById(R.id.tvHistoryDetailDate);
        driverNameView = findViewById(R.id.tvHistoryDetailDriverName);
        driverPhotoView = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberView = findViewById(R.id.tvHistoryTripNumber);
        rateLayout = findViewById(R.id.llHistoryRate);
        detailsLayout = findViewById(R.id.llDetails);
        fromToLayout = findViewById(R.id.llFromAndTo);
        fullScreenView = findViewById(R.id.ivFullScreen);
        podView = findViewById(R.id.tvHistoryPOD);
        docIdView = findViewById(R.id.tvDriverDocId);
        fullScreenView.setOnClickListener(this);
        routePoints = new ArrayList<>();
        rateLayout.setOnClickListener(this);
        tripNumberView.setOnClickListener(this);
        podView.setOnClickListener(this);
        // The MapView lifecycle is forwarded by hand here and in onResume, onPause and onDestroy,
        // because a MapView does not follow the activity by itself.
        mapView.onCreate(savedInstanceState);
        mapFrameLayout.getLocationOnScreen(screenLocation);
        stopsLayout = findViewById(R.id.llTripStops);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered on every resume so that connectivity changes reach
        // onConnectivityChanged while the screen is visible.
        registerNetworkListener(this);
        registerSocketListener(this);
        mapView.onResume();
    }



    private void drawRouteMarkers(LatLng startLoc, LatLng endLoc) {
        // Cleared first so that a repeated call does not pile up old points in the camera bounds.
        routePoints.clear();
        if (startLoc != null) {
            if (startMarker == null) {
                // The icon is loaded by resource id and turned into a Bitmap, because
                // BitmapDescriptorFactory.fromBitmap takes a bitmap, not a Drawable.
                Drawable sourceDrawable = ResourcesCompat.getDrawable(getResources(), 2131231064, null);
                Bitmap sourceBitmap = DialogUtils.drawableToBitmap(sourceDrawable);
                BitmapDescriptor sourceIcon = BitmapDescriptorFactory.fromBitmap(sourceBitmap);


                // An anchor of (0.5, 0.5) centers the icon on the coordinate instead of pinning
                // its bottom edge there.
                startMarker = googleMap.addMarker(new MarkerOptions()
                        .position(startLoc)
                        .title(getResources().getString(R.string.text_from)).icon(sourceIcon)
                        .anchor(0.5f, 0.5f));
            } else {
                startMarker.setPosition(startLoc);
            }
            routePoints.add(startLoc);
        }
        if (endLoc != null) {
            if (endMarker == null) {
                Drawable destDrawable = ResourcesCompat.getDrawable(getResources(), 2131231008, null);
                Bitmap destBitmap = DialogUtils.drawableToBitmap(destDrawable);
                BitmapDescriptor destIcon = BitmapDescriptorFactory.fromBitmap(destBitmap);
                MarkerOptions endMarkerOptions = new MarkerOptions()
                        .position(endLoc)
                        .title(getResources().getString(R.string.text_to)).icon(destIcon)
                        .anchor(0.5f, 0.5f);
                this.endMarker = googleMap.addMarker(endMarkerOptions);
            } else {
                endMarker.setPosition(endLoc);
            }
            routePoints.add(endLoc);
        }
        // Markers come from the actual stop list, while fillDetails lists the text of
        // getTripStopAddresses, so the map and the list can differ. A new marker is added for each
        // stop on every call.
        if (!trip.getActualTripStopAddress().isEmpty()) {
            for (TripStopAddresses tripStopAddress : trip.getActualTripStopAddress()) {
                Bitmap desBitmap = DialogUtils.drawableToBitmap(this, R.drawable.ic_dot_pin);
                BitmapDescriptor desIcon = BitmapDescriptorFactory.fromBitmap(desBitmap);
                // parseLocationValues is read as latitude at index 0 and longitude at index 1.
                // Stops that parse to an empty array get no marker and no bounds point.
                if (tripStopAddress.parseLocationValues().length > 0) {
                    LatLng position = new LatLng(tripStopAddress.parseLocationValues()[0],
                            tripStopAddress.parseLocationValues()[1]);


                    googleMap.addMarker(new MarkerOptions()
                            .position(position)
                            .title(getResources().getString(R.string.text_destination))
                            .icon(desIcon).anchor(0.5f, 0.5f));
                    routePoints.add(position);
                }
            }
        }

        // Example: a start, an end and two parsed stops give four bounds points, and the camera
        // fits all four.
        zoomToPoints(false, routePoints);
    }

    private void fillDetails(TripHistoryDetailResponse response) {
        // This local shadows the trip field; both come from getTrip on the same response.
        Trip trip = response.getTrip();


        // Must come before drawRouteLocations, which adds points to the routeOptions created here.
        initRouteOptions();
        costView.setText(currencyFormat.format(trip.getTotal()));

        // Shows the initial destination when the server provides one, and falls back to the final
        // destination address otherwise.
        if (trip.getInitialDestinationAddress().isEmpty()) {
            destinationAddressView.setText(DialogUtils.formatAddress(trip.getDestinationAddress()));
        } else {
            destinationAddressView.setText(DialogUtils.formatAddress(trip.getInitialDestinationAddress()));
        }

        sourceAddressView.setText(DialogUtils.formatAddress(trip.getSourceAddress()));

        // The proof-of-delivery link is shown only when the trip has at least one image URL.
        podView.setVisibility(trip.getPodImageUrl().isEmpty() ? View.GONE : View.VISIBLE);

        if (!trip.getTripStopAddresses().isEmpty()) {
            // Old rows are removed so that a reload does not duplicate the stops.
            stopsLayout.removeAllViews(); // Clear previous stops before adding new ones

            for (int i = 0; i < trip.getTripStopAddresses().size(); i++) {
                TripStopAddresses stop = trip.getTripStopAddresses().get(i);

                // Inflate layout
                View stopView = LayoutInflater.from(this).inflate(R.layout.layout_city_stops, stopsLayout, false);

                // Find views
                AutoCompleteTextView stopTextView = stopView.findViewById(R.id.acCityStopLocation);

                // Set text and disable inputs
                stopTextView.setText(stop.getAddress());
                stopTextView.setBackground(null); // Remove background
                stopTextView.setEnabled(false);
                stopView.findViewById(R.id.ivClearCityStopTextMap).setVisibility(View.GONE);

                // Set padding using resources
                stopTextView.setPadding(
                        0, // left
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register), // top
                        getResources().getDimensionPixelOffset(2131165377), // right
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register)  // bottom
                );

                stopsLayout.addView(stopView);
            }
        } else {
            stopsLayout.removeAllViews();
        }


        // Total time and distance share responseHandler.priceFormat. The distance unit comes from
        // the intent extra, not from the trip.
        tripTimeView.setText((responseHandler.priceFormat.format(trip.getTotalTime())) + " " + getResources().getString(R.string.text_unit_mins));
        distanceView.setText((responseHandler.priceFormat.format(trip.getTotalDistance())) + " " + unitLabel);
        // Starts as the current time, so if parsing fails the labels show now and "today" instead
        // of the trip's creation time.
        Date createDate = new Date();
        try {
            createDate = responseHandler.isoUtcFormat.parse(trip.getUserCreateTime());
        } catch (ParseException e) {
            LogUtils.logError(TripHistoryDetailActivity.class.getSimpleName(), e);
        }

        // The time and the date label come from the same parsed Date.
        createTimeView.setText(responseHandler.timeFormat.format(createDate));
        setDateLabel(responseHandler.dateFormat.format(createDate));
        tripNumberView.setText(getResources().getString(R.string.text_trip_id) +trip.getUniqueId());
        // The rate row appears only when both flags are 0, meaning the driver has not been rated
        // and the trip was not cancelled.
        if (trip.getIsProviderRated() == 0 && trip.getIsTripCancelled() == 0) {
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }


        // Completed trips get the invoice button. Otherwise it appears only when a cancellation
        // fee applies; when neither holds, this method adds no button.
        if (trip.getIsTripCompleted() == 1) {
            setToolbarRightButton(getResources().getString(R.string.text_invoice), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvoiceDialog();
                }
            });
        } else if (trip.getIsCancellationFee() == 1) {
            setToolbarRightButton(getResources().getString(R.string.text_invoice), this::showInvoiceFromClick);
        }
    }

    /**
     * Compares formatted date strings: the current date gives the "today" text and the previous
     * day gives "yesterday". Any other date is parsed back to a Date and shown as the numeric day
     * run through DialogUtils.formatDayOfMonth, followed by the monthYearFormat text.
     */
    private void setDateLabel(String dateLabel) {
        Date now = new Date();
        if (dateLabel.equals(responseHandler.dateFormat.format(now))) {
            dateView.setText(getResources().getString(R.string.text_today));
        } else if (dateLabel.equals(getYesterdayDate())) {
            dateView.setText(getResources().getString(R.string.text_yesterday));
        } else {
            try {
                // dayFormat must give digits only, or Integer.valueOf throws
                // NumberFormatException, which this catch does not handle.
                Date d = responseHandler.dateFormat.parse(dateLabel);
                String day = responseHandler.dayFormat.format(d);
                String dayLabel = DialogUtils.formatDayOfMonth(Integer.valueOf(day), this);
                String monthYear = responseHandler.monthYearFormat.format(d);
                dateLabel = dayLabel + " " + monthYear;
                dateView.setText(dateLabel);
            } catch (ParseException e) {
                LogUtils
                        .logError("HistoryDetailActivity", e);
            }

        }
    }

    private void drawRouteLocations(TripHistoryDetailResponse response) {

        // Each inner list is read as [latitude, longitude]; for example, three entries become
        // three polyline vertices. A null list adds no path, but the markers are still drawn.
        if (response.getStartTripToEndTripLocations() != null) {
            List<List<Double>> locations = response.getStartTripToEndTripLocations();
            int locationsSize = locations.size();


            for (int i = 0; i < locationsSize; i++) {
                List<Double> location = locations.get(i);
                LatLng latLng = new LatLng(location.get(0), location.get(1));
                routeOptions.add(latLng);

            }
        }
        Trip trip = response.getTrip();
        // The source and destination lists use the same order: index 0 is latitude and index 1 is
        // longitude.
        LatLng startLoc = new LatLng(trip.getSourceLocation().get(0), trip.getSourceLocation().get(1));
        LatLng endLoc = new LatLng(trip.getDestinationLocation().get(0), trip.getDestinationLocation().get(1));

        drawRouteMarkers(startLoc, endLoc);
    }


    /**
     * provider.getPicture() is appended to IMAGE_BASE_URL, so it must be a relative path.
     */
    private void showProvider(Provider provider) {
        // The full name is also copied into the feedback dialog from this view.
        driverNameView.setText(provider.getFirstName() + " " + provider.getLastName());
        // Scaled to 200 by 200 pixels; one drawable serves as both the placeholder and the error
        // image.
        ImageLoader.with(this)
                .load(ApiConstants.IMAGE_BASE_URL + provider.getPicture())
                .override(200, 200)
                .placeholder(2131230963)
                .error(2131230963)
                .into(driverPhotoView);
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void setupMap() {
        // With scroll gestures disabled, the user cannot pan away from the fitted route.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // Returning true consumes the marker click, so the map neither shows an info window nor
        // recenters on the marker.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        // Every time the camera stops moving, the static mapLocked flag is set back to false.
        googleMap.setOnCameraIdleListener(TripHistoryDetailActivity::resetMapLocked);
        // Loading starts only here, after the map exists, so drawRouteMarkers can add markers
        // right away.
        loadTripDetail(tripId);
    }

    private static void resetMapLocked() {
        setMapLocked(false);
    }

    private static void setMapLocked(boolean mapLocked) {
        TripHistoryDetailActivity.mapLocked = mapLocked;
    }

    private void showFeedbackDialog() {
        // A new dialog is built unless one is already showing. Each build rebinds ratingBar and
        // commentEdit, which submitFeedback and onClick read.
        if (!(feedbackDialog != null && feedbackDialog.isShowing())) {
            feedbackDialog = new Dialog(this);
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setContentView(R.layout.dialog_feedback_history);
            driverNameDialogText = feedbackDialog.findViewById(R.id.tvDriverNameDialog);
            ratingBar = feedbackDialog.findViewById(R.id.feedbackDialogRatingBar);
            commentEdit = feedbackDialog.findViewById(R.id.etDialogComment);
            submitButton = feedbackDialog.findViewById(R.id.btnDialogSubmitFeedback);
            // Submit clicks go to the activity's onClick, which checks the rating before calling
            // submitFeedback.
            submitButton.setOnClickListener(this);
            // Copies the driver name already shown on the screen, so it is empty if the detail
            // response has not arrived.
            driverNameDialogText.setText(driverNameView.getText().toString());
            WindowManager.LayoutParams layoutParams = feedbackDialog.getWindow().getAttributes();
            // Full screen width, plus a transparent window background so that the layout's own
            // shape shows instead of the default dialog frame.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            feedbackDialog.getWindow().setAttributes(layoutParams);
            feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            feedbackDialog.show();
        }
    }

    private void showInvoiceDialog() {
        // A new invoice dialog is built on each tap. If trip or cityType is still null, it opens
        // with the total and trip details left unfilled.
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_invoice);
        final ImageView paymentModeImage = dialog.findViewById(R.id.ivPaymentImage);
        final TextView paymentModeText = dialog.findViewById(R.id.tvPaymentWith);
        final TextView invoiceNumberTextView = dialog.findViewById(R.id.tvInvoiceNumber);
        final MyFontTextViewMedium invoiceTripTypeTextView = dialog.findViewById(R.id.tvInvoiceTripType);
        final MyFontTextView invoiceMinFareApplied = dialog.findViewById(R.id.tvInvoiceMinFareApplied);

        final TextView invoiceDistance = dialog.findViewById(R.id.tvInvoiceDistance);
        final TextView invoiceTripTime = dialog.findViewById(R.id.tvInvoiceTripTime);
        final RecyclerView invoiceView = dialog.findViewById(R.id.rcvInvoice);
        final RecyclerView splitPaymentView = dialog.findViewById(R.id.rcvSplitPaymentUsers);
        final CardView cvInvoiceDetails = dialog.findViewById(R.id.cvInvoiceDetails);
        cvInvoiceDetails.setRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_address_padding));
        ((ViewGroup.MarginLayoutParams) cvInvoiceDetails.getLayoutParams())
                .setMargins(padding, padding, padding, padding);


        cvInvoiceDetails.requestLayout();
        invoiceView.setLayoutManager(new LinearLayoutManager(this));
        invoiceView.setNestedScrollingEnabled(false);
        splitPaymentView.setLayoutManager(new LinearLayoutManager(this));
        splitPaymentView.setNestedScrollingEnabled(false);

        final TextView invoiceTotalTextView = dialog.findViewById(R.id.tvInvoiceTotal);
        final TextView tvTotalText = dialog.findViewById(R.id.tvTotalText);
        // The total row starts hidden and is shown only after trip data fills it below.
        tvTotalText.setVisibility(View.GONE);
        invoiceTotalTextView.setVisibility(View.GONE);
        dialog.findViewById(R.id.viewDiv).setVisibility(View.VISIBLE);
        LinearLayout llInvoiceInfo = dialog.findViewById(R.id.llInvoiceInfo);
        llInvoiceInfo.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        // View.setElevation exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llInvoiceInfo.setElevation(0);
        }

        if (trip != null && cityType != null) {
            final String strUnit = DialogUtils.getDistanceUnit(this, trip.getUnit());
            // The minimum-fare line appears only when the minimum fare was used and the trip type
            // is 0.
            if (trip.getIsMinFareUsed() == 1 && trip.getTripType() == 0) {
                invoiceMinFareApplied.setVisibility(View.VISIBLE);
                invoiceMinFareApplied.setText(getResources().getString(R.string.start_min_fare) + " "
                        + currencyFormat.format(cityType.getMinFare())
                        + " " + getResources().getString(R.string.text_applied));
            }
            // Payment mode 1 shows cash; any other value shows card.
            if (trip.getPaymentMode() == 1) {
                paymentModeImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cash));
                paymentModeText.setText(this.getResources().getString(R.string.text_payment_with_cash));
            } else {
                paymentModeImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.card));
                paymentModeText.setText(this.getResources().getString(R.string.text_payment_with_card));
            }
            invoiceNumberTextView.setText(trip.getInvoiceNumber());
            invoiceDistance.setText(ResponseHandler.getInstance().priceFormat.format(trip.getTotalDistance()) + " " + strUnit);
            String strTotalTime;
            // roundedFormat must give plain digits for Integer.parseInt. Above 60 minutes the time
            // is split: 135 becomes "2 hour 15" plus the minutes unit, and 120 becomes "2 hour ".
            // Exactly 60 is not above 60, so it stays in minutes through priceFormat.
            int totalTimeInInt = Integer.parseInt(ResponseHandler.getInstance().roundedFormat.format(trip.getTotalTime()));
            if (totalTimeInInt > 60) {
                int hours = totalTimeInInt / 60;
                int minutes = totalTimeInInt % 60;
                if (minutes > 0) {
                    strTotalTime = hours + " hour " + minutes + " " + getResources().getString(R.string.text_unit_mins);
                } else {
                    strTotalTime = hours + " hour ";
                }

            } else {
                strTotalTime = ResponseHandler.getInstance().priceFormat.format(trip.getTotalTime()) + " " + getResources().getString(R.string.text_unit_mins);
            }
            invoiceTripTime.setText(strTotalTime);

            invoiceTotalTextView.setText(currencyFormat.format(trip.getTotal()));
            invoiceTotalTextView.setVisibility(View.VISIBLE);
            tvTotalText.setVisibility(View.VISIBLE);

            // Trip types 13, 11 and 12 get city, airport and zone labels. Any other type shows the
            // fixed-price label only when isFixedFare is true and otherwise hides the label.
            switch (trip.getTripType()) {
                case 13:
                    invoiceTripTypeTextView.setVisibility(View.VISIBLE);
                    invoiceTripTypeTextView.setText(getResources().getString(R.string.text_city_trip));
                    break;
                case 11:
                    invoiceTripTypeTextView.setVisibility(View.VISIBLE);
                    invoiceTripTypeTextView.setText(getResources().getString(R.string.text_airport_trip));
                    break;
                case 12:
                    invoiceTripTypeTextView.setVisibility(View.VISIBLE);
                    invoiceTripTypeTextView.setText(getResources().getString(R.string.text_zone_trip));
                    break;
                default:
                    if (trip.isFixedFare()) {
                        invoiceTripTypeTextView.setVisibility(View.VISIBLE);
                        invoiceTripTypeTextView.setText(getResources().getString(R.string.text_fixed_price));
                    } else {
                        invoiceTripTypeTextView.setVisibility(View.GONE);
                    }
                    break;
            }
            // The invoice line items come from responseHandler.buildInvoiceItems using the trip,
            // its city type and the same currency format.
            invoiceView.setAdapter(new InvoiceItemAdapter(responseHandler.buildInvoiceItems(this, trip, cityType, currencyFormat)));

            // Both click callbacks are empty, so the split-payment list only shows each user and
            // amount, with no actions.
            SplitPaymentAdapter splitPaymentAdapter = new SplitPaymentAdapter(this,
                    trip.getSplitPaymentUsers()) {
                @Override
                public void onActionClick(int position) {
                }

                @Override
                public void onStatusClick(int position) {
                }
            };
            splitPaymentAdapter.setShowAmount(true);
            splitPaymentView.setAdapter(splitPaymentAdapter);


        }
        // Full screen width, with a transparent background, as for the feedback dialog.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Lists the trip's image URLs horizontally, and tapping one opens showPodDialog. It reads trip
     * without a null check, so it relies on the detail response having arrived.
     */
    public void showPodImages() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_pod_images);

        final RecyclerView rcvPodImage = dialog.findViewById(R.id.rcvItemImage);
        final Button btnUploadPod = dialog.findViewById(R.id.btnUploadPod);


        rcvPodImage.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rcvPodImage.setAdapter(new ImagePreviewAdapter(trip.getPodImageUrl(), this) {
            @Override
            public void onImageClick(int position) {
                showPodDialog(trip.getPodImageUrl().get(position));
            }
        });

        // The button only closes this dialog.
        btnUploadPod.setOnClickListener(v -> dismissDialog(dialog, v));

        // Stretch the dialog to the full screen width
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back and outside touches do not close it; only the button does.
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss(); // Dismiss the dialog
    }


    public void showPodDialog(String imageUrl) {
        // Replaces podDialog and progressDialog, which ProgressReceiver later dismisses.
        podDialog = new Dialog(this);
        podDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        podDialog.setContentView(R.layout.dialog_pod);

        ImageView imageView = podDialog.findViewById(R.id.itemImage);
        // Like the driver photo, the image path is appended to IMAGE_BASE_URL.
        ImageLoader.with(this).load(ApiConstants.IMAGE_BASE_URL+imageUrl).placeholder(2131230963).error(2131230963).into(imageView);

        ImageView delete = podDialog.findViewById(R.id.ivDelete);
        // The delete icon only closes the preview dialog.
        delete.setOnClickListener(v -> dismissPod(v));

        final Button btnUploadPod = podDialog.findViewById(R.id.btnUploadPod);
        progressDialog = new ProgressDialog(this);
        // The button starts the download of this image through downloadPod.
        btnUploadPod.setOnClickListener(v->downloadPod(imageUrl,v));

        WindowManager.LayoutParams layoutParams = podDialog.getWindow().getAttributes();

        // Only the height is set here, to wrap its content; the width keeps the window's default.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        podDialog.getWindow().setAttributes(layoutParams);

        podDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the preview closes only through the delete icon or a download that
        // reaches 100.
        podDialog.setCancelable(false);
        podDialog.show();
    }

    /**
     * The path is relative and is resolved against IMAGE_BASE_URL, as with the driver photo.
     */
    private void downloadPod(String path,View view) {
        // The progress dialog appears before the service starts, and ProgressReceiver closes it
        // when progress reaches 100.
        progressDialog.setMessage("Download in progress...please wait");

        progressDialog.show();

        // The service gets the full URL and the receiver as intent extras.
        Intent intent = new Intent(this, DownloadService.class);
                String  url = ApiConstants.IMAGE_BASE_URL+path;
                intent.putExtra("url", url);
                intent.putExtra("receiver",
                new ProgressReceiver(new Handler()));
                startService(intent);
    }

    private void dismissPod(View view) {
        podDialog.dismiss(); // Dismiss the dialog
    }
    /**
     * Lets the invoice button take a method reference as its View.OnClickListener.
     */
    private void showInvoiceFromClick(View view) {
        showInvoiceDialog();
    }
}
