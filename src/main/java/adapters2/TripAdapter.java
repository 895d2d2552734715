/*
 * Lists the user's trips with a local time, a day label, an address and controls that depend on
 * the provider status. Each binding parses the trip's start time as UTC, using the schedule time
 * if present and otherwise the creation time. It shifts that instant by the trip timezone's offset
 * and formats the result in UTC, so the text shows the wall clock in the trip's zone. Subclasses
 * handle cancel and detail taps, while the vehicle and destination links open BookingActivity
 * dialogs directly. The four formatters are shared across bindings.
 */
package adapters2;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ResponseHandler;

import com.jalnoria.eber.BookingActivity;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.flety.rider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import utils.DialogUtils;
import utils.LogUtils;

/**
 * The adapter to show the list of user trips.
 */
public abstract class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    private final ArrayList<Trip> trips;
    private final BookingActivity activity;
    /**
     * Its zone is set to the trip's zone on every bind, and yesterdayDate formats with whatever
     * zone it holds at that moment.
     */
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat dayFormat;

    public TripAdapter(ArrayList<Trip> trips, BookingActivity activity) {
        this.trips = trips;
        this.activity = activity;
        timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    /**
     * Takes the device's current instant minus one day and formats it with dateFormat. The result
     * therefore depends on the zone onBindViewHolder set just before the call.
     */
    private String yesterdayDate() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void onBindViewHolder(TripViewHolder tripViewHolder, final int position) {
        Date date;
        // The whole binding sits in this try. A start time that fails to parse skips every later
        // step, leaving the reused holder's old texts and click listeners in place.
        try {
            if (trips.get(position).getServerStartTimeForSchedule() != null) {
                date = ResponseHandler.getInstance().isoUtcFormat.parse(trips.get(position)
                        .getServerStartTimeForSchedule());
            } else {
                date = ResponseHandler.getInstance().isoUtcFormat.parse(trips.get(position)
                        .getUserCreateTime());
            }
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown zone
            // shows the time unshifted.
            TimeZone tz = TimeZone.getTimeZone(trips.get(position).getTimezone());
            long t = date.getTime();
            // Adding the offset moves the instant so that formatting it in UTC prints the zone's
            // local clock. For 18:30 UTC in a zone at +5:30, 19,800,000 ms are added and 12:00 AM
            // is printed in an English locale. The offset is taken at the instant itself, so
            // daylight saving is applied.
            Date zoneShiftedDate = new Date(t + (tz.getOffset(t)));
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            tripViewHolder.timeText.setText(timeFormat.format(zoneShiftedDate));
            tripViewHolder.tripIdText.setText(activity.getResources().getString(R.string
                    .text_trip_id) + " " + trips.get(position).getUniqueId());
            Date currentTime = new Date();
            // The day labels compare calendar days in the trip's zone.
            dateFormat.setTimeZone(tz);
            String today = dateFormat.format(currentTime);
            // The unshifted instant is formatted here because dateFormat is already in the trip
            // zone; the shifted date would apply the offset twice.
            String pastDate = dateFormat.format(date);
            if (pastDate.equals(today)) {
                tripViewHolder.dateText.setText(activity.getString(R.string.text_today));
            } else if (pastDate.equals(yesterdayDate())) {
                tripViewHolder.dateText.setText(activity.getString(R.string.text_yesterday));
            } else {
                // Other days show the day of month through DialogUtils.formatDayOfMonth, followed
                // by the month and year. Both come from the shifted date formatted in UTC.
                String day = DialogUtils.formatDayOfMonth(Integer.valueOf(dayFormat.format
                        (zoneShiftedDate)), activity);
                tripViewHolder.dateText.setText(activity.getResources().getString(R.string
                        .text_date) + " " + day + " " + monthFormat.format
                        (zoneShiftedDate));
            }

            // An empty source address falls back to the destination address.
            if (trips.get(position).getSourceAddress().isEmpty()) {
                tripViewHolder.addressText.setText(trips.get(position).getDestinationAddress());
            } else {
                tripViewHolder.addressText.setText(trips.get(position).getSourceAddress());
            }

            // The listeners capture the position this holder was bound at and are replaced on
            // every bind.
            tripViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancel(position);
                }
            });

            tripViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDetail(position);
                }
            });
            // Status 6, 7, 8 and any value above 9 hide cancel and show the ongoing text, and any
            // value below 6 shows cancel. Status 9 takes the else branch here, but the next block
            // hides cancel again.
            if (trips.get(position).getIsProviderStatus() >= 6 && trips.get(position)
                    .getIsProviderStatus() != 9) {
                tripViewHolder.cancelButton.setVisibility(View.GONE);
                tripViewHolder.onGoingText.setVisibility(View.VISIBLE);
            } else {
                tripViewHolder.cancelButton.setVisibility(View.VISIBLE);
                tripViewHolder.onGoingText.setVisibility(View.GONE);
            }
            if (trips.get(position).getIsProviderStatus() == 9) {
                // For status 9, the missing-review text shows when the invoice flag or the rated
                // flag is 0. The completed text shows only when neither is 0.
                if (trips.get(position).getIsUserInvoiceShow() == 0 || trips.get
                        (position).getIsProviderRated() == 0) {
                    tripViewHolder.statusText.setVisibility(View.VISIBLE);
                    tripViewHolder.cancelButton.setVisibility(View.GONE);
                    tripViewHolder.statusText.setText(activity.getResources().getString(R.string
                            .text_missing_review));
                } else {
                    tripViewHolder.statusText.setVisibility(View.VISIBLE);
                    tripViewHolder.cancelButton.setVisibility(View.GONE);
                    tripViewHolder.statusText.setText(activity.getResources().getString(R.string
                            .text_completed));
                }
            } else {
                tripViewHolder.statusText.setVisibility(View.GONE);
            }
            tripViewHolder.vehicleModelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the Trip looked up from the list at tap time by the
                    // captured position.
                    activity.showAssignedDriverDialog(trips.get(position));
                }
            });

            tripViewHolder.destinationDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showDestinationStopsDialog(trips.get(position));
                }
            });

            // The destination link and its divider appear only when the trip has a destination
            // address.
            if (trips.get(position).getDestinationAddress().isEmpty()) {
                tripViewHolder.destinationDetailsText.setVisibility(View.GONE);
                tripViewHolder.divider.setVisibility(View.GONE);
            } else {
                tripViewHolder.destinationDetailsText.setVisibility(View.VISIBLE);
                tripViewHolder.divider.setVisibility(View.VISIBLE);
            }

        } catch (ParseException e) {
            LogUtils.logError(TripAdapter.class.getSimpleName(), e);
        }

    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .item_booking_trip, viewGroup, false);
        return new TripViewHolder(itemView);
    }

    /**
     * Called when the cancel button of a trip is clicked.
     *
     * @param position The trip item position
     */
    public abstract void onCancel(int position);

    /**
     * Called when the trip detail layout is clicked.
     *
     * @param position The trip item position.
     */
    public abstract void onDetail(int position);

    protected class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View divider;
        MyFontTextView dateText, addressText, timeText, onGoingText, tripIdText, vehicleModelText,
                destinationDetailsText;
        ImageView cancelButton;
        MyTitleFontTextView statusText;
        LinearLayout detailLayout;

        public TripViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tvBookingDate);
            addressText = view.findViewById(R.id.tvBookingAddress);
            timeText = view.findViewById(R.id.tvBookingTime);
            cancelButton = view.findViewById(R.id.btnTripCancel);
            detailLayout = view.findViewById(R.id.llTripDetail);
            onGoingText = view.findViewById(R.id.tvOnGoing);
            tripIdText = view.findViewById(R.id.tvTripId);
            statusText = view.findViewById(R.id.tvTripStatus);
            vehicleModelText = view.findViewById(R.id.tvVehicleModel);
            destinationDetailsText = view.findViewById(R.id
                    .tvDestinationDetails);
            divider = view.findViewById(R.id.divBooking);
            vehicleModelText.setOnClickListener(this);
            destinationDetailsText.setOnClickListener(this);
            // These link texts are set once per holder from HTML string resources, and
            // onBindViewHolder replaces the listeners set here.
            vehicleModelText.setText(Html.fromHtml(activity.getResources().getString(R.string
                    .text_vehicle_details_booking)));
            destinationDetailsText.setText(Html.fromHtml(activity.getResources().getString(R
                    .string.text_destination_details)));
        }

        @Override
        public void onClick(View v) {
        }
    }
}
