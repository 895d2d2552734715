/*
 * Compression runs off the main thread in doInBackground, which reads only the first argument and
 * returns either a new cache file's path or that same argument. onPostExecute then hands the
 * result to the listener on the main thread. The listener is read only at that point, so the
 * chained setListener can be called any time before the task finishes, and a null listener drops
 * the result.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture file in the background before upload: the longer side is scaled down to at
 * most 1024 pixels and the result is saved as JPEG in the cache folder. The listener gets the path
 * of the new file, or the original path when the picture could not be read or written.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

    private static final int MAX_SIZE = 1024;
    private static final int QUALITY = 80;
    private final Context context;
    private OnCompressListener listener;

    public ImageCompressTask(Context context) {
        // Keeps the application context rather than the one passed in, so a task that outlives an
        // activity does not hold on to it.
        this.context = context.getApplicationContext();
    }

    public ImageCompressTask setListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected String doInBackground(String... paths) {
        // Only the first argument is used, and at least one must be given.
        String path = paths[0];
        Bitmap bitmap;
        try (FileInputStream inputStream = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            LogUtils.logError("ImageCompressTask", e);
            return path;
        }
        // decodeStream gives null for bytes it cannot decode as an image.
        if (bitmap == null) {
            return path;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 4000x3000 gives 1024/4000 = 0.256 and a 1024x768 result. An 800x600 picture
        // gets scale 1 and keeps its size. Math.max(1, ...) stops a very thin side from rounding
        // to 0: for 5000x2 the short side would be 0.41, rounded to 0.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        // The file name carries the current time in milliseconds.
        File output = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);
        } catch (IOException e) {
            LogUtils.logError("ImageCompressTask", e);
            return path;
        }
        return output.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (listener != null) {
            listener.onCompressed(filePath);
        }
    }

    public interface OnCompressListener {
        void onCompressed(String filePath);
    }
}
