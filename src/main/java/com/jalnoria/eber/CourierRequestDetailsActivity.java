/*
 * Shows the progress of one courier trip as a numbered status track, with the actions that fit its
 * current state. onCreate takes a trip id from the launching intent, binds the views, registers
 * the activity as their click listener and then calls fetchTripDetails. A successful response
 * fills the fields trip, partner, plateNumber and driverDocId. populateTripDetails then writes the
 * store, price and date, and calls updateStatusUi, which colours each step icon from the provider
 * status. Clicks go through onClick to dialogs for driver info, images and a cancel reason. A
 * proof-of-delivery image is downloaded by DownloadService, which reports progress back through
 * DownloadProgressReceiver.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.HelperListAdapter;
import adapters2.ImagePreviewAdapter;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Partner;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.BookingDetailsResponse;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.DownloadService;
import com.flety.rider.R;

import app.api.ApiService;
import app.api.RequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * preferenceHelper, responseHandler and currencyHelper are not declared here, so they come from
 * BaseActivity. Because onClick is overridden here, the activity can pass itself to
 * setOnClickListener.
 */
public class CourierRequestDetailsActivity extends BaseActivity {

    private MyFontTextView orderAcceptedIcon, orderReadyIcon, deliverymanOnTheWayIcon, orderReceivedIcon;
    private MyFontTextView orderReadyLabel, orderReceivedLabel, scheduleDateLabel, deliverymanOnTheWayLabel;
    private MyFontTextView acceptedLabel, orderSentIcon, sentLabel, orderSentTimeText;
    private MyFontTextView destinationIcon, destinationLabel, destinationTimeText;
    private ImageView storeImage;
    private TextView orderDateText, storeNameText, storeAddressText, orderAcceptedTimeText;
    private TextView cancelOrderButton, orderReadyTimeText, orderDetailButton;
    private TextView deliverymanOneTimeText, deliverymanDetailButton, orderReceivedTimeText, etaText, pickupDetailButton;
    private TextView deliveryDetailButton, getCodeButton;
    private MyFontButton viewInvoiceButton;
    private TextView pickupCodeButton, rateDeliverymanButton, rateStoreButton, courierDeliveryDetailButton;
    private TextView comingButton, arrivedButton, tripIdText, orderImagesText;
    private Group orderOnTheWayGroup;
    /**
     * Stays null until a fetch succeeds. onClick returns early while it is null, and the dialogs
     * read it without checking.
     */
    private Trip trip;
    private Partner partner;
    /**
     * Holds the most recent dialog from showPodDialog. dismissPodDialog and the download receiver
     * both close whatever dialog this field holds at that moment.
     */
    private Dialog podDialog;

