/*
 * Shows the signed-in user's favourite drivers and lets them remove one or add more. onCreate
 * builds the list view and fetches the drivers from the server. Returning from
 * AddFavouriteDriverActivity with RESULT_OK fetches them again. The adapter holds the same
 * driverList instance the activity edits, so every change is made in place and followed by
 * notifyDataSetChanged. A row's action click goes through the adapter's onActionClick to
 * removeFavouriteDriver, which deletes the driver on the server and then drops it from the local
 * list. Both the fetch and the delete finish by toggling between the empty-state text and the
 * list.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.FavouriteDriverAdapter;

import com.jalnoria.eber.models.datamodels.FavouriteDriver;
import com.jalnoria.eber.models.responsemodels.FavouriteDriverResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.LogUtils;

import app.api.ApiService;
import app.api.ResponseHandler;
import app.api.RequestUtils;
import app.fragment.FeedbackFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteDriverActivity extends BaseActivity {
	
	private RecyclerView driverRecyclerView;
	/**
	 * Final and shared with the adapter; it is only cleared, filled or trimmed, never replaced, so
	 * the adapter always sees the current contents.
	 */
	private final ArrayList<FavouriteDriver> driverList = new ArrayList<>();
	private TextView emptyStateView;
	private FavouriteDriverAdapter driverAdapter;
	
	/**
	 * Sends user_id and session token and replaces the list with the server's provider list. For
	 * example, 3 providers show the list, and 0 providers hide it and show tvNoFavourite.
	 */
	private void loadFavouriteDrivers() {
		DialogUtils.showProgressDialog(FavouriteDriverActivity.this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", preferenceHelper.getUserId());
			jsonObject.put("token", preferenceHelper.getSessionToken());
			
			RequestUtils.getRetrofit().create(ApiService.class).getFavouriteDriver(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<FavouriteDriverResponse>() {
				@Override
				public void onFailure(Call<FavouriteDriverResponse> call, Throwable t) {
					LogUtils.logError(FeedbackFragment.class.getSimpleName(), t);
					DialogUtils.hideProgressDialog();
				}
				
				@Override
				public void onResponse(Call<FavouriteDriverResponse> call, Response<FavouriteDriverResponse> response) {
					DialogUtils.hideProgressDialog();
					// Responses that fail checkResponse are left to the ResponseHandler; a
					// successful HTTP response with isSuccess false shows a toast chosen by its
					// error code.
					if (ResponseHandler.getInstance().checkResponse(response)) {
						if (response.body().isSuccess()) {
							driverList.clear();
							driverList.addAll(response.body().getProviderList());
							driverAdapter.notifyDataSetChanged();
							if (driverList.isEmpty()) {
								emptyStateView.setVisibility(View.VISIBLE);
								driverRecyclerView.setVisibility(View.GONE);
							} else {
								emptyStateView.setVisibility(View.GONE);
								driverRecyclerView.setVisibility(View.VISIBLE);
							}
						} else {
							DialogUtils.showErrorToast(response.body().getErrorCode(), FavouriteDriverActivity.this);
						}
					}
				}
			});
		} catch (JSONException e) {
			LogUtils.logError(FavouriteDriverActivity.class.getSimpleName(), e);
		}
	}
	
	private void setupRecyclerView() {
		driverRecyclerView = findViewById(R.id.rcvFavouriteDriver);
		driverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The anonymous subclass routes each row's action click, with its adapter position, to
		// removeFavouriteDriver. It must exist before loadFavouriteDrivers runs, because the fetch
		// callback notifies driverAdapter.
		driverAdapter = new FavouriteDriverAdapter(driverList) {
			@Override
			public void onActionClick(int position) {
				removeFavouriteDriver(position);
			}
		};
		driverRecyclerView.setAdapter(driverAdapter);
	}
	
	/**
	 * The same index is used to build the request and to remove the entry on success, so the list
	 * must not change between the two. With [A, B, C] and position 1, B's id is sent and the list
	 * becomes [A, C].
	 */
	public void removeFavouriteDriver(final int position) {
		DialogUtils.showProgressDialog(FavouriteDriverActivity.this, getResources().getString(R.string.msg_waiting_for_ratting), false, null);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", preferenceHelper.getUserId());
			jsonObject.put("token", preferenceHelper.getSessionToken());
			jsonObject.put("provider_id", driverList.get(position).getId());
			
			RequestUtils.getRetrofit().create(ApiService.class).removeFavouriteDriver(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
				@Override
				public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
					LogUtils.logError(FeedbackFragment.class.getSimpleName(), t);
					DialogUtils.hideProgressDialog();
				}
				
				@Override
				public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
					DialogUtils.hideProgressDialog();
					if (ResponseHandler.getInstance().checkResponse(response)) {
						if (response.body().isSuccess()) {
							driverList.remove(position);
							driverAdapter.notifyDataSetChanged();
							if (driverList.isEmpty()) {
								emptyStateView.setVisibility(View.VISIBLE);
								driverRecyclerView.setVisibility(View.GONE);
							} else {
								emptyStateView.setVisibility(View.GONE);
								driverRecyclerView.setVisibility(View.VISIBLE);
							}
							// Shows the server's confirmation message after the local list and the
							// visibility are updated.
							DialogUtils.showToast(response.body().getMessage(), FavouriteDriverActivity.this);
						} else {
							DialogUtils.showErrorToast(response.body().getErrorCode(), FavouriteDriverActivity.this);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 31 is the request code used when opening AddFavouriteDriverActivity
		if (requestCode == 31 && resultCode == RESULT_OK) {
			loadFavouriteDrivers();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides in the opposite direction to the forward transition used in onClick.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnAddDriver) {
			Intent intentAddFavouriteDriver = new Intent(FavouriteDriverActivity.this, AddFavouriteDriverActivity.class);
			// The request code makes onActivityResult reload the list when the add screen returns
			// RESULT_OK.
			startActivityForResult(intentAddFavouriteDriver, 31);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_driver);
		initToolbar();
		setToolbarTitle(getResources().getString(R.string.text_favourite_driver));
		// The empty-state view and the recycler are set up before loadFavouriteDrivers, because
		// its callback uses both.
		emptyStateView = findViewById(R.id.tvNoFavourite);
		Button btnAddDriver = findViewById(R.id.btnAddDriver);
		btnAddDriver.setOnClickListener(this);
		setupRecyclerView();
		loadFavouriteDrivers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerNetworkListener(this);
		registerSocketListener(this);
	}
}
