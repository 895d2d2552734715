/*
 * Loads the rider's wallet transactions from the server and lists them; tapping one opens its
 * detail screen. onCreate builds the list and adapter first, then sends the request, because the
 * callback appends into that same list. The request carries the session token, the user id and a
 * fixed type of 10. A progress dialog covers the wait, and failures are reported as toasts.
 * Connectivity changes open or close the internet dialog while the screen is in front.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.WalletHistoryAdapter;

import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;
import com.flety.rider.R;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryActivity extends BaseActivity {
    public static final String TAG = WalletHistoryActivity.class.getName();
    private RecyclerView rcvWalletHistory;
    private ArrayList<WalletHistory> walletList;
    private WalletHistoryAdapter adapter;


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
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
    public void onClick(View view) {

    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_history));
        rcvWalletHistory = findViewById(R.id.rcvWalletData);
        // Must come before fetchWalletHistory, which relies on walletList and adapter being
        // created here.
        setupRecyclerView();
        fetchWalletHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered with this activity as the callback, so connectivity changes reach
        // onConnectivityChanged.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    private void fetchWalletHistory() {
        // The dialog is hidden on network failure and on any response that passes checkResponse.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            // The server receives the fixed type value 10 with this request.
            jsonObject.put("type", 10);
            // The call is asynchronous; both callbacks run later and update the list and dialogs
            // from there.
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getWalletHistory(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<WalletHistoryResponse>() {
                        @Override
                        public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                            LogUtils.logError(WalletHistoryActivity.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                            // A network failure shows a generic message and leaves the list
                            // unchanged.
                            DialogUtils.showToast(getString(R.string.something_went_wrong), WalletHistoryActivity.this);
                        }

                        @Override
                        public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                            // An answer dismisses the loading dialog only inside this check. On success,
                            // entries are appended to the current list rather than replacing it,
                            // so each fetch adds to whatever is already shown.
                            if (responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (response.body().isSuccess()) {
                                    walletList.addAll(response.body().getWalletHistory());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A failed result shows the toast for the server's error code,
                                    // and the list is left as it was.
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), WalletHistoryActivity.this);
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent, and the progress dialog shown above
            // is not hidden here.
            LogUtils.logError(TAG, e);
        }


    }

    private void openWalletDetail(WalletHistory wallet) {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        // The detail screen reads this object back with getParcelable under the same "BUNDLE" key,
        // so the two keys must match.
        intent.putExtra("BUNDLE", wallet);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupRecyclerView() {
        // A new list is created here, and the adapter keeps this list; later fetches append to it
        // instead of replacing it.
        walletList = new ArrayList<>();
        rcvWalletHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletHistoryAdapter(this, walletList);
        rcvWalletHistory.setAdapter(adapter);
        rcvWalletHistory.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvWalletHistory, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes walletList directly, which matches the adapter's order
                // because both share the list.
                openWalletDetail(walletList.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));

    }


}
