/*
 * Shows the end-of-trip feedback screen: trip time and distance, the driver's photo and name, a
 * favourite toggle, a star rating, a comment and an optional tip. onCreateView binds the views,
 * and onActivityCreated then fills them from CurrentTrip and wires the listeners. Pressing Done
 * with a non-zero rating either submits the review directly or, when the tip field parses to a
 * number of zero or more, first runs payTip. The payment outcome (hosted payment page, Stripe
 * confirmation or card-detail dialog) comes back through onActivityResult, finishPayment or
 * chargeCard before submitReview is reached. A successful review returns to MainDrawerActivity and
 * clears the trip state.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.PaystackPaymentActivity;
import com.jalnoria.eber.components.CardDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import androidx.appcompat.content.res.AppCompatResources;

import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the activity field set in BaseFragment.onCreate, and on onCreateView having bound
 * every view before onActivityCreated reads or configures them.
 */
public class FeedbackFragment extends BaseFragment{
    private MyFontTextView distanceText, timeText, driverTipText;
    /**
     * Preset tip views; setupTipViews labels them with amounts 0, 2, 5, 10 and 15 in declaration
     * order, so their names do not match their amounts.
     */
    private TextView fiveTipView, tenTipView, fifteenTipView,
            twentyTipView, twentyFiveTipView;
    private ImageView driverImage, favouriteImage;
    private MyFontEdittextView commentInput;
    private RatingBar ratingBar;
    private MyFontTextView driverNameText;
    private MyFontButton doneButton, cancelButton;
    private LinearLayout favouriteLayout, tipLayout;
    /**
     * Free-text tip amount, filled by the user or by tapping a preset; Done reads it through
     * isTipValid and Double.parseDouble.
     */
    private EditText tipInput;
    /**
     * Currency format for the trip's currency code; only its currency symbol is used, to label the
     * preset tip views.
     */
    private NumberFormat format;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before setupTipViews runs at the end of this method, because that method
        // reads the currency symbol from it.
        format = activity.currencyHelper.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode());
        activity.setToolbarStyle(true, R.drawable.toolbar_bg_rounded, R.dimen.toolbar_elevation);
        activity.resetToolbar();
        // Records that feedback was shown as soon as the screen is set up, before any review is
        // sent or cancelled.
        activity.preferenceHelper.setFeedbackShown(true);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_feed_back));
        timeText.setText(activity.responseHandler.oneDecimalFormat.format(CurrentTrip.getInstance().getTotalTime()) + " " + activity.getResources().getString(R.string.text_unit_mins));
        distanceText.setText(activity.responseHandler.oneDecimalFormat.format(CurrentTrip.getInstance().getTotalDistance()) + " " + DialogUtils.getDistanceUnit(activity, CurrentTrip.getInstance().getUnit()));
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Loads the provider photo scaled to 200 by 200, with one drawable serving as both the
        // loading placeholder and the error image, and with no fade animation.
        ImageLoader.with(activity).load(activity.currentTrip.getProviderProfileImage()).override(200, 200).placeholder(2131230963)
                .error(2131230963).dontAnimate().into(driverImage);
        driverNameText.setText(activity.currentTrip.getProviderFirstName() + " " + activity.currentTrip.getProviderLastName());
        // Sets the initial heart from CurrentTrip before any tap, so the icon matches the stored
        // favourite flag.
        updateFavouriteIcon();
        // The call is chosen from the stored flag, and the flag flips only inside the success
        // callbacks, so the icon always reflects what the server confirmed.
        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrentTrip.getInstance().isFavouriteProvider()) {
                    removeFavourite(CurrentTrip.getInstance().getProviderId());
                } else {
                    addFavourite(CurrentTrip.getInstance().getProviderId());
                }
            }
        });
        setupTipViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 334 is the request code payTip uses when it opens PaystackPaymentActivity; RESULT_OK
        // there means the tip was paid, so the review is sent next.
        if (requestCode == 334) {
            if (resultCode == Activity.RESULT_OK) {
                submitReview();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showToast(getString(R.string.error_payment_cancel), activity);
            }
        }
        // Not filtered by request code: every result is handed to the Stripe SDK, which is left to
        // recognise the result of the confirmPayment call made in payTip.
        if (BaseActivity.stripe != null) {
            // Handle the result of stripe.confirmPayment
            BaseActivity.stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(@NonNull PaymentIntentResult result) {
                    StripeIntent.Status status = result.getIntent().getStatus();
                    // Only Succeeded moves on, to finishPayment, which records the tip with the
                    // server; the other listed statuses hide the progress dialog and explain the
                    // outcome in a toast.
                    if (status == StripeIntent.Status.Succeeded) {
                        // Payment completed successfully
                        finishPayment();
                    } else if (status == StripeIntent.Status.Canceled) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_cancel), activity);
                    } else if (status == StripeIntent.Status.Processing) {
                        // Payment is still processing
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_processing), activity);
                    } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                        // Payment failed; another payment method is needed
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_auth), activity);
                    }
                }

                @Override
                public void onError(@NonNull Exception e) {
                    DialogUtils.hideProgressDialog();
                    // The SDK's exception message is shown to the user as-is.
                    DialogUtils.showToast(e.getMessage(), activity);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFeedBackDone:
                // A rating of 0 means no star was chosen, and the review is blocked until one is.
                if (ratingBar.getRating() != 0) {
                    // Any parsable value of zero or more, including 0, goes through payTip; empty,
                    // non-numeric or negative input skips payment and sends the review alone. For
                    // example, "5" leads to payTip(5.0), and "" leads to submitReview().
                    if (isTipValid(tipInput.getText().toString())) {
                        payTip(Double.parseDouble(tipInput.getText().toString()));
                    } else {
                        submitReview();
                    }
                } else {
                    DialogUtils.showToast(activity.getResources().getString(R.string.msg_give_ratting), activity);
                }
                break;
            case R.id.btnFeedBackCancel:
                // Cancelling skips the review but sets the same accepted state (2) that a
                // successful submitReview sets, then goes home and clears CurrentTrip.
                activity.currentTrip.setIsProviderAccepted(2);
                // isAdded keeps a detached fragment from starting an activity or clearing the
                // trip.
                if (isAdded()) {
                    returnToHome();
                    activity.currentTrip.clear();
                }
                break;
            default:
                break;
        }
        // Runs for every click, Done and Cancel included; only views that carry a tag copy their
        // amount into the tip field, and the preset tip views get their tags in setupTipViews.
        fillTipAmount(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views; all content and listeners are set later, in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        distanceText = view.findViewById(R.id.tvTripDistance);
        timeText = view.findViewById(R.id.tvTripTime);
        driverTipText = view.findViewById(R.id.tvGiveTipYourDriver);

        driverImage = view.findViewById(R.id.ivDriverImage);
        commentInput = view.findViewById(R.id.etComment);
        ratingBar = view.findViewById(R.id.ratingBar);
        driverNameText = view.findViewById(R.id.tvDriverFullName);
        doneButton = view.findViewById(R.id.btnFeedBackDone);
        cancelButton = view.findViewById(R.id.btnFeedBackCancel);
        favouriteImage = view.findViewById(R.id.ivFavourites);
        favouriteLayout = view.findViewById(R.id.llFavourite);
        tipLayout = view.findViewById(R.id.llTip);
        fiveTipView = view.findViewById(R.id.tvFive);
        tenTipView = view.findViewById(R.id.tvTen);
        fifteenTipView = view.findViewById(R.id.tvFifteen);
        twentyTipView = view.findViewById(R.id.tvTwenty);
        twentyFiveTipView = view.findViewById(R.id.tvTwentyFive);
        tipInput = view.findViewById(R.id.etTip);
        return view;

    }

    /**
     * CLEAR_TOP finishes any activities above an existing MainDrawerActivity so it comes to the
     * front, and the fade animations replace the default transition.
     */
    protected void returnToHome() {
        Intent intent = new Intent(activity, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    /**
     * Marks the provider as a favourite on the server with the user, session token and provider
     * id. The progress dialog is hidden on failure and on any response, before the body is
     * checked; success sets the CurrentTrip flag, redraws the heart and shows the server message.
     */
    private void addFavourite(final String providerId) {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", providerId);
            Call<IsSuccessResponse> responseCall = RequestUtils.getRetrofit().create(ApiService.class)
                    .addFavouriteDriver(RequestUtils.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    // The body is only read after checkResponse has accepted the response.
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            CurrentTrip.getInstance().setFavouriteProvider(true);
                            updateFavouriteIcon();
                            DialogUtils.showToast(response.body().getMessage(), activity);
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("FeedbackFragment", e);
        }
    }

    /**
     * Asks the server to prepare a charge for the tip (type 10 with is_payment_for_tip) and
     * branches on the reply. A non-empty HTML form opens PaystackPaymentActivity, an empty payment
     * method sends the review without paying, and a payment method with a client secret starts
     * Stripe confirmation. The results then return through onActivityResult.
     */
    private void payTip(double tip) {
        DialogUtils.showProgressDialog(activity,"",false,null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("amount", tip);
            // The stored trip id ties the tip to this trip; submitReview and finishPayment send
            // the same id.
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("is_payment_for_tip", true);

            Call<CardsResponse> responseCall = RequestUtils.getRetrofit().create(ApiService.class)
                    .getStripePaymentIntent(RequestUtils.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), throwable);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    // On the success branches the progress dialog stays up; submitReview and the
                    // payment result handlers take over showing and hiding it.
                    if (activity.responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            if (!TextUtils.isEmpty(response.body().getHtmlForm())) {
                                Intent intent = new Intent(activity, PaystackPaymentActivity.class);
                                intent.putExtra("payu_html", response.body().getHtmlForm());
                                startActivityForResult(intent, 334);
                            } else {
                                if (TextUtils.isEmpty(response.body().getPaymentMethod())) {
                                    // An empty payment method means there is nothing to confirm on
                                    // the device, so the review goes out directly.
                                    submitReview();
                                } else {
                                    if (activity.stripe != null) {
                                        ConfirmPaymentIntentParams params =
                                                ConfirmPaymentIntentParams
                                                        .createWithPaymentMethodId(response.body()
                                                                .getPaymentMethod(), response.body().getClientSecret());
                                        // Stripe runs its own confirmation flow and delivers the
                                        // outcome to this fragment's onActivityResult.
                                        BaseActivity.stripe.confirmPayment(FeedbackFragment.this, params);
                                    } else {
                                        // Without a Stripe instance the tip is not charged, and
                                        // the review is sent on its own.
                                        submitReview();
                                    }
                                }
                            }
                        } else {
                            DialogUtils.hideProgressDialog();
                            // A required parameter means the gateway needs more card details,
                            // which the dialog collects before chargeCard retries. Otherwise the
                            // server's error text is preferred over the generic toast for the
                            // error code.
                            if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                DialogUtils.hideProgressDialog();
                                if (TextUtils.isEmpty(response.body().getError())) {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                                } else {
                                    DialogUtils.showToast(response.body().getError(), activity);
                                }
                            } else {
                                showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * Shows a filled heart for a favourite provider and an outline otherwise; it is called on
     * setup and after each successful add or remove.
     */
    private void updateFavouriteIcon() {
        if (CurrentTrip.getInstance().isFavouriteProvider()) {
            favouriteImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_favorite_fill));
        } else {
            favouriteImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_favorite_strock));
        }
    }

    /**
     * The final step of every Done path. It sends the comment and the star rating as a float (for
     * example 4.0 for four stars); on success it sets the accepted state to 2, goes home, and
     * clears the stored trip id and CurrentTrip.
     */
    private void submitReview() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            // An empty comment is sent as an empty string; only the rating is required by onClick.
            jsonObject.put("review", commentInput.getText().toString());
            jsonObject.put("rating", ratingBar.getRating());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            Call<IsSuccessResponse> responseCall = RequestUtils.getRetrofit().create(ApiService.class)
                    .giveUserRating(RequestUtils.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), activity);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            activity.currentTrip.setIsProviderAccepted(2);
                            // Clearing happens only while the fragment is still attached, after
                            // returnToHome has started the home activity.
                            if (isAdded()) {
                                returnToHome();
                                activity.preferenceHelper.setTripId("");
                                activity.currentTrip.clear();
                            }
                            DialogUtils.hideProgressDialog();
                        } else {
                            // On a refusal the user stays on this screen, so they can adjust the
                            // review and press Done again.
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("FeedbackFragment", e);
        }
    }

    /**
     * Tips are offered only when the trip allows them and the payment mode is not 1; otherwise the
     * heading, preset row and input are hidden. Each preset shows the currency symbol followed by
     * a whole amount, and its tag holds the same integer for fillTipAmount. For example, with the
     * symbol "$" the third view reads "$5" and carries tag 5.
     */
    private void setupTipViews() {
        if (CurrentTrip.getInstance().isTip() && CurrentTrip.getInstance().getPaymentMode() != 1) {
            fiveTipView.setText(String.format(Locale.ENGLISH, "%s%d", format.getCurrency().getSymbol(), 0));

            fiveTipView.setTag(0);
            tenTipView.setText(String.format(Locale.getDefault(), "%s%d", format.getCurrency().getSymbol(), 2));
            tenTipView.setTag(2);
            fifteenTipView.setText(String.format(Locale.getDefault(), "%s%d", format.getCurrency().getSymbol(), 5));
            fifteenTipView.setTag(5);
            twentyTipView.setText(String.format(Locale.getDefault(), "%s%d", format.getCurrency().getSymbol(), 10));
            twentyTipView.setTag(10);
            twentyFiveTipView.setText(String.format(Locale.getDefault(), "%s%d", format.getCurrency().getSymbol(), 15));
            twentyFiveTipView.setTag(15);
            // Presets share the fragment's onClick, which falls through the switch to
            // fillTipAmount.
            fiveTipView.setOnClickListener(this);
            tenTipView.setOnClickListener(this);
            fifteenTipView.setOnClickListener(this);
            twentyTipView.setOnClickListener(this);
            twentyFiveTipView.setOnClickListener(this);
            tipLayout.setVisibility(View.VISIBLE);
            tipInput.setVisibility(View.VISIBLE);
        } else {
            driverTipText.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            tipInput.setVisibility(View.GONE);
        }
    }

    /**
     * Also requires isTip, so when tips are off no tagged view writes into the hidden field. For
     * example, tapping the view tagged 10 sets the tip text to "10".
     */
    private void fillTipAmount(View v) {
        if (v.getTag() != null && CurrentTrip.getInstance().isTip()) {
            tipInput.setText(String.valueOf(v.getTag()));
        }
    }

    /**
     * Opens a CardDialog for the parameter the gateway asked for and the payment reference; on
     * submit the dialog closes and hands its collected map to chargeCard.
     */
    private void showRequiredParamDialog(String requiredParam,
                                         final String reference) {

        new CardDialog(requireContext(),
                requiredParam,
                reference) {
            @Override
            public void onSubmit(HashMap<String, Object> map) {
                dismiss();
                chargeCard(map);
            }
        }.show();
    }

    /**
     * Adds the user, token, trip id, type 10 and payment_gateway_type 11 to the dialog's map and
     * sends it. Success hides the progress dialog and sends the review, while another required
     * parameter reopens the card dialog, so the exchange can repeat until the gateway succeeds or
     * reports an error.
     */
    private void chargeCard(HashMap<String, Object> map) {
        map.put("user_id", activity.preferenceHelper.getUserId());
        map.put("token", activity.preferenceHelper.getSessionToken());
        map.put("type", 10);
        map.put("payment_gateway_type", 11);
        map.put("trip_id", activity.preferenceHelper.getTripId());
        DialogUtils.showProgressDialog(activity, "", false, null);
        Call<CardsResponse> call =
                RequestUtils.getRetrofit()
                        .create(ApiService.class)
                        .sendPaystackRequiredDetail(map);
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onFailure(@NonNull Call<CardsResponse> call, @NonNull Throwable throwable) {
                LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                DialogUtils.hideProgressDialog();
            }

            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (ResponseHandler.getInstance().checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        DialogUtils.hideProgressDialog();
                        submitReview();
                    } else {
                        DialogUtils.hideProgressDialog();
                        // Error text is chosen in order: error, then errorMessage, then the toast
                        // for the error code.
                        if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                DialogUtils.showToast(response.body().getError(), activity);
                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                DialogUtils.showToast(response.body().getErrorMessage(), activity);
                            } else {
                                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            }
                        } else {
                            showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reached only after Stripe reports Succeeded. It tells the server the tip payment for this
     * trip went through, then on success shows the server message and sends the review; on failure
     * the review is not sent and the user stays on this screen.
     */
    private void finishPayment() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            Call<IsSuccessResponse> responseCall = RequestUtils.getRetrofit().create(ApiService.class)
                    .payTipPayment(RequestUtils.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), activity);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            DialogUtils.showToast(response.body().getMessage(), activity);
                            submitReview();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("FeedbackFragment", e);
        }
    }

    /**
     * Mirrors addFavourite but clears the favourite flag, and shows no message on success.
     */
    private void removeFavourite(String providerId) {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", providerId);
            Call<IsSuccessResponse> responseCall = RequestUtils.getRetrofit().create(ApiService.class)
                    .removeFavouriteDriver(RequestUtils.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(@NonNull Call<IsSuccessResponse> call, @NonNull Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            CurrentTrip.getInstance().setFavouriteProvider(false);
                            updateFavouriteIcon();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("FeedbackFragment", e);
        }
    }

    /**
     * Parses the tip field's current text. It returns true for any number of zero or more, and
     * false for negative numbers or text Double cannot parse, such as empty input. For example,
     * "2.5" gives true, "-1" gives false and "" gives false.
     */
    private boolean isTipValid(String tipAmount) {
        try {
            double amount = Double.parseDouble(tipInput.getText().toString());
            if (amount >= 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
