/*
 * Lists country names and narrows them as the user types, through the Filterable interface. The
 * filter is created on the first getFilter call with its own copy of the list at that moment, and
 * it matches names by case-insensitive prefix. On publishing, it swaps the adapter's list for the
 * result and redraws. Positions, and the list getCountries returns, therefore refer to the
 * filtered list currently shown.
 */
package adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.flety.rider.R;

import java.util.ArrayList;

/**
 * The adapter to show the country names.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter
        .CountryViewHolder> implements Filterable {

    private ArrayList<String> countries;
    private Filter filter;

    public CountryCodeAdapter(ArrayList<String> countries) {
        this.countries = countries;
    }

    @Override
    public Filter getFilter() {
        // Created only once. Later changes to the countries list never reach the filter's copy,
        // and later calls return the same filter.
        if (filter == null)
            filter = new CountryFilter(countries);
        return filter;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Returns the list currently displayed. After filtering, this is the filter's result list
     * rather than the one passed to the constructor.
     */
    public ArrayList<String> getCountries() {
        return this.countries;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder countryViewHolder, final int position) {
        countryViewHolder.nameText.setText(countries.get(position));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .item_country_code, viewGroup, false);
        return new CountryViewHolder(itemView);
    }

    /**
     * The filter class to filter the country list based on the given input.
     */
    private class CountryFilter extends Filter {
        /**
         * Snapshot of the full list, taken in the constructor and read by performFiltering, which
         * Filter runs on a worker thread. The synchronized blocks guard the copy and the
         * whole-list read.
         */
        private final ArrayList<String> originalItems = new ArrayList<>();

        /**
         * Instantiates a new Country filter.
         *
         * @param items the items
         */
        public CountryFilter(ArrayList<String> items) {
            synchronized (this) {
                originalItems.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefix = constraint.toString();
            FilterResults results = new FilterResults();
            // A non-empty prefix builds a new list, so "ger" matches "Germany" but not "Algeria".
            // Empty input returns the snapshot list itself, which then becomes the adapter's list.
            if (prefix.length() > 0) {
                ArrayList<String> matchValues = new ArrayList<>();
                for (String string : originalItems) {
                    if (string.toUpperCase().startsWith(prefix.toUpperCase())) {
                        matchValues.add(string);
                    }
                }
                results.count = matchValues.size();
                results.values = matchValues;
            } else {
                synchronized (this) {
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A zero count is not published, so when nothing matches the rows shown before stay on
            // screen. An empty snapshot behaves the same way.
            if (results.count != 0) {
                countries = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The view holder class for country adapter item.
     */
    protected class CountryViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameText;
        MyTitleFontTextView codeText;
        View divider;

        /**
         * Instantiates a new Country view holder.
         *
         * @param view the view
         */
        public CountryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvCountryName);
            divider = view.findViewById(R.id.viewDiveCountry);
            codeText = view.findViewById(R.id.tvCountryCodeDigit);
            // The country-code digit view is hidden, leaving only the name on each row.
            codeText.setVisibility(View.GONE);
        }
    }
}
