/*
 * Shows a thank-you screen with a dotted progress animation while the trip id from the launching
 * intent is held for later actions. Ten seconds after creation the animation and message are
 * replaced by a home button and an order-status button, and the exit button is hidden. Until then
 * the exit button sends a cancel-trip request for that id and returns home once the server
 * answers. Back navigation also goes home instead of to the previous screen. Any click that is not
 * from the order-status or home button is handled as a cancel.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.trncic.library.DottedProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.DialogUtils;
import utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThankYouActivity extends BaseActivity {
    MyFontButton orderStatusButton;
    MyFontButton homeButton;
    MyTitleFontTextView messageView;

    /**
     * Can be clicked only until showActionButtons hides it. onClick sends its clicks to
     * cancelTrip.
     */
    MyFontButton exitButton;
    /**
     * Read from the "trip_id" extra in onCreate and stays null when the intent has no extras. It
     * feeds both the cancel request and the order-status screen.
     */
    String tripId;

    /**
     * Runs once, from the delayed callback posted in onCreate. It stops the animation before
     * hiding it and swaps the message for the two navigation buttons.
     */
    private void showActionButtons(DottedProgressBar dottedProgressBar) {
        dottedProgressBar.stopProgress();

        dottedProgressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        homeButton.setVisibility(View.VISIBLE);
        orderStatusButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
    }

    /**
     * Sends trip id, user id and session token as a JSON body, behind a progress dialog that
     * cannot be cancelled. On a network failure it only logs and closes the dialog, so the user
     * stays here.
     */
    public void cancelTrip() {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_cancel_trip), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", tripId);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .cancelTrip(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<CancelTripResponse>() {
                        @Override
                        public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                            LogUtils.logError(MainDrawerActivity.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<CancelTripResponse> call, Response<CancelTripResponse> response) {
                            if(responseHandler.checkResponse(response)){
                                DialogUtils.hideProgressDialog();
                                // Resets the shared trip's vehicle price type to 0 whether or not
                                // the cancel succeeded.
                                CurrentTrip.getInstance().setVehiclePriceType(0);
                                if (response.body().isSuccess()) {
                                    DialogUtils.showToast(response.body().getMessage(), ThankYouActivity.this);
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), ThankYouActivity.this);
                                }
                                // Success and error replies both end in goHome; only the toast
                                // differs.
                                goHome();
                            }
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    public void openOrderStatus() {
        // The trip type extra is always true here. This activity is not finished, so leaving the
        // details screen comes back to it.
        Intent intent=new Intent(this, CourierRequestDetailsActivity.class);
        intent.putExtra("trip_id",tripId);
        intent.putExtra("trip_type",true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour entirely; super is not called, so this screen never
        // just pops back.
        goHome();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()== R.id.btnOrderStatus){
            openOrderStatus();
        }else if(view.getId()==R.id.btnHome){
            goHome();
        }else {
            // Covers the exit button and any other view that registers this listener.
            cancelTrip();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_thank_you));
        orderStatusButton=findViewById(R.id.btnOrderStatus);
        exitButton= findViewById(R.id.btnExit);
        homeButton=findViewById(R.id.btnHome);
        messageView=findViewById(R.id.tvThankMessage);
        if(getIntent().getExtras()!=null){
            tripId=getIntent().getExtras().getString("trip_id");
        }
        homeButton.setOnClickListener(this);
        orderStatusButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        DottedProgressBar dottedProgressBar=findViewById(R.id.progress);
        // The lambda captures this bar instance so the delayed call stops the same view. The
        // Handler is built on the main thread in onCreate, so the callback runs on the UI thread.
        dottedProgressBar.startProgress();
        // After ten seconds the progress stops and the action buttons replace the message
        new Handler().postDelayed(() -> showActionButtons(dottedProgressBar),10000);
    }
}
