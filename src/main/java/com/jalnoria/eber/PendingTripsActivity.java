/*
 * Shows the rider's pending trips, optionally filtered by a from/to date range, as a list grouped
 * under one header row per date. onCreate wires the views and date pickers and starts an
 * unfiltered fetch. fetchTrips posts the range and current page to the server and appends each
 * non-empty page to allTrips. groupTripsByDate then rebuilds displayedTrips and headerPositions in
 * place, and PendingTripsAdapter reads those same list objects. The date pickers share one
 * Calendar, and the from-date picker's choice sets the earliest day the to-date picker allows.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.PendingTripsAdapter;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.flety.rider.R;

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
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields shared by the click handlers, the date listeners and the network
 * callback, all of which run on the main thread.
 */
public class PendingTripsActivity extends BaseActivity {
    private LinearLayout fromDateLayout, toDateLayout;
    private TextView fromDateText, toDateText;
    private RecyclerView recyclerView;
    private MyTitleFontTextView emptyText;
    private PendingTripsAdapter tripAdapter;
    /**
     * allTrips accumulates every page fetched for the current query; displayedTrips is the derived
     * list of header rows and trips that the adapter shows.
     */
    private ArrayList<TripHistory> displayedTrips, allTrips;
    private ArrayList<Date> uniqueDates;
    /**
     * Indexes into displayedTrips that hold header rows; a TreeSet keeps them sorted and free of
     * duplicates.
     */
    private TreeSet<Integer> headerPositions;
    private ImageView searchButton;
    private Date fromDate, toDate;
    /**
     * One Calendar shared by both date listeners, so after a pick it holds whichever date was
     * chosen last.
     */
    private Calendar calendar;
    private int initialDay, initialMonth, initialYear;
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    private boolean fromDateSelected;
    private boolean toDateSelected;
    /**
     * Start of the chosen from-day in millis, used as the to-date picker's minimum; 0 means no
     * from-date.
     */
    private long minDateMillis;
    private int currentPage;
    private boolean pendingType;
    public ContextHelper activityHelper;

