package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.CountryAdapter;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import com.jalnoria.eber.models.datamodels.Country;
import com.flety.rider.R;

import java.util.ArrayList;

/**
 * A custom Dialog used to select a country with its country code.
 * This dialog displays a searchable list of countries using a RecyclerView.
 * It customizes its window to match the screen width.
 */
public abstract class CountryCodeDialog extends Dialog {

    private final Context context;                       // Context for accessing resources and creating dialog
    private final CountryAdapter countryAdapter;     // Adapter for the country list
    private final ArrayList<Country> countries;          // List of countries to populate the dialog
    private final RecyclerView recyclerView;             // RecyclerView to display country list
    private final MyFontEdittextView searchEditText;         // EditText for filtering the country list

    /**
     * Constructor that initializes the dialog and configures its layout.
     *
     * @param context   The context used to create and inflate the dialog.
     * @param countries The list of countries to be displayed.
     */
    public CountryCodeDialog(Context context, ArrayList<Country> countries) {
        // Views are looked up here rather than in onCreate so the fields can be final. onCreate
        // relies on them being set.
        super(context);

        // Remove the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the layout for the dialog
        setContentView(R.layout.dialog_country_code);

        // Assign the list of countries
        this.countries = countries;

        // Initialize UI components
        recyclerView = findViewById(R.id.rcvCountryCode);
        searchEditText = findViewById(R.id.etCountrySearch);

        // Set up RecyclerView with a layout manager and adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the list passed in. Filtering and item clicks both go through the
        // adapter, not the countries field.
        countryAdapter = new CountryAdapter(countries);
        recyclerView.setAdapter(countryAdapter);

        // Store context for later use
        this.context = context;

        // Customize the dialog window appearance
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the width is widened to the screen; the height keeps its existing value.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent background
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Called when the dialog is first created. Sets up listeners and user interactions.
     *
     * @param savedInstanceState Saved state from the dialog (if any)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up text change listener for search functionality
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // No action needed
            }

            /**
             * Called as text changes in the search field.
             * Filters the country list based on the input.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // countryAdapter is final and set in the constructor, so filtering always runs
                // here. Each change passes the whole current text, including empty text.
                if (null != countryAdapter) {
                    countryAdapter.getFilter().filter(charSequence);
                } else {
                    Log.d("filter", "no filter availible");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No action needed
            }
        });

        // Add item click support to the RecyclerView
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, recyclerView, new OnItemClickListener() {
                    // The position is passed with the adapter's list rather than the constructor's
                    // list. The index is therefore read against the list the adapter currently
                    // holds.
                    @Override
                    public void onItemClick(View view, int position) {
                        // Trigger country selection callback
                        onCountrySelected(position, countryAdapter.getCountries());
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // Long press not handled
                    }
                }));
    }

    /**
     * Abstract method that should be implemented by the client to handle
     * country selection from the dialog list.
     *
     * @param position The position of the selected item
     * @param list     The current list of displayed countries
     */
    public abstract void onCountrySelected(int position, ArrayList<Country> list);
}
