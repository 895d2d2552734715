/*
 * Rider-side trip screen for a trip with an assigned driver (provider). It loads the trip from the
 * server, follows the driver on a map, reacts to each provider status, and settles payment
 * problems before returning to the main screen. loadTripDetails is the hub: onStart, onMapReady,
 * reconnects, local status broadcasts and socket updates flagged as trip changes all call it, and
 * it passes the status to handleTripStatus, where the tripStatus field gates each status handler.
 * Socket position updates go through onTripDetail to updateMapMarkers, which moves the vehicle
 * pin, the camera and the drawn path. Payment failures cycle through retryPayment,
 * showPaymentFailedDialog, card-detail dialogs and onActivityResult, and leave for the main screen
 * once the server reports the payment done.
 */
package app.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adapters2.PaymentGatewayAdapter;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.PaystackPaymentActivity;
import com.jalnoria.eber.SplitPaymentActivity;
import com.jalnoria.eber.components.CardDialog;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.FavAddressDialog;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.NotificationDialog;
import com.jalnoria.eber.components.PaymentModeDialog;
import com.jalnoria.eber.components.VerifyAccountDialog;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.LegsItem;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.datamodels.RoutesItem;
import com.jalnoria.eber.models.datamodels.StepsItem;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.GoogleDirectionResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.PromoResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.PolyUtil;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import events.LocationRetryEvent;

import okhttp3.ResponseBody;

import com.google.android.gms.maps.GoogleMap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.database.ValueEventListener;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LatLngAnimator;
import utils.LogUtils;
import utils.SocketManager;

public class TripFragment extends BaseFragment implements OnMapReadyCallback, MainDrawerActivity.LocationUpdateListener, MainDrawerActivity.TripCancelListener, ValueEventListener, MainDrawerActivity.ConnectivityListener, MainDrawerActivity.TripDetailListener {
    private LinearLayout cardLayout;
    private LinearLayout cashLayout;
    private LinearLayout driverDetailLayout;
    private TextView ratingView;
    private LinearLayout tripNoLayout;
    private LinearLayout waitTimeLayout;
    private LinearLayout carAndTimeLayout;
    private MyFontTextViewMedium waitTimeLabel;
    private TextView waitTimeValue;
    private ImageButton cardButton;
    private ImageButton cashButton;
    private FrameLayout paymentSelectLayout;
    private TextView paymentLabel;
    private FloatingActionButton paymentFab;
    private TextView promoButton;
    private FloatingActionButton targetLocationFab;
    private TextView driverDocView;
    private CustomEventMapView mapView;
    private MyFontTextViewMedium driverNameView;
    private TextView tripNumberView;
    private TextView carNumberView;
    TextView carModelView;
    private ImageView driverPhotoView;
    private MyFontTextViewMedium totalDistanceLabel;
    private MyFontTextViewMedium totalTimeLabel;
    private FavAddressDialog favDialog;
    private ImageView callDriverButton;
    /**
     * Reason sent when cancelling. It is set by the first three radio buttons, or read from the
     * text box at confirm time when Other is checked. Only the dialog's Cancel button clears it,
     * so a reason picked earlier survives between openings of the cancel dialog.
     */
    private String cancelReason = "";
    private GoogleMap googleMap;
    private Spinner paymentSpinner;
    /**
     * Backing list for the payment spinner. The adapter wraps this same list, so it is changed in
     * place: filled once from the server's gateways on the first trip load, then adjusted by
     * setupPaymentModes, and followed by notifyDataSetChanged.
     */
    private ArrayList<PaymentGateway> paymentGateways;
    private PaymentGatewayAdapter paymentAdapter;
    private NotificationDialog statusDialog;
    /**
     * Set on every successful trip load from the trip's currency code. The cancel dialog formats
     * the cancellation fee with it, so it stays null until a load has succeeded.
     */
    private NumberFormat currencyFormat;
    private ImageView etaShareButton;
    private boolean panelOpen;
    private Dialog progressDialog;
    /**
     * Provider status that will next run its handler in handleTripStatus. -1 means no trip has
     * been loaded; the first load copies the server status in, and each handler then moves it on.
     * For example, onTripStarted sets 4, so the next status 4 runs onDriverArrived. The value 9
     * also turns the cancel button into the support-call button.
     */
    private int tripStatus = -1;
    private Marker vehicleMarker;
    /**
     * Last known driver position, taken from provider details or from socket updates. It stays
     * null until the first one arrives, and updateMapMarkers draws no vehicle pin while it is
     * null.
     */
    private LatLng providerLatLng;
    /**
     * Rebuilt from currentTrip on every successful load. Used as the route origin and as the
     * camera target's reference before the driver arrives.
     */
    private LatLng pickupLatLng;
    /**
     * Only set when both destination coordinates are non-zero, and replaced after a successful
     * destination change. A null value means the trip has no destination: no destination pin, no
     * planned route, and no ETA sharing.
     */
    private LatLng destinationLatLng;
    private Marker pickupMarker;
    private Marker destinationMarker;
    private ImageView driverCarView;
    /**
     * Bearing last applied by animateCamera. onTripDetail subtracts it from the socket bearing to
     * get the rotation it passes to updateMapMarkers.
     */
    private float cameraBearing = 0.0F;
    private ConfirmDialog sosDialog;
    /**
     * When true, the next camera update is a zoom-17 follow through animateCamera, which then
     * clears it. While false, moveCamera pans and turns the camera without touching the zoom. The
     * target button and a successful destination change set it back to true.
     */
    private boolean cameraAutoFollow = true;
    private Dialog cancelDialog;
    private ImageView messageBadge;
    private Button cancelTripButton;
    private TextView pickupAddressView;
    private TextView destinationAddressView;
    private LinearLayout chatLayout;
    private SoundPool soundPool;
    private LinearLayout tripStopsLayout;
    private TextView splitPaymentView;
    /**
     * Cleared by shareEta so repeated taps on the share icon do nothing until the share chooser
     * has opened or the share was refused.
     */
    private boolean etaShareEnabled = true;
    private MyFontTextView speedView;
    /**
     * Database node named after the stored trip ID, watched between onStart and onStop for unread
     * chat messages. It stays null when no trip ID is stored, and then the message badge is never
     * updated.
     */
    private DatabaseReference tripChatRef;

    //timer related
    private CountDownTimer waitCountdown;
    /**
     * Guards startWaitCountdown, so reloads at status 4 do not stack countdowns. It is cleared by
     * stopWaitCountdown, or by the countdown itself after one day.
     */
    private boolean waitTimerRunning;
    /**
     * Static, so it is shared by every instance of this fragment. startTripTimer replaces it, and
     * stopTripTimer cancels whichever Timer it holds at that moment.
     */
    private static Timer timer;
    //Sound
    private int bulletinSoundId, driverArrivedSoundId, bulletinStreamId, driverArrivedStreamId;
    /**
     * soundStarted is set once any status sound plays, and it blocks both sounds until a stop
     * method clears it.
     */
    private boolean soundLoaded, soundStarted;
    /**
     * Points the camera frames. updateMapMarkers rebuilds the list on every call from the driver
     * position plus either the pickup or the destination, and the target button fits the camera to
     * it.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Planned route drawn from a directions reply. drawDirectionRoute removes it before adding a
     * new one, so only one planned route is on the map.
     */
    private Polyline routePolyline;
    /**
     * Options for the red travelled path. Points come from the server's stored path and from live
     * positions, and appendTripPath draws a polyline built from all of them.
     */
    private PolylineOptions tripPolyline;
    /**
     * True while a Timer is scheduled. startTripTimer checks it so the repeated status-6 handling
     * on every load does not start a second Timer.
     */
    private boolean timerScheduled;
    /**
     * City rules for promos per payment mode, read by the payment selector. It is replaced on
     * every load reply and is null before the first.
     */
    private CityDetail cityDetail;
    private PaymentModeDialog paymentModeDialog;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter tripIntentFilter;
    private TripStatusReceiver tripReceiver;
    private String distanceUnit;
    private ConfirmDialog paymentErrorDialog;
    private VerifyAccountDialog promoDialog;
    /**
     * Latest trip reply. Many methods read getTrip() from it, so they rely on a load having
     * completed. onMapReady also treats a non-null value as a reply that arrived before the map.
     */
    private TripResponse tripResponse;
    private MyFontButton unloadButton;

    /**
     * On confirm, the promo is removed and the chosen mode is sent to the server, as
     * changePaymentMode does.
     */
    private void showPromoVoidDialog(final int paymentMode) {
        // Opened from the payment selector when a promo is in use and the chosen mode is one the
        // city's promo rules exclude. Cancelling leaves both the promo and the current payment
        // mode unchanged.
        new ConfirmDialog(activity,
                activity.getResources().getString(R.string.text_attention),
                activity.getResources().getString(R.string.msg_promo_void),
                activity.getResources().getString(R.string.text_continue_or_next),
                activity.getResources().getString(R.string.text_cancel)) {
            @Override
            public void onYes() {
                dismiss();
                removePromo();
                changePaymentMode(paymentMode);
            }

            @Override
            public void onNo() {
                dismiss();
            }
        }.show();
    }

