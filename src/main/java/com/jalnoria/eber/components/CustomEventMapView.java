/*
 * Wraps the Maps MapView so layouts can refer to it by this class name, and each constructor
 * passes its arguments unchanged to the matching MapView constructor.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The map view used in the layouts. It adds nothing to MapView: the screens drive its lifecycle
 * (onCreate, onResume, onPause, onDestroy, onSaveInstanceState) and call getMapAsync themselves.
 */
public class CustomEventMapView extends MapView {

    public CustomEventMapView(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor, and attrs carries the layout's attributes.
     */
    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEventMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
