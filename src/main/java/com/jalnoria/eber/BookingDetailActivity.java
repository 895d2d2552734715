/*
 * Displays one saved trip passed in by the launching intent. onCreate fills in the addresses, the
 * stop rows, the creation date and time, the trip id, and a name and photo taken from stored
 * preferences; the map arrives later through getMapAsync. Once the map is ready and its camera
 * first goes idle, drawPath places source, destination and stop markers, fits the camera around
 * them and adds the polyline that populateTripDetails prepared earlier. So populateTripDetails
 * must run before the map callbacks, and the class-wide ignoreMoves flag limits the marker step to
 * one run per map. The full-screen icon toggles the address and detail panels.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one booked trip: source, destination and stop addresses, creation date and time, a name
 * and photo row, and a map with markers for every point. The map reaches this class through onMapReady,
 * which stores it in googleMap.
 */
public class BookingDetailActivity extends BaseActivity  implements OnMapReadyCallback {
    private FrameLayout mapFrameLayout;
    private TextView tvSrcAddress;
    private TextView tvDestAddress;
    private CustomEventMapView mapView;
    private TextView tvHistoryDetailDate;
    private TextView tvCreateTime;
    private TextView tvDriverName;
    private ImageView ivDriverPhoto;
    private LinearLayout llDetails;
    private LinearLayout llFromAndTo;
    private ImageView ivFullScreen;
    private TextView tvTripNumber;
    private GoogleMap googleMap;
    /**
     * Points the camera is fitted to; addMarker clears and refills it on each call, in the order
     * source, destination, then stops.
     */
    private ArrayList<LatLng> routeMarkers;
    /**
     * Kept between calls so that addMarker moves an existing source or destination marker instead
     * of adding a second one.
     */
    private Marker src, dest;
    private PolylineOptions polyline;
    /**
     * Static, so one value is shared by every instance of this activity; each map resets it to
     * false when it is ready, and the first camera idle sets it to true.
     */
    private static boolean ignoreMoves = false;
    private Trip trip;
    private LinearLayout llTripStops;
    private final int[] location = new int[2];


    /**
     * Needs googleMap, so it runs only from moveCameraView after onMapReady; each call adds
     * another polyline to the map from the same options.
     */
    private void addPathPolyLine() {
        googleMap.addPolyline(polyline);
    }