    /**
     * Decides on a search by comparing each date label with its placeholder text. A label that
     * still shows the placeholder means no date was chosen. Only when both dates are set does it
     * start a new query from page 1.
     */
    private void searchHistory() {
        if (!TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) && !TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {

            fetchTrips(fromDateText.getText().toString(), toDateText.getText().toString(), true);
        } else if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) && TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
            DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_valid_date), this);
        } else {
            if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from))) {
                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_from_date), this);
            } else {
                DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_to_date), this);
            }
        }

    }

    /**
     * Rebuilds the grouped list from tripHistories in place, with no new list objects, because the
     * adapter holds references to displayedTrips and headerPositions. Each trip time is parsed
     * with responseHandler.dateFormat, and trips whose parsed values are equal share one group.
     */
    private void groupTripsByDate(ArrayList<TripHistory> tripHistories) {
        displayedTrips.clear();
        uniqueDates.clear();
        headerPositions.clear();
        SimpleDateFormat simpleDateFormat = responseHandler.dateFormat;
        Calendar headerCalendar = Calendar.getInstance();
        Set<Date> set = new HashSet<>();
        try {

            // The HashSet drops repeated dates, while uniqueDates keeps the order in which each
            // date first appears.
            for (int i = 0; i < tripHistories.size(); i++) {
                if (set.add(simpleDateFormat.parse(tripHistories.get(i).getUserCreateTime()))) {
                    uniqueDates.add(simpleDateFormat.parse(tripHistories.get(i).getUserCreateTime()));
                }
            }

            // For each date, a synthetic header TripHistory carrying only that date is added and
            // its index is recorded. Then every input trip with an equal parsed date is appended
            // after it. Example: trips dated A, B, A give [header A, trip 0, trip 2, header B,
            // trip 1] with header positions {0, 3}.
            for (int i = 0; i < uniqueDates.size(); i++) {
                headerCalendar.setTime(uniqueDates.get(i));
                TripHistory headerItem = new TripHistory();
                // The header row's time is written in isoUtcFormat rather than the input format.
                headerItem.setUserCreateTime(responseHandler.isoUtcFormat.format(uniqueDates.get(i)));
                displayedTrips.add(headerItem);
                headerPositions.add(displayedTrips.size() - 1);

                // Every trip is scanned once per unique date, so the work grows with dates times
                // trips.
                for (int j = 0; j < tripHistories.size(); j++) {
                    Calendar tripCalendar = Calendar.getInstance();
                    tripCalendar.setTime(simpleDateFormat.parse(tripHistories.get(j).getUserCreateTime()));
                    if (headerCalendar.getTime().compareTo(tripCalendar.getTime()) == 0) {
                        displayedTrips.add(tripHistories.get(j));
                    }
                }
            }

        } catch (ParseException e) {
            LogUtils.logError(TripHistoryActivity.class.getSimpleName(), e);
        }

    }


    /**
     * Requests one page of pending trips for the given range. Empty strings are sent as the range
     * on the first load and after a refresh. With queryChanged true, the page and accumulated
     * trips are reset first, so results from an earlier query are not mixed in.
     */
    private void fetchTrips(String startDate, String endDate, boolean queryChanged) {
        if (queryChanged) {
            currentPage = 1;
            allTrips.clear();
        }
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_history),
                false, null);
        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("user_id", preferenceHelper.getUserId());
            jsonParams.put("token", preferenceHelper.getSessionToken());
            jsonParams.put("start_date", startDate);
            jsonParams.put("end_date", endDate);
            // currentPage advances only when a response brings trips, so an empty page is
            // requested again with the same number next time.
            jsonParams.put("page", currentPage);
            ApiService service = RequestUtils.getRetrofit().create(ApiService.class);
            Call<TripHistoryResponse> historyResponseCall = service.getUserPendingTrips(RequestUtils.toJsonBody(jsonParams));
            historyResponseCall.enqueue(new Callback<TripHistoryResponse>() {

                @Override
                public void onFailure(Call<TripHistoryResponse> call, Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(TripHistoryActivity.class.getSimpleName(), throwable);
                }

                @Override
                public void onResponse(Call<TripHistoryResponse> call, Response<TripHistoryResponse> response) {
                    // Responses rejected by checkResponse change nothing on screen.
                    if (responseHandler.checkResponse(response)) {
                        // Even on a successful response, the full allTrips list is regrouped each
                        // time, not just the new page.
                        if (response.body().isSuccess()) {
                            if (response.body().getTrips() != null && !response.body().getTrips().isEmpty()) {
                                currentPage++;
                                allTrips.addAll(response.body().getTrips());
                            }
                            groupTripsByDate(allTrips);
                            // The adapter is created on the first successful response only; later
                            // responses just notify it, which works because groupTripsByDate
                            // mutates the lists it was given.
                            if (tripAdapter == null) {
                                tripAdapter = new PendingTripsAdapter(PendingTripsActivity.this, displayedTrips, headerPositions, pendingType);
                                recyclerView.setAdapter(tripAdapter);
                            } else {
                                tripAdapter.notifyDataSetChanged();
                            }

                            // An empty result after grouping swaps the list for the empty-state
                            // text.
                            showTripList(displayedTrips.size() > 0);
                            DialogUtils.hideProgressDialog();
                        } else {
                            showTripList(false);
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
     * Pads the root view by the system bar insets so content drawn edge-to-edge is not hidden
     * under the status and navigation bars. It returns the insets unchanged so child views still
     * receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets){
        Insets sysBarInset = insets.getInsets(
                WindowInsetsCompat.Type.systemBars());
        view.setPadding(sysBarInset.left, sysBarInset.top,sysBarInset.right, sysBarInset.bottom);
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pending_trips);

        // The insets listener must be attached after setContentView, since it looks up R.id.main
        // in the inflated layout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), PendingTripsActivity::applyWindowInsets);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_pending));
        // The refresh icon restores the placeholder labels, moves the shared calendar back to now
        // and clears the to-date minimum, then reloads from page 1 with no date range.
        Drawable drawable = new BitmapDrawable(getResources(), DialogUtils.drawableToBitmap(this, R.drawable.refresh));
        setToolbarIcon(drawable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDateText.setText(getResources().getString(R.string.text_from));
                toDateText.setText(getResources().getString(R.string.text_to));
                calendar.setTimeInMillis(System.currentTimeMillis());
                minDateMillis = 0;
                fetchTrips("","",true);

            }
        });
        if (getIntent().getExtras() != null) {
            // pendingType is passed through to the adapter and stays false when the intent has no
            // extras.
            pendingType = getIntent().getExtras().getBoolean("type");
        }
        activityHelper = new ContextHelper(this);
        emptyText = findViewById(R.id.tvNoItemHistory);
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
        displayedTrips = new ArrayList<>();
        allTrips = new ArrayList<>();
        headerPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        calendar = Calendar.getInstance();
        initialDay = calendar.get(Calendar.DAY_OF_MONTH);
        initialMonth = calendar.get(Calendar.MONTH);
        initialYear = calendar.get(Calendar.YEAR);
        // clear() zeroes the time fields before the date is set, so minDateMillis is midnight of
        // the chosen day and the to-date picker can still select that same day.
        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                minDateMillis = calendar.getTimeInMillis();
                fromDateText.setText(responseHandler.dateFormat.format(calendar.getTime()));
                fromDate = calendar.getTime();
                fromDateSelected = true;
            }
        };


        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                toDateText.setText(responseHandler.dateFormat.format(calendar.getTime()));
                toDate = calendar.getTime();
                toDateSelected = true;

            }
        };
        // The first load runs without a range, before the user has chosen any dates.
        fetchTrips("","",true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network and socket listeners are registered on every resume.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    @Override
    public void onRetry() {
        
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
                // The to-date picker opens only after a from-date is chosen, because its minimum
                // comes from the from-date.
                if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from))) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_from_date), this);
                } else {
                    showToDatePicker();
                }
                break;
        }
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    /**
     * Both pickers open on the day the screen was created. Once a to-date exists, the from
     * picker's maximum is the shared calendar's time, which is the last date picked; otherwise the
     * maximum is now.
     */
    private void showFromDatePicker() {
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this,
                fromDateListener, initialYear, initialMonth, initialDay);
        if (toDateSelected) {
            fromDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        } else {
            fromDatePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        fromDatePickerDialog.show();

    }

    /**
     * The to-date can never be later than now, and when a from-date was picked it cannot be
     * earlier than that day.
     */
    private void showToDatePicker() {

        DatePickerDialog toDatePickerDialog = new DatePickerDialog(this,
                toDateListener, initialYear, initialMonth, initialDay);
        if (fromDateSelected) {
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePickerDialog.getDatePicker().setMinDate(minDateMillis);
        } else {
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        toDatePickerDialog.show();
    }

    /**
     * Exactly one of the list and the empty-state text is visible at any time.
     */
    private void showTripList(boolean hasItems) {

        if (hasItems) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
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
}
