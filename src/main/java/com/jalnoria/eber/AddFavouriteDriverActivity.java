/*
 * Lets the rider search all drivers and mark results as favourites. A search from the button or
 * the keyboard's search action posts the trimmed text to getAllDriverList and replaces the
 * contents of one shared list that the adapter, in add mode, displays; the no-driver text shows
 * only when that list comes back empty. Tapping a row's action posts that driver's id to
 * addFavouriteDriver and removes the row on success. Leaving the screen returns RESULT_OK.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.FavouriteDriverAdapter;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import app.fragment.FeedbackFragment;

import com.jalnoria.eber.models.datamodels.FavouriteDriver;
import com.jalnoria.eber.models.responsemodels.FavouriteDriverResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavouriteDriverActivity extends BaseActivity {

    private EditText searchField;
    private TextView noDriverText;
    private FavouriteDriverAdapter driverAdapter;
    /**
     * Final and handed to the adapter once, so results are swapped in place with clear and addAll
     * rather than by assigning a new list.
     */
    private final ArrayList<FavouriteDriver> favouriteDrivers = new ArrayList<>();

    /**
     * Sends the driver at this position with the addFavouriteDriver request. On success that row
     * is removed from the search results. The position is captured when the row is clicked, so the list must not
     * change before the response arrives or the wrong row is removed.
     */
    private void addFavouriteDriver(final int position) {
        // Both network callbacks hide this progress dialog before looking at the outcome.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", preferenceHelper.getUserId());
            params.put("token", preferenceHelper.getSessionToken());
            // The driver id is read from the list when the request is built, so position must
            // still be in range; get throws otherwise.
            params.put("provider_id", favouriteDrivers.get(position).getId());
            Call<IsSuccessResponse> apiCall = RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .addFavouriteDriver(RequestUtils.toJsonBody(params));
            apiCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> apiCall, Response<IsSuccessResponse> response) {
                    DialogUtils.hideProgressDialog();
                    // checkResponse decides whether the body is read at all; when it rejects the
                    // response nothing further happens here.
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // The added driver leaves the results, and the full-list refresh
                            // shifts later rows up by one.
                            favouriteDrivers.remove(position);
                            driverAdapter.notifyDataSetChanged();
                            DialogUtils.showToast(response.body().getMessage(), AddFavouriteDriverActivity.this);
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), AddFavouriteDriverActivity.this);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("FeedbackFragment", e);
        }
    }

    /**
     * The adapter's action callback gives the tapped row's position, which addFavouriteDriver uses
     * to pick the driver; add mode is set before the adapter is attached.
     */
    private void setupRecyclerView() {
        RecyclerView rcvFavouriteDriver = findViewById(R.id.rcvFavouriteDriver);
        rcvFavouriteDriver.setLayoutManager(new LinearLayoutManager(this));
        driverAdapter = new FavouriteDriverAdapter(favouriteDrivers) {
            @Override
            public void onActionClick(int position) {
                addFavouriteDriver(position);
            }
        };
        driverAdapter.setAddMode(true);
        rcvFavouriteDriver.setAdapter(driverAdapter);
    }

    /**
     * An empty search value is still sent, since only trimming is applied. Earlier results stay on
     * screen until a successful response replaces them; a failure leaves them and the no-driver
     * text unchanged.
     */
    public void searchDrivers(String searchValue) {

        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", preferenceHelper.getUserId());
            params.put("token", preferenceHelper.getSessionToken());
            params.put("search_value", searchValue);
            Call<FavouriteDriverResponse> apiCall = RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .getAllDriverList(RequestUtils.toJsonBody(params));
            apiCall.enqueue(new Callback<FavouriteDriverResponse>() {
                @Override
                public void onFailure(Call<FavouriteDriverResponse> apiCall, Throwable throwable) {
                    LogUtils.logError(FeedbackFragment.class.getSimpleName(), throwable);
                    DialogUtils.hideProgressDialog();
                }

                @Override
                public void onResponse(Call<FavouriteDriverResponse> apiCall, Response<FavouriteDriverResponse> response) {
                    DialogUtils.hideProgressDialog();
                    if (ResponseHandler.getInstance().checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            favouriteDrivers.clear();
                            favouriteDrivers.addAll(response.body().getProviderList());
                            driverAdapter.notifyDataSetChanged();
                            // Visibility is set again on every successful search, so it follows
                            // only the latest result.
                            if (favouriteDrivers.isEmpty()) {
                                noDriverText.setVisibility(View.VISIBLE);
                            } else {
                                noDriverText.setVisibility(View.GONE);
                            }
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), AddFavouriteDriverActivity.this);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils.logError(FavouriteDriverActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows the no-internet dialog while offline and removes it once the connection is back.
        if (isConnected) closeInternetDialog(); else openInternetDialog();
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
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, so the calling screen gets the same result whether or not a
        // driver was added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The button and the keyboard's search action run the same trimmed search.
        if (v.getId() == R.id.btnSearchDriver) {
            searchDrivers(searchField.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourite_driver);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_add_fav_driver));
        setupRecyclerView();
        // Looked up after the adapter is set up; it is first read only in a search callback, after
        // onCreate has finished.
        noDriverText = findViewById(R.id.tvNoDriver);
        searchField = findViewById(R.id.etSearchDriver);
        findViewById(R.id.btnSearchDriver).setOnClickListener(this);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDrivers(searchField.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume with this activity as the receiver of network and socket
        // events.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

}
