/*
 * Lists a rider's pending trips in a RecyclerView, mixing date separator rows with trip rows.
 * headerPositions decides each position's view type, and both kinds of row read the TripHistory at
 * that same index of trips, so the two collections share one index space. A trip row shows the
 * trip id and time, then either a ready-to-pickup button or a pending-withdrawal label, depending
 * on whether the unload notice was sent. Tapping the button posts to the server through
 * requestWithdrawal, whose success callback sets that trip's flag and rebinds the list so the row
 * switches to the label.
 */
package adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.PendingTripsActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import app.api.RequestUtils;
import app.api.ApiService;
import app.api.ResponseHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.DialogUtils;
import utils.CurrencyManager;
import utils.LogUtils;
import utils.ImageLoader;
import utils.ApiConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingTripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PendingTripsActivity activity;
    private final ArrayList<TripHistory> trips;
    private final TreeSet<Integer> headerPositions;
    private boolean expanded;
    /**
     * Day-level format taken from the activity's response handler. Today, yesterday and each
     * trip's date are all rendered with it so they can be compared as plain strings.
     */
    private  final SimpleDateFormat dateFormat;
    private final CurrencyManager formatter;


    public PendingTripsAdapter(PendingTripsActivity activity, ArrayList<TripHistory> trips, TreeSet<Integer> headerPositions, boolean expanded) {
        this.activity = activity;
        this.trips = trips;
        this.headerPositions = headerPositions;
        this.expanded = expanded;

        dateFormat = this.activity.responseHandler.dateFormat;
        formatter = CurrencyManager.getInstance(activity);
    }

    /**
     * Moves a Calendar set to now back one day and formats it with dateFormat. Calendar.add rolls
     * across month and year boundaries, so on the first of a month this gives the last day of the
     * month before.
     */
    private String getYesterdayString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return dateFormat.format(calendar.getTime());
    }

    // Positions listed in headerPositions show a date separator (type 1), all others a trip (type 0)
    @Override
    public int getItemViewType(int position) {
        return (headerPositions.contains(position)) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
            return new PendingTripViewHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_date, parent, false);
            return new PendingDateSeparatorViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header positions also hold a TripHistory in trips, and the separator below reads its
        // date from it, so trips needs an entry at every position, headers included.
        TripHistory trip = trips.get(position);
        if (holder instanceof PendingTripViewHolder) {
            PendingTripViewHolder viewHolder = (PendingTripViewHolder) holder;
            formatter.getCurrencyFormat(trip.getCurrencycode());
            // The driver-name view of the shared trip-history layout is used here to show the
            // trip's unique id.
            viewHolder.tripIdText.setText(activity.getResources().getString(R.string.text_trip_id) + ": " + trip.getUniqueId());

            viewHolder.driverDocId.setVisibility( View.GONE);

            viewHolder.driverDocId.setText("ID:" + trip.getCedula());

            try {
                // The creation time is an ISO UTC string. If it fails to parse, the error is
                // logged and the time view keeps whatever text the recycled holder last had.
                Date tripDate = ResponseHandler.getInstance().isoUtcFormat.parse(trip.getUserCreateTime());
                viewHolder.tripTime.setText(ResponseHandler.getInstance().time12Format.format(tripDate));
            } catch (ParseException e) {
                LogUtils.logError(PendingTripsAdapter.class.getSimpleName(), e);
            }

            ImageLoader.with(activity).load(ApiConstants.IMAGE_BASE_URL + trip.getPicture())
                    .error(2131230963)
                    .override(200, 200)
                    .placeholder(2131230963)
                    .into(viewHolder.driverPhoto);

            viewHolder.driverPhoto.setVisibility(View.GONE);

            // A value of 0 means the pickup notice has not been sent, so the button is offered.
            // Any other value shows the pending-withdrawal label in the cost view instead. Both
            // branches set both views because holders are recycled between rows.
            if (trip.getUnloadNotificationSent() == 0) {
                viewHolder.pickupButton.setVisibility(View.VISIBLE);
                viewHolder.tripCost.setVisibility(View.GONE);
            } else {
                viewHolder.pickupButton.setVisibility(View.GONE);
                viewHolder.tripCost.setVisibility(View.VISIBLE);
                viewHolder.tripCost.setText(activity.getResources().getString(R.string.text_pending_withdrawal));
            }
        } else {
            PendingDateSeparatorViewHolder dateSeparatorViewHolder = (PendingDateSeparatorViewHolder) holder;
            Date previousDate = new Date();
            String previous = dateFormat.format(previousDate);
            Date currentDate = new Date();
            String current = "";

            // If parsing fails, current stays empty and currentDate stays the present moment, so
            // neither label matches and the fallback shows today's weekday and date.
            try {
                currentDate = ResponseHandler.getInstance().isoUtcFormat.parse(trip.getUserCreateTime());
                current = dateFormat.format(currentDate);
            } catch (ParseException e) {
                LogUtils.logError(PendingTripsAdapter.class.getSimpleName(), e);
            }

            // Example: a trip created yesterday formats to the same string as getYesterdayString
            // and gets the yesterday label. A trip from three days ago falls through to the
            // weekday plus the display date.
            if (current.equals(previous)) {
                dateSeparatorViewHolder.dateSeparator.setText(activity.getString(R.string.text_today));
            } else if (current.equals(getYesterdayString())) {
                dateSeparatorViewHolder.dateSeparator.setText(activity.getString(R.string.text_yesterday));
            } else {
                // The weekday format yields a number as text, which is parsed to an int and turned
                // into a day name by DialogUtils.getDayName.
                String weekDay = DialogUtils.getDayName(Integer.valueOf(activity.responseHandler.weekdayFormat.format(currentDate)), activity);
                dateSeparatorViewHolder.dateSeparator.setText(weekDay + " " + activity.responseHandler.displayDateFormat.format(currentDate));
            }
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    private class PendingTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tripIdText, tripCost, tripTime, canceledBy;
        ImageView driverPhoto;
        LinearLayout historyLayout;
        MyFontTextView pickupButton, driverDocId;

        public PendingTripViewHolder(@NonNull View itemView) {
            super(itemView);
            tripIdText = itemView.findViewById(R.id.tvHistoryDriverName);
            tripCost = itemView.findViewById(R.id.tvHistoryTripCost);
            tripTime = itemView.findViewById(R.id.tvHistoryTripTime);
            canceledBy = itemView.findViewById(R.id.tvCanceledBy);
            driverPhoto = itemView.findViewById(R.id.ivDriverPhotoDialog);
            historyLayout = itemView.findViewById(R.id.llHistory);
            pickupButton = itemView.findViewById(R.id.tvRepeat);
            // Set once when the holder is created, so every row bound to this holder carries the
            // ready-to-pickup label.
            pickupButton.setText(activity.getResources().getString(R.string.text_ready_to_pickup));
            driverDocId = itemView.findViewById(R.id.tvDriverDocId);

            historyLayout.setOnClickListener(this);
            pickupButton.setOnClickListener(this);
        }

        /**
         * Sends user id, session token and trip id to the ready-for-pickup endpoint, with a
         * progress dialog shown during the call. On success the trip is marked as notified and the
         * list is rebound, so its row shows the pending-withdrawal label in place of the button.
         */
        public void requestWithdrawal(String tripId) {
            // The trip object is captured now, so the success callback updates this same trip even
            // if positions change before the response arrives.
            final TripHistory trip = trips.get(getBindingAdapterPosition());
            DialogUtils.showProgressDialog(activity, "", false, null);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", activity.preferenceHelper.getUserId());
                jsonObject.put("token", activity.preferenceHelper.getSessionToken());
                jsonObject.put("trip_id", tripId);

                // The call runs asynchronously. The progress dialog is hidden in both onResponse
                // and onFailure.
                RequestUtils.getRetrofit().create(ApiService.class).notifyUserUnload(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        DialogUtils.hideProgressDialog();
                        // A missing body or isSuccess false leaves the trip unchanged, and its
                        // button stays visible for another try.
                        if (response.body() != null && response.body().isSuccess()) {
                            trip.setUnloadNotificationSent(1);
                            // Rebinding sends this trip through onBindViewHolder again, where the
                            // flag of 1 selects the pending-withdrawal branch.
                            notifyDataSetChanged();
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

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llHistory:
                    int rowPosition = getBindingAdapterPosition();
                    break;
                case R.id.tvRepeat:
                    int pickupPosition = getBindingAdapterPosition();
                    // The trip's id becomes the trip_id field of the request. requestWithdrawal
                    // looks the position up again to keep a reference to the same trip object.
                    requestWithdrawal(trips.get(pickupPosition).getId());
                    break;
            }
        }
    }

    private class PendingDateSeparatorViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateSeparator;

        public PendingDateSeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
            dateSeparator = itemView.findViewById(R.id.tvDateSeparator);
        }
    }
}
