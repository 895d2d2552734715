/*
 * The adapter keeps its own list: predictions stands in for ArrayAdapter's storage, and getCount,
 * getItem and getView all read it. Each getFilter call builds a new Filter. That filter's worker
 * thread runs findPredictions and blocks on the Places task, and its publishResults swaps in the
 * new list and notifies the dropdown. bounds and countryCode are read when a query runs, so
 * changing them affects the next search, not the results already shown. CurrentTrip's session
 * token is set on both the autocomplete request and the fetchPlace request, so both carry the same
 * token.
 */
package adapters2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import utils.CountrySettings;
import utils.LogUtils;

/**
 * Address suggestions for an AutoCompleteTextView from Places autocomplete. Typed text is sent as
 * the query, biased to the bounds and restricted to the country when those are set, under the
 * session token kept in CurrentTrip. fetchPlace then resolves a chosen prediction to its place.
 */
public class PlacesAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = PlacesAutocompleteAdapter.class.getSimpleName();
    /**
     * These are the fields requested when a chosen place is fetched: its id, name, address and
     * coordinates.
     */
    private static final List<Place.Field> PLACE_FIELDS = Arrays.asList(Place.Field.ID,
            Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

    private final PlacesClient placesClient;
    /**
     * The list is replaced on each result rather than changed in place, and it starts empty so
     * getCount is 0 before the first search.
     */
    private ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
    private RectangularBounds bounds;
    private String countryCode;

    public PlacesAutocompleteAdapter(Context context) {
        // The layout and text view id let ArrayAdapter inflate a plain one-line row, and getView
        // then overwrites that row's text.
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        // On a first run the splash screen finds no key yet (it arrives with the settings), so
        // Places is started here with the key stored since then.
        if (!Places.isInitialized()) {
            Places.initialize(context.getApplicationContext(), CountrySettings.getInstance(context).getPlacesKey());
        }
        // Each adapter creates its own PlacesClient once Places has been initialised.
        placesClient = Places.createClient(context);
    }

    public void setBounds(RectangularBounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Two-letter country code, e.g. "VE". Null or empty lifts the restriction.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Looks up suggestions for the query as if it had been typed.
     */
    public void setQuery(String query) {
        // Results arrive asynchronously through publishResults rather than before this method
        // returns.
        getFilter().filter(query);
    }

    public String getPlaceId(int position) {
        // The position must index the current predictions; after a new search the same position
        // can name a different place.
        return predictions.get(position).getPlaceId();
    }

    public void fetchPlace(String placeId, OnSuccessListener<FetchPlaceResponse> listener) {
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, PLACE_FIELDS)
                .setSessionToken(CurrentTrip.getInstance().getAutocompleteSessionToken())
                .build();
        // Only a success listener is attached, so a failed fetch reaches no callback here.
        placesClient.fetchPlace(request).addOnSuccessListener(listener);
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's getView inflates or reuses the row, and only the text is replaced
        // afterwards.
        View row = super.getView(position, convertView, parent);
        TextView textView = row.findViewById(android.R.id.text1);
        // getFullText(null) returns the whole prediction text with no styling on the matched
        // parts.
        textView.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter is made on every call, so ArrayAdapter's own filter and list are never
        // used.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the Places task can be awaited here.
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> found = new ArrayList<>();
                if (constraint != null && constraint.length() > 0) {
                    // This call returns only when the task has finished, failed or timed out. Null
                    // or empty text skips the lookup and publishes an empty list.
                    found = findPredictions(constraint.toString());
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced even when it is empty, so clearing the text also clears the
                // suggestions.
                predictions = (ArrayList<AutocompletePrediction>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With no results the data set is marked invalid instead of changed.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This makes a picked suggestion put its full text into the text field instead of
                // the object's toString.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    /**
     * Returns an empty list when the lookup fails or takes longer than 60 s.
     */
    private ArrayList<AutocompletePrediction> findPredictions(String query) {
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(CurrentTrip.getInstance().getAutocompleteSessionToken())
                .setQuery(query);
        if (bounds != null) {
            // A location bias only favours results inside the bounds; it does not exclude results
            // outside them.
            builder.setLocationBias(bounds);
        }
        if (countryCode != null && !countryCode.isEmpty()) {
            // setCountries restricts results to the country. For example, "VE" with no bounds
            // returns only places in that country, ranked without any location bias.
            builder.setCountries(countryCode);
        }
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(builder.build());
        try {
            // The filter's worker thread waits here for up to 60 seconds.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            LogUtils.logError(TAG, e);
            return new ArrayList<>();
        }
        // This line is reached only when await returned without an exception, so the task has
        // succeeded. Its predictions are copied into a new ArrayList.
        return new ArrayList<>(task.getResult().getAutocompletePredictions());
    }
}
