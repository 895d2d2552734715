/*
 * The adapter shows each Country as a phone code and a name, and narrows the list through a Filter
 * made on first use. The filter keeps a copy of the list it started from, matches against that
 * copy in performFiltering, and in publishResults swaps the adapter's countries field for the
 * result before redrawing. Because the field is replaced rather than edited, getItemCount,
 * onBindViewHolder and getCountries all follow the latest non-empty search result.
 */
package adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Country;
import com.flety.rider.R;

import java.util.ArrayList;

/**
 * Country list with a prefix search on the name. Filtering replaces the shown list with the
 * filter's result list.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {

    /**
     * This starts as the caller's list and is later replaced by filter result lists; the adapter
     * never adds to or removes from either list itself.
     */
    private ArrayList<Country> countries;
    /**
     * The filter is made lazily and reused, so every search runs against one snapshot.
     */
    private Filter filter;

    public CountryAdapter(ArrayList<Country> countries) {
        // A null list becomes an empty one, so size and get never need a null check.
        this.countries = countries == null ? new ArrayList<Country>() : countries;
    }

    @Override
    public Filter getFilter() {
        // The filter is built once, from the list shown at that moment. Later searches never see
        // countries added to that list afterwards.
        if (filter == null) {
            filter = new CountryFilter(countries);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * The returned list is the live one in use, so after a search it holds only the matched
     * countries.
     */
    public ArrayList<Country> getCountries() {
        return countries;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // The position indexes the current list, whether or not it has been filtered.
        holder.codeText.setText(countries.get(position).getCountryPhoneCode());
        holder.nameText.setText(countries.get(position).getCountryName());
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country_code, viewGroup, false);
        return new CountryViewHolder(v);
    }

    /**
     * Each holder looks up the row's views once per inflated row, so binding only has to set text.
     */
    protected class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView codeText, nameText;
        View divider;

        public CountryViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.tvCountryCodeDigit);
            nameText = itemView.findViewById(R.id.tvCountryName);
            divider = itemView.findViewById(R.id.viewDiveCountry);
        }
    }

    private class CountryFilter extends Filter {
        private final ArrayList<Country> allCountries;

        /**
         * The snapshot lets every search run over the full list, even after countries has been
         * narrowed by an earlier result.
         */
        public CountryFilter(ArrayList<Country> originalCountries) {
            // The copy holds references to the same Country objects, so a Country changed
            // elsewhere shows that change in later searches.
            this.allCountries = new ArrayList<>();
            synchronized (this) {
                allCountries.addAll(originalCountries);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence searchCharSequence) {
            String searchString = searchCharSequence.toString();

            FilterResults resultOfFiltering = new FilterResults();
            // Any non-empty text runs the prefix match, including a single space, which only
            // matches names that start with a space.
            if (searchString != null && searchString.length() > 0) {
                ArrayList<Country> matchedCountries = new ArrayList<Country>();
                for (Country country : allCountries) {
                    // The match ignores case and tests only the start of the name. For example,
                    // "ger" matches "Germany" but not "Algeria".
                    if (country.getCountryName().toUpperCase().startsWith(searchString.toUpperCase()))
                        matchedCountries.add(country);
                }
                // The count is set so that publishResults can tell an empty match from a real one.
                resultOfFiltering.count = matchedCountries.size();
                resultOfFiltering.values = matchedCountries;
            } else {
                // An empty query brings back the full snapshot itself, not a copy.
                synchronized (this) {
                    resultOfFiltering.values = allCountries;
                    resultOfFiltering.count = allCountries.size();
                }
            }
            return resultOfFiltering;
        }

        @Override
        protected void publishResults(CharSequence searchCharSequence, FilterResults filterResults) {
            // An empty result keeps the previously shown list
            if (filterResults.count != 0) {
                // The shown list is now the filter's list, so positions and getCountries refer to
                // the filtered entries.
                countries = (ArrayList<Country>) filterResults.values;
                // All rows are redrawn because the new list can differ at any position.
                notifyDataSetChanged();
            }
        }
    }
}
