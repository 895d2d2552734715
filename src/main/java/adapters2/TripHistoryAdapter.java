/*
 * Shows the rider's trip history as trip rows split up by date headers. Positions in
 * headerPositions are drawn as headers, and every position, header or not, is backed by the
 * TripHistory at the same index in trips. A trip row shows the driver name, the price in the
 * trip's currency, an optional document id, the time, the driver photo and who cancelled the trip,
 * if anyone. Tapping a completed trip opens the detail screen through openTripDetail, and tapping
 * repeat passes the trip id to the activity's loadTripDetail.
 */
package adapters2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.TripHistoryActivity;
import com.jalnoria.eber.TripHistoryDetailActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.flety.rider.R;

import app.api.ResponseHandler;
import utils.ApiConstants;
import utils.CurrencyManager;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

public class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TripHistoryActivity activity;
    private final ArrayList<TripHistory> trips;
    private final TreeSet<Integer> headerPositions;
    private boolean expanded;
    /**
     * Day format from the activity's response handler, so today, yesterday and trip dates can be
     * compared as strings.
     */
    private  final SimpleDateFormat dateFormat;
    private final CurrencyManager formatter;


    public TripHistoryAdapter(TripHistoryActivity activity, ArrayList<TripHistory> trips, TreeSet<Integer> headerPositions, boolean expanded) {
        this.activity = activity;
        this.trips = trips;
        this.headerPositions = headerPositions;
        this.expanded = expanded;

        this.dateFormat = activity.responseHandler.dateFormat;

        this.formatter = CurrencyManager.getInstance(activity);
    }

    /**
     * Now minus one day through Calendar.add, which also crosses month and year ends, formatted
     * with dateFormat.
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
            return new TripViewHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_date, parent, false);
            return new DateSeparatorViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows read their date from the trip at their own index, so trips needs an entry
        // there as well.
        TripHistory trip = trips.get(position);
        if (holder instanceof TripViewHolder) {
            TripViewHolder viewHolder = (TripViewHolder) holder;
            // The number format is looked up from each trip's currency code, so each row's price
            // is formatted for its own currency.
            NumberFormat priceFormat = formatter.getCurrencyFormat(trip.getCurrencycode());
            viewHolder.driverName.setText(trip.getFirstName() + " " + trip.getLastName());
            viewHolder.tripCost.setText(priceFormat.format(trip.getTotal()));

            // The id line shows only for a non-empty cedula, and getCedula must return non-null
            // here because isEmpty is called on it.
            viewHolder.driverDocId.setVisibility(trip.getCedula().isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.driverDocId.setText("ID:" + trip.getCedula());

            try {
                Date tripDate = ResponseHandler.getInstance().isoUtcFormat.parse(trip.getUserCreateTime());
                viewHolder.tripTime.setText(ResponseHandler.getInstance().time12Format.format(tripDate));
            } catch (ParseException e) {
                LogUtils.logError(TripHistoryAdapter.class.getSimpleName(), e);
            }
            // Cancelled trips name the canceller in priority order: user, then provider, otherwise
            // admin. The repeat button is hidden. For example, the flags cancelled 1, by user 0
            // and by provider 1 show the provider text.
            if (trip.getIsTripCancelled() == 1) {
                if (trip.getIsTripCancelledByUser() == 1) {
                    viewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_you_canceled_by_user));
                    viewHolder.canceledBy.setVisibility(View.VISIBLE);
                } else if (trip.getIsTripCancelledByProvider() == 1) {
                    viewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_you_canceled_by_provider));
                    viewHolder.canceledBy.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_you_canceled_by_admin));
                    viewHolder.canceledBy.setVisibility(View.VISIBLE);
                }
                viewHolder.repeatButton.setVisibility(View.GONE);
            } else {
                // Clearing and hiding the text is needed because a recycled holder may still show
                // a previous row's cancel text.
                viewHolder.canceledBy.setText("");
                viewHolder.canceledBy.setVisibility(View.GONE);
                viewHolder.repeatButton.setVisibility(View.VISIBLE);
            }
            ImageLoader.with(activity)
                    .load(ApiConstants.IMAGE_BASE_URL + trip.getPicture())
                    .error(2131230963)
                    .override(200, 200)
                    .placeholder(2131230963)
                    .into(viewHolder.driverPhoto);
        } else {
            DateSeparatorViewHolder dateSeparatorViewHolder = (DateSeparatorViewHolder) holder;
            Date previousDate = new Date();
            String previous = dateFormat.format(previousDate);
            Date currentDate = new Date();
            String current = "";

            try {
                // On a parse failure, current stays empty and currentDate stays now, so the
                // fallback branch shows today's weekday and date.
                currentDate = ResponseHandler.getInstance().isoUtcFormat.parse(trip.getUserCreateTime());
                current = dateFormat.format(currentDate);
            } catch (ParseException e) {
                LogUtils.logError(TripHistoryAdapter.class.getSimpleName(), e);
            }

            // Example: a trip from yesterday matches getYesterdayString and gets the yesterday
            // label. Older trips get the weekday name plus the display date.
            if (current.equals(previous)) {
                dateSeparatorViewHolder.dateSeparator.setText(activity.getString(R.string.text_today));
            } else if (current.equals(getYesterdayString())) {
                dateSeparatorViewHolder.dateSeparator.setText(activity.getString(R.string.text_yesterday));
            } else {
                // The weekday format gives a number as text, which is parsed and turned into a day
                // name by DialogUtils.getDayName.
                String weekDay = DialogUtils.getDayName(Integer.valueOf(activity.responseHandler.weekdayFormat.format(currentDate)),activity);
                dateSeparatorViewHolder.dateSeparator.setText(weekDay + " " + activity.responseHandler.displayDateFormat.format(currentDate));
            }
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * Starts TripHistoryDetailActivity with the trip id, unit and currency as extras under the
     * keys trip_id, unit and currency.
     */
    private void openTripDetail(String tripId,int unit,String currency) {
        Intent historyDetailIntent = new Intent(activity, TripHistoryDetailActivity.class);
        historyDetailIntent.putExtra("trip_id", tripId);
        historyDetailIntent.putExtra("unit", unit);
        historyDetailIntent.putExtra("currency", currency);
        activity.startActivity(historyDetailIntent);
    }

    private class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView driverName, tripCost, tripTime, canceledBy;
        ImageView driverPhoto;
        LinearLayout historyLayout;
        MyFontTextView repeatButton, driverDocId;

        public TripViewHolder(@NonNull View itemView) {
            super(itemView);
            driverName = itemView.findViewById(R.id.tvHistoryDriverName);
            tripCost = itemView.findViewById(R.id.tvHistoryTripCost);
            tripTime = itemView.findViewById(R.id.tvHistoryTripTime);
            canceledBy = itemView.findViewById(R.id.tvCanceledBy);
            driverPhoto = itemView.findViewById(R.id.ivDriverPhotoDialog);
            historyLayout = itemView.findViewById(R.id.llHistory);
            repeatButton = itemView.findViewById(R.id.tvRepeat);
            driverDocId = itemView.findViewById(R.id.tvDriverDocId);

            historyLayout.setOnClickListener(this);
            repeatButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llHistory:
                    int rowPosition = getBindingAdapterPosition();
                    // Only trips whose completed flag is 1 open the detail screen. Taps on other
                    // rows do nothing.
                    if (trips.get(rowPosition).getIsTripCompleted() == 1) {
                        openTripDetail(trips.get(rowPosition).getTripId(),trips.get(rowPosition).getUnit(),trips.get(rowPosition).getCurrency());
                    }
                    break;
                case R.id.tvRepeat:
                    int repeatPosition = getBindingAdapterPosition();
                    // Passes the trip id to the activity's loadTripDetail, which does the loading.
                    activity.loadTripDetail(trips.get(repeatPosition).getTripId());
                    break;
            }
        }
    }

    private class DateSeparatorViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateSeparator;

        public DateSeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
            dateSeparator = itemView.findViewById(R.id.tvDateSeparator);
        }
    }
}
