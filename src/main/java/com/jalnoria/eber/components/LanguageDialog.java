/*
 * Builds a title-less, full-width language picker. The constructor loads two parallel string
 * arrays and fills a ListView with the names. It then wires a click listener that takes the code
 * at the tapped position and hands the name and code to the abstract onLanguageSelected.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.flety.rider.R;

/**
 * Lists the languages the app ships (R.array.language_name, matched by index with
 * R.array.language_code) and reports the tapped one. Saving the code and restarting the app is
 * left to the subclass.
 */
public abstract class LanguageDialog extends Dialog {

    public LanguageDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);

        final String[] languageNames = context.getResources().getStringArray(R.array.language_name);
        // The click handler indexes both arrays with the same position. language_code must
        // therefore have at least as many entries as language_name, or tapping a trailing name
        // throws ArrayIndexOutOfBoundsException.
        final String[] languageCodes = context.getResources().getStringArray(R.array.language_code);
        ListView languageList = findViewById(R.id.lvLanguage);
        languageList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, languageNames));
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLanguageSelected(languageNames[position], languageCodes[position]);
            }
        });

        // Setting the width to MATCH_PARENT makes the window span the screen. The transparent
        // drawable replaces the default dialog background, so only the layout's own drawing shows.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void onLanguageSelected(String language, String languageCode);
}