    /**
     * Reuses an open status dialog by swapping its text, so a quick run of status changes shows
     * one dialog rather than a stack. Closing it goes through dismissStatusDialog, which also
     * stops the status sound. While the activity is finishing, the new dialog is kept in
     * statusDialog but not shown.
     */
    private void showStatusDialog(String message) {

        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.setMessage(message);
        } else {
            statusDialog = new NotificationDialog(activity, message) {
                @Override
                public void onClose() {
                    dismissStatusDialog();
                }
            };
            if (!activity.isFinishing()) {
                statusDialog.show();
            }
        }
    }

    /**
     * Asks for one extra field the card gateway needs, named by requiredParameter, together with
     * the gateway's reference. The submitted fields go to submitCardPayment, whose reply may
     * request yet another field and open this dialog again.
     */
    private void showRequiredParamDialog(String requiredParameter, String reference) {
        new CardDialog(requireContext(), requiredParameter, reference) {
            @Override
            public void onSubmit(HashMap<String, Object> params) {
                dismiss();
                submitCardPayment(params);
            }
        }.show();
    }

    /**
     * Tells the rider that a masked call is on its way. Skipped while the activity is finishing,
     * since a dialog cannot be shown then.
     */
    private void showCallNotice() {
        if (!activity.isFinishing()) {
            new NotificationDialog(activity, activity.getResources().getString(R.string.text_call_message)) {
                @Override
                public void onClose() {
                    dismiss();
                }
            }.show();
        }
    }

    /**
     * Final step after Stripe reports the payment intent succeeded. It asks the server, using type
     * 10 as retryPayment does, to record the intent payment for the stored trip. Success closes
     * the cancel-reason and status dialogs and leaves for the main screen. A refused reply only
     * shows the error code, and a network failure only hides the progress dialog and logs.
     */
    private void confirmStripePayment() {
        DialogUtils.showProgressDialog(activity, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 10);
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("token", activity.preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class).payStripeIntentPayment(RequestUtils
                    .toJsonBody(object)).enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (activity.responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    activity.dismissCancelReasonDialog();
                                    dismissStatusDialog();

                                    returnToMainIfAdded();
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                                }
                            }
                        }
                    });

        } catch (
                JSONException e)

        {
            LogUtils.logError("ViewPaymentActivity", e);

        }


    }

    /**
     * Sends the new payment type for the stored trip: 0 for card, 1 for cash, and 3 to 6 for the
     * other modes that updatePaymentModeUi draws. The UI changes only after the server accepts; a
     * refusal redraws it from CurrentTrip's existing mode, and a network failure leaves it as it
     * was.
     */
    private void changePaymentMode(final int paymentMode) {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("token", activity.preferenceHelper.getSessionToken());
            object.put("payment_type", paymentMode);
            RequestUtils.getRetrofit().create(ApiService.class).changeUserPaymentType(RequestUtils.toJsonBody(object)).enqueue(
                    new Callback<IsSuccessResponse>() {
                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            LogUtils.logError(TripFragment.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(activity.getString(R.string.something_went_wrong), activity);
                        }

                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (ResponseHandler.getInstance().checkResponse(response)) {

                                if (response.body().isSuccess()) {
                                    DialogUtils.showToast(response.body().getMessage(), activity);
                                    updatePaymentModeUi(paymentMode);
                                    // After a successful switch, the promo is removed when the
                                    // preference flags say it does not apply to the new mode. For
                                    // example, switching to card (0) while getPromoApplyForCard()
                                    // is 0 calls removePromo.
                                    if (activity.preferenceHelper.getPromoApplyForCard() == 0 && paymentMode == 0) {
                                        removePromo();
                                    } else if (activity.preferenceHelper.getPromoApplyForCash() == 0 && paymentMode == 1) {
                                        removePromo();
                                    }
                                    DialogUtils.hideProgressDialog();

                                } else {
                                    updatePaymentModeUi(CurrentTrip.getInstance().getPaymentMode());
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                                    DialogUtils.hideProgressDialog();


                                }

                            }
                        }
                    });

        } catch (
                JSONException e)

        {
            LogUtils.logError(tag, e);

        }
    }

    /**
     * Slides out whichever option row is showing, cash if it is visible and otherwise card. Both
     * rows are hidden 300 ms later so the animation can play first. panelOpen is cleared at once,
     * not after the delay.
     */
    private void hidePaymentOptions() {
        if (cashLayout.getVisibility() == View.VISIBLE) {
            Animation slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.flot_slide_in_top);
            cashLayout.startAnimation(slideAnimation);
        } else {
            Animation slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.flot_slide_in_top);
            cardLayout.startAnimation(slideAnimation);
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
            }
        }, 300);
        panelOpen = false;

    }

    /**
     * Applies the code to the stored trip. On success, the promo ID from the reply is kept in
     * tripResponse for removePromo, CurrentTrip is marked as using a promo, the entry dialog
     * closes, and the promo button switches to its tap-to-remove state. On a refusal the entry
     * dialog stays open so the code can be corrected.
     */
    private void applyPromo(String promocode) {

        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_apply_promo), false, null);
        JSONObject object = new JSONObject();

        try {
            object.put("promocode", promocode);
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("token", activity.preferenceHelper.getSessionToken());
            object.put("trip_id", activity.preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class).applyPromoCode(RequestUtils.toJsonBody(object)).enqueue(new Callback<PromoResponse>() {
                @Override
                public void onFailure(Call<PromoResponse> call, Throwable t) {
                    LogUtils.logError(TripFragment.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(activity.getString(R.string.something_went_wrong), activity);
                }

                @Override
                public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            CurrentTrip.getInstance().setIsPromoUsed(1);
                            if (promoDialog != null && promoDialog.isShowing()) {
                                promoDialog.dismiss();
                            }
                            DialogUtils.showToast(response.body().getMessage(), activity);
                            setPromoUi(true);
                            tripResponse.getTrip().setPromoId(response.body().getPromoId());
                            DialogUtils.hideProgressDialog();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            DialogUtils.hideProgressDialog();

                        }

                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("tripFragment", e);
        }
    }

    /**
     * Slides the marker from its current position to toPosition over 3 s with linear timing,
     * asking the given interpolator for the point at each frame's fraction. With a null marker, as
     * before the vehicle pin exists, nothing happens. The start point is read at call time, so a
     * new fix that arrives mid-slide starts from the marker's partway position.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition, final LatLngAnimator latLngInterpolator, final float toRotation) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(toPosition.latitude, toPosition.longitude);
            marker.getRotation();

            new LatLngAnimator.MarkerAnimationHelper();

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(3000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A failing frame is dropped without stopping the animator, so the next frames
                    // still try to move the marker.
                    try {
                        float fraction = animation.getAnimatedFraction();

                        LatLng newPosition = latLngInterpolator.interpolate(fraction, startPosition, endPosition);

                        marker.setPosition(newPosition);
                        marker.setAnchor(0.5f, 0.5f);

                    } catch (Exception ex) {
                        // a failed frame update is skipped
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

            });
            animator.start();
        }
    }

    /**
     * Does nothing when the trip holds no promo ID, so callers such as changePaymentMode may call
     * it whether or not a promo was applied. A successful reply switches the promo button back to
     * its entry state.
     */
    private void removePromo() {
        if (!TextUtils.isEmpty(tripResponse.getTrip().getPromoId())) {
            DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_waiting_for_apply_promo), false, null);
            JSONObject object = new JSONObject();
            try {
                object.put("promo_id", tripResponse.getTrip().getPromoId());
                object.put("user_id", activity.preferenceHelper.getUserId());
                object.put("token", activity.preferenceHelper.getSessionToken());
                object.put("trip_id", activity.preferenceHelper.getTripId());
                RequestUtils.getRetrofit().create(ApiService.class).removePromoCode(RequestUtils.toJsonBody(object)).enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        LogUtils.logError(TripFragment.class.getSimpleName(), t);
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(activity.getString(R.string.something_went_wrong), activity);
                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        DialogUtils.hideProgressDialog();
                        if (ResponseHandler.getInstance().checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                DialogUtils.showToast(response.body().getMessage(), activity);
                                setPromoUi(false);
                            } else {
                                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            }

                        }
                    }
                });
            } catch (JSONException e) {
                LogUtils.logError("tripFragment", e);
            }
        }
    }

    /**
     * Asks the server to connect a masked call (type 1) for the stored trip, used instead of
     * dialling the driver's number directly. Any reply, refused or not, shows the call notice and
     * disables the call button for 5 s to stop repeated requests. A network failure only hides the
     * progress dialog and logs.
     */
    private void callDriver() {
        DialogUtils.showProgressDialog(activity, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("type", 1);
            RequestUtils.getRetrofit().create(ApiService.class).twilioVoiceCall(RequestUtils.toJsonBody(object)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(TripFragment.class.getSimpleName(), t);

                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    showCallNotice();
                    callDriverButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callDriverButton.setEnabled(true);
                        }
                    }, 5000);


                }
            });
        } catch (JSONException e) {
            LogUtils.logError("tripFragment", e);
        }
    }

    /**
     * Last step of the SOS flow. It goes on only if at least one location permission is granted;
     * otherwise it asks for both with request code 2, and this call sends no alert. With
     * permission, location updates are started and the last known location, which may be null, is
     * passed to sendLocationLink.
     */
    private void requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
            activity.locationHelper.startUpdates();
            activity.locationHelper.getLastLocation(location -> sendLocationLink(location));
        }


    }

    /**
     * Reacts to the provider-accepted flag on every load. A value of 2 returns to the home
     * fragment, 1 closes any cancel-reason dialog still open, and any other value changes nothing.
     */
    private void handleProviderAccepted(int isProviderAccepted) {
        switch (isProviderAccepted) {
            case 2:
                activity.showHomeFragment();
                break;
            case 1:
                activity.dismissCancelReasonDialog();

                break;

        }
    }

    /**
     * Completes the fields collected by the card-detail dialog with the rider's identity, type 10,
     * gateway type 11 and the trip ID, then submits them. Success leaves for the main screen, just
     * as retryPayment does when the payment is done.
     */
    private void submitCardPayment(HashMap<String, Object> params) {
        params.put("user_id", activity.preferenceHelper.getUserId());
        params.put("token", activity.preferenceHelper.getSessionToken());
        params.put("type", 10);
        params.put("payment_gateway_type", 11);
        params.put("trip_id", activity.preferenceHelper.getTripId());
        DialogUtils.showProgressDialog(activity, "", false, null);
        RequestUtils.getRetrofit().create(ApiService.class).sendPaystackRequiredDetail(params).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                LogUtils.logError(tag, t);
                DialogUtils.hideProgressDialog();
            }

            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (ResponseHandler.getInstance().checkResponse(response)) {

                    if (response.body().isSuccess()) {
                        DialogUtils.hideProgressDialog();
                        activity.dismissCancelReasonDialog();
                        dismissStatusDialog();

                        returnToMainIfAdded();

                    } else {
                        DialogUtils.hideProgressDialog();
                        // With no further field requested, the payment has failed. The most
                        // specific message is shown: the error text first, then errorMessage, then
                        // the error code. The failed-payment dialog then offers a retry.
                        if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                DialogUtils.showToast(response.body().getError(), activity);

                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                DialogUtils.showToast(response.body().getErrorMessage(), activity);
                            } else {
                                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            }
                            showPaymentFailedDialog(0);
                        } else {
                            showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                        }

                    }
                }
            }
        });
    }

    /**
     * Shapes the payment options from the rider's settings. With card disabled, the card row is
     * hidden, the FAB stops responding, and the list is replaced by a single cash entry with ID 1.
     * With cash disabled, the cash row is hidden and the server's gateways stay as they are. With
     * both enabled, a cash entry with ID 1 is appended to the server's gateways. The FAB then
     * shows currentTrip's mode.
     */
    private void setupPaymentModes(ArrayList<PaymentGateway> paymentGateways) {
        if (activity.preferenceHelper.getPaymentModeCard() == 0) {
            cardLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
            paymentGateways.clear();
            PaymentGateway paymentGateway = new PaymentGateway();
            paymentGateway.setId(1);
            paymentGateway.setName(activity.getResources().getString(R.string.text_cash));
            paymentGateways.add(paymentGateway);
        } else if (activity.preferenceHelper.getPaymentModeCash() == 0) {
            cashLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
        } else {
            PaymentGateway paymentGateway = new PaymentGateway();
            paymentGateway.setId(1);
            paymentGateway.setName(activity.getResources().getString(R.string.text_cash));
            paymentGateways.add(paymentGateway);
        }
        updatePaymentModeUi(activity.currentTrip.getPaymentMode());
    }

    /**
     * Adds a new destination pin and replaces the field's reference. Both callers check that
     * destinationMarker is null first; otherwise they move the existing pin. The 0.9 vertical
     * anchor puts the pin's tip near the point.
     */
    private void setDestinationMarker(LatLng destinationLatLong) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(DialogUtils
                .drawableToBitmap(activity, R.drawable.ic_map_dest_pin));
        this.destinationMarker = googleMap.addMarker(new MarkerOptions().position(destinationLatLong).icon(icon).anchor(0.5f, .9f));
    }

    // reacts to the provider status of the trip; each step is handled once, when tripStatus expects it
    private void handleTripStatus(int isProviderStatus) {

        // For a first load that finds status 2, loadTripDetails sets tripStatus to 2, so case 2
        // runs onTripStarted, which sets 4. The next load at status 4 runs onDriverArrived and
        // sets 6, and so on. At statuses 2, 4 and 6, repeated reloads skip the handler because
        // tripStatus has already moved on. Status 9 is not gated and runs onTripCompleted on every
        // load.
        switch (isProviderStatus) {
            // Status 1 only primes tripStatus so that a later status 2 runs onTripStarted.
            case 1:
                tripStatus = 2;

                break;
            case 2:
                if (tripStatus == isProviderStatus) {
                    onTripStarted();
                }
                break;
            case 9:
                onTripCompleted();
                break;
            case 4:
                if (tripStatus == isProviderStatus) {
                    onDriverArrived();
                }
                // The waiting-time counter starts only if the trip charges for waiting and is not
                // fixed-fare. It counts from the server's total wait time, so after onStop stops
                // it, the next load at status 4 resumes from the server's figure.
                if (activity.currentTrip.getPriceForWaitingTime() > 0 && !waitTimerRunning && !tripResponse.getTrip().isFixedFare()) {
                    startWaitCountdown(activity.currentTrip.getTotalWaitTime());
                }
                break;

            case 6:
                if (tripStatus == isProviderStatus) {
                    onTripInProgress();
                }
                // Runs on every load at status 6, not just the first. Time and distance are
                // refreshed, and the trip timer is started; startTripTimer ignores the call while
                // one is already scheduled.
                setDurationText(CurrentTrip.getInstance().getTotalTime());
                setDistanceText(CurrentTrip.getInstance().getTotalDistance());
                startTripTimer(CurrentTrip.getInstance().getTotalTime());
                dismissCancelDialog();
                break;

            // onTripInProgress leaves tripStatus at 9, so the gate also takes 9 (a live 6 to 7
            // change) besides a first load that already saw status 7.
            case 7:
                if (tripStatus == isProviderStatus || tripStatus == 9) {
                    onDestinationReached();
                }
                break;
        }
    }

    /**
     * Frames every point in the list with map_padding around them. The move is animated when the
     * user presses the target button and instant on the first marker update. A null or empty list
     * leaves the camera where it is.
     */
    private void fitRouteBounds(boolean isAnimation, ArrayList<LatLng> routePoints) {
        if (routePoints != null && !routePoints.isEmpty()) {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0, pointCount = routePoints.size(); i < pointCount; i++) {
                boundBuilder.include(routePoints.get(i));
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), activity.getResources().getDimensionPixelOffset(
                    R.dimen.map_padding));
            if (isAnimation) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Sharing works only while the provider status is 6 and a destination is known. The shared
     * text is a tracking link built from the stored trip ID. etaShareEnabled is cleared first so a
     * second tap does nothing, and it is restored on each refusal here, or by shareText once the
     * chooser opens.
     */
    private void shareEta() {
        etaShareEnabled = false;
        if (activity.currentTrip.getIsProviderStatus() == 6) {
            if (destinationLatLng != null) {
                shareText("https://tracking.example/userTrackTrip?id=" + activity.preferenceHelper.getTripId());
            } else {
                etaShareEnabled = true;
                DialogUtils.showToast(activity.getResources().getString(R.string.msg_with_out_destination_eta_not_share), activity);
            }
        } else {
            etaShareEnabled = true;
            DialogUtils.showToast(
                    activity.getResources().getString(R.string.msg_share_et_after_trip_start),
                    activity);
        }
    }

    /**
     * Redraws the map for one driver position. The vehicle pin is created from the first position,
     * but only once driverCarView shows a drawable; it uses a fixed pin resource scaled to 200 by
     * 200 pixels and is then slid to each new position. The pickup pin is created once, and its
     * creation marks the first call, which frames the route at once; later calls hand the camera
     * to updateCameraForRoute.
     */
    private void updateMapMarkers(LatLng latLng, LatLng pickupLatLng, LatLng destinationLatLng, float rotation) {

        if (googleMap != null) {
            boolean isFirstTime = false;
            // The framing list is rebuilt on every call, so it always reflects the current status
            // and positions.
            routePoints.clear();
            if (latLng != null) {
                if (vehicleMarker == null) {
                    if (driverCarView != null && driverCarView.getDrawable() != null) {
                        Drawable vehiclePin = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.camion_pin, null);
                        Bitmap vehicleBitmap = DialogUtils.drawableToBitmap(vehiclePin);
                        Bitmap vehicleIcon = Bitmap.createScaledBitmap(vehicleBitmap, 200, 200, false);

                        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(vehicleIcon);
                        vehicleMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(icon));
                        vehicleMarker.setAnchor(0.5f, 0.5f);
                    }
                }
                animateMarker(vehicleMarker, latLng, new LatLngAnimator.LinearLatLngInterpolator(), rotation);
                // Bearing from the marker's position at this moment to the new fix. It is checked
                // for NaN before moveCamera turns the camera with it.
                float bearing = computeBearing(vehicleMarker != null ? vehicleMarker.getPosition() : null, latLng);
                if (!Float.isNaN(bearing)) {
                    moveCamera(latLng, bearing);
                }
                routePoints.add(latLng);
            }
            if (pickupMarker == null) {
                isFirstTime = true;
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(activity, R.drawable.ic_origin_pin));
                pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickupLatLng).icon(icon).anchor(0.5f, 0.9f));
            }

            if (destinationLatLng != null) {
                if (destinationMarker == null) {
                    setDestinationMarker(destinationLatLng);
                } else {
                    destinationMarker.setPosition(destinationLatLng);
                }
            }

            // At statuses 4 and 6, the frame is the driver plus the destination, or the driver
            // alone when there is no destination. At every other status it is the driver plus the
            // pickup.
            if (activity.currentTrip.getIsProviderStatus() == 4
                    || activity.currentTrip.getIsProviderStatus() == 6) {
                if (destinationLatLng != null) {
                    routePoints.add(destinationLatLng);
                }
            } else {
                routePoints.add(pickupLatLng);
            }
            if (isFirstTime) {
                try {
                    // Framing bounds needs the map to have a size, so this first, instant fit is
                    // guarded, and a failure is only logged.
                    fitRouteBounds(false, routePoints);
                } catch (Exception e) {
                    LogUtils.logError("tripFragment", e);
                }
            } else {
                updateCameraForRoute();
            }
        }
    }

    /**
     * Hides the keyboard first, since the other-reason box may have focus. The field is then
     * nulled so the next opening builds a fresh dialog with new listeners.
     */
    private void dismissCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            hideKeyboard(activity);
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    /**
     * Writes into carNumberView, which shows the plate before the trip runs and the travelled
     * distance once it does. The distance has one decimal and is followed by distanceUnit, so
     * 12.34 is written as "12.3" plus the unit.
     */
    private void setDistanceText(double totalDistance) {
        carNumberView.setText(String.format("%s %s", activity.responseHandler.oneDecimalFormat.format(totalDistance), distanceUnit));
    }

    /**
     * Closing the status dialog also stops the trip-start sound through stopBulletinSound. That
     * clears soundStarted, so the next status can play its sound.
     */
    private void dismissStatusDialog() {

        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
            statusDialog = null;
            stopBulletinSound();

        }
    }

    /**
     * Set duration text.
     *
     * @param totalTimeInMinute the total time in minute
     */
    final void setDurationText(int totalTimeInMinute) {
        // The minutes are kept as the view's tag. Under an hour, 45 is written as "45" plus the
        // minutes unit. From 60 up, it is split into hours and minutes: 125 gives "2 hour 5" plus
        // the unit, and 120 gives "2 hour" with no minutes part.
        carModelView.setTag(totalTimeInMinute);
        if (totalTimeInMinute < 60) {
            carModelView.setText(String.format("%s %s", activity.responseHandler.wholeNumberFormat.format(totalTimeInMinute), activity.getResources().getString(R.string.text_unit_mins)));
        } else {
            int totalTimeHour = totalTimeInMinute / 60;
            int remainingMinute = totalTimeInMinute % 60;
            if (remainingMinute != 0) {
                carModelView.setText(String.format("%s %s %s %s", String.valueOf(totalTimeHour), "hour", String.valueOf(remainingMinute), activity.getResources().getString(R.string.text_unit_mins)));
            } else {
                carModelView.setText(String.format("%s %s", ResponseHandler.getInstance().oneDecimalFormat.format(totalTimeHour), "hour"));
            }

        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Terrain map without the my-location and toolbar buttons. The top and bottom padding shift
     * the camera's centre and its framing away from those edges of the map.
     */
    private void configureMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setPadding(0, activity.getResources().getDimensionPixelOffset(
                R.dimen.map_trip_padding_top), 0, activity.getResources().getDimensionPixelOffset(R.dimen.map_trip_padding_bottom));
    }

    /**
     * Asks the server for the trip's card payment intent (type 10) and follows whichever path the
     * reply needs. A payment already done leaves for the main screen. An HTML form opens the web
     * payment screen with request code 334. A payment method with a client secret is confirmed
     * through Stripe, whose result arrives in onActivityResult. Anything else opens the
     * failed-payment dialog or asks for a missing field. On the Stripe path the progress dialog
     * stays up until that result comes back.
     */
    private void retryPayment() {
        DialogUtils.showProgressDialog(activity, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 10);
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("token", activity.preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class).getStripePaymentIntent(RequestUtils
                    .toJsonBody(object)).enqueue(new Callback<CardsResponse>() {
                        @Override
                        public void onFailure(Call<CardsResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                            if (activity.responseHandler.checkResponse(response)) {
                                if (response.body() != null && response.body().isSuccess()) {
                                    if (response.body().getPaymentStatus() == 1) {

                                        activity.dismissCancelReasonDialog();
                                        dismissStatusDialog();

                                        returnToMainIfAdded();
                                    } else {
                                        if (TextUtils.isEmpty(response.body().getError())) {
                                            if (!TextUtils.isEmpty(response.body().getHtmlForm())) {
                                                DialogUtils.hideProgressDialog();
                                                Intent intent = new Intent(activity, PaystackPaymentActivity.class);
                                                intent.putExtra("payu_html", response.body().getHtmlForm());
                                                startActivityForResult(intent, 334);
                                            } else {
                                                if (TextUtils.isEmpty(response.body().getPaymentMethod())) {
                                                    DialogUtils.hideProgressDialog();
                                                    showPaymentFailedDialog(0);
                                                } else {
                                                    // Stripe is only usable when the base activity has
                                                    // set it up; without it the rider sees a toast and
                                                    // no confirmation is attempted.
                                                    if (BaseActivity.stripe != null) {
                                                        ConfirmPaymentIntentParams paymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                                                response.body().getPaymentMethod(), response.body().getClientSecret()
                                                        );
                                                        BaseActivity.stripe.confirmPayment(TripFragment.this, paymentIntentParams);
                                                    } else {
                                                        DialogUtils.hideProgressDialog();
                                                        DialogUtils.showToast(getString(R.string.msg_stripe_not_added), requireContext());
                                                    }


                                                }
                                            }
                                        } else {
                                            DialogUtils.hideProgressDialog();
                                            showPaymentFailedDialog(response.body().getErrorCode());
                                        }
                                        // Checked whatever the branches above did. A message of
                                        // "109" closes any failed-payment dialog just opened,
                                        // shows the message, and leaves for the main screen.
                                        if (response.body().getMessage() != null && response.body().getMessage().equals("109")) {
                                            if (paymentErrorDialog != null && paymentErrorDialog.isShowing()) {
                                                paymentErrorDialog.dismiss();
                                            }
                                            DialogUtils.hideProgressDialog();
                                            DialogUtils.showToast(response.body().getMessage(), activity);
                                            activity.dismissCancelReasonDialog();
                                            dismissStatusDialog();
                                            returnToMainIfAdded();
                                        }
                                    }
                                } else {
                                    DialogUtils.hideProgressDialog();
                                    // A refused reply with no field requested opens the
                                    // failed-payment dialog with the reply's code. A requested
                                    // field opens the card-detail dialog instead.
                                    if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                        DialogUtils.hideProgressDialog();
                                        showPaymentFailedDialog(response.body().getErrorCode());
                                    } else {
                                        showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                                    }

                                }
                                // Any error text is also shown as a toast, for accepted and
                                // refused replies alike.
                                if (!TextUtils.isEmpty(response.body().getError())) {
                                    DialogUtils.showToast(response.body().getError(), activity);

                                }

                            }
                        }
                    });

        } catch (
                JSONException e)

        {
            LogUtils.logError("ViewPaymentActivity", e);

        }

    }

    private void initMapListener() {
        activity.setLocationListener(this);
    }

    /**
     * A position is added to the travelled path only while the trip runs (status 6). It is drawn
     * only when the fragment is at least started, and each drawing adds a new polyline holding
     * every point gathered so far.
     */
    private void appendTripPath(LatLng provider) {
        if (activity.currentTrip.getIsProviderStatus() == 6) {
            tripPolyline.add(provider);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                googleMap.addPolyline(tripPolyline);
            }
        }
    }

    /**
     * Opens the system share chooser with the text. The share flag is restored as soon as the
     * chooser starts, not when sharing finishes.
     */
    private void shareText(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.text_wait_share_eta)));
        etaShareEnabled = true;
    }

    /**
     * Only a reply whose status is "OK" is drawn. The decoded points of every step, in every leg
     * of every route, are joined into one line. A parse failure partway is logged and the points
     * decoded so far are still drawn. The previous planned route is removed before the new one is
     * added.
     */
    private void drawDirectionRoute(GoogleDirectionResponse directionResponse) {
        if (directionResponse.getStatus().equals("OK")) {
            PolylineOptions polyOptions = new PolylineOptions();
            try {
                for (RoutesItem routes : directionResponse.getRoutes()) {
                    for (LegsItem leg : routes.getLegs()) {
                        for (StepsItem step : leg.getSteps()) {
                            polyOptions.addAll(PolyUtil.decode(step.getPolyline().getPoints()));

                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(tag, e);
            }
            polyOptions.width(15.0F);

            polyOptions.color(ResourcesCompat.getColor(getResources(), R.color.color_app_blue_path, null));
            if (routePolyline != null) {
                routePolyline.remove();
            }
            routePolyline = googleMap.addPolyline(polyOptions);

        }
    }

    /**
     * Only one Timer may run: timerScheduled blocks repeats until stopTripTimer clears it. A new Timer
     * is built each time because a cancelled Timer cannot be scheduled again. The first tick comes
     * after 1 s, then every 60 s.
     */
    private void startTripTimer(final int totalTime) {
        // The isAdded check keeps a fragment that is no longer attached from scheduling ticks.
        if (isAdded() && !timerScheduled) {
            timerScheduled = true;
            timer = null;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TripTimerTask(this, totalTime), 1000, 60000);
        }

    }

    /**
     * Initial bearing in degrees east of true north from start to dest, as Location.bearingTo
     * gives it, between -180 and 180. A destination due east gives about 90. With either end
     * missing it returns 0, so the camera faces north.
     */
    private float computeBearing(LatLng start, LatLng dest) {
        float bearing = 0.0f;
        if (start != null && dest != null) {
            Location startLocation = new Location("start");
            startLocation.setLatitude(start.latitude);
            startLocation.setLongitude(start.longitude);

            Location destLocation = new Location("end");
            destLocation.setLatitude(dest.latitude);
            destLocation.setLongitude(dest.longitude);

            bearing = startLocation.bearingTo(destLocation);
        }
        return bearing;
    }

    /**
     * Shows the waiting-time row in place of the trip-number row and counts one second per tick
     * from startSeconds. The 86,400,000 ms span is one day, so in practice it runs until
     * stopWaitCountdown. Each tick adds one before displaying, and negatives drop their sign: a
     * start of -3 shows 2s, 1s, 0s, then 1s.
     */
    private void startWaitCountdown(int startSeconds) {
        if (!waitTimerRunning) {

            toggleWaitTimeUi(true);
            waitTimerRunning = true;


            waitCountdown = null;
            waitCountdown = new CountDownTimer(86400000, 1000) {

                long waitSeconds = startSeconds;

                public void onTick(long millisUntilFinished) {

                    waitSeconds = waitSeconds + 1;

                    // The label switches from its "starts after" text to the wait-time text on the
                    // first tick where the count is above zero.
                    if (waitSeconds > 0 && TextUtils.equals(waitTimeLabel.getText().toString(), activity.getResources().getString(R.string.text_wait_time_start_after))) {
                        waitTimeLabel.setText(activity.getResources().getString(R.string.text_wait_time));
                    }
                    if (waitSeconds < 0) {
                        waitTimeValue.setText(String.format("%ss", waitSeconds * -1));
                    } else {
                        waitTimeValue.setText(String.format("%ss", waitSeconds));
                    }
                }

                public void onFinish() {
                    waitTimerRunning = false;
                }
            }.start();
        }
    }

    /**
     * Runs only when the path preference is on. When the trip has a destination, the server's
     * stored pickup-to-destination route is drawn if present; otherwise it is requested from the
     * directions service, whose reply fetchDirections stores back on the server.
     */
    private void fetchTripPath() {
        if (activity.preferenceHelper.isShowPath()) {
            JSONObject object = new JSONObject();
            try {
                object.put("token", activity.preferenceHelper.getSessionToken());
                object.put("user_id", activity.preferenceHelper.getUserId());
                object.put("trip_id", activity.preferenceHelper.getTripId());
                RequestUtils.getRetrofit().create(ApiService.class).getGoogleMapPath(RequestUtils.toJsonBody(object)).enqueue(
                        new Callback<TripPathResponse>() {
                            @Override
                            public void onFailure(Call<TripPathResponse> call, Throwable t) {
                                LogUtils.logError(TripFragment.class.getSimpleName(), t);
                            }

                            @Override
                            public void onResponse(Call<TripPathResponse> call, Response<TripPathResponse> response) {
                                if (ResponseHandler.getInstance().checkResponse(response)) {
                                    if (response.body().isSuccess()) {
                                        String googlePickUpLocationToDestinationLocation = response.body().getTriplocation().getGooglePickUpLocationToDestinationLocation();
                                        if (destinationLatLng != null) {
                                            if (TextUtils.isEmpty(googlePickUpLocationToDestinationLocation)) {
                                                fetchDirections(pickupLatLng, destinationLatLng, activity.preferenceHelper.isShowPath());
                                            } else {
                                                GoogleDirectionResponse directionResponse = RequestUtils.getGson().fromJson(
                                                        googlePickUpLocationToDestinationLocation, GoogleDirectionResponse.class);
                                                drawDirectionRoute(directionResponse);
                                            }
                                        }

                                        // Each entry is a [latitude, longitude] pair of the path
                                        // already travelled. The points are only collected here;
                                        // they appear on the map the next time appendTripPath
                                        // draws tripPolyline.
                                        List<List<Double>> mapLocation = response.body().getTriplocation().getStartTripToEndTripLocations();
                                        for (int i = 0, locationSize = mapLocation.size(); i < locationSize; i++) {
                                            List<Double> latLong = mapLocation.get(i);
                                            LatLng latLng = new LatLng(latLong.get(0), latLong.get(1));
                                            tripPolyline.add(latLng);
                                        }
                                    }
                                }
                            }
                        });
            } catch (JSONException e) {
                LogUtils.logError("MainDrawerActivity", e);
            }
        }
    }

    /**
     * Fetches the trip driver's details and, once the handler accepts them, fills in the name,
     * document number, photo and rating. Before the trip runs it also shows the vehicle type and
     * plate; at status 6 those two views show time and distance instead. The driver's stored
     * location is then drawn through updateMapMarkers.
     */
    private void loadProviderDetails() {
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("provider_id", CurrentTrip.getInstance().getProviderId());
            jParams.put("user_id", activity.preferenceHelper.getUserId());
            jParams.put("token", activity.preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class).getProviderInfo(RequestUtils.toJsonBody(jParams)).enqueue(
                    new Callback<ProviderDetailResponse>() {
                        @Override
                        public void onFailure(Call<ProviderDetailResponse> call, Throwable t) {
                            LogUtils.logError(MainDrawerActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
                            if (ResponseHandler.getInstance().checkResponse(response)) {
                                if (activity.responseHandler.handleProviderDetail(response.body())) {
                                    driverNameView.setText(
                                            String.format("%s %s", activity.currentTrip.getProviderFirstName(), activity.currentTrip.getProviderLastName()));

                                    driverDocView.setText("ID:" + response.body().getCedula());
                                    ImageLoader.withActivity(activity).load(
                                            activity.currentTrip.getProviderProfileImage())
                                            .override(200, 200)
                                            .placeholder(R.drawable.user_thumb_image)
                                            .error(R.drawable.user_thumb_image)
                                            .dontAnimate()
                                            .into(driverPhotoView);
                                    if (CurrentTrip.getInstance().getIsProviderStatus() != 6
                                            && tripResponse.getTrip().getAssignedVehicleDetails() != null) {
                                        carModelView.setText(
                                                tripResponse.getTrip().getAssignedVehicleDetails().getVehicleTruckTypeName());
                                        carNumberView.setText(
                                                tripResponse.getTrip().getAssignedVehicleDetails().getVehiclePlateNo());
                                    }
                                    ratingView.setText(activity.currentTrip.getRating());
                                    List<Double> latLonDouble = response.body().getProvider().getProviderLocation();
                                    // The location list is [latitude, longitude]. When it is
                                    // missing, the previous providerLatLng is kept, which may
                                    // still be null.
                                    if (latLonDouble != null && !latLonDouble.isEmpty()) {
                                        providerLatLng = new LatLng(latLonDouble.get(0), latLonDouble.get(1));
                                    }
                                    updateMapMarkers(providerLatLng, pickupLatLng, destinationLatLng, 0);


                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("tripFragment", e);
        }
    }

    /**
     * Clearing timerScheduled lets the next status-6 load schedule a fresh Timer, since the
     * cancelled one cannot be reused.
     */
    private void stopTripTimer() {
        if (timerScheduled) {
            timerScheduled = false;
            timer.cancel();
        }
    }

    /**
     * Central refresh that fetches the trip status and redraws everything from it. onStart,
     * onMapReady, reconnects, status broadcasts and socket updates flagged as trip changes all
     * call it, so each step here must tolerate running again. A reply that fails the response
     * check leaves for the main screen, and one the trip handler rejects is treated as a cancelled
     * trip.
     */
    private synchronized void loadTripDetails() {
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("user_id", activity.preferenceHelper.getUserId());
            jParams.put("token", activity.preferenceHelper.getSessionToken());
            jParams.put("trip_id", activity.preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class).getUserTripStatus(RequestUtils.toJsonBody(jParams)).enqueue(
                    new Callback<TripResponse>() {
                        @Override
                        public void onFailure(Call<TripResponse> call, Throwable t) {
                            LogUtils.logError(MainDrawerActivity.class.getSimpleName(), t);
                        }

                        @Override
                        public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
                            if (ResponseHandler.getInstance().checkResponse(response)) {
                                // A fresh status stops any status sound still playing, which also
                                // lets the next status sound play.
                                stopBulletinSound();
                                activity.subscribeToTripSocket();
                                tripResponse = response.body();
                                cityDetail = response.body().getCityDetail();
                                // A map not delivered yet is no cancellation: onMapReady loads the
                                // trip again.
                                if (googleMap == null) {
                                    return;
                                }
                                // Any other outcome takes the cancelled branch below and leaves
                                // for the main screen.
                                if (activity.responseHandler.handleTripResponse(tripResponse) && googleMap != null) {
                                    currencyFormat = activity.currencyHelper.getCurrencyFormat(activity.currentTrip.getCurrencyCode());
                                    setDestinationClickable(activity.currentTrip.isFixedRate());
                                    ImageLoader.withContext(activity.getApplicationContext())
                                            .load(activity.currentTrip.getDriverCarImage())
                                            .override(activity.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), activity.
                                                    getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height))
                                            .placeholder(R.drawable.car_pin)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(driverCarView);
                                    pickupLatLng = new LatLng(activity.currentTrip.getSrcLatitude(), activity.currentTrip.getSrcLongitude());

                                    // A zero in either coordinate is read as no destination.
                                    // destinationLatLng then keeps its earlier value, which is
                                    // null on the first load.
                                    if (activity.currentTrip.getDestLatitude() != 0 && activity.currentTrip.getDestLongitude() != 0) {
                                        destinationLatLng = new LatLng(activity.currentTrip.getDestLatitude(), activity.currentTrip.getDestLongitude());
                                    }

                                    // An empty driver name marks the first load, or a load whose
                                    // provider details have not arrived yet. Only then are the
                                    // trip-number title and provider details loaded.
                                    if (TextUtils.isEmpty(driverNameView.getText().toString())) {
                                        tripNumberView.setText(activity.currentTrip.getTripNumber());
                                        String tripNo = activity.getResources().getString(R.string.text_trip_number) + activity.currentTrip.getTripNumber();
                                        activity.titleView.setText(tripNo);
                                        activity.setTitleVisible(true);

                                        loadProviderDetails();
                                    }
                                    distanceUnit = DialogUtils.getDistanceUnit(activity, activity.currentTrip.getUnit());
                                    if (!TextUtils.isEmpty(activity.currentTrip.getSrcAddress())) {
                                        pickupAddressView.setText(DialogUtils.formatAddress(activity.currentTrip.getSrcAddress()));
                                    }

                                    if (!TextUtils.isEmpty(activity.currentTrip.getDestAddress())) {
                                        destinationAddressView.setText(DialogUtils.formatAddress(activity.currentTrip.getDestAddress()));
                                    }
                                    setPromoUi(activity.currentTrip.getIsPromoUsed() == 1);
                                    handleProviderAccepted(activity.currentTrip.getIsProviderAccepted());

                                    // Runs on the first load whose provider status is at least 1.
                                    // A status-0 reply leaves tripStatus at -1 and defers this
                                    // setup to a later load.
                                    if (tripStatus == -1) {
                                        if (activity.currentTrip.getIsProviderStatus() >= 1) {
                                            tripStatus = activity.currentTrip.getIsProviderStatus();
                                            paymentGateways.addAll(tripResponse.getPaymentGateway());
                                            setupPaymentModes(paymentGateways);
                                            paymentAdapter.notifyDataSetChanged();

                                            // A trip the user cancelled with a cancellation fee
                                            // goes straight to payment. The connectivity listener
                                            // is removed so a reconnect does not reload the trip
                                            // mid-payment. An existing failed-payment dialog means
                                            // the payment flow is already under way.
                                            if (tripResponse.getTrip().getIsTripCancelledByUser() == 1 && tripResponse.getTrip().getIsCancellationFee() == 1 && activity.currentTrip.getIsTripCanceled() == 1) {
                                                if (paymentErrorDialog == null) {
                                                    activity.setConnectivityListener(null);
                                                    retryPayment();
                                                }
                                            }
                                        }
                                    }
                                    handleTripStatus(activity.currentTrip.getIsProviderStatus());

                                    // Ride-share trips hide split payment, and their destination
                                    // cannot be edited.
                                    if (tripResponse.getTrip().isRideShare()) {
                                        splitPaymentView.setVisibility(View.GONE);
                                        destinationAddressView.setOnClickListener(null);
                                    }
                                    // With stops, the destination cannot be edited and a read-only
                                    // row is inflated for each stop. The layout is cleared before
                                    // it is rebuilt, so repeated loads do not duplicate rows.
                                    if (!tripResponse.getTrip().getTripStopAddresses().isEmpty()) {

                                        destinationAddressView.setOnClickListener(null);
                                        tripStopsLayout.removeAllViews();
                                        for (int index = 0; index < tripResponse.getTrip().getTripStopAddresses().size(); index++) {
                                            TripStopAddresses tripStopAddresses = tripResponse.getTrip().getTripStopAddresses().get(index);
                                            View view = LayoutInflater.from(activity).inflate(R.layout.layout_city_stops, tripStopsLayout, false);
                                            MyFontAutocompleteView cityStopLocation = view.findViewById(R.id.acCityStopLocation);
                                            cityStopLocation.setBackground(null);
                                            cityStopLocation.setText(DialogUtils.formatAddress(tripStopAddresses.getAddress()));
                                            cityStopLocation.setTextColor(getResources().getColor(R.color.color_app_text));
                                            ImageView ivClear = view.findViewById(R.id.ivClearCityStopTextMap);
                                            ivClear.setVisibility(View.GONE);
                                            cityStopLocation.setInputType(0);
                                            cityStopLocation.setEnabled(false);
                                            cityStopLocation.setPadding(0, getResources().getDimensionPixelOffset(
                                                    R.dimen.activity_margin_register), getResources().getDimensionPixelOffset(
                                                    R.dimen.low_margin), getResources().getDimensionPixelOffset(
                                                    R.dimen.activity_margin_register));

                                            tripStopsLayout.addView(view);
                                        }
                                    } else {
                                        tripStopsLayout.removeAllViews();
                                    }
                                    DialogUtils.hideProgressDialog();


                                } else {
                                    DialogUtils.hideProgressDialog();
                                    dismissCancelDialog();
                                    dismissStatusDialog();
                                    activity.currentTrip.setIsTripCanceled(1);
                                    returnToMainDrawer();
                                }
                            } else {
                                returnToMainDrawer();
                            }
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("MainDrawerActivity", e);
        }
    }

    /**
     * Restores the trip-number and vehicle rows. It acts only while a countdown runs, since
     * waitCountdown is null before the first start.
     */
    private void stopWaitCountdown() {
        if (waitTimerRunning) {
            toggleWaitTimeUi(false);
            waitTimerRunning = false;
            waitCountdown.cancel();
        }
    }

    private void openChat() {
        startActivity(new Intent(activity, ChatActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A fixed-rate trip makes the destination line non-tappable. onActivityCreated passes true, so
     * editing stays off until a load reports a trip that is not fixed-rate.
     */
    private void setDestinationClickable(boolean isFixedRate) {
        destinationAddressView.setClickable(!isFixedRate);
    }

    /**
     * A follow move: centres on the driver at zoom 17 with the given bearing over 3 s.
     * cameraAutoFollow is cleared at once and again in both callbacks, so each true setting yields
     * one follow animation, after which moveCamera takes over.
     */
    private void animateCamera(float bearing, LatLng latLng) {
        if (latLng != null && cameraAutoFollow && googleMap != null) {
            cameraBearing = bearing;
            CameraPosition cameraPosition = CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing).target(latLng)
                    .zoom(17.0F).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    cameraAutoFollow = false;
                }

                @Override
                public void onFinish() {
                    cameraAutoFollow = false;
                }
            });
            cameraAutoFollow = false;
        }


    }

    /**
     * Navigation only while the fragment is attached, since network replies can arrive after it
     * has been removed.
     */
    private void returnToMainIfAdded() {
        if (isAdded()) {
            returnToMainDrawer();
        }
    }

    /**
     * Used while auto-follow is off. It keeps the zoom the user chose, re-targets the driver and
     * turns to the bearing over 3 s. Whether the animation ends or is interrupted, the driver's
     * position 3 s later is added to the travelled path, so live positions reach the path through
     * these callbacks.
     */
    private void moveCamera(LatLng latLng, float bearing) {
        if (latLng != null && googleMap != null && !cameraAutoFollow) {
            CameraPosition cameraPosition = CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing).target(latLng).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appendTripPath(providerLatLng);
                        }
                    }, 3000);

                }

                @Override
                public void onFinish() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appendTripPath(providerLatLng);
                        }
                    }, 3000);
                }
            });
        }
    }

    /**
     * Opens the split-payment screen with the same slide transition used for chat.
     */
    private void openSplitPayment() {
        startActivity(new Intent(activity, SplitPaymentActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Maps a payment type to the FAB icon and label, and writes it into currentTrip. 0 is card; 3,
     * 4, 5 and 6 are their own modes; any other value, such as 2, shows cash and is stored as 1.
     * The card and cash buttons and the payment selector compare against this stored mode.
     */
    private void updatePaymentModeUi(int paymentMode) {
        if (paymentMode == 0) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.card_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_card));
            activity.currentTrip.setPaymentMode(0);
        } else if (paymentMode == 3) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_pago_movil_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_pago_movil));
            activity.currentTrip.setPaymentMode(3);
        } else if (paymentMode == 4) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_mobile_payment_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_reserve_zelle_paypal));
            activity.currentTrip.setPaymentMode(4);
        } else if (paymentMode == 5) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.menu_bank_manu_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_transfer));
            activity.currentTrip.setPaymentMode(5);
        } else if (paymentMode == 6) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.card_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_reload_km));
            activity.currentTrip.setPaymentMode(6);
        }  else {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.cash_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_cash));
            activity.currentTrip.setPaymentMode(1);
        }
    }

    /**
     * One-time handler for status 4. It sets tripStatus to 6 so the next status 6 runs
     * onTripInProgress. The route to the destination is fetched only when the trip has a
     * destination address.
     */
    private void onDriverArrived() {
        tripStatus = 6;
        showStatusDialog(activity.getResources().getString(R.string.text_driver_arrvied));
        playDriverArrivedSound();
        if (!TextUtils.isEmpty(tripResponse.getTrip().getDestinationAddress()))
            fetchTripPath();
        dismissCancelDialog();

    }

    /**
     * Sends the new destination point and address for the stored trip. The pin has already been
     * moved by the caller.
     */
    private void updateDestination(LatLng destination, String destinationAddress) {
        DialogUtils.showProgressDialog(activity, activity.getString(R.string.msg_waiting_for_update_destination), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("d_latitude", destination.latitude);
            object.put("d_longitude", destination.longitude);
            object.put("token", activity.preferenceHelper.getSessionToken());
            object.put("destination_address", destinationAddress);
            RequestUtils.getRetrofit().create(ApiService.class).setUserDestination(RequestUtils.toJsonBody(object)).enqueue(new Callback<UpdateDestinationResponse>() {
                @Override
                public void onFailure(Call<UpdateDestinationResponse> call, Throwable t) {
                    LogUtils.logError(TripFragment.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(activity.getString(R.string.something_went_wrong), activity);
                    // The marker moved before the answer; it goes back to the destination the
                    // server still has.
                    if (destinationMarker != null && destinationLatLng != null) {
                        destinationMarker.setPosition(destinationLatLng);
                    }
                }

                @Override
                public void onResponse(Call<UpdateDestinationResponse> call, Response<UpdateDestinationResponse> response) {
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            DialogUtils.showToast(response.body().getMessage(), activity);
                            // Later marker and camera updates use the new destination.
                            destinationLatLng = new LatLng(response.body().getDestinationLocation().get(0),
                                    response.body().getDestinationLocation().get(1));
                            // The planned route is redrawn from the pickup only when the driver
                            // has arrived or the trip is running (status 4 or 6).
                            if (activity.currentTrip.getIsProviderStatus() == 6 || activity.currentTrip.getIsProviderStatus() == 4) {
                                fetchDirections(pickupLatLng,
                                        new LatLng(response.body().getDestinationLocation().get(0),
                                                response.body().getDestinationLocation().get(1)),
                                        activity.preferenceHelper.isShowPath());
                            }
                            cameraAutoFollow = true;
                            DialogUtils.hideProgressDialog();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    /**
     * Handler for status 7. It hides the cancel or SOS button and shows the unload button, whose
     * press calls unloadContainer. It reuses the trip-start sound.
     */
    private void onDestinationReached() {
        tripStatus = 7;
        showStatusDialog(activity.getResources().getString(R.string.text_driver_arrived_at_destination));
        playTripStartSound();
        dismissCancelDialog();
        cancelTripButton.setVisibility(View.GONE);
        unloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the raw directions reply on the server so later calls to fetchTripPath can draw it
     * without asking the directions service again. The start-to-pickup path is sent empty, and the
     * reply is not examined.
     */
    private void sendDirectionsToServer(String googlePickUpLocationToDestinationLocation) {
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferenceHelper.getTripId());
            object.put("googlePathStartLocationToPickUpLocation", "");
            object.put("googlePickUpLocationToDestinationLocation", googlePickUpLocationToDestinationLocation);
            object.put("token", activity.preferenceHelper.getSessionToken());
            object.put("user_id", activity.preferenceHelper.getUserId());

            RequestUtils.getRetrofit().create(ApiService.class).setGoogleMapPath(RequestUtils.toJsonBody(object)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    LogUtils.logError(TripFragment.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

                }
            });
        } catch (JSONException e) {
            LogUtils.logError("tripFragment", e);
        }
    }

    /**
     * Handler for status 2. It sets tripStatus to 4 so the next status 4 runs onDriverArrived.
     */
    private void onTripStarted() {
        tripStatus = 4;
        showStatusDialog(activity.getResources().getString(R.string.text_driver_started));
        playTripStartSound();
        dismissCancelDialog();

    }

    /**
     * From status 4 on, the camera faces from the driver towards the destination; before that,
     * towards the pickup. A missing end point gives bearing 0 through computeBearing.
     */
    private void updateCameraForRoute() {
        if (activity.currentTrip.getIsProviderStatus() >= 4) {
            animateCamera(computeBearing(providerLatLng, destinationLatLng), providerLatLng);
        } else {
            animateCamera(computeBearing(providerLatLng, pickupLatLng), providerLatLng);
        }
    }

    /**
     * Handler for status 9, run on every load at that status. A trip the user has already rated
     * goes back to the main screen. Otherwise the feedback screen opens only while the fragment is
     * resumed, so a load that finishes in the background leaves this to a later load.
     */
    private void onTripCompleted() {
        if (activity.currentTrip.getIsProviderRated() == 1) {
            dismissStatusDialog();

            returnToMainIfAdded();
        } else {
            dismissStatusDialog();
            if (isAdded() && Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
                activity.showFeedbackFragment();

            }
        }
    }

    /**
     * The Boolean tag records the state for the promo button's click: true means tapping removes
     * the promo, and false means it opens the entry dialog.
     */
    private void setPromoUi(boolean promoApplied) {
        if (promoApplied) {
            promoButton.setText(String.format("%s %s", activity.getResources().getString(R.string.text_promo_applied), activity.getResources().getString(R.string.text_tap_to_remove)));
            promoButton.setTag(true);
        } else {
            promoButton.setText(activity.getResources().getString(R.string.text_have_promocode));
            promoButton.setTag(false);
        }
    }

    /**
     * Handler for status 6. The wait counter and arrival sound are stopped first; clearing
     * soundStarted there lets the trip-start sound play. Setting tripStatus to 9 turns the cancel
     * button into the support-call button. The labels switch to total time and distance, the
     * distance starts at 0, and the travelled path is fetched.
     */
    private void onTripInProgress() {
        stopWaitCountdown();
        stopArrivedSound();
        tripStatus = 9;
        cancelTripButton.setText(activity.getResources().getString(R.string.text_sos));
        showStatusDialog(activity.getResources().getString(R.string.text_trip_started));
        playTripStartSound();
        totalTimeLabel.setText(activity.getResources().getString(R.string.text_total_time));
        totalDistanceLabel.setText(activity.getResources().getString(R.string.text_total_distance));
        setDistanceText(0);
        fetchTripPath();
        dismissCancelDialog();
    }

    /**
     * Showing the wait time hides the trip-number row. Hiding it restores both the trip-number row
     * and the car and time row.
     */
    private void toggleWaitTimeUi(boolean show) {
        if (show) {
            tripNoLayout.setVisibility(View.GONE);
            waitTimeLayout.setVisibility(View.VISIBLE);
        } else {
            waitTimeLayout.setVisibility(View.GONE);
            tripNoLayout.setVisibility(View.VISIBLE);
            carAndTimeLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Any failure, such as having no focused view to take the window token from, is only printed,
     * so callers can use this without checking focus.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server the load has been taken off for the stored trip. The unload button is
     * hidden only after an accepted reply; otherwise it stays visible so the rider can press it
     * again.
     */
    private void unloadContainer() {
        DialogUtils.showProgressDialog(activity, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", activity.preferenceHelper.getUserId());
            object.put("token", activity.preferenceHelper.getSessionToken());
            object.put("trip_id", activity.preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class).notifyUserUnload(
                    RequestUtils.toJsonBody(object)).enqueue(
                    new Callback<IsSuccessResponse>() {
                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            LogUtils.logError(TripFragment.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(activity.getString(R.string.something_went_wrong), activity);
                        }

                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            DialogUtils.hideProgressDialog();
                            if (ResponseHandler.getInstance().checkResponse(response) && response.body().isSuccess()) {
                                unloadButton.setVisibility(View.GONE);
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The map is configured before any marker or camera work, which load replies only do once
        // googleMap is set.
        configureMap();
        // A trip status that came before the map is loaded again, now that it can be shown.
        if (tripResponse != null) {
            loadTripDetails();
        }
    }

    @Override
    public void onLocation(Location location) {

    }

    /**
     * A reconnect reloads the trip so missed status changes are caught. The cancel and
     * cancellation-fee flows set this listener to null, so these reloads stop during them.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            loadTripDetails();
        } else {
            DialogUtils.hideProgressDialog();
        }

    }

    @Override
    public void onCancelled(DatabaseError error) {

    }

    /**
     * Runs for every change under the trip's chat node. Any message the user has not read, other
     * than type 10, shows the badge. While the badge is shown, the badge and the chat button blink
     * with an endless fade in and out, one second each way.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {

        boolean hasUnreadMessage = false;
        for (DataSnapshot data : snapshot.getChildren()) {
            Message message = data.getValue(Message.class);
            if (message != null) {
                if (!message.isIs_user_read() && message.getType() != 10) {
                    hasUnreadMessage = true;
                    break;
                }
            }
        }

        if (hasUnreadMessage) {
            messageBadge.setVisibility(View.VISIBLE);
        } else {
            messageBadge.setVisibility(View.GONE);
        }
        if (messageBadge.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            chatLayout.startAnimation(animation);
            messageBadge.startAnimation(animation);
        }
    }

    /**
     * Only one failed-payment dialog is shown at a time. Gateway type 12 gets its own message and
     * no add-card button, since that label is null. Pay Again runs retryPayment. Add New Card
     * opens the card screen with request code 1001, and onActivityResult then reopens this dialog.
     */
    private void showPaymentFailedDialog(int errorCode) {
        if (paymentErrorDialog != null && paymentErrorDialog.isShowing()) {
            return;
        }
        paymentErrorDialog = new ConfirmDialog(activity, getResources().getString(R.string.text_payment_failed),
                tripResponse.getTrip().getPaymentGatewayType() == 12 ? getResources().getString(R.string.msg_payment_failed_for_payu) : getResources().getString(R.string.msg_payment_failed),
                activity.getResources().getString(R.string.text_pay_agin),
                tripResponse.getTrip().getPaymentGatewayType() == 12 ? null : activity.getResources().getString(R.string.text_add_new_card)) {
            @Override
            public void onYes() {
                paymentErrorDialog.dismiss();
                retryPayment();
            }

            @Override
            public void onNo() {
                paymentErrorDialog.dismiss();
                Intent payment = new Intent(activity, PaymentActivity.class);
                payment.putExtra("is_from_invoice", true);
                startActivityForResult(payment, 1001);

            }
        };
        paymentErrorDialog.show();
        // Error code 435 leaves only the add-card button, restyled blue with white text and sized
        // from dialog_button_size. Its buttons are looked up after show().
        if (errorCode == 435) {
            paymentErrorDialog.findViewById(R.id.btnYes).setVisibility(View.GONE);
            Button button = paymentErrorDialog.findViewById(R.id.btnNo);
            button.setVisibility(View.VISIBLE);
            button.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.selector_rect_shape_blue, null));
            button.setTextColor(Color.WHITE);
            int width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_button_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
            button.setLayoutParams(params);
        }
    }

    /**
     * Uses the verification dialog in promo mode: its positive callback, onEnablePassword, carries
     * the typed code, and input is set to capital letters. An empty code only shows a toast and
     * keeps the dialog open.
     */
    private void showPromoDialog() {
        if (!activity.isFinishing()) {
            if (promoDialog != null && promoDialog.isShowing()) {
                return;
            }

            promoDialog = new VerifyAccountDialog(
                    activity,
                    activity.getResources().getString(R.string.text_promo_apply),
                    activity.getResources().getString(R.string.text_apply),
                    activity.getResources().getString(R.string.text_cancel),
                    activity.getResources().getString(R.string.text_enter_promo_hint), true) {

                @Override
                public void onForgotPassword() {

                }

                @Override
                public void onEnablePassword(EditText editTextPassword) {
                    String promoCode = editTextPassword.getText().toString();
                    if (!promoCode.isEmpty()) {
                        applyPromo(promoCode);
                    } else {
                        DialogUtils.showToast(
                                activity.getResources().getString
                                        (R.string.text_enter_promo_code),
                                activity);
                    }
                }

                @Override
                public void onDisablePassword() {
                    dismiss();
                }
            };
            promoDialog.setPasswordInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            promoDialog.show();
        }


    }

    /**
     * Socket update for the trip, acted on only while the fragment is resumed. The speed is always
     * shown.
     */
    @Override
    public void onTripDetail(TripDetailOnSocket tripDetailOnSocket) {
        if (Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
            speedView.setText(activity.responseHandler.wholeNumberFormat.format(tripDetailOnSocket.getSpeed()));
            // A trip-change flag triggers a full reload instead of a position update.
            if (tripDetailOnSocket.isTripUpdated()) {
                loadTripDetails();
            } else {
                // Live time and distance replace the vehicle lines only during the trip (status
                // 6). The time is also saved in CurrentTrip, which the status-6 branch of
                // handleTripStatus reads on the next load.
                if (activity.currentTrip.getIsProviderStatus() == 6 && googleMap != null) {
                    setDistanceText(tripDetailOnSocket.getTotalDistance());
                    CurrentTrip.getInstance().setTotalTime((int) tripDetailOnSocket.getTotalTime());
                    setDurationText((int) tripDetailOnSocket.getTotalTime());
                }
                List<Double> mapLocation = tripDetailOnSocket.getProviderLocations();
                if (mapLocation != null && !mapLocation.isEmpty()) {
                    providerLatLng = new LatLng(mapLocation.get(0), mapLocation.get(1));
                }

                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    updateMapMarkers(providerLatLng, pickupLatLng, destinationLatLng, tripDetailOnSocket.getBearing() - cameraBearing);
                } else {
                    appendTripPath(providerLatLng);
                }
            }
        }
    }

    @Override
    public void onTripCancelled(CancelTripResponse cancelTripResponse) {
        activity.dismissCancelReasonDialog();
        dismissStatusDialog();


        if (cancelTripResponse.isSuccess() && cancelTripResponse.getPaymentStatus() == 1) {
            DialogUtils.hideProgressDialog();
            activity.currentTrip.setIsTripCanceled(1);
            DialogUtils.showToast(cancelTripResponse.getMessage(), activity);

            activity.dismissCancelReasonDialog();

            dismissStatusDialog();

            returnToMainIfAdded();
        } else {
            DialogUtils.hideProgressDialog();
            retryPayment();
        }
        if (!TextUtils.isEmpty(cancelTripResponse.getError())) {
            DialogUtils.showToast(cancelTripResponse.getError(), activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The map view is created and the map requested here; onMapReady arrives later. The
        // progress dialog shown here stays up until a trip load hides it. Click listeners, the
        // payment adapter, the chat reference, the path style and the broadcast filter are all set
        // up before onStart uses them.
        super.onActivityCreated(bundle);
        activity.setToolbarStyle(false, R.color.color_white, 0);
        mapView.onCreate(bundle);
        mapView.getMapAsync(this);
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        paymentSelectLayout.setVisibility(View.VISIBLE);

        paymentFab.setOnClickListener(this);
        initMapListener();
        cancelTripButton.setText(activity.getResources().getString(R.string.text_cancel_trip));
        cancelTripButton.setOnClickListener(this);
        callDriverButton.setOnClickListener(this);
        etaShareButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        targetLocationFab.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        splitPaymentView.setOnClickListener(this);
        unloadButton.setOnClickListener(this);
        // Created before any map update can run, since updateMapMarkers clears this list on every
        // call.
        routePoints = new ArrayList<>();
        splitPaymentView.setVisibility(!activity.preferenceHelper.isSplitPayment() ? View.GONE : View.VISIBLE);
        initPaymentAdapter();
        setDestinationClickable(true);
        initChatReference();
        initRoutePolyline();
        initReceiversAndPayments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the return from the card screen, which reopens the failed-payment dialog so the
        // rider can pay with the new card. 334 is the web payment screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            showPaymentFailedDialog(0);
        } else if (requestCode == 334) {
            // RESULT_OK from PaystackPaymentActivity means the payment is treated as done.
            if (resultCode == Activity.RESULT_OK) {
                DialogUtils.hideProgressDialog();
                activity.dismissCancelReasonDialog();
                dismissStatusDialog();
                returnToMainIfAdded();

            } else {
                showPaymentFailedDialog(0);
                DialogUtils.showToast(getString(R.string.error_payment_cancel), activity);
            }
        }

        // Every result is also passed to Stripe, which acts only on results from its own
        // confirmation flow. Its success leads to confirmStripePayment.
        Stripe stripe = BaseActivity.stripe;
        if (stripe != null) {
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult result) {
                    if (result.getIntent().getStatus() == StripeIntent.Status.Succeeded) {
                        confirmStripePayment();
                    } else {
                        DialogUtils.hideProgressDialog();
                        showPaymentFailedDialog(0);
                    }
                }

                @Override
                public void onError(Exception e) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(e.getMessage(), activity);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Single handler for every button on this screen, chosen by view ID.
        switch (v.getId()) {

            case R.id.ivEtaShare:
                if (etaShareEnabled) {
                    shareEta();
                }
                break;
            case R.id.btnTripCancel:
                // once the trip is running this button dials the support line instead of cancelling
                if (tripStatus == 9) {
                    String phone = "";
                    // The support number depends on the stored country code: one number for "VE",
                    // and another for every other country.
                    if(activity.preferenceHelper.getCountryCode().equals("VE")){
                        phone = "+58 412-5550100";
                    }else {
                        phone = "+507 6555-0100";
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);

                } else {
                    showCancelTripDialog();
                }

                break;
            case R.id.btnCallDriver:
                // The driver's country code and phone number are both required, even when the call
                // is masked through the server.
                if (TextUtils.isEmpty(activity.currentTrip.getPhoneCountryCode()) || TextUtils.isEmpty(activity.currentTrip.getProviderPhone())) {
                    DialogUtils.showToast(activity.getResources().getString(R.string.text_phone_not_available), activity);
                    return;
                }
                if (activity.preferenceHelper.isTwilioCallMasking()) {
                    callDriver();
                } else {
                    String mobileNo = activity.currentTrip.getPhoneCountryCode() + activity.currentTrip.getProviderPhone();
                    DialogUtils.callNumber(activity, mobileNo);
                }

                break;
            case R.id.btnChat:
                openChat();
                break;
            case R.id.tvSplitPayment:
                openSplitPayment();
                break;
            case R.id.ivSelectPayment:
                showPaymentSelector();
                break;
            case R.id.ivBtnPromo:
                // The promo button's tag, set by setPromoUi, decides between removing the promo
                // and entering a new code. An unset tag counts as no promo.
                if (null != promoButton.getTag() && (Boolean) promoButton.getTag()) {
                    removePromo();
                } else {
                    showPromoDialog();
                }


                break;
            case R.id.ivTripTargetLocation:
                // Auto-follow is turned back on, so the next position update zooms in on the
                // driver after this overview fit.
                cameraAutoFollow = true;
                if (routePoints != null) {
                    fitRouteBounds(true, routePoints);
                }
                break;
            case R.id.tvDestinationAddress:
                showDestinationEditor();
                break;
            case R.id.btnUnloadedContainer:
                unloadContainer();
                break;
            case R.id.ivBtnCard:
                // The quick buttons only switch from cash (1) to card (0) and back. Pressing the
                // button for the current mode, or for card or cash while another mode is chosen,
                // only closes the options.
                if (activity.currentTrip.getPaymentMode() == 1) {
                    hidePaymentOptions();
                    changePaymentMode(0);
                } else {
                    hidePaymentOptions();
                }
                break;
            case R.id.ivBtnCash:
                if (activity.currentTrip.getPaymentMode() == 0) {
                    hidePaymentOptions();
                    changePaymentMode(1);
                } else {
                    hidePaymentOptions();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status sounds load asynchronously, and both play methods stay silent until onSoundLoaded
        // reports success. The location permission request uses code 32 with callbacks that do
        // nothing.
        super.onCreate(savedInstanceState);
        activity.setToolbarIcon(null, null);
        initSoundPool();
        activity.setConnectivityListener(this);
        activity.locationHelper.requestPermission(activity, 32, event -> onLocationResult(event), () -> onLocationFailed());

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_trip, container, false);
        driverNameView = view.findViewById(R.id.tvDriverName);
        // These two views show the vehicle plate and model from provider details before the trip
        // runs, and the distance and duration once it does.
        carNumberView = view.findViewById(R.id.tvCarNumber);
        carModelView = view.findViewById(R.id.tvCarModal);
        callDriverButton = view.findViewById(R.id.btnCallDriver);
        driverPhotoView = view.findViewById(R.id.ivDriverPhoto);
        mapView = view.findViewById(R.id.tripMapView);
        cardLayout = view.findViewById(R.id.llMapCard);
        cashLayout = view.findViewById(R.id.llMapCash);

        // The total-distance and total-time captions are the plate and car-ID caption views,
        // relabelled by onTripInProgress.
        totalDistanceLabel = view.findViewById(
                R.id.tvLabelPlateNo);
        totalTimeLabel = view.findViewById(
                R.id.tvLabelCarId);

        driverDetailLayout = view.findViewById(R.id.llDriverDetail);
        cardButton = view.findViewById(R.id.ivBtnCard);
        cashButton = view.findViewById(R.id.ivBtnCash);
        paymentFab = view.findViewById(R.id.ivSelectPayment);
        paymentLabel = view.findViewById(R.id.tvSelectPayment);
        paymentSelectLayout = view.findViewById(R.id.llSelectPayment);
        promoButton = view.findViewById(R.id.ivBtnPromo);
        targetLocationFab = view.findViewById(R.id.ivTripTargetLocation);
        tripNumberView = view.findViewById(R.id.tvTripNumber);
        waitTimeLayout = view.findViewById(R.id.llWaitTime);
        carAndTimeLayout = view.findViewById(R.id.llCarAndTimeDetail);
        tripNoLayout = view.findViewById(R.id.llTripNo);
        waitTimeLabel = view.findViewById(R.id.tvWaitTimeLabel);
        waitTimeValue = view.findViewById(R.id.tvWaitTimeValue);
        etaShareButton = view.findViewById(R.id.ivEtaShare);
        paymentSpinner = view.findViewById(R.id.tripPaymentSpinner);
        driverCarView = view.findViewById(R.id.ivDriverCar);
        cancelTripButton = view.findViewById(R.id.btnTripCancel);
        pickupAddressView = view.findViewById(R.id.tvPickupAddress);
        destinationAddressView = view.findViewById(R.id.tvDestinationAddress);
        chatLayout = view.findViewById(R.id.btnChat);
        messageBadge = view.findViewById(R.id.ivHaveMessage);
        ratingView = view.findViewById(R.id.tvRatting);
        tripStopsLayout = view.findViewById(R.id.llTripStops);
        splitPaymentView = view.findViewById(R.id.tvSplitPayment);
        driverDocView = view.findViewById(R.id.tvDriverDocId);
        speedView = view.findViewById(R.id.tvSpeed);
        unloadButton = view.findViewById(R.id.btnUnloadedContainer);
        return view;
    }

    @Override
    public void onDestroy() {
        // Closing the status dialog here also stops its sound before the fragment goes away.
        dismissStatusDialog();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (googleMap != null) {
            googleMap.clear();

        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A MapView needs its host's lifecycle calls forwarded to it. onCreate is forwarded from
        // onActivityCreated and onDestroy from onDestroyView.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        // Each start reloads the trip, registers for socket updates, chat changes and status
        // broadcasts, and clears the pending-request flag. onStop undoes the registrations.
        super.onStart();
        SocketManager.getInstance().connect();
        loadTripDetails();

        activity.preferenceHelper.setTripRequestPending(false);
        activity.dismissCancelReasonDialog();
        if (tripChatRef != null) {
            tripChatRef.addValueEventListener(this);
        }
        activity.setTripDetailListener(this);
        localBroadcastManager.registerReceiver(tripReceiver, tripIntentFilter);
    }


    @Override
    public void onStop() {
        super.onStop();
        stopWaitCountdown();
        localBroadcastManager.unregisterReceiver(tripReceiver);
        if (tripChatRef != null) {
            tripChatRef.removeEventListener(this);
        }
        activity.setTripDetailListener(null);
        stopTripTimer();

    }

    /**
     * Receives status broadcasts while the fragment is started. Status changes reload the trip; a
     * cancel by the provider shows the activity's cancelled dialog and returns to main, and a
     * cancel by admin just returns.
     */
    public class TripStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored unless the fragment is resumed. The load in onStart picks up
            // any status missed in between.
            if (!activity.isFinishing() && isAdded() && Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
                switch (intent.getAction()) {
                    case "eber.client.TRIP_START":
                    case "eber.client.TRIP_END":
                    case "eber.client.WAITING_FOR_TIP":
                    case "eber.client.PROVIDER_STARTED":
                    case "eber.client.PROVIDER_ARRIVED_AT_DESTINATION":
                    case "eber.client.PROVIDER_ARRIVED":
                        loadTripDetails();
                        break;
                    case "eber.client.TRIP_CANCEL_BY_PROVIDER":
                        activity.showTripCancelledDialog();
                        returnToMainIfAdded();
                        break;
                    case "eber.client.ACTION_TRIP_CANCEL_BY_ADMIN":
                        returnToMainIfAdded();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Red, 15-pixel travelled path. The points are added later by fetchTripPath and
     * appendTripPath.
     */
    private void initRoutePolyline() {
        tripPolyline = new PolylineOptions();
        tripPolyline.color(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_red, null));
        tripPolyline.width(15.0F);
    }

    /**
     * No node is watched when the trip ID is empty, and onStart then skips the chat listener.
     */
    private void initChatReference() {
        if (!TextUtils.isEmpty(activity.preferenceHelper.getTripId())) {
            tripChatRef = FirebaseDatabase.getInstance().getReference().child(activity.preferenceHelper.getTripId());
        }
    }

    /**
     * The adapter wraps this list object, which loadTripDetails later fills in place.
     */
    private void initPaymentAdapter() {
        paymentGateways = new ArrayList<>();
        paymentAdapter = new PaymentGatewayAdapter(activity, paymentGateways);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    /**
     * Init receivers.
     */
    private void initReceiversAndPayments() {
        // Eight actions, each matched by a case in TripStatusReceiver. The receiver is registered
        // in onStart and unregistered in onStop.
        tripIntentFilter = new IntentFilter();
        tripIntentFilter.addAction("eber.client.TRIP_START");
        tripIntentFilter.addAction("eber.client.TRIP_END");
        tripIntentFilter.addAction("eber.client.PROVIDER_STARTED");
        tripIntentFilter.addAction("eber.client.PROVIDER_ARRIVED");
        tripIntentFilter.addAction("eber.client.WAITING_FOR_TIP");
        tripIntentFilter.addAction("eber.client.TRIP_CANCEL_BY_PROVIDER");
        tripIntentFilter.addAction("eber.client.ACTION_TRIP_CANCEL_BY_ADMIN");
        tripIntentFilter.addAction("eber.client.PROVIDER_ARRIVED_AT_DESTINATION");
        tripReceiver = new TripStatusReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);

    }

    /**
     * Inits the sound pool.
     */
    private void initSoundPool() {
        // A single stream means starting one status sound ends any other that is still playing.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onSoundLoaded(pool, sampleId, status));
        bulletinSoundId = soundPool.load(activity, R.raw.bullitin, 1);
        driverArrivedSoundId = soundPool.load(activity, R.raw.driver_arrived_at_pickup, 1);
    }

    /**
     * Each load callback overwrites soundLoaded, so the last sample to finish decides. A status of
     * 0 is success.
     */
    private void onSoundLoaded(SoundPool pool, int soundId, int status) {
        soundLoaded = status == 0;

    }

    /**
     * Builds a map link from the location's latitude and longitude and sends it to the rider's
     * emergency contacts through the server. The reply goes to SosLocationCallback with this
     * fragment. A null location hides the progress dialog opened by requestCurrentLocation and
     * shows a toast instead.
     */
    private void sendLocationLink(Location location) {
        if (location != null) {
            StringBuilder mapLink = new StringBuilder();
            mapLink.append("https://www.google.co.in/maps/place/").append(location.getLatitude()).append(",").append(
                    location.getLongitude());
            JSONObject object = new JSONObject();

            try {
                object.put("user_id", activity.preferenceHelper.getUserId());
                object.put("token", activity.preferenceHelper.getSessionToken());
                object.put("map", mapLink.toString());
                RequestUtils.getRetrofit().create(ApiService.class).sendSmsToEmergencyContact(
                        RequestUtils.toJsonBody(object)).enqueue(new SosLocationCallback(this));
            } catch (JSONException e) {
                LogUtils.logError("MainDrawerActivity", e);
            }

        } else {
            DialogUtils.hideProgressDialog();
            DialogUtils.showToast(getString(R.string.text_location_not_found), activity);
        }
    }

    /**
     * Only one cancel dialog at a time. It cannot be dismissed by tapping outside; it closes
     * through its own buttons, or through dismissCancelDialog when a status change arrives.
     */
    private void showCancelTripDialog() {
        if (!activity.isFinishing()) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                return;
            }
            cancelDialog = new Dialog(activity);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setContentView(R.layout.dialog_cancle_trip_reason);
            final LinearLayout cancelCharges = cancelDialog.findViewById(R.id.llCancelCharge);
            final MyFontEdittextView otherReason = cancelDialog.findViewById(R.id.etOtherReason);
            final RadioButton reasonOne = cancelDialog.findViewById(R.id.rbReasonOne);
            final RadioButton reasonTwo = cancelDialog.findViewById(R.id.rbReasonTwo);
            final RadioButton reasonThree = cancelDialog.findViewById(R.id.rbReasonThree);
            final RadioButton reasonOther = cancelDialog.findViewById(R.id.rbReasonOther);
            RadioGroup dialogRadioGroup = cancelDialog.findViewById(R.id.dialogRadioGroup);
            final TextView cancelChargeText = cancelDialog.findViewById(R.id.tvCancelCharge);
            // The cancellation fee is shown only once the driver has arrived (status 4), formatted
            // with currencyFormat from the last successful load.
            if (activity.currentTrip.getIsProviderStatus() == 4) {
                cancelChargeText.setText(currencyFormat.format(activity.currentTrip.getCancellationFee()));
                cancelCharges.setVisibility(View.VISIBLE);
            }


            cancelDialog.findViewById(R.id.btnIamSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Other text is read at confirm time. Picking a listed reason, then Other,
                    // and leaving the box empty gives an empty reason and only the toast.
                    if (reasonOther.isChecked()) {
                        cancelReason = otherReason.getText().toString();
                    }
                    if (!cancelReason.isEmpty()) {
                        // The connectivity listener is removed so a reconnect does not reload the
                        // trip while the cancel request runs. This fragment is passed as the
                        // listener for the outcome.
                        activity.setConnectivityListener(null);
                        activity.cancelTrip(cancelReason, TripFragment.this);
                        cancelDialog.dismiss();
                    } else {
                        DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_give_valid_reason), activity);
                    }
                }
            });
            cancelDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelReason = "";
                    dismissCancelDialog();
                }
            });
            dialogRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {

                        case R.id.rbReasonOne:
                            cancelReason = reasonOne.getText().toString();
                            otherReason.setVisibility(View.GONE);
                            break;
                        case R.id.rbReasonTwo:
                            cancelReason = reasonTwo.getText().toString();
                            otherReason.setVisibility(View.GONE);

                            break;
                        case R.id.rbReasonThree:
                            cancelReason = reasonThree.getText().toString();
                            otherReason.setVisibility(View.GONE);
                            break;
                        case R.id.rbReasonOther:
                            otherReason.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            });
            WindowManager.LayoutParams layoutParams = cancelDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            cancelDialog.getWindow().setAttributes(layoutParams);
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelDialog.setCancelable(false);
            cancelDialog.show();
        }

    }

    /**
     * Opens the address picker for the destination (type 2). After a confirmed address, the pin
     * moves at once, before the server answers.
     */
    private void showDestinationEditor() {
        if (!activity.isFinishing()) {
            if (favDialog != null && favDialog.isShowing()) {
                return;
            }
            favDialog = new FavAddressDialog(activity, destinationLatLng, activity.currentTrip.getDestAddress(), 2) {
                @Override
                public void onAddressConfirmed(String address, LatLng latLng, int type) {
                    if (type == 2) {
                        updateDestination(latLng, address);
                        if (destinationMarker != null) {
                            destinationMarker.setPosition(latLng);
                        } else {
                            setDestinationMarker(latLng);
                        }
                    }
                }
            };
            favDialog.show();
        }

    }

    private void showPaymentSelector() {
        if (!activity.isFinishing()) {
            if (paymentModeDialog != null && paymentModeDialog.isShowing()) {
                return;
            }
            paymentModeDialog = new PaymentModeDialog(activity) {
                @Override
                public void onPaymentModeSelected(int paymentMode) {
                    if (CurrentTrip.getInstance().getIsPromoUsed() == 1) {

                        // A promo in use matters only when the city's rules exclude it for the
                        // chosen mode, card (0) or cash (1); then the void warning takes over.
                        // Choosing the mode already in use just closes the dialog.
                        if (paymentMode == 0 && cityDetail.getIsPromoApplyForCard() == 0 || paymentMode == 1 && cityDetail.getIsPromoApplyForCash() == 0) {
                            showPromoVoidDialog(paymentMode);
                            paymentModeDialog.dismiss();
                        } else {
                            if (CurrentTrip.getInstance().getPaymentMode() != paymentMode) {
                                changePaymentMode(paymentMode);
                            }
                            dismiss();
                        }
                    } else {
                        if (CurrentTrip.getInstance().getPaymentMode() != paymentMode) {
                            changePaymentMode(paymentMode);
                        }
                        dismiss();
                    }
                }
            };
            // The rider's card and cash availability settings decide which modes the dialog
            // offers.
            paymentModeDialog.setPaymentModes(activity.preferenceHelper.getPaymentModeCard(), activity.preferenceHelper.getPaymentModeCash());

            paymentModeDialog.show();
        }
    }

    /**
     * Start sos countdown.
     *
     * @param seconds the seconds
     */
    public void startSosCountdown(final int seconds) {
        // Counts down the given number of seconds in the dialog and sends the SOS location when it
        // ends. Send sends at once; Cancel stops both the countdown and the alert. The timer is
        // built first but started only after the dialog exists and is shown, because onTick writes
        // into sosDialog.
        if (!activity.isFinishing()) {
            CountDownTimer countDownTimer = new CountDownTimer(1000L * seconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down, so 4,980 ms shows 4.
                    long secondsLeft = millisUntilFinished / 1000;
                    sosDialog.setMessage(String.valueOf(secondsLeft));
                }

                @Override
                public void onFinish() {
                    sosDialog.dismiss();
                    requestCurrentLocation();
                }
            };
            sosDialog = new ConfirmDialog(activity, activity.getResources().getString(R.string.text_sos), "", activity.getResources().getString(R.string.text_send),
                    activity.getResources().getString(R.string.text_cancel)) {
                @Override
                public void onYes() {
                    countDownTimer.cancel();
                    dismiss();
                    requestCurrentLocation();
                }

                @Override
                public void onNo() {
                    countDownTimer.cancel();
                    dismiss();
                }
            };
            final MyFontTextView dialogMessage = sosDialog.findViewById(R.id.tvDialogMessage);
            dialogMessage.setTextSize(activity.getResources().getDimension(R.dimen.text_size_large));
            sosDialog.show();
            countDownTimer.start();
        }
    }

    /**
     * Play driver arrived sound.
     */
    public void playDriverArrivedSound() {
        // Plays only when the samples have loaded, no status sound has started since the last
        // stop, and the rider's driver-arrived sound setting is on. The stream ID is kept so
        // stopArrivedSound can stop it.
        if (soundLoaded) {
            if (!soundStarted) {
                if (activity.preferenceHelper.isDriverArrivedSound()) {
                    driverArrivedStreamId = soundPool.play(driverArrivedSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                    soundStarted = true;
                }
            }
        }
    }

    /**
     * Play trip start sound.
     */
    public void playTripStartSound() {
        // Same checks as the arrival sound, but using the trip-status sound setting. The stream ID
        // is kept for stopBulletinSound.
        if (soundLoaded) {
            if (!soundStarted) {
                if (activity.preferenceHelper.isTripStatusSound()) {
                    bulletinStreamId = soundPool.play(bulletinSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                    soundStarted = true;
                }
            }
        }
    }

    /**
     * Clears soundStarted so the next status sound may play.
     */
    public void stopArrivedSound() {
        // Only the arrival stream is stopped, but the shared flag is cleared either way.
        if (soundStarted) {
            soundPool.stop(driverArrivedStreamId);
            soundStarted = false;
        }
    }

    /**
     * Asks the directions service for a route between the two points. Nothing is requested unless
     * both points are present and isDirections is true. The API key comes from preferences.
     */
    public void fetchDirections(LatLng origin, LatLng destination, boolean isDirections) {
        if (origin != null && isDirections & destination != null) {
            String originText = origin.latitude + "," + origin.longitude;
            String destinationText = destination.latitude + "," + destination.longitude;

            HashMap<String, String> params = new HashMap<>();
            params.put("origin", originText);
            params.put("destination", destinationText);
            params.put("key", activity.preferenceHelper.getGoogleKey());


            RequestUtils.buildRetrofit(
                    ApiConstants.GOOGLE_API_URL)
                    .create(ApiService.class)
                    .getDirections(params)
                    .enqueue(
                            new Callback<ResponseBody>() {
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    LogUtils.logError(tag, t);
                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (ResponseHandler.getInstance().checkResponse(response)) {
                                        try {
                                            // A response body can be read only once, so the raw
                                            // text is kept. It is parsed for drawing and also sent
                                            // unchanged to the server at status 4 or 6.
                                            String content = response.body().string();
                                            GoogleDirectionResponse directionResponse = RequestUtils.getGson().fromJson(
                                                    content, GoogleDirectionResponse.class);
                                            drawDirectionRoute(directionResponse);
                                            if (CurrentTrip.getInstance().getIsProviderStatus() == 4
                                                    || CurrentTrip.getInstance().getIsProviderStatus() == 6) {
                                                sendDirectionsToServer(content);
                                            }

                                        } catch (Exception e) {
                                            LogUtils.logError(tag, e);
                                        }

                                    }
                                }
                            });
        }
    }

    /**
     * Called on every trip load and whenever the status dialog closes. It clears soundStarted, so
     * the next status sound can play.
     */
    public void stopBulletinSound() {

        if (soundStarted) {
            soundPool.stop(bulletinStreamId);
            soundStarted = false;
        }
    }

    /**
     * Restarts the main activity with CLEAR_TOP and NEW_TASK. If an instance of it is already in
     * the task, the activities above it, including this trip screen, are removed.
     */
    protected void returnToMainDrawer() {
        final Intent nextIntent = new Intent(activity, MainDrawerActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(nextIntent);
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    /**
     * This and onLocationFailed are the permission callbacks passed in onCreate; both do nothing.
     */
    private static void onLocationResult(LocationRetryEvent event) {

    }

    private static void onLocationFailed() {

    }
}
