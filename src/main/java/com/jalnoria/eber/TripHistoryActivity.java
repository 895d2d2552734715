/*
 * Lists the user's past trips, fetched page by page from the server, optionally limited to a
 * from/to date range picked in two date dialogs. Raw trips collect across pages in one list and
 * are regrouped after every response into a flat adapter list. In that list a header entry for
 * each distinct creation date comes before the trips with that date, and the header positions are
 * kept in a sorted set the adapter reads. Scrolling to the last fully visible item requests the
 * next page with the same range, and the toolbar refresh icon clears the range and reloads page
 * one. loadTripDetail fetches a single trip, copies its addresses, stops and vehicle choices into
 * the shared trip and address state, and opens the next screen.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.TripHistoryAdapter;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.ContextHelper;
import utils.DialogUtils;
import utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryActivity extends BaseActivity {
    public ContextHelper contextHelper;
    /**
     * Every trip received so far across pages. It is cleared only when a load starts with
     * clearList.
     */
    private ArrayList<TripHistory> trips;
    /**
     * Flat list of header and trip entries. The same instance is handed to the adapter, so it is
     * rebuilt in place and never replaced.
     */
    private ArrayList<TripHistory> historyItems;
    /**
     * Shared by both date listeners, which clear and reset it. It therefore holds whichever date
     * was picked last, and showFromDatePicker uses it as the maximum once a to date exists.
     */
    private Calendar calendar;
    /**
     * Distinct parsed creation dates, in the order they first appear in trips.
     */
    private ArrayList<Date> dates;
    /**
     * Positions in historyItems that hold header entries rather than trips.
     */
    private TreeSet<Integer> groupIndexes;
    private TripHistoryAdapter adapter;
    /**
     * Page to request next. It is reset to 1 on a fresh load and advanced only when a page
     * actually returns trips.
     */
    private int pageNumber;
    private LinearLayout fromDateLayout, toDateLayout;
    private TextView fromDateText;
    private TextView toDateText;
    private ImageView searchButton;
    private MyTitleFontTextView emptyView;
    private RecyclerView recyclerView;
    private DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;
    private Date fromDate, toDate;
    private boolean fromDateSelected, toDateSelected;
    private int initialDay, initialMonth, initialYear;
    /**
     * Millisecond time of the chosen from date, used as the to-picker's minimum. The refresh icon
     * sets it back to 0.
     */
    private long minDateMillis;
    private Trip trip;

    private boolean isCourierType;

    /**
     * A date counts as chosen when its label no longer equals the placeholder text. With both
     * chosen it starts a fresh load from page one; otherwise it toasts which date is still
     * missing.
     */
    private void searchHistory() {
        if (!TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) &&
                !TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
            loadTrips(fromDateText.getText().toString(), toDateText.getText().toString(), true);
        } else {
            if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) &&
                    TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_valid_date), this);
            } else if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from))) {
                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_from_date), this);
            } else {
                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_to_date), this);
            }
        }
    }

    // Builds the adapter list: one header item per distinct creation date, followed by that date's trips
    private void groupTripsByDate(ArrayList<TripHistory> tripHistories) {
        historyItems.clear();
        dates.clear();
        groupIndexes.clear();
        try {
            // Trips are grouped by whatever this pattern keeps. Two create times that differ only
            // in fields the pattern drops parse to the same Date and share one header.
            SimpleDateFormat input = responseHandler.dateFormat;
            Calendar headerCalendar = Calendar.getInstance();
            // Dates are deduplicated by equality, while the list keeps first-seen order. Headers
            // therefore follow the order trips arrive in and are not re-sorted.
            HashSet<Date> set = new HashSet<>();
            for (int i = 0; i < tripHistories.size(); i++) {
                if (set.add(input.parse(tripHistories.get(i).getUserCreateTime()))) {
                    dates.add(input.parse(tripHistories.get(i).getUserCreateTime()));
                }
            }
            for (int i = 0; i < dates.size(); i++) {
                headerCalendar.setTime(dates.get(i));
                TripHistory singleTripHistory = new TripHistory();
                // A header is a blank TripHistory carrying only its date, reformatted in the ISO
                // UTC format.
                singleTripHistory.setUserCreateTime(responseHandler.isoUtcFormat.format(dates.get(i)));
                historyItems.add(singleTripHistory);
                // Example: dates D1 with two trips and D2 with one give [H1, t, t, H2, t] and
                // header indexes {0, 3}.
                groupIndexes.add(historyItems.size() - 1);
                // Rescans and reparses every trip for each date, so the work grows with dates
                // times trips.
                for (int j = 0; j < tripHistories.size(); j++) {
                    Calendar tripCalendar = Calendar.getInstance();
                    tripCalendar.setTime(input.parse(tripHistories.get(j).getUserCreateTime()));
                    if (headerCalendar.getTime().compareTo(tripCalendar.getTime()) == 0) {
                        historyItems.add(tripHistories.get(j));
                    }
                }
            }
        } catch (ParseException e) {
            // One unparseable time ends the grouping there, leaving the lists with what was built
            // up to that point.
            LogUtils.logError(TripHistoryActivity.class.getSimpleName(), e);
        }
    }

    /**
     * The two strings act only as flags. A non-empty one is replaced by the matching Date field
     * formatted as yyyy-MM-dd, and empty strings are sent unchanged to request no range.
     */
    private void loadTrips(String fromDateString, String toDateString, boolean clearList) {
        if (clearList) {
            pageNumber = 1;
            trips.clear();
        }
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_history), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            if (!fromDateString.isEmpty()) {
                // The label shows the date in the display format; the request always uses fromDate
                // and toDate instead.
                fromDateString = responseHandler.createDateFormat("yyyy-MM-dd").format(fromDate);
            }
            if (!toDateString.isEmpty()) {
                toDateString = responseHandler.createDateFormat("yyyy-MM-dd").format(this.toDate);
            }
            jsonObject.put("start_date", fromDateString);
            jsonObject.put("end_date", toDateString);
            jsonObject.put("page", pageNumber);
            RequestUtils.getRetrofit().create(ApiService.class).userHistory(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<TripHistoryResponse>() {
                @Override
                public void onFailure(Call<TripHistoryResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(TripHistoryActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<TripHistoryResponse> call, Response<TripHistoryResponse> response) {
                    if(responseHandler.checkResponse(response)){
                        if (response.body().isSuccess()) {
                            if (response.body().getTrips() != null &&
                                    !response.body().getTrips().isEmpty()) {
                                // With an empty page the number stays the same, so a later scroll
                                // to the end asks for that page again.
                                pageNumber = pageNumber + 1;
                                trips.addAll(response.body().getTrips());
                            }
                            // Regrouping runs even when no trips came back, so a fresh load with
                            // no results empties the list shown.
                            groupTripsByDate(trips);
                            // The adapter is created once with the live lists; later responses
                            // only notify it because the lists were changed in place.
                            if (adapter == null) {
                                adapter = new TripHistoryAdapter(TripHistoryActivity.this, historyItems, groupIndexes, isCourierType);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            setEmptyStateVisible(historyItems.size() > 0);
                            DialogUtils.hideProgressDialog();
                        } else {
                            // A reply flagged unsuccessful shows the empty view but leaves the
                            // collected trips and grouped items untouched.
                            setEmptyStateVisible(false);
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("TripHistoryActivity", e);
        }
    }

    /**
     * Opens on the date captured in onCreate. Without a to date the latest selectable day is now.
     */
    private void showFromDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, fromDateListener, initialYear, initialMonth, initialDay);
        if (toDateSelected) {
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        } else {
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        datePickerDialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, toDateListener, initialYear, initialMonth, initialDay);
        // Once a from date exists the to date cannot fall before it, and neither picker allows a
        // future date.
        if (fromDateSelected) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(minDateMillis);
        } else {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        datePickerDialog.show();
    }

    /**
     * The parameter means items exist: true shows the list and false shows the empty message.
     */
    private void setEmptyStateVisible(boolean hasItems) {
        if (hasItems) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows or closes the no-internet dialog to match the new connection state.
        if(isConnected)  closeInternetDialog();
        else  openInternetDialog();
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    /**
     * Copies a past trip into currentTrip and addressUtils so it can be shown and repeated.
     */
    public void loadTripDetail(String tripId) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_detail_history), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            RequestUtils.getRetrofit().create(ApiService.class).getUserTripDetail(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<TripHistoryDetailResponse>() {
                @Override
                public void onFailure(Call<TripHistoryDetailResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(TripHistoryDetailActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<TripHistoryDetailResponse> call, Response<TripHistoryDetailResponse> response) {
                    if(responseHandler.checkResponse(response)){
                        if (response.body().isSuccess()) {
                            // The trip is kept in a field, and its values are copied into the
                            // shared currentTrip and addressUtils used by the next screen.
                            trip = response.body().getTrip();
                            currentTrip.setSelectedCityType(response.body().getTripService());
                            addressUtils.setPickupAddress(trip.getSourceAddress());
                            addressUtils.setTrimedPickupAddress(DialogUtils.formatAddress(trip.getSourceAddress()));
                            // Index 0 of the location list is taken as latitude and index 1 as
                            // longitude, matching the LatLng constructor.
                            addressUtils.setPickupLatLng(new LatLng(trip.getSourceLocation().get(0), trip.getSourceLocation().get(1)));
                            // The trip's initial destination is used when it is non-empty; the
                            // plain destination is used only when the initial one is empty.
                            if (trip.getInitialDestinationAddress().isEmpty()) {
                                addressUtils.setDestinationAddress(trip.getDestinationAddress());
                                addressUtils.setTrimedDestinationAddress(DialogUtils.formatAddress(trip.getDestinationAddress()));
                                addressUtils.setDestinationLatLng(new LatLng(trip.getDestinationLocation().get(0), trip.getDestinationLocation().get(1)));
                            } else {
                                addressUtils.setDestinationAddress(trip.getInitialDestinationAddress());
                                addressUtils.setTrimedDestinationAddress(DialogUtils.formatAddress(trip.getInitialDestinationAddress()));
                                addressUtils.setDestinationLatLng(new LatLng(trip.getInitialDestinationLocation().get(0), trip.getInitialDestinationLocation().get(1)));
                            }
                            currentTrip.setRepeatServiceTypeId(trip.getServiceTypeId());
                            // Model, capacity and service details are optional. When one is
                            // absent, currentTrip keeps whatever value it already held for it.
                            if (trip.getModelDetail() != null) {
                                currentTrip.setVehicleModelId(trip.getModelDetail().getId());
                                currentTrip.setVehicleModelName(trip.getModelDetail().getModelName());
                            }
                            if (trip.getCapacityDetails() != null) {
                                currentTrip.setVehicleCapacityId(trip.getCapacityDetails().getId());
                                currentTrip.setVehicleCapacityName(trip.getCapacityDetails().getCapacityName());
                            }
                            if (trip.getServiceDetails() != null) {
                                currentTrip.setCourierServiceId(trip.getServiceDetails().getId());
                                currentTrip.setCourierServiceName(trip.getServiceDetails().getServiceName());
                            }
                            // Both stop lists are emptied first so stops from an earlier trip
                            // cannot carry over into this one.
                            addressUtils.getTripStopAddressesArrayList().clear();
                            addressUtils.getDestinationStops().clear();
                            if (!trip.getTripStopAddresses().isEmpty()) {
                                addressUtils.getTripStopAddressesArrayList().addAll(trip.getTripStopAddresses());
                            }
                            if (!trip.getDestinationStops().isEmpty()) {
                                addressUtils.getDestinationStops().addAll(trip.getDestinationStops());
                            }
                            // The helper count is read from the first pickup detail only and set
                            // only when non-empty.
                            if (!trip.getPickupDetails().get(0).getUserDetails().getNoOfHelpers().isEmpty()) {
                                currentTrip.setNumberOfHelper(trip.getPickupDetails().get(0).getUserDetails().getNoOfHelpers());
                            }
                            // The next screen is opened before the progress dialog is hidden.
                            openNextScreen(true);
                            DialogUtils.hideProgressDialog();
                        } else {
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("HistoryDetailActivity", e);
        }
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
        super.onBackPressed();
        // Plays the reverse slide animation after the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSearchHistory:
                searchHistory();
                break;
            case R.id.rlFromDate:
                showFromDatePicker();
                break;
            case R.id.rlToDate:
                // The to-date picker needs a from date, because its minimum comes from it.
                if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from))) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_from_date), this);
                } else {
                    showToDatePicker();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_trip_history));
        // The refresh icon restores both placeholder labels, sets the shared calendar to now,
        // drops the minimum date and reloads page one with no range. The selection flags and Date
        // fields keep their values.
        setToolbarIcon(new BitmapDrawable(getResources(), DialogUtils.drawableToBitmap(this, R.drawable.refresh)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDateText.setText(getResources().getString(R.string.text_from));
                toDateText.setText(getResources().getString(R.string.text_to));
                calendar.setTimeInMillis(System.currentTimeMillis());
                minDateMillis = 0;
                loadTrips("", "", true);
            }
        });
        if(getIntent().getExtras()!=null){
            // The "type" extra defaults to false when absent and is passed to the adapter when it
            // is created.
            isCourierType=getIntent().getExtras().getBoolean("type");
        }
        contextHelper = new ContextHelper(this);
        emptyView = findViewById(R.id.tvNoItemHistory);
        searchButton = findViewById(R.id.ivSearchHistory);
        searchButton.setOnClickListener(this);
        fromDateText = findViewById(R.id.tvFromDate);
        toDateText = findViewById(R.id.tvToDate);
        fromDateLayout = findViewById(R.id.rlFromDate);
        toDateLayout = findViewById(R.id.rlToDate);
        fromDateLayout.setOnClickListener(this);
        toDateLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The lists must exist before the first loadTrips call, because its callback groups into
        // them and gives them to the adapter.
        historyItems = new ArrayList<>();
        trips = new ArrayList<>();
        groupIndexes = new TreeSet<>();
        dates = new ArrayList<>();
        calendar = Calendar.getInstance();
        // The initial day, month and year are fixed at creation, so both pickers always open on
        // this day, whatever was picked before.
        initialDay = calendar.get(Calendar.DAY_OF_MONTH);
        initialMonth = calendar.get(Calendar.MONTH);
        initialYear = calendar.get(Calendar.YEAR);
        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Clearing first zeroes the time fields, so the saved from date and the minimum
                // millis are local midnight of the chosen day.
                calendar.clear();
                calendar.set(year, month, day);
                minDateMillis = calendar.getTimeInMillis();
                fromDateText.setText(responseHandler.dateFormat.format(calendar.getTime()));
                fromDate = calendar.getTime();
                fromDateSelected = true;
            }
        };
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.clear();
                calendar.set(year, month, day);
                toDateText.setText(responseHandler.dateFormat.format(calendar.getTime()));
                toDate = calendar.getTime();
                toDateSelected = true;
            }
        };
        // The first load fetches page one without a date range.
        loadTrips("", "", true);

        // Loads the next page once the last item is fully visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 12 items, a last fully visible position of 11 triggers a load.
                // Each scroll event that ends at the bottom sends another request.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int count = recyclerView.getAdapter().getItemCount();
                if (lastVisibleItemPosition == count - 1) {
                    // Keeps the active range when both labels show chosen dates, and appends the
                    // next page without clearing.
                    if (!TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) &&
                            !TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
                        loadTrips(fromDateText.getText().toString(), toDateText.getText().toString(), false);
                    } else {
                        loadTrips("", "", false);
                    }

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network and socket listeners are registered on every resume.
        registerNetworkListener(this);
        registerSocketListener(this);
    }
}
