package app.option;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * Extends Key, so each transformation also feeds a cache key. transform returns a resource holding
 * the transformed object at the target width and height.
 */
public interface ResourceTransformation<T> extends Key {
    /**
     * Returns a {@link Resource} containing the transformed {@link Object} of type
     * {@code <T>}.
     *
     * @param context        Context used for the transformation.
     * @param resource       The resource containing the {@link Object} whose type is {@code T} to
     *                       transform.
     * @param outWidth       The target width for the transformation.
     * @param outHeight      The target height for the transformation.
     */
    Resource<T> transform(Context context,
                          Resource<T> resource,
                          int outWidth,
                          int outHeight);

}
