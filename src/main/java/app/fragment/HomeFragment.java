/*
 * Runs the rider home screen. It wires taps on its tiles and social icons to other screens or
 * external links, and refreshes the running-trip list on every resume to show or hide a draggable
 * trips button. It can also show a modal corporate-request prompt that is answered through the
 * API, and a remote ad dialog built from stored preferences. A local broadcast receiver is
 * registered between onStart and onStop. It reacts to trip acceptance, new corporate requests and
 * provider-created trips by switching to the trip screen or raising the corporate prompt.
 */
package app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.VehicleActivity;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CorporateDetail;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import app.api.ApiService;
import app.api.RequestUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment
        implements View.OnTouchListener {

    /**
     * Kept as a field so a second corporate prompt is not stacked on a showing one, and so a
     * successful server reply can dismiss it later.
     */
    private Dialog corporateDialog;

    private ImageView instaIcon, whatsAppIcon, webImage;
    private GestureDetector gestureDetector;
    private MyFontButton walletButton;
    private MyFontTextView webLabel;
    private FrameLayout trucksLayout, repeatLayout, tripsLayout;
    private LinearLayout repeatTripLayout, createTripLayout;
    private ImageView facebookIcon, xIcon, tikTokIcon, youtubeIcon, linkedInIcon;
    /**
     * The filter, receiver and registry are built together in setupBroadcasts, then used as a pair
     * to register in onStart and unregister in onStop.
     */
    private IntentFilter intentFilter;
    private TripBroadcastReceiver tripReceiver;
    private LocalBroadcastManager receiverRegistry;
    private Dialog adsDialog;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Trip ids from the last successful fetch. The list is replaced as a whole each time and read
     * by the tap handler to choose between the trip list and a single trip.
     */
    private ArrayList<String> runningTrips = new ArrayList<>();

    /**
     * Builds the prompt from the corporate detail held in the CurrentTrip singleton. The prompt
     * appears only when that detail exists with status 0; Yes and No both send the answer to the
     * server.
     */
    private void showCorporateDialog() {
        final CorporateDetail corporateDetail =
                CurrentTrip.getInstance().getCorporateDetail();
        // Returning here while a prompt is visible means repeated broadcasts or lifecycle calls
        // never open two overlapping dialogs.
        if (corporateDialog != null && corporateDialog.isShowing()) {
            return;
        }
        if (corporateDetail != null && corporateDetail.getStatus() == 0) {
            corporateDialog = new Dialog(activity);
            corporateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            corporateDialog.setContentView(R.layout.dialog_corporate_request);
            TextView tvCorporateName = corporateDialog.findViewById(R.id.tvCorporateName);
            TextView tvCorporateNo = corporateDialog.findViewById(R.id.tvCorporatePhone);
            tvCorporateName.setText(corporateDetail.getName());
            tvCorporateNo.setText(corporateDetail.getPhone());
            tvCorporateNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.callNumber(activity, corporateDetail.getPhone());
                }
            });
            corporateDialog.findViewById(R.id.btnYes)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            respondCorporateRequest(true, corporateDetail.getId());
                        }
                    });
            corporateDialog.findViewById(R.id.btnNo)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            respondCorporateRequest(false, corporateDetail.getId());
                        }
                    });
            // Back and outside taps cannot close it, so only dismissCorporateDialog closes it, and
            // that runs after a successful server reply.
            corporateDialog.setCancelable(false);
            Window window = corporateDialog.getWindow();
            // The width is set to full screen and the window background made transparent, so the
            // layout's own background and edges show instead of the default dialog frame.
            if (window != null) {
                WindowManager.LayoutParams wlp = corporateDialog.getWindow().getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // show is skipped in that case.
            if (!activity.isFinishing()) {
                corporateDialog.show();
            }
        }
    }

    /**
     * Posts the accept or reject answer with the stored user id and session token. On success it
     * updates the singleton's status and closes the prompt; on a server-side failure it shows the
     * error code as a toast.
     */
    private void respondCorporateRequest(final boolean isAccept, String corporateId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The progress dialog is hidden on every exit: transport failure, any response, or a
            // JSON error while building the body.
            DialogUtils.showProgressDialog(activity, "", false, null);
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("is_accepted", isAccept);
            jsonObject.put("corporate_id", corporateId);
            Call<IsSuccessResponse> call = RequestUtils.getRetrofit().create(ApiService.class)
                    .userAcceptRejectCorporateRequest(RequestUtils.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(
                        Call<IsSuccessResponse> call,
                        Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(tag, throwable);
                }

                @Override
                public void onResponse(
                        Call<IsSuccessResponse> call,
                        Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (activity.responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // Accept sets status 1, so the detail no longer passes the status-0
                            // check that shows the prompt; reject writes 0.
                            CurrentTrip.getInstance().getCorporateDetail()
                                    .setStatus(isAccept ? 1 : 0);
                            dismissCorporateDialog();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
            DialogUtils.hideProgressDialog();
        }
    }

    private void dismissCorporateDialog() {
        if (corporateDialog != null && corporateDialog.isShowing()) {
            corporateDialog.dismiss();
        }
    }

    /**
     * Called from onResume, so the trips button reflects the server's state each time the screen
     * comes back into view. A failed call leaves the previous list and visibility untouched.
     */
    private void fetchRunningTrips() {
        DialogUtils.showProgressDialog(activity, "", false, null);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());

            Call<IsSuccessResponse> call = RequestUtils.getRetrofit().create(ApiService.class)
                    .getUserRunningTrips(RequestUtils.toJsonBody(jsonObject));

            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(
                        Call<IsSuccessResponse> call,
                        Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();

                    if (activity.responseHandler.checkResponse(response) && response.body().isSuccess()) {
                       // Clearing before adding keeps old ids from mixing with the new set when
                       // the server returns fewer trips than before.
                       runningTrips.clear();
                       runningTrips.addAll(response.body().getRunningTrips());
                       // The floating trips button is only shown while trips are running
                       tripsLayout.setVisibility(runningTrips.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Opens the link in the matching installed app if there is one, else in any viewer
    private void openSocialLink(String link, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            String appPackage = resolveInfo.activityInfo.packageName;
            if (appPackage.toLowerCase().startsWith(packageName)) {
                intent.setPackage(appPackage);
            }
        }
        startActivity(intent);
    }

    // Lets the trips button be dragged around and opens the running trip(s) on tap
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // These offsets store where the finger sits relative to the button's current translation,
        // so dragging keeps that same grip point under the finger.
        private float deltaX, deltaY;

        @Override
        public boolean onDown(MotionEvent event) {
            // Example: with translationX 40 and a touch at rawX 100, deltaX is 60. Returning true
            // is needed, or the detector drops the rest of the gesture.
            deltaX = event.getRawX() - tripsLayout.getTranslationX();
            deltaY = event.getRawY() - tripsLayout.getTranslationY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Continuing that example, a finger at rawX 160 sets translationX to 100. The button
            // moves by exactly the finger's travel, whatever the distance arguments say.
            tripsLayout.setTranslationX(event2.getRawX() - deltaX);
            tripsLayout.setTranslationY(event2.getRawY() - deltaY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // With two or more trips the booking list opens. Otherwise the first id is stored as
            // the current trip before the trip fragment is shown, because that fragment reads it
            // from preferences.
            if(runningTrips.size() > 1) {
                activity.openBooking();
            } else {
                activity.preferenceHelper.setTripId(runningTrips.get(0));
                activity.showTripFragment();
            }
            // Fires only for a tap that is not part of a double tap, so a quick press during a
            // drag does not also open a trip.
            return false;
        }
    };

    /**
     * Broadcasts can arrive after the fragment is detached. This check keeps the trip screen from
     * being opened from a fragment no longer in the activity.
     */
    private void openTripIfAdded() {
        if (isAdded()) {
            activity.showTripFragment();
        }
    }

    /**
     * Starts vehicle selection with a slide animation: the new screen enters from the right and
     * this one leaves to the left.
     */
    private void openVehicleScreen(){
        startActivity(new Intent(activity, VehicleActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Must run before onStart registers the receiver. onActivityCreated calls it, and that step
     * comes earlier in the fragment lifecycle.
     */
    private void setupBroadcasts() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("eber.client.ACCEPTED");
        intentFilter.addAction("eber.client.ACTION_NEW_CORPORATE_REQUEST");
        intentFilter.addAction("eber.client.PROVIDER_CREATE_INITIAL_TRIP");
        tripReceiver = new TripBroadcastReceiver();
        receiverRegistry = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates and binds views here. Listeners are attached in onActivityCreated, once the
     * host activity is ready.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        instaIcon = view.findViewById(R.id.ivInsta);
        whatsAppIcon = view.findViewById(R.id.ivWhatsApp);
        walletButton = view.findViewById(R.id.btnReloadwallet);
        webLabel = view.findViewById(R.id.tvWeb);
        webImage = view.findViewById(R.id.ivImageWeb);
        trucksLayout = view.findViewById(R.id.flTrucks);
        repeatLayout = view.findViewById(R.id.flRepeat);
        tripsLayout = view.findViewById(R.id.llTrips);
        repeatTripLayout = view.findViewById(R.id.llRepeatTrip);
        createTripLayout = view.findViewById(R.id.llCreateNewTrip);
        facebookIcon = view.findViewById(R.id.ivFacebook);
        xIcon = view.findViewById(R.id.ivX);
        tikTokIcon = view.findViewById(R.id.ivTickTock);
        youtubeIcon = view.findViewById(R.id.ivYoutube);
        linkedInIcon = view.findViewById(R.id.ivLinkedIn);
        return view;
    }

    private void dismissAdsDialog(View view) {
        adsDialog.dismiss();
    }

    /**
     * Shows one ad dialog at a time. The image path comes from preferences and is loaded relative
     * to the API image base URL.
     */
    private void showRemoteAds() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        if (adsDialog != null && adsDialog.isShowing()) {
            return;
        }
        adsDialog = new Dialog(activity);
        adsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adsDialog.setContentView(R.layout.dialog_remote_ads);
        ImageView adImage = adsDialog.findViewById(R.id.ivNew);
        // The image is requested at a size derived from screen width. For a width of 1080 pixels,
        // that is 2160 by 1296.
        ImageLoader.with(activity)
                .load(ApiConstants.IMAGE_BASE_URL + activity.preferenceHelper.getAdImage())
                .override(width * 2, (int) (width * 1.2))
                .into(adImage);
        ImageView ivClose = adsDialog.findViewById(R.id.ivClose);
        // The image becomes tappable only when a link is stored; with an empty link, tapping it
        // does nothing.
        if(!activity.preferenceHelper.getAdLink().isEmpty()) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String adLink = activity.preferenceHelper.getAdLink();
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                    openAdLink(intent, adLink);
                }
            });
        }
        ivClose.setOnClickListener(view -> dismissAdsDialog(view));
        // Wrap-content width with a transparent background lets the ad image set the dialog's size
        // and shape.
        WindowManager.LayoutParams wlp = adsDialog.
                getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        adsDialog.getWindow().setAttributes(wlp);
        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adsDialog.show();
        adsDialog.show();
    }

    /**
     * Runs after onCreateView has bound the views, so every field used here is already set. Sets
     * the toolbar and map state, then wires clicks and dragging.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_wellcome_to));
        activity.resetMapLayout();
        instaIcon.setOnClickListener(this);
        whatsAppIcon.setOnClickListener(this);
        walletButton.setOnClickListener(this);
        webLabel.setOnClickListener(this);
        webImage.setOnClickListener(this);
        trucksLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        createTripLayout.setOnClickListener(this);
        repeatTripLayout.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        xIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        linkedInIcon.setOnClickListener(this);
        tikTokIcon.setOnClickListener(this);
        // The detector is fed from onTouch for the trips button only. That lets the single
        // listener above handle both dragging and tapping.
        gestureDetector = new GestureDetector(activity, gestureListener);
        tripsLayout.setOnTouchListener(this);
        setupBroadcasts();
        activity.setBackIcon(false);
        // The status-0 check is repeated inside showCorporateDialog, so this outer test only skips
        // the call.
        if (CurrentTrip.getInstance().getCorporateDetail() != null
                && CurrentTrip.getInstance().getCorporateDetail().getStatus() == 0) {
            showCorporateDialog();
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Applies a minimum fetch interval of 3 seconds and in-app defaults from an XML resource.
        // Both calls are asynchronous and return before the settings take effect.
        FirebaseRemoteConfigSettings settings = new
                FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3L)
                .build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config);
        // The ad dialog appears only when an image path is stored; with an empty path, nothing is
        // shown.
        if (!activity.preferenceHelper.getAdImage().isEmpty()) {
            showRemoteAds();
        }
    }

    /**
     * If the Instagram package has a launch intent, the caller's prepared intent is started;
     * otherwise a new view intent is built from adLink. From showRemoteAds, both carry the same
     * link.
     */
    public void openAdLink(Intent intent, String adLink) {
        String instagramPackage = "com.instagram.android";
        PackageManager pm = activity.getPackageManager();
        Intent appIntent = pm.getLaunchIntentForPackage(instagramPackage);
        if (appIntent != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adLink)));
        }
    }

    /**
     * Dispatches on view id. Any view not matched, such as the web label, web image, trucks tile
     * or repeat tile, falls through to opening the website.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llCreateNewTrip) {
            // The previously chosen vehicle is cleared first, so a new trip starts without one.
            activity.currentTrip.clearVehicle();
            openVehicleScreen();
        } else if(view.getId() == R.id.llRepeatTrip) {
            activity.openTripHistory(true);
        } else if(view.getId() == R.id.ivInsta) {
            // The second argument is a lowercase package prefix. Any installed handler whose
            // package starts with it becomes the intent's target.
            openSocialLink("https://instagram.com/exampleapp", "com.instagram");
        } else if(view.getId() == R.id.ivWhatsApp) {
            openSocialLink("https://wa.me/15550100000", "com.whatsapp");
        }else if(view.getId() == R.id.ivX) {
            openSocialLink("https://x.com/exampleapp", "com.twitter.android");
        }else if(view.getId() == R.id.ivFacebook) {
            openSocialLink("https://www.facebook.com/exampleapp", "com.facebook.katana");
        }else if(view.getId() == R.id.ivTickTock) {
            openSocialLink("https://www.tiktok.com/@exampleapp", "com.zhiliaoapp.musically");
        }else if(view.getId() == R.id.ivYoutube) {
            openSocialLink("https://youtube.com/@exampleapp", "com.google.android.youtube");
        }else if(view.getId() == R.id.ivLinkedIn) {
            openSocialLink("https://www.linkedin.com/company/exampleapp/posts/?feedView=all", "com.linkedin.android");
        } else if(view.getId() == R.id.btnReloadwallet) {
            activity.openReloadWallet();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchRunningTrips();
    }

    /**
     * Registration here and removal in onStop keep the receiver active only while the fragment is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        receiverRegistry.registerReceiver(tripReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        receiverRegistry.unregisterReceiver(tripReceiver);
    }

    /**
     * The detector's result is returned, so the button consumes the touch stream once onDown has
     * accepted it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Handles the three local actions added in setupBroadcasts. Any other action is ignored.
     */
    public class TripBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips all work when the screen is going away, since each branch touches the activity
            // or shows UI.
            if (activity.isFinishing() || !isAdded()) {
                return;
            }
            switch (intent.getAction()) {
                case "eber.client.ACCEPTED":
                    // On acceptance, any open cancel-reason dialog is closed before switching to
                    // the trip screen.
                    activity.dismissCancelReasonDialog();
                    openTripIfAdded();
                    break;
                case "eber.client.ACTION_NEW_CORPORATE_REQUEST":
                    if (intent.getExtras() != null) {
                        // The extra holds JSON for a corporate detail. The parsed detail is stored
                        // in the singleton even if its id is empty, but the prompt is shown only
                        // for a non-empty id.
                        String extraParam = intent.getStringExtra("extraParam");
                        CorporateDetail corporateDetail =
                                new Gson().fromJson(extraParam, CorporateDetail.class);
                        if (corporateDetail != null) {
                            CurrentTrip.getInstance().setCorporateDetail(corporateDetail);
                            if (!TextUtils.isEmpty(corporateDetail.getId())) {
                                showCorporateDialog();
                            }
                        }
                    }
                    break;
                case "eber.client.PROVIDER_CREATE_INITIAL_TRIP":
                    // A trip created by the provider also goes straight to the trip screen.
                    openTripIfAdded();
                    break;
                default:
                    break;
            }
        }
    }
}
