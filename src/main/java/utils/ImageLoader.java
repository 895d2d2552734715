/*
 * All five methods make the same single call, Glide.with. The three Context methods return the
 * same thing as each other, and so do the two Activity methods. Glide takes the lifecycle from the
 * argument, so passing an Activity ties the load to that screen.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry points for loading pictures into views. Each returns Glide's RequestManager for the given
 * context or activity, so the load follows that lifecycle.
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager withContext(Context context) {
        return Glide.with(context);
    }

    public static RequestManager from(Context context) {
        return Glide.with(context);
    }

    public static RequestManager withActivity(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager fromActivity(Activity activity) {
        return Glide.with(activity);
    }
}
