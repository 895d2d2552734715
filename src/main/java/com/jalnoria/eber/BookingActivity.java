/*
 * Shows the rider's scheduled trips in a list and lets them cancel one or open its details. On
 * every resume, loadScheduledTrips posts the user id and session token to the future-trip
 * endpoint, refills the shared trips list and attaches a fresh TripAdapter. The adapter's cancel
 * and detail callbacks record the tapped row in selectedPosition. Cancelling goes through
 * showCancelReasonDialog, which builds the reason in the cancelReason field and passes it to
 * cancelTrip; on success that row is removed, and the empty-state text appears once the list is
 * empty. Two further dialogs show a trip's stops and its vehicle details read-only.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.CityStopAddress;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.flety.rider.R;

import adapters2.TripAdapter;

import app.api.ApiService;
import app.api.RequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends BaseActivity {

    private RecyclerView tripRecyclerView;
    /**
     * Backing list for the adapter. onCreate creates it once, loadScheduledTrips replaces its
     * contents in place, and cancelTrip removes rows from it at selectedPosition.
     */
    private ArrayList<Trip> trips;
    /**
     * Replaced with a new instance on each successful load.
     */
    private TripAdapter tripAdapter;
    private MyTitleFontTextView emptyBookingText;
    /**
     * Tapping this card leaves the screen through onClick.
     */
    private CardView ongoingTripCard;
    private MyFontTextView ongoingTripName;
    private MyFontTextView ongoingTripAddress;
    private MyFontTextView ongoingTripStatus;
    /**
     * Reason sent with a cancellation. The radio listener sets it for the preset choices, and the
     * free-text field is read into it at confirmation. It is cleared only after the server
     * confirms a cancel.
     */
    private String cancelReason = "";
    /**
     * Row index of the trip last tapped for cancel or detail. cancelTrip's success handler removes
     * the row at this index.
     */
    private int selectedPosition;

    /**
     * Posts the user id, trip id, reason and session token as a JSON body and handles the reply
     * asynchronously through the enqueue callback. A progress dialog is shown first, and a network
     * failure hides it and shows a generic error toast. If building the JSON throws, the error is
     * only logged and no request is sent.
     */
    private void cancelTrip(String tripId, String reason) {
        DialogUtils.showProgressDialog(BookingActivity.this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("trip_id", tripId);
            jsonObject.put("cancel_reason", reason);
            jsonObject.put("token", preferenceHelper.getSessionToken());

            RequestUtils.getRetrofit().create(ApiService.class)
                    .cancelTrip(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<CancelTripResponse>() {
                        @Override
                        public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), BookingActivity.this);
                            LogUtils.logError(BookingActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<CancelTripResponse> call,
                                               Response<CancelTripResponse> response) {
                            // The progress dialog is hidden and the body read only once
                            // responseHandler accepts the response. A body with isSuccess false
                            // shows the server's error code as a toast.
                            if (responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    // Removes the row recorded when the user tapped cancel. For
                                    // example, cancelling the third listed trip sets
                                    // selectedPosition to 2 and drops trips[2]; the adapter is
                                    // then told the data changed.
                                    trips.remove(selectedPosition);
                                    tripAdapter.notifyDataSetChanged();
                                    // Resetting the reason means the next dialog starts with no
                                    // reason set.
                                    cancelReason = "";
                                    // Switches to the empty-state text once the last scheduled
                                    // trip is gone.
                                    if (trips.isEmpty()) {
                                        setTripListVisible(false);
                                    }
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), BookingActivity.this);
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            LogUtils.logError("BookingActivity", e);
        }
    }

    /**
     * Fetches the user's future trips with the user id and session token. It is called from
     * onResume, so it runs on first show and on each return to the screen. Progress and failure
     * handling match cancelTrip.
     */
    private void loadScheduledTrips() {
        DialogUtils.showProgressDialog(BookingActivity.this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());

            RequestUtils.getRetrofit().create(ApiService.class)
                    .getFutureTrip(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<SchedulesTripResponse>() {
                        @Override
                        public void onFailure(Call<SchedulesTripResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), BookingActivity.this);
                            LogUtils.logError(BookingActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<SchedulesTripResponse> call,
                                               Response<SchedulesTripResponse> response) {
                            if (responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    // Clears and then refills the same list object instead of
                                    // replacing it, so every holder of the reference sees the new
                                    // rows.
                                    trips.clear();
                                    trips.addAll(response.body().getScheduledTrips());

                                    // A new adapter is built on each load. Its callbacks look up
                                    // trips by adapter position and store that position for later
                                    // use.
                                    tripAdapter = new TripAdapter(trips, BookingActivity.this) {
                                        @Override
                                        public void onCancel(int position) {
                                            selectedPosition = position;
                                            showCancelReasonDialog(trips.get(position).getId());
                                        }

                                        @Override
                                        public void onDetail(int position) {
                                            selectedPosition = position;
                                            Intent intent = new Intent(BookingActivity.this, CourierRequestDetailsActivity.class);
                                            intent.putExtra("trip_id", trips.get(position).getId());
                                            intent.putExtra("trip_type", false);
                                            startActivity(intent);
                                        }
                                    };
                                    tripRecyclerView.setAdapter(tripAdapter);
                                    setTripListVisible(true);
                                } else {
                                    // Any unsuccessful reply is shown as the empty state rather
                                    // than as an error toast.
                                    setTripListVisible(false);
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("BookingActivity", e);
        }
    }

    /**
     * Closes the given dialog. Its shape fits a click lambda that also passes the clicked view.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Lets the user pick one of three preset reasons or type their own, then confirms the cancel
     * of tripId. A preset choice writes cancelReason as soon as it is checked. The Other option
     * only reveals the text field, and its contents are copied into cancelReason when the confirm
     * button is pressed.
     */
    private void showCancelReasonDialog(final String tripId) {
        final Dialog dialog = new Dialog(BookingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancle_trip_reason);
        final MyFontEdittextView etOtherReason = dialog.findViewById(R.id.etOtherReason);
        final RadioButton rbReasonOne = dialog.findViewById(R.id.rbReasonOne);
        final RadioButton rbReasonTwo = dialog.findViewById(R.id.rbReasonTwo);
        final RadioButton rbReasonThree = dialog.findViewById(R.id.rbReasonThree);
        final RadioButton rbReasonOther = dialog.findViewById(R.id.rbReasonOther);
        RadioGroup dialogRadioGroup = dialog.findViewById(R.id.dialogRadioGroup);
        dialog.findViewById(R.id.btnIamSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the free text at confirm time, so edits made after selecting Other are
                // included.
                if (rbReasonOther.isChecked()) {
                    cancelReason = etOtherReason.getText().toString();
                }
                // An empty reason blocks the request and keeps the dialog open with a toast. For
                // example, Other selected with a blank field gives cancelReason "", so no call is
                // made.
                if (!cancelReason.isEmpty()) {
                    // The request starts before the dialog is dismissed, and the result arrives
                    // later through cancelTrip's callback.
                    cancelTrip(tripId, cancelReason);
                    dialog.dismiss();
                } else {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), BookingActivity.this);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without confirming sends nothing and leaves cancelReason as it was.
                hideKeyboard();
                dialog.dismiss();
            }
        });
        dialogRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Selecting Other does not touch cancelReason; the typed text is picked up on
                    // confirm.
                    case R.id.rbReasonOther:
                        etOtherReason.setVisibility(View.VISIBLE);
                        break;
                    // Each preset uses its radio button's displayed label as the reason string and
                    // hides the free-text field.
                    case R.id.rbReasonOne:
                        cancelReason = rbReasonOne.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                    case R.id.rbReasonTwo:
                        cancelReason = rbReasonTwo.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                    case R.id.rbReasonThree:
                        cancelReason = rbReasonThree.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // These window settings run after setContentView. They make the dialog full width and give
        // it a transparent background so only the layout's own drawing shows. Non-cancelable means
        // the back key or an outside tap cannot close it, so only the two buttons dismiss it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Toggles between the trip list and the empty-state text, so exactly one of the two is
     * visible.
     */
    private void setTripListVisible(boolean visible) {
        if (visible) {
            tripRecyclerView.setVisibility(View.VISIBLE);
            emptyBookingText.setVisibility(View.GONE);
        } else {
            tripRecyclerView.setVisibility(View.GONE);
            emptyBookingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a read-only dialog listing a trip's destination stop addresses. It reuses the
     * add-stops layout, hides the add row and the second button, and leaves OK as the only way
     * out.
     */
    public void showDestinationStopsDialog(Trip trip) {
        final Dialog dialog = new Dialog(BookingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_city_stops);
        MyTitleFontTextView dialogTitle = dialog
                .findViewById(R.id.tvDialogMessageEnable);
        dialogTitle.setText(getResources().getString(R.string.text_destination_details_title));
        LinearLayout llLocationsPanel = dialog.findViewById(R.id.llTripStops);
        LinearLayout addStopLinearLayout = dialog.findViewById(R.id.llAddStop);
        addStopLinearLayout.setVisibility(View.GONE);

        MyFontButton btVerify = dialog
                .findViewById(R.id.btnVerify);
        btVerify.setText(getResources().getString(R.string.text_ok));
        MyFontButton btVerifyCancel = dialog
                .findViewById(R.id.btnVerifyCancel);
        btVerifyCancel.setVisibility(View.GONE);
        btVerify.setOnClickListener(view -> dismissDialog(dialog, view));
        // Collects the display strings first so the panel is filled in a single pass below.
        ArrayList<String> alStops = new ArrayList<>();
        List<CityStopAddress> destinationStops = trip.getDestinationStops();
        if (!destinationStops.isEmpty()) {
            for (CityStopAddress cityTripStop : destinationStops) {
                alStops.add(cityTripStop.getAddress());
            }
        }
        // Without any stops, the trip's destination is shown as the only entry
        if (trip.getTripStopAddresses().isEmpty() && destinationStops.isEmpty()) {
            alStops.add(trip.getDestinationAddress());
        }
        // For example, two destination stops give two rows. No destination stops and no trip stops
        // give one row holding the destination address. No destination stops but some trip stops
        // leave the list empty, so the panel is just cleared.
        if (!alStops.isEmpty()) {
            // Clearing first removes any child views the panel already holds before the stop rows
            // are added.
            llLocationsPanel.removeAllViews();
            for (int i = 0; i < alStops.size(); i++) {
                // Inflated with attachToRoot false, so the row takes the panel's layout params but
                // is added explicitly at the end of the loop.
                View stopRowView =
                        LayoutInflater.from(BookingActivity.this).inflate(
                                R.layout.layout_city_stops,
                                llLocationsPanel, false);
                MyFontAutocompleteView cityStopLocation =
                        stopRowView.findViewById(R.id.acCityStopLocation);
                cityStopLocation.setText(alStops.get(i));
                // Each row is made to look like static text: the field has no background, input is
                // disabled and the clear icon is hidden.
                cityStopLocation.setBackground(null);
                cityStopLocation.setEnabled(false);
                ImageView ivClearCityStopTextMap =
                        stopRowView.findViewById(R.id.ivClearCityStopTextMap);
                ivClearCityStopTextMap.setVisibility(View.GONE);
                cityStopLocation.setPadding(0,
                        getResources().getDimensionPixelOffset(
                                R.dimen.activity_margin_register),
                        getResources().getDimensionPixelOffset(
                                2131165377
                        ),
                        getResources().getDimensionPixelOffset(
                                R.dimen.activity_margin_register
                        ));
                llLocationsPanel.addView(stopRowView);
            }
        } else {
            llLocationsPanel.removeAllViews();
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the vehicle-detail part of the assigned-driver layout for a trip. The driver, partner,
     * helper and document rows are always hidden and the vehicle model row is always shown. Each
     * remaining row appears only when its detail object is present.
     */
    public void showAssignedDriverDialog(Trip trip) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_assigned_driver_infor);
        LinearLayout llVehicleService = dialog.findViewById(R.id.llVehicleService);
        LinearLayout llVehicleCapacity = dialog.findViewById(R.id.llVehicleCapacity);
        LinearLayout llVehicleType = dialog.findViewById(R.id.llVehicleType);
        LinearLayout llDriverName = dialog.findViewById(R.id.llDriverName);
        LinearLayout llVehicleModel = dialog.findViewById(R.id.llVehicleModel);
        LinearLayout llPartnerDetails = dialog.findViewById(R.id.llPartnerDetails);
        LinearLayout llPartnerName = dialog.findViewById(R.id.llPartnerName);
        LinearLayout llDriverDocID = dialog.findViewById(R.id.llDriverDocID);
        MyFontTextView tvVehicleModel = dialog.findViewById(R.id.tvVehicleModel);
        MyFontTextView tvVehicleService = dialog.findViewById(R.id.tvVehicleServiceName);
        MyFontTextView tvCapacity = dialog.findViewById(R.id.tvVehicleCapacityName);
        MyFontTextView tvTruckType = dialog.findViewById(R.id.tvVehicleTruckType);
        MyFontButton btnOk = dialog.findViewById(R.id.btnYes);
        LinearLayout llHelpers = dialog.findViewById(R.id.llHelpers);
        MyTitleFontTextView tvDialogLabel = dialog.findViewById(R.id.tvDialogLabel);
        tvDialogLabel.setText(getResources().getString(R.string.text_vehicle_details));
        llHelpers.setVisibility(View.GONE);
        btnOk.setText(getResources().getString(R.string.text_ok));
        llDriverDocID.setVisibility(View.GONE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llDriverName.setVisibility(View.GONE);
        llPartnerName.setVisibility(View.GONE);
        llPartnerDetails.setVisibility(View.GONE);
        llVehicleModel.setVisibility(View.VISIBLE);
        // The model text falls back to the service type name when there are no assigned vehicle
        // details.
        if (trip.getAssignedVehicleDetails() != null) {
            tvVehicleModel.setText(trip.getAssignedVehicleDetails().getVehicleTruckTypeName());
        } else {
            tvVehicleModel.setText(trip.getServiceTypeName());
        }
        // Only the null case changes this row, hiding it; otherwise the row keeps its layout
        // visibility.
        if (trip.getModelDetail() != null) {
            tvTruckType.setText(trip.getModelDetail().getModelName());
        } else {
            llVehicleType.setVisibility(View.GONE);
        }
        if (trip.getCapacityDetails() != null) {
            llVehicleCapacity.setVisibility(View.VISIBLE);
            tvCapacity.setText(trip.getCapacityDetails().getCapacityName());
        } else {
            llVehicleCapacity.setVisibility(View.GONE);
        }
        if (trip.getServiceDetails() != null) {
            llVehicleService.setVisibility(View.VISIBLE);
            tvVehicleService.setText(trip.getServiceDetails().getServiceName());
        } else {
            llVehicleService.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    /**
     * Callbacks from the connectivity dialog. Retry calls refreshData, navigating back acts like
     * the back key with its slide animation, and dismissing closes the internet dialog.
     */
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
        // The transition is set after the default back handling, so leaving slides this screen out
        // to the right.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // Only the ongoing-trip card is routed here, and tapping it leaves the screen as the back
        // key does.
        if (view.getId() == R.id.cvOngoingTrip) {
            onBackPressed();
        }
    }

    /**
     * Binds views and prepares an empty trips list. The list starts hidden behind the empty-state
     * text until loadScheduledTrips succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_my_booking));
        tripRecyclerView = findViewById(R.id.rcvBooking);
        ongoingTripCard = findViewById(R.id.cvOngoingTrip);
        // The activity itself handles clicks, which are dispatched through onClick.
        ongoingTripCard.setOnClickListener(this);
        ongoingTripName = findViewById(R.id.tvOngoingTrip);
        ongoingTripAddress = findViewById(R.id.tvOngoingTripAddress);
        ongoingTripStatus = findViewById(R.id.tvOngoingTripStatus);
        ongoingTripName = findViewById(R.id.tvOngoingTrip);
        emptyBookingText = findViewById(R.id.tvNoItemBooking);
        // Created once here; later loads clear and refill this same list.
        trips = new ArrayList<>();
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setTripListVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
        loadScheduledTrips();
    }
}
