/*
 * Stand-in for com.google.android.gms.maps.MapView (Google Maps SDK for Android). Why: the SDK is
 * a map renderer on Google Play services, which no machine here has. An empty FrameLayout that
 * owns one GoogleMap. getMapAsync hands it to the callback later on the main thread, as the SDK
 * does; the first hand-over is followed by the map's first camera-idle call. The lifecycle calls
 * the SDK requires are accepted and do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean first = map == null;
                if (first) {
                    map = new GoogleMap();
                }
                callback.onMapReady(map);
                if (first) {
                    map.postCameraIdle();
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
