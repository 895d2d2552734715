/*
 * Loads one trip's invoice from the server, shows it, and lets the user confirm it. onCreateView
 * binds the views, then onActivityCreated prepares the two lists and the submit listener and
 * starts getInvoice, whose reply fills the screen through showInvoice. Pressing submit runs
 * submitInvoice, and only a successful reply moves the activity on. Both requests send the user
 * id, session token and trip id from the activity's preference helper, and each shows a progress
 * dialog while it runs.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;

import adapters2.InvoiceItemAdapter;
import adapters2.SplitPaymentAdapter;
import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import app.fragment.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.DialogUtils;
import utils.LogUtils;

/**
 * Invoice of the trip that just ended: payment mode, invoice number, distance, time, trip type,
 * fare lines and split users, loaded with getUserInvoice. Submit confirms the invoice with
 * userSubmitInvoice and then opens the rating screen.
 */
public class InvoiceFragment extends BaseFragment {
    private ImageView paymentModeImage;
    private TextView paymentModeText, invoiceNumberText, invoiceDistanceText, invoiceTimeText, invoiceTotalText;
    private MyFontTextViewMedium tripTypeText;
    private MyFontTextView minFareAppliedText;
    private RecyclerView invoiceView, splitPaymentView;
    private MyFontButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds the views; the lists, the listener and the request are set up in
        // onActivityCreated, which uses the activity field.
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        paymentModeImage = view.findViewById(R.id.ivPaymentImage);
        paymentModeText = view.findViewById(R.id.tvPaymentWith);
        invoiceNumberText = view.findViewById(R.id.tvInvoiceNumber);
        tripTypeText = view.findViewById(R.id.tvInvoiceTripType);
        minFareAppliedText = view.findViewById(R.id.tvInvoiceMinFareApplied);
        invoiceDistanceText = view.findViewById(R.id.tvInvoiceDistance);
        invoiceTimeText = view.findViewById(R.id.tvInvoiceTripTime);
        invoiceTotalText = view.findViewById(R.id.tvInvoiceTotal);
        invoiceView = view.findViewById(R.id.rcvInvoice);
        splitPaymentView = view.findViewById(R.id.rcvSplitPaymentUsers);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_invoice));
        // The layout managers are set before showInvoice supplies any adapter. With nested
        // scrolling turned off, the lists take no part in nested scrolling and leave scrolling to
        // their parent.
        invoiceView.setLayoutManager(new LinearLayoutManager(activity));
        invoiceView.setNestedScrollingEnabled(false);
        splitPaymentView.setLayoutManager(new LinearLayoutManager(activity));
        splitPaymentView.setNestedScrollingEnabled(false);
        submitButton.setOnClickListener(this);
        // Runs each time onActivityCreated does, so a recreated fragment fetches the invoice
        // again.
        getInvoice();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; other ids are ignored.
        if (v.getId() == R.id.btnInvoiceSubmit) {
            submitInvoice();
        }
    }

    /**
     * Asynchronous: enqueue returns at once, and Retrofit on Android delivers the callbacks later
     * on the main thread.
     */
    private void getInvoice() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getUserInvoice(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<InvoiceResponse>() {
                        @Override
                        public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                            // body() is read only after checkResponse accepts the reply.
                            if (ResponseHandler.getInstance().checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    // The reply can arrive after the fragment is detached. isAdded
                                    // is then false and the invoice is dropped, instead of being
                                    // written into views that are no longer shown.
                                    if (isAdded()) {
                                        showInvoice(response.body().getTrip(), response.body().getTripService());
                                    }
                                } else {
                                    // A reply with success false shows the server's error code as
                                    // a toast and leaves the screen unfilled.
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            // A network failure is only logged after the dialog is hidden; no
                            // retry is made.
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    /**
     * Same presentation as the invoice dialog of the trip history detail.
     */
    private void showInvoice(Trip trip, CityType cityType) {
        // One currency format, built from the trip's currency code, is used for the minimum fare,
        // the total and the invoice lines, so all amounts look alike.
        NumberFormat currencyFormat = activity.currencyHelper.getCurrencyFormat(trip.getCurrencycode());
        // The minimum fare note appears only when the trip used it and its type is 0.
        if (trip.getIsMinFareUsed() == 1 && trip.getTripType() == 0) {
            // If the condition fails, the view keeps the visibility set by the layout. The minimum
            // shown comes from the city type in the reply, not from the trip.
            minFareAppliedText.setVisibility(View.VISIBLE);
            minFareAppliedText.setText(activity.getResources().getString(R.string.start_min_fare) + " "
                    + currencyFormat.format(cityType.getMinFare()) + " "
                    + activity.getResources().getString(R.string.text_applied));
        }
        // Payment mode 1 is cash; every other value is card.
        if (trip.getPaymentMode() == 1) {
            paymentModeImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.cash));
            paymentModeText.setText(activity.getResources().getString(R.string.text_payment_with_cash));
        } else {
            paymentModeImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.card));
            paymentModeText.setText(activity.getResources().getString(R.string.text_payment_with_card));
        }
        invoiceNumberText.setText(trip.getInvoiceNumber());
        // Distance and minutes use ResponseHandler's shared priceFormat rather than the currency
        // format. They are followed by the unit text for trip.getUnit() and by the minutes label.
        invoiceDistanceText.setText(ResponseHandler.getInstance().priceFormat.format(trip.getTotalDistance())
                + " " + DialogUtils.getDistanceUnit(activity, trip.getUnit()));
        invoiceTimeText.setText(ResponseHandler.getInstance().priceFormat.format(trip.getTotalTime())
                + " " + activity.getResources().getString(R.string.text_unit_mins));
        invoiceTotalText.setText(currencyFormat.format(trip.getTotal()));

        // Types 13, 11 and 12 each get their own label, which takes precedence over the fixed-fare
        // flag, so a type 11 trip with a fixed fare shows the airport label. Any other type shows
        // the fixed-price label only when isFixedFare is true; otherwise the label is hidden.
        switch (trip.getTripType()) {
            case 13:
                tripTypeText.setVisibility(View.VISIBLE);
                tripTypeText.setText(activity.getResources().getString(R.string.text_city_trip));
                break;
            case 11:
                tripTypeText.setVisibility(View.VISIBLE);
                tripTypeText.setText(activity.getResources().getString(R.string.text_airport_trip));
                break;
            case 12:
                tripTypeText.setVisibility(View.VISIBLE);
                tripTypeText.setText(activity.getResources().getString(R.string.text_zone_trip));
                break;
            default:
                if (trip.isFixedFare()) {
                    tripTypeText.setVisibility(View.VISIBLE);
                    tripTypeText.setText(activity.getResources().getString(R.string.text_fixed_price));
                } else {
                    tripTypeText.setVisibility(View.GONE);
                }
                break;
        }
        // ResponseHandler.buildInvoiceItems turns the trip, its city type and the shared format
        // into the fare rows.
        invoiceView.setAdapter(new InvoiceItemAdapter(ResponseHandler.getInstance()
                .buildInvoiceItems(activity, trip, cityType, currencyFormat)));

        // Display only: the split rows take no actions here.
        SplitPaymentAdapter splitPaymentAdapter = new SplitPaymentAdapter(activity, trip.getSplitPaymentUsers()) {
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

    /**
     * Sends the same ids as getInvoice, and each press sends its own request.
     */
    private void submitInvoice() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .userSubmitInvoice(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (ResponseHandler.getInstance().checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    if (isAdded()) {
                                        // The feedback screen opens only after the server
                                        // confirms. On an error code the user stays here and can
                                        // press submit again.
                                        activity.showFeedbackFragment();
                                    }
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            // As in getInvoice, a failed submit is only logged and the user stays
                            // on the invoice.
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }
}
