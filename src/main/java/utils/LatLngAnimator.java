/*
 * An animation fraction from 0 to 1 gives a point between a and b. Only the linear implementation
 * holds any code.
 */
package utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Computes the point a moving map marker is at for a given animation fraction.
 */
public interface LatLngAnimator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight-line interpolation of latitude and longitude. The longitude takes the shorter way
     * round across the 180th meridian.
     */
    class LinearLatLngInterpolator implements LatLngAnimator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Example: a at longitude 170 and b at -170 gives a delta of -340, which becomes +20.
            // At fraction 0.5 the longitude is 180 instead of 0, so the marker crosses the date
            // line. LatLng wraps results past 180 back into range.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Companion of a marker animation; the animation itself is driven by the caller's
     * ValueAnimator with a LatLngAnimator.
     */
    class MarkerAnimationHelper {
    }
}