    private String tripId;
    private NumberFormat currencyFormat;
    private ProgressDialog progressDialog;
    /**
     * Shared by every cancel dialog this activity opens. It starts empty, so confirming with no
     * choice made is refused. A reason picked in an earlier dialog is still here when the dialog
     * is opened again.
     */
    private String cancelReason = "";
    /**
     * Both start empty and are replaced by the response. showDriverInfoDialog calls isEmpty on
     * them to decide whether their rows are shown.
     */
    private String plateNumber = "";
    private String driverDocId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_request_details);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_my_booking));

        // The currency code comes from the CurrentTrip singleton once, at creation, and
        // populateTripDetails uses this format for the price.
        currencyFormat = currencyHelper.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode());

        // The id is read from the "trip_id" extra first. Failing that, it is read from the JSON
        // text in the "extraParam" extra. With no extras at all, tripId stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString("trip_id");
            if (tripId == null) {
                try {
                    tripId = new JSONObject(getIntent().getExtras().getString("extraParam")).getString("trip_id");
                } catch (JSONException e) {
                    // A malformed JSON string, or one without trip_id, is rethrown unchecked, so
                    // onCreate does not finish.
                    throw new RuntimeException(e);
                }
            }
        }

        // Every id below must exist in activity_courier_request_details, because each field is
        // used without a null check.
        orderAcceptedIcon = findViewById(R.id.ivOrderAccepted);
        orderReadyIcon = findViewById(R.id.ivOrderReady);
        deliverymanOnTheWayIcon = findViewById(R.id.ivDeliverymanOneTheWay);
        orderReceivedIcon = findViewById(R.id.ivOrderReceived);

        orderReadyLabel = findViewById(R.id.tvOrderReady);
        orderReceivedLabel = findViewById(R.id.tvOrderReceived);

        scheduleDateLabel = findViewById(R.id.tvScheduleDate);
        deliverymanOnTheWayLabel = findViewById(R.id.tvDeliveryManOneTheWay);
        acceptedLabel = findViewById(R.id.tvAccepted);

        storeImage = findViewById(R.id.ivStoreImage);
        orderDateText = findViewById(R.id.tvOrderDate);
        storeNameText = findViewById(R.id.tvStoreName);
        storeAddressText = findViewById(R.id.tvStoreAddress);
        orderAcceptedTimeText = findViewById(R.id.tvOrderAcceptedTime);
        cancelOrderButton = findViewById(R.id.btnCancelOrder);

        orderReadyTimeText = findViewById(R.id.tvOrderReadyTime);
        orderDetailButton = findViewById(R.id.btnOderDetail);

        deliverymanOneTimeText = findViewById(R.id.tvDeliveryManOneTime);
        deliverymanDetailButton = findViewById(R.id.btnDeliveryManDetail);

        orderReceivedTimeText = findViewById(R.id.tvOrderReceivedTime);

        viewInvoiceButton = findViewById(R.id.btnViewInvoice);
        etaText = findViewById(R.id.tvEta);
        pickupDetailButton = findViewById(R.id.btnPickupDetail);
        deliveryDetailButton = findViewById(R.id.btnDeliveryDetail);
        getCodeButton = findViewById(R.id.btnGetCode);

        pickupCodeButton = findViewById(R.id.btnCourierPickupCode);
        rateDeliverymanButton = findViewById(R.id.btnRateUsDeliveryman);
        rateStoreButton = findViewById(R.id.btnRateUsStore);
        courierDeliveryDetailButton = findViewById(R.id.btnCourierDeliveryDetail);
        comingButton = findViewById(R.id.btnComing);
        arrivedButton = findViewById(R.id.btnArrived);

        orderSentIcon = findViewById(R.id.ivOrderSent);
        sentLabel = findViewById(R.id.tvSent);
        orderSentTimeText = findViewById(R.id.tvOrderSentTime);

        destinationIcon = findViewById(R.id.ivOrderAtDestination);
        destinationLabel = findViewById(R.id.tvOrderAtDestination);
        destinationTimeText = findViewById(R.id.tvOrderDestinationTime);

        orderOnTheWayGroup = findViewById(R.id.groupOrderOnTheWay);
        tripIdText = findViewById(R.id.tvTripId);
        orderImagesText = findViewById(R.id.tvOrderImages);

        // All of these route to onClick. The cancel button's listener is set again, or removed, by
        // setCancelEnabled once the status is known.
        orderDetailButton.setOnClickListener(this);
        deliverymanDetailButton.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        pickupDetailButton.setOnClickListener(this);
        deliveryDetailButton.setOnClickListener(this);
        pickupCodeButton.setOnClickListener(this);
        viewInvoiceButton.setOnClickListener(this);
        rateStoreButton.setOnClickListener(this);
        rateDeliverymanButton.setOnClickListener(this);
        courierDeliveryDetailButton.setOnClickListener(this);
        comingButton.setOnClickListener(this);
        arrivedButton.setOnClickListener(this);
        orderAcceptedTimeText.setOnClickListener(this);
        orderImagesText.setOnClickListener(this);

        // The fetch comes last so that every view is bound before the callback fills them in.
        fetchTripDetails();
    }

    @Override
    public void onClick(View v) {
        // Until a fetch has succeeded there is no trip for any of these to act on.
        if (trip == null) return;
        switch (v.getId()) {
            case R.id.btnRateUsDeliveryman: // the rating follows the invoice
            case R.id.btnViewInvoice:
                CurrentTrip.getInstance().setIsProviderAccepted(1);
                // The trip id and the accepted flag are both stored before goHome is
                // called.
                preferenceHelper.setTripId(trip.getId());
                goHome();
                break;
            case R.id.btnDeliveryManDetail:
                // Status 1 and above are the values at which updateStatusUi lights the accepted
                // step. Below that, the user only gets a toast.
                if (trip.getIsProviderStatus() >= 1) {
                    CurrentTrip.getInstance().setIsProviderAccepted(1);
                    preferenceHelper.setTripId(trip.getId());
                    goHome();
                } else {
                    DialogUtils.showToast(getResources().getString(R.string.msg_order_not_pickup_at), this);
                }
                break;
            case R.id.btnDeliveryDetail:
                // The button is made visible only at status 9 when the trip has ended and its
                // proof-of-delivery list is not empty.
                showImagesDialog(trip.getPodImageUrl(), getResources().getString(R.string.text_load_deliverd));
                break;
            // The accepted-time text acts as a link to the assigned driver's details.
            case R.id.tvOrderAcceptedTime:
                showDriverInfoDialog();
                break;
            case R.id.tvOrderImages:
                showImagesDialog(trip.getImageUrl(), getResources().getString(R.string.text_load_images));
                break;
            case R.id.btnCancelOrder:
                // This case only runs while the status is -1, 0 or 1, because setCancelEnabled
                // removes the button's listener for every other status.
                showCancelReasonDialog(trip.getId());
                break;
            case R.id.btnOderDetail:
                Intent bookingDetail = new Intent(this, BookingDetailActivity.class);
                // The extra named "trip_id" carries the whole Trip object, not its id, so
                // BookingDetailActivity has to read a Trip under that key.
                bookingDetail.putExtra("trip_id", trip);
                startActivity(bookingDetail);
                break;
            default:
                break;
        }
    }

    private void fetchTripDetails() {
        // The progress dialog is hidden in both callbacks.
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject object = new JSONObject();
        try {
            // The request body has the user id, session token and trip id. org.json's put leaves
            // the key out when the value is null.
            object.put("user_id", preferenceHelper.getUserId());
            object.put("token", preferenceHelper.getSessionToken());
            object.put("trip_id", tripId);

            Call<BookingDetailsResponse> call = RequestUtils.getRetrofit().create(ApiService.class).
                    getUserTripDetails(RequestUtils.toJsonBody(object));
            call.enqueue(new Callback<BookingDetailsResponse>() {

                @Override
                public void onResponse(Call<BookingDetailsResponse> call, Response<BookingDetailsResponse> response) {
                    DialogUtils.hideProgressDialog();
                    // The state is replaced only when responseHandler accepts the response and the
                    // body reports success. Otherwise trip keeps its old value, which is null on
                    // the first load.
                    if (responseHandler.checkResponse(response) && response.body().getSuccess()) {
                        trip = response.body().getTripDetail();
                        partner = response.body().getPartner();
                        plateNumber = response.body().getPlatNo();
                        driverDocId = response.body().getCedula();
                        // Populating comes after all four fields are set, because
                        // populateTripDetails and the driver dialog read them.
                        populateTripDetails();
                    }
                }

                @Override
                public void onFailure(Call<BookingDetailsResponse> call, Throwable throwable) {
                    // A network failure shows a generic toast and does not retry. The screen stays
                    // empty until it is opened again.
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), CourierRequestDetailsActivity.this);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Cancel and the invoice button are hidden first, and each case turns on only what it needs.
     * Status values not listed here, such as 3, 5 or 8, leave the icons untouched and cancel
     * hidden. For example, status 6 lights sent, accepted and ready when the courier type is 2,
     * and also the deliveryman step for other types.
     */
    private void updateStatusUi(int status) {
        setCancelEnabled(false);
        viewInvoiceButton.setVisibility(View.GONE);
        // In this branch the deliveryman icon is lit only at status 7. Status 9 lights destination
        // and received, but leaves the deliveryman icon as it was.
        if (trip.getSelectedCourierType() == 2) {
            // Courier type 2 numbers the destination and received steps 4 and 5
            destinationIcon.setText("4");
            orderReceivedIcon.setText("5");
            switch (status) {
                // Statuses -1 and 0 are shown the same way: only the sent step is lit, and
                // cancelling is still allowed.
                case -1:
                case 0:
                    setCancelEnabled(true);
                    setStatusActive(orderSentIcon);
                    setStatusInactive(orderAcceptedIcon);
                    setStatusInactive(orderReadyIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 1:
                    setCancelEnabled(true);
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusInactive(orderReadyIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 2:
                case 4:
                case 6:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 7:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusActive(deliverymanOnTheWayIcon);
                    setStatusActive(destinationIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 9:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusActive(destinationIcon);
                    // Only an ended trip lights the final step and shows the invoice. The
                    // delivery-detail button also needs a non-empty proof-of-delivery list.
                    if (trip.getIsTripEnd() == 1) {
                        setStatusActive(orderReceivedIcon);
                        viewInvoiceButton.setVisibility(View.VISIBLE);
                        if (!trip.getPodImageUrl().isEmpty()) {
                            deliveryDetailButton.setVisibility(View.VISIBLE);
                        }
                        rateStoreButton.setVisibility(View.GONE);
                        // For courier type 2 the deliveryman can be rated, and the store rating is
                        // always hidden.
                        rateDeliverymanButton.setVisibility(View.VISIBLE);

                    } else {
                        setStatusInactive(orderReceivedIcon);
                    }
                    break;
            }
        } else {
            // Every other courier type uses a track with a separate deliveryman step, lit from
            // status 6 onward.
            switch (status) {
                case -1:
                case 0:
                    setCancelEnabled(true);
                    setStatusActive(orderSentIcon);
                    setStatusInactive(orderAcceptedIcon);
                    setStatusInactive(orderReadyIcon);
                    setStatusInactive(deliverymanOnTheWayIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 1:
                    setCancelEnabled(true);
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusInactive(orderReadyIcon);
                    setStatusInactive(deliverymanOnTheWayIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 2:
                case 4:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusInactive(deliverymanOnTheWayIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 6:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusActive(deliverymanOnTheWayIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 7:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusActive(deliverymanOnTheWayIcon);
                    setStatusActive(destinationIcon);
                    setStatusInactive(orderReceivedIcon);
                    break;
                case 9:
                    setStatusActive(orderSentIcon);
                    setStatusActive(orderAcceptedIcon);
                    setStatusActive(orderReadyIcon);
                    setStatusActive(deliverymanOnTheWayIcon);
                    setStatusActive(destinationIcon);
                    if (trip.getIsTripEnd() == 1) {
                        setStatusActive(orderReceivedIcon);
                        viewInvoiceButton.setVisibility(View.VISIBLE);
                        if (!trip.getPodImageUrl().isEmpty()) {
                            deliveryDetailButton.setVisibility(View.VISIBLE);
                        }
                        rateStoreButton.setVisibility(View.GONE);
                        // In this branch both rating buttons are hidden, even after the trip ends.
                        rateDeliverymanButton.setVisibility(View.GONE);

                    } else {
                        setStatusInactive(orderReceivedIcon);
                    }
                    break;
            }
        }
    }

    /**
     * setStatusActive and setStatusInactive set the same shape and differ only in tint and text
     * colour. So an icon can be switched either way when the status changes.
     */
    private void setStatusActive(TextView textView) {
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_custom_status, getTheme()));
        textView.getBackground().setTint(ResourcesCompat.getColor(getResources(), R.color.color_app_button, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
    }

    private void setStatusInactive(TextView textView) {
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_custom_status, getTheme()));
        textView.getBackground().setTint(ResourcesCompat.getColor(getResources(), R.color.color_app_tag_light, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_text_dark, null));
    }

    /**
     * The view parameter lets this match the click-listener lambda. Only the dialog is used.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void dismissPodDialog(View view) {
        podDialog.dismiss();
    }

    /**
     * Removing the listener as well as hiding the button means a hidden cancel can never fire.
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    private void setCancelEnabled(boolean isEnabled) {
        if (isEnabled) {
            cancelOrderButton.setOnClickListener(this);
            cancelOrderButton.setVisibility(View.VISIBLE);
        } else {
            cancelOrderButton.setOnClickListener(null);
            cancelOrderButton.setVisibility(View.INVISIBLE);
        }
    }

    private void populateTripDetails() {
        // The first delivery entry supplies the name and address shown as the store, so the list
        // needs at least one entry.
        storeNameText.setText(trip.getDeliveryDetails().get(0).getUserDetails().getName());
        storeAddressText.setText(trip.getDeliveryDetails().get(0).getAddress());
        // For example, a unique id of 1042 shows as the trip-id label followed by ":1042". The %d
        // conversion needs getUniqueId to return an integer type.
        tripIdText.setText(String.format("%s:%d", getResources().getString(R.string.text_trip_id), trip.getUniqueId()));
        // etaText shows the net price. For example, a fixed price of 25.0 minus a promo of 5.0 is
        // formatted as 20.0 in the trip's currency.
        etaText.setText(currencyFormat.format(trip.getFixedPrice() - trip.getPromoPayment()));

        if (trip.getServerStartTimeForSchedule() != null) {
            Date date = new Date();
            try {
                // If parsing fails, date keeps the current time, so the label shows the present
                // moment instead of the schedule.
                date = responseHandler.isoUtcFormat.parse(trip.getServerStartTimeForSchedule());
            } catch (ParseException e) {
                LogUtils.logError(TripHistoryDetailActivity.class.getSimpleName(), e);
            }
            // The date and time are formatted separately. setOrderDate then parses the date string
            // again to build the month-name form.
            String dateString = responseHandler.dateFormat.format(date);
            String timeString = responseHandler.timeFormat.format(date);
            setOrderDate(dateString, timeString);
        } else {
            orderDateText.setVisibility(View.GONE);
        }
        // The images link appears only when the trip has at least one image path.
        if (trip.getImageUrl() != null && !trip.getImageUrl().isEmpty()) {
            orderImagesText.setVisibility(View.VISIBLE);
        } else {
            orderImagesText.setVisibility(View.GONE);
        }
        // The status is applied last, because updateStatusUi reads other trip fields, such as the
        // end flag and the proof-of-delivery list.
        updateStatusUi(trip.getIsProviderStatus());

    }

    /**
     * The date string is parsed back with the same dateFormat. Its month number is turned into a
     * name and joined with the day and time. For example, a month formatted as "03" becomes 3
     * through Integer.valueOf, giving "<name of month 3> 7, <time>". If parsing fails, the
     * existing text is left unchanged.
     */
    private void setOrderDate(String dateString, String timeString) {
        Date date = new Date();
        try {
            date = responseHandler.dateFormat.parse(dateString);
            String month = responseHandler.monthFormat.format(date);
            String monthString = DialogUtils.getMonthName(Integer.valueOf(month), CourierRequestDetailsActivity.this);
            String dayInMonth = responseHandler.dayFormat.format(date);
            orderDateText.setText(monthString + " " + dayInMonth + ", " + timeString);
        } catch (ParseException e) {
            LogUtils.logError("HistoryDetailActivity", e);
        }
    }

    /**
     * The reason is built from one of three preset radio texts or from free text, and only a
     * non-empty reason is sent.
     */
    private void showCancelReasonDialog(String tripId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancle_trip_reason);

        final MyFontEdittextView etOtherReason = dialog
                .findViewById(R.id.etOtherReason);
        final RadioButton rbReason1 = dialog.findViewById(R.id.rbReasonOne);
        final RadioButton rbReason2 = dialog.findViewById(R.id.rbReasonTwo);
        final RadioButton rbReason3 = dialog.findViewById(R.id.rbReasonThree);
        final RadioButton rbReasonOther = dialog.findViewById(R.id.rbReasonOther);

        RadioGroup rgReason = dialog.findViewById(R.id.dialogRadioGroup);

        dialog.findViewById(R.id.btnIamSure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The free text is read at confirm time, not as the user types. Choosing Other and
                // leaving the field blank sets cancelReason to empty, so the toast is shown.
                if (rbReasonOther.isChecked()) {
                    cancelReason = etOtherReason.getText().toString();
                }
                if (!cancelReason.isEmpty()) {
                    // The dialog closes only after the request has been queued. A refused reason
                    // keeps the dialog open for another try.
                    cancelTrip(tripId, cancelReason);

                    dialog.dismiss();
                } else {
                    String message = getResources().getString(R.string.msg_plz_give_valid_reason);
                    DialogUtils.showToast(message, CourierRequestDetailsActivity.this);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The other-reason field may still have the keyboard open when the user backs out.
                hideKeyboard();
                dialog.dismiss();
            }
        });
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing Other only reveals the text field. Until confirm, cancelReason keeps
                // whatever preset was chosen before.
                switch (checkedId) {
                    case R.id.rbReasonOther:
                        etOtherReason.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbReasonOne:
                        cancelReason = rbReason1.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                    case R.id.rbReasonTwo:
                        cancelReason = rbReason2.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                    case R.id.rbReasonThree:
                        cancelReason = rbReason3.getText().toString();
                        etOtherReason.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Full width with a transparent window background, so the layout's own shape is what
        // shows. Because the dialog is non-cancelable, only its buttons close it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The url is a path relative to IMAGE_BASE_URL, and the full address is built here for display
     * and again in downloadPod.
     */
    public void showPodDialog(String url) {
        podDialog = new Dialog(this);
        podDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        podDialog.setContentView(R.layout.dialog_pod);
        ImageView ivShowImage = podDialog.findViewById(R.id.itemImage);
        ImageLoader.with(this)
                .load(ApiConstants.IMAGE_BASE_URL + url)
                .placeholder(2131230963)
                .error(2131230963)
                .into(ivShowImage);

        // Closing goes through dismissPodDialog, which closes the dialog held in the podDialog
        // field.
        ImageView ivClose = podDialog.findViewById(R.id.ivDelete);
        ivClose.setOnClickListener((view) -> {
            dismissPodDialog(view);
        });
        // The progress dialog is created together with each pod dialog, so downloadPod, which only
        // this dialog's button can reach, always has one to show.
        progressDialog = new ProgressDialog(CourierRequestDetailsActivity.this);

        MyFontButton uploadPod = podDialog.findViewById(R.id.btnUploadPod);
        uploadPod.setOnClickListener((view) -> {
            downloadPod(url, view);
        });

        WindowManager.LayoutParams lp = podDialog.getWindow().getAttributes();
        // Height wraps the image, and the width is left as the layout sets it.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        podDialog.getWindow().setAttributes(lp);
        podDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        podDialog.setCancelable(false);
        podDialog.show();
    }

    /**
     * DownloadService receives the full URL and a receiver under the keys "url" and "receiver".
     * The receiver reports progress back to this activity.
     */
    private void downloadPod(String url, View view) {
        progressDialog.setMessage("Download in progress...please wait");
        progressDialog.show();
        Intent intent = new Intent(this, DownloadService.class);
        String downloadUrl = ApiConstants.IMAGE_BASE_URL + url;
        intent.putExtra("url", downloadUrl);
        // new Handler() binds to the calling thread's Looper. This is called from a click, so that
        // is the main thread, and onReceiveResult runs there and can touch the dialogs.
        intent.putExtra("receiver", new DownloadProgressReceiver(new Handler()));
        startService(intent);
    }

    @Override
    public void navigateBack() {
        // Going through onBackPressed means the trip_type extra decides between going home and
        // simply leaving.
        onBackPressed();
    }

    /**
     * It is a non-static inner class so it can reach progressDialog and podDialog, which belong to
     * the activity.
     */
    private class DownloadProgressReceiver extends ResultReceiver {
        public DownloadProgressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // progress update sent by DownloadService
            if (resultCode == 8344) {
                int progress = resultData.getInt("progress"); //get the progress
                progressDialog.setProgress(progress);
                // Only a report of exactly 100 closes both dialogs. Any other value just updates
                // the progress shown.
                if (progress == 100) {
                    podDialog.dismiss();
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Each image path is shown in a horizontal list. Tapping one opens showPodDialog on top of
     * this dialog, and this dialog's button only closes it.
     */
    private void showImagesDialog(ArrayList<String> images, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_pod_images);

        RecyclerView rcvItemImage = dialog.findViewById(R.id.rcvItemImage);
        MyFontButton btnUploadPod = dialog.findViewById(R.id.btnUploadPod);
        TextView tvDialogLabel = dialog.findViewById(R.id.tvDialogLabel);
        tvDialogLabel.setText(msg);

        rcvItemImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rcvItemImage.setAdapter(new ImagePreviewAdapter(images, this) {
            @Override
            public void onImageClick(int position) {
                // The position indexes the same list the adapter was given, so it always refers to
                // the tapped image's path.
                showPodDialog(images.get(position));
            }
        });

        btnUploadPod.setOnClickListener((view) -> {
            dismissDialog(dialog, view);
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // getBoolean returns false when "trip_type" is absent. Only a launch that set it to true
        // is sent home instead of finishing.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("trip_type")) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the user id, trip id, reason and session token, then leaves the screen once the server
     * confirms.
     */
    private void cancelTrip(String tripId, String reason) {
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", preferenceHelper.getUserId());
            object.put("trip_id", tripId);
            object.put("cancel_reason", reason);
            object.put("token", preferenceHelper.getSessionToken());

            Call<CancelTripResponse> call = RequestUtils.getRetrofit().create(ApiService.class)
                    .cancelTrip(RequestUtils.toJsonBody(object));
            call.enqueue(new Callback<CancelTripResponse>() {
                @Override
                public void onResponse(Call<CancelTripResponse> call, Response<CancelTripResponse> response) {
                    // The progress dialog is hidden only when responseHandler accepts the response.
                    // A refused cancel shows the server's error code as a toast.
                    if (responseHandler.checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            // Leaving after a successful cancel goes through onBackPressed, so the
                            // trip_type extra still decides where the user ends up.
                            onBackPressed();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), CourierRequestDetailsActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), CourierRequestDetailsActivity.this);
                    // Failures are logged under the BookingActivity tag.
                    LogUtils.logError(BookingActivity.class.getSimpleName(), t);
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the body is only logged, and no request is sent.
            LogUtils.logError("BookingActivity", e);
        }
    }

    /**
     * The connectivity, retry and dismiss callbacks are accepted here but do nothing.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Builds a one-off dialog from the loaded trip plus plateNumber and driverDocId. Each optional
     * row is shown or hidden depending on whether its data is present.
     */
    private void showDriverInfoDialog() {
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
        LinearLayout llVehiclePlateNo = dialog.findViewById(R.id.llVehiclePlateNo);
        LinearLayout llDriverDocID = dialog.findViewById(R.id.llDriverDocID);
        TextView tvDriverDocID = dialog.findViewById(R.id.tvDriverDocId);
        TextView tvDriverName = dialog.findViewById(R.id.tvDriverName);
        TextView tvDriverPhone = dialog.findViewById(R.id.tvDriverPhone);
        TextView tvPartnerName = dialog.findViewById(R.id.tvCompanyName);
        TextView tvVehicleModel = dialog.findViewById(R.id.tvVehicleModel);
        TextView tvVehicleService = dialog.findViewById(R.id.tvVehicleServiceName);
        TextView tvVehicleCapacity = dialog.findViewById(R.id.tvVehicleCapacityName);
        TextView tvVehicleType = dialog.findViewById(R.id.tvVehicleTruckType);
        TextView tvVehiclePlateNo = dialog.findViewById(R.id.tvVehiclePlateNo);
        Button btnYes = dialog.findViewById(R.id.btnYes);
        LinearLayout llHelpers = dialog.findViewById(R.id.llHelpers);
        RecyclerView rcvHelpers = dialog.findViewById(R.id.rcvHelpers);
        LinearLayout llVehiclePlateNo2 = dialog.findViewById(R.id.llVehiclePlateNo2);
        TextView tvVehiclePlateNo2 = dialog.findViewById(R.id.tvVehiclePlateNo2);

        // The helpers section is hidden when the trip has no helpers. The adapter is attached
        // either way.
        llHelpers.setVisibility(trip.getHelperList().isEmpty() ? View.GONE : View.VISIBLE);
        rcvHelpers.setLayoutManager(new LinearLayoutManager(this));
        rcvHelpers.setAdapter(new HelperListAdapter(this, trip.getHelperList()));

        // The driver document row is shown only when the response carried a non-empty value.
        llDriverDocID.setVisibility(driverDocId.isEmpty() ? View.GONE : View.VISIBLE);
        tvDriverDocID.setText(driverDocId);

        btnYes.setText(getResources().getString(R.string.text_ok));
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The driver and partner rows are made visible only when a provider is assigned. The phone
        // is the country code joined to the number with no separator.
        if (trip.getAssignedProviderDetails() != null) {
            llDriverName.setVisibility(View.VISIBLE);
            llPartnerDetails.setVisibility(View.VISIBLE);
            tvDriverName.setText(trip.getAssignedProviderDetails().getName());
            tvDriverPhone.setText(String.format("%s%s",
                    trip.getAssignedProviderDetails().getCountryPhoneCode(),
                    trip.getAssignedProviderDetails().getPhone()));
        }

        if (!trip.getAssignedPartnerName().isEmpty()) {
            llPartnerName.setVisibility(View.VISIBLE);
            tvPartnerName.setText(trip.getAssignedPartnerName());
        }

        // The model row is always shown. Without assigned vehicle details, it falls back to the
        // service type name.
        llVehicleModel.setVisibility(View.VISIBLE);

        if (trip.getAssignedVehicleDetails() != null) {
            tvVehicleModel.setText(trip.getAssignedVehicleDetails().getVehicleTruckTypeName());
        } else {
            tvVehicleModel.setText(trip.getServiceTypeName());
        }
        // The type, capacity and service rows are each hidden when their detail object is absent.
        if (trip.getModelDetail() != null) {
            tvVehicleType.setText(trip.getModelDetail().getModelName());
        } else {
            llVehicleType.setVisibility(View.GONE);
        }
        if (trip.getCapacityDetails() != null) {
            tvVehicleCapacity.setText(trip.getCapacityDetails().getCapacityName());
        } else {
            llVehicleCapacity.setVisibility(View.GONE);
        }
        if (trip.getServiceDetails() != null) {
            tvVehicleService.setText(trip.getServiceDetails().getServiceName());
        } else {
            llVehicleService.setVisibility(View.GONE);
        }
        // A second plate row appears only when a second assigned vehicle exists.
        if (trip.getAssignedVehicleDetails2() != null) {
            llVehiclePlateNo2.setVisibility(View.VISIBLE);
            tvVehiclePlateNo2.setText(trip.getAssignedVehicleDetails2().getVehiclePlateNo());
        }
        // This plate number comes from the top level of the response, not from the trip.
        if (!plateNumber.isEmpty()) {
            llVehiclePlateNo.setVisibility(View.VISIBLE);
            tvVehiclePlateNo.setText(plateNumber);
        }

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Being non-cancelable, the dialog closes only through its OK button.
        dialog.setCancelable(false);
        dialog.show();
    }
}
