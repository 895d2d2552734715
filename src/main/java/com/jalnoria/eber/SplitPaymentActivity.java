/*
 * Lets the rider share the current trip's payment with other users. A search query goes to the
 * server, and the user found is shown first, above the split users stored on the CurrentTrip
 * singleton. Row actions send, resend or remove split requests; after each success the trip status
 * is fetched again and the list is rebuilt from CurrentTrip. While the screen is resumed it
 * listens on a socket event named after the trip id and reloads the list whenever that event
 * arrives.
 */
package com.jalnoria.eber;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.SplitPaymentAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SearchUseForPaymentSplitResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import io.socket.emitter.Emitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import utils.DialogUtils;
import utils.LogUtils;
import utils.SocketManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplitPaymentActivity extends BaseActivity {

    private EditText searchInput;

    private TextView noUserText;

    private RecyclerView userList;

    private View searchLayout;

    private SplitPaymentAdapter userAdapter;

    private MyFontTextView noteText;

    /**
     * Handed to the adapter once and then cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private final ArrayList<SplitPaymentRequest> splitRequests = new ArrayList<>();

    /** The one listener this screen puts on the trip's channel, so that onPause can take it off again. */
    private final Emitter.Listener splitUpdateListener = this::onSplitUpdateReceived;

    @SuppressLint({"NotifyDataSetChanged", "StringFormatInvalid"})
    private void updateSplitList(SplitPaymentRequest extraUser) {
        splitRequests.clear();
        if (extraUser != null) {
            splitRequests.add(0, extraUser);
        }
        if (CurrentTrip.getInstance().getSplitPaymentUsers() != null && !CurrentTrip.getInstance().getSplitPaymentUsers().isEmpty()) {
            splitRequests.addAll(CurrentTrip.getInstance().getSplitPaymentUsers());
            if (preferenceHelper.getMaxSplitPaymentUsers() == CurrentTrip.getInstance().getSplitPaymentUsers().size()) {
                searchLayout.setVisibility(View.GONE);
                noteText.setText(String.format(getString(R.string.text_note_you_can_add_maximum_users), preferenceHelper.getMaxSplitPaymentUsers()));

            } else {
                searchLayout.setVisibility(View.VISIBLE);
                noteText.setText(getString(R.string.text_note_search_user_by_email_or_phone_number_exclude_country_code));

            }

        }

        // The adapter is created on the first call, from onCreate; later calls only redraw.
        if (userAdapter == null) {
            userList.setLayoutManager(new LinearLayoutManager(this));
            userAdapter = new SplitPaymentAdapter(this, splitRequests) {
                @Override
                public void onActionClick(int position) {
                    // A status of 0 or more is treated as an existing request and removed by user
                    // id; a negative status sends a request using the row's id instead of its user
                    // id.
                    if (splitRequests.get(position).getStatus() >= 0) {
                        removeSplitUser(splitRequests.get(position).getUserId());
                    } else {
                        sendSplitRequest(splitRequests.get(position).getId());
                    }
                }

                @Override
                public void onStatusClick(int position) {
                    // Only status 2 reacts to a status tap, sending the request again by user id.
                    if (splitRequests.get(position).getStatus() == 2) {
                        sendSplitRequest(splitRequests.get(position).getUserId());
                    }
                }
            };
            userList.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
        // The empty text depends on the combined list, so a searched user alone hides it.
        if (splitRequests.isEmpty()) {
            noUserText.setVisibility(View.VISIBLE);
        } else {
            noUserText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the keyboard's search action is consumed; other actions return false so default
     * handling applies.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchUser(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    private void reloadSplitUsers() {
        loadTripSplitUsers(false);
    }

    /**
     * The payload is ignored and the event only triggers a reload without a progress dialog.
     * Socket.IO delivers events off the main thread, so the reload is posted to the UI thread.
     */
    private void onSplitUpdateReceived(Object[] args) {
        runOnUiThread(this::reloadSplitUsers);
    }

    private void subscribeToTripUpdates() {
        SocketManager manager = SocketManager.getInstance();
        if (manager != null && !TextUtils.isEmpty(preferenceHelper.getTripId())) {
            // The event name is the trip id wrapped in single quotes; trip id abc gives 'abc'.
            String tripChannel = String.format("'%s'", preferenceHelper.getTripId());
            // Removing every listener on that event first keeps repeated resumes from stacking
            // listeners.
            manager.getSocket().off(tripChannel);
            manager.getSocket().on(tripChannel, splitUpdateListener);
        }
    }

    /**
     * The list is rebuilt only when the response passes both checks and handleTripResponse returns
     * true; a failed call only hides the progress dialog and logs.
     */
    private void loadTripSplitUsers(boolean isShowProgress) {
        if (isShowProgress) {
            DialogUtils.showProgressDialog(SplitPaymentActivity.this, "", false, null);
        }
        JSONObject tripDetailsJson = new JSONObject();
        try {
            tripDetailsJson.put("user_id", preferenceHelper.getUserId());
            tripDetailsJson.put("token", preferenceHelper.getSessionToken());
            tripDetailsJson.put("trip_id", preferenceHelper.getTripId());

            Call<TripResponse> call =
                    RequestUtils.getRetrofit()
                            .create(ApiService.class)
                            .getUserTripStatus(RequestUtils.toJsonBody(tripDetailsJson));
            call.enqueue(new Callback<TripResponse>() {
                @Override
                public void onResponse(
                        final Call<TripResponse> call,
                        final Response<TripResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        TripResponse tripResponse = response.body();
                        if (tripResponse != null && responseHandler.handleTripResponse(tripResponse)) {
                            updateSplitList(null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<TripResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(tag, t);
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }

    }

    /**
     * Success reloads the trip with a progress dialog rather than editing the list locally; a
     * server refusal shows a toast for its error code.
     */
    private void removeSplitUser(String userId) {
        DialogUtils.showProgressDialog(SplitPaymentActivity.this, "", false, null);
        JSONObject splitPaymentJson = new JSONObject();
        try {
            splitPaymentJson.put("user_id", preferenceHelper.getUserId());
            splitPaymentJson.put("token", preferenceHelper.getSessionToken());
            splitPaymentJson.put("split_request_user_id", userId);
            splitPaymentJson.put("trip_id", preferenceHelper.getTripId());

            Call<IsSuccessResponse> call =
                    RequestUtils.getRetrofit()
                            .create(ApiService.class)
                            .removeSplitPaymentRequest(RequestUtils.toJsonBody(splitPaymentJson));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            loadTripSplitUsers(true);
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    LogUtils.logError(tag, t);
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    private void searchUser(String searchUserQuery) {
        // An empty query, after the callers' trim, sends nothing and shows no progress.
        if (TextUtils.isEmpty(searchUserQuery)) {
            return;
        }
        DialogUtils.showProgressDialog(SplitPaymentActivity.this, "", false, null);
        JSONObject searchJson = new JSONObject();
        try {
            searchJson.put("user_id", preferenceHelper.getUserId());
            searchJson.put("token", preferenceHelper.getSessionToken());
            searchJson.put("search_user", searchUserQuery);

            Call<SearchUseForPaymentSplitResponse> call =
                    RequestUtils.getRetrofit()
                            .create(ApiService.class)
                            .searchUserForSplitPayment(RequestUtils.toJsonBody(searchJson));
            call.enqueue(new Callback<SearchUseForPaymentSplitResponse>() {
                @Override
                public void onResponse(
                        Call<SearchUseForPaymentSplitResponse> call,
                        Response<SearchUseForPaymentSplitResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The box is cleared only on success, leaving a refused query in place
                            // to edit.
                            searchInput.setText("");
                            // The found user is placed ahead of the trip's split users but is not
                            // added to CurrentTrip, so the next rebuild with null drops it unless
                            // the trip's users include it.
                            updateSplitList(response.body().getSearchUserDetail());
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchUseForPaymentSplitResponse> call, Throwable t) {
                    LogUtils.logError(tag, t);
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    /**
     * Same request body as removeSplitUser but a different endpoint; callers pass either a row's
     * id or its user id, depending on the tap.
     */
    private void sendSplitRequest(String userId) {
        DialogUtils.showProgressDialog(SplitPaymentActivity.this, "", false, null);
        JSONObject splitPaymentJson = new JSONObject();
        try {
            splitPaymentJson.put("user_id", preferenceHelper.getUserId());
            splitPaymentJson.put("token", preferenceHelper.getSessionToken());
            splitPaymentJson.put("split_request_user_id", userId);
            splitPaymentJson.put("trip_id", preferenceHelper.getTripId());

            Call<IsSuccessResponse> call =
                    RequestUtils.getRetrofit()
                            .create(ApiService.class)
                            .sendSplitPaymentRequest(RequestUtils.toJsonBody(splitPaymentJson));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            loadTripSplitUsers(true);
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    LogUtils.logError(tag, t);
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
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
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied to the transition that super.onBackPressed starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSearchUser) {
            searchUser(searchInput.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split_payment);
        initToolbar();
        setToolbarTitle(getString(R.string.text_split_payment));
        noUserText = findViewById(R.id.tvNoUser);
        searchInput = findViewById(R.id.etSearchUser);
        userList = findViewById(R.id.rcvUser);
        searchLayout = findViewById(R.id.llSearch);
        noteText = findViewById(R.id.tvNote);

        Button btnSearchUser = findViewById(R.id.btnSearchUser);
        btnSearchUser.setOnClickListener(this);
        // The keyboard search action and the search button both search with the trimmed text.
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);

        // The first build shows the split users already on CurrentTrip, before any server call.
        updateSplitList(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
        // Skipped when there is no SocketManager instance or no trip id.
        subscribeToTripUpdates();
    }

    @Override
    protected void onPause() {
        // The screen stops listening while it is not in front; onResume subscribes again.
        SocketManager.getInstance().getSocket().off(String.format("'%s'", preferenceHelper.getTripId()), splitUpdateListener);
        super.onPause();
    }
}