    /**
     * The branch depends only on llFromAndTo's visibility, and both panels are set together, so if
     * they ever differ, llDetails is brought into line with the new state.
     */
    private void showHideMapNDetails() {
        if (llFromAndTo.getVisibility() == View.VISIBLE) {
            llDetails.setVisibility(View.GONE);
            llFromAndTo.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.VISIBLE);
            llFromAndTo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a path colour from resources and a 15 pixel stroke; it runs inside populateTripDetails,
     * before any map callback can read polyline.
     */
    private void initPathPolyLine() {
        polyline = new PolylineOptions();
        polyline.color(ResourcesCompat.getColor(getResources(), R.color.color_app_red_path, null));
        polyline.width(15f);
    }

    /**
     * Fits the camera to every point in mark, then draws the path. An empty list skips everything,
     * including the polyline, which also keeps LatLngBounds.Builder.build from being called with
     * no points, where it throws.
     */
    private void moveCameraView(boolean animate, ArrayList<LatLng> mark) {
        int padding = 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int routeCount = mark.size();
        if (routeCount > 0) {
            for (int i = 0; i < routeCount; i++)
                builder.include(mark.get(i));
            CameraUpdate movement;
            float density = getResources().getDisplayMetrics().density;
            // Padding is 180 pixels only when density is above 240; otherwise it is 0 and the
            // bounds reach the edge of the map view.
            if (density > 240f) {
                movement = CameraUpdateFactory.newLatLngBounds(builder.build(), 180);
            } else {
                movement = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            }
            // The only caller passes false, so the camera jumps; either way the move ends in
            // another camera-idle event, which onMapReady's listener ignores.
            if (animate) {
                googleMap.animateCamera(movement);
            } else {
                googleMap.moveCamera(movement);
            }
            // Added after the camera update, and only when there was at least one point.
            addPathPolyLine();
        }
    }

    /**
     * Static because the flag it writes is shared by all instances; the anonymous camera-idle
     * listener in onMapReady uses it to set the flag.
     */
    private static void setIgnoreMoves(boolean ignoreMoves) {
        BookingDetailActivity.ignoreMoves = ignoreMoves;
    }

    /**
     * Places markers, collects their points and then fits the camera. routeMarkers is cleared
     * first, so only this call's points count. Source and destination markers are reused if they
     * already exist, but stop markers are created new on every call and never reused.
     */
    private void addMarker(LatLng srcLatLng, LatLng destLatLng) {
        routeMarkers.clear();
        if (srcLatLng != null) {
            if (src != null) {
                src.setPosition(srcLatLng);
            } else {
                // The drawable is turned into a bitmap descriptor; anchor 0.5, 0.5 centres the dot
                // on the point rather than resting its bottom edge there.
                BitmapDescriptor iconSrc = BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.dot_icon_from, null)));
                src = googleMap.addMarker(new MarkerOptions().position(srcLatLng).
                        title(getResources().getString(R.string.text_from)).icon(iconSrc)
                        .anchor(0.5f, 0.5f));
            }
            routeMarkers.add(srcLatLng);
        }
        if (destLatLng != null) {
            if (dest != null) {
                dest.setPosition(destLatLng);
            } else {
                BitmapDescriptor iconDest = BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.dot_icon_to, null)));
                dest = googleMap.addMarker(new MarkerOptions().position(destLatLng)
                        .title(getResources().getString(R.string.text_to)).icon(iconDest)
                        .anchor(0.5f, 0.5f));
            }
            routeMarkers.add(destLatLng);
        }

        // Each stop's parseLocationValues result is used with index 0 as latitude and index 1 as
        // longitude. With a source, a destination and two stops, routeMarkers ends as four points:
        // source, destination, stop one, stop two.
        if (!trip.getTripStopAddresses().isEmpty()) {
            for (TripStopAddresses tripStops : trip.getTripStopAddresses()) {
                // creating the destination stop marker
                BitmapDescriptor iconDest = BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(this, R.drawable.ic_dot_pin));
                LatLng latLngDest = new LatLng(tripStops.parseLocationValues()[0], tripStops.parseLocationValues()[1]);
                googleMap.addMarker(new MarkerOptions().position(latLngDest)
                        .title(getResources().getString(R.string.text_destination_stop)).icon(iconDest)
                        .anchor(0.5f, 0.5f));
                routeMarkers.add(latLngDest);
            }
        }

        // The camera is fitted without animation, once every point has been gathered.
        moveCameraView(false, routeMarkers);
    }


    /**
     * Runs from onCreate. It creates polyline here, and addPathPolyLine later passes that same
     * object on.
     */
    private void populateTripDetails() {
        initPathPolyLine();
        tvDestAddress.setText(trip.getDestinationAddress());
        tvSrcAddress.setText(trip.getSourceAddress());
        LayoutInflater layoutInflater;
        // Stop rows are rebuilt from scratch: both branches clear llTripStops, so no earlier row
        // remains.
        if (!trip.getTripStopAddresses().isEmpty()) {
            llTripStops.removeAllViews();
            for (int i = 0; i < trip.getTripStopAddresses().size(); i++) {
                TripStopAddresses tripStops = trip.getTripStopAddresses().get(i);
                layoutInflater = LayoutInflater.from(this);
                // Inflated against llTripStops for its layout params but not attached, then added
                // explicitly below, so each row is added exactly once.
                View linearLayout = layoutInflater.inflate(R.layout.layout_trip_stop, llTripStops, false);
                MyFontAutocompleteView acStopAddress = linearLayout.findViewById(R.id.acStopLocation);
                acStopAddress.setText(tripStops.getAddress());
                // The editable autocomplete becomes a read-only label: its background is removed,
                // its clear icon hidden and the view disabled.
                acStopAddress.setBackground(null);
                linearLayout.findViewById(R.id.ivClearStopTextMap).setVisibility(View.GONE);
                acStopAddress.setEnabled(false);
                llTripStops.addView(linearLayout);
            }

        } else {
            llTripStops.removeAllViews();
        }

        // Falls back to the current moment if the creation time does not match isoUtcFormat; the
        // failure is only logged.
        Date date = new Date();
        try {
            date = responseHandler.isoUtcFormat.parse(trip.getUserCreateTime());
        } catch (ParseException e) {
            LogUtils.logError(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
        // tvCreateTime must be set before setTripDate runs, because setTripDate appends its text
        // to the date label.
        tvCreateTime.setText(responseHandler.timeFormat.format(date));
        // The date is formatted here and parsed back inside setTripDate with the same dateFormat.
        setTripDate(responseHandler.dateFormat.format(date));

        tvTripNumber.setText(getResources().getString(R.string.text_trip_id) + trip.getUniqueId());
    }

    /**
     * Builds the date label from the formatted day of month, a space, the monthYearFormat text, a
     * comma and the creation time. The day comes from dayFormat and is parsed as an integer for
     * DialogUtils.formatDayOfMonth. If the string does not parse, the label keeps its previous
     * text.
     */
    private void setTripDate(String dateToParse) {
        Date date = new Date();
        try {
            date = responseHandler.dateFormat.parse(dateToParse);
            tvHistoryDetailDate.setText(DialogUtils.formatDayOfMonth(
                    Integer.parseInt(responseHandler.dayFormat.format(date)), this) + " "
                    + responseHandler.monthYearFormat.format(date) + ", "
                    + tvCreateTime.getText().toString());
        } catch (ParseException parseException) {
            LogUtils.logError("HistoryDetailActivity", parseException);
        }
    }

    /**
     * Index 0 of the source and destination lists is used as latitude and index 1 as longitude;
     * both LatLngs are non-null, so both markers are always placed.
     */
    private void drawPath() {
        addMarker(new LatLng(trip.getSourceLocation().get(0),
                trip.getSourceLocation().get(1)),
                new LatLng(trip.getDestinationLocation().get(0),
                        trip.getDestinationLocation().get(1)));
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Only scrolling is turned off, so the camera stays on the fitted bounds while the other
        // gestures keep their defaults.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN); //Enable Terrain Mode

        // Consume marker clicks
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as consumed, so the map neither opens the
                // marker's info window nor moves the camera to the marker.
                return true;
            }
        });


        // drawPath runs the first time this listener fires for this map; the camera refit it makes,
        // and any later move, fire it again and are ignored, so no marker is added twice.
        setIgnoreMoves(false);
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (!ignoreMoves) {
                    setIgnoreMoves(true);
                    drawPath();
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // Delegates to the base class's refreshData.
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
        // Comes right after super.onBackPressed finishes the activity, so the slide animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Only ivFullScreen has a case; tvTripNumber also sends its clicks here but matches no
        // case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.ivFullScreen:
                showHideMapNDetails();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_my_booking));
        Bundle data = getIntent().getExtras();
        // The trip must arrive as a Parcelable under the key trip_id; without extras, trip stays
        // null and populateTripDetails fails on its first use of it.
        if (data != null) {
            trip = data.getParcelable("trip_id");
        }
        mapFrameLayout = findViewById(R.id.mapFrameLayout);
        mapView = findViewById(R.id.mapView);
        // Registers this activity so the map is delivered to onMapReady.
        mapView.getMapAsync(this);

        tvDestAddress = findViewById(R.id.tvFareDest);
        tvCreateTime = findViewById(R.id.tvHistoryTripCreateTime);
        tvSrcAddress = findViewById(R.id.tvFareSrc);
        tvHistoryDetailDate = findViewById(R.id.tvHistoryDetailDate);
        tvDriverName = findViewById(R.id.tvHistoryDetailDriverName);
        ivDriverPhoto = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tvTripNumber = findViewById(R.id.tvHistoryTripNumber);
        llDetails = findViewById(R.id.llDetails);
        llFromAndTo = findViewById(R.id.llFromAndTo);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);
        // Created before the map can call back, because addMarker clears and fills it.
        routeMarkers = new ArrayList<>();
        tvTripNumber.setOnClickListener(this);

        // MapView needs its lifecycle calls forwarded by hand: onCreate here, then onResume,
        // onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        mapFrameLayout.getLocationOnScreen(location);

        llTripStops = findViewById(R.id.llTripStops);
        // Runs before any map callback can reach drawPath, so polyline exists and the text views
        // are filled by then.
        populateTripDetails();
        loadDriverInfo();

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
        registerNetworkListener(this);
        // Registered on every resume so that network changes reach onConnectivityChanged while the
        // activity is in front.
        mapView.onResume();
    }

    /**
     * The name and photo come from preferenceHelper, not from trip. The photo URL is
     * IMAGE_BASE_URL followed by the stored picture path; the image loads at 200 by 200, with the
     * placeholder shown while loading and on error.
     */
    private void loadDriverInfo() {
        tvDriverName.setText(preferenceHelper.getFirstName() + " "
                + preferenceHelper.getLastName());
        ImageLoader.with(this).load(ApiConstants.IMAGE_BASE_URL + preferenceHelper.getPicture())
                .override(200, 200)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(ivDriverPhoto);
    }

}
