/*
 * Base for fragments hosted in MainDrawerActivity: onCreate casts the host into the shared
 * activity field, and onDestroy logs errors from the superclass rather than rethrowing them.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnoria.eber.MainDrawerActivity;

import utils.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public String tag = getClass().getSimpleName();
    protected MainDrawerActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (MainDrawerActivity) getActivity();
    }
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            LogUtils.logError("Base Fragment", e);
        }
    }
}
