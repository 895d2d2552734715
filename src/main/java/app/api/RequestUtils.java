/*
 * Builds the shared Retrofit instance and turns app values into OkHttp request bodies and
 * multipart parts for the endpoint interface calls. getRetrofit lazily creates a client against
 * ApiUrls.BASE_URL and keeps it in a static field, while setBaseUrl replaces that field through
 * buildRetrofit. Services created from an earlier instance keep its host. Both paths use the same
 * timeouts, the main-thread callback executor, an RxJava call adapter and Gson conversion.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flety.rider.R;
import com.google.gson.Gson;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.converter.gson.GsonConverterFactory;

import utils.ApiConstants;
import utils.ApiUrls;
import utils.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RequestUtils {

    private static final String TAG = "";
    /**
     * Shared instance read by getRetrofit and overwritten by setBaseUrl; it stays null until one
     * of them runs.
     */
    private static Retrofit retrofit = null;
    /**
     * Created on first use by getGson or toGsonBody and reused after that.
     */
    private static Gson gson;
    private static final MediaType imageType =
            MediaType.parse("image/*");
    /**
     * Content type given to the JSON and plain-string bodies below; createImageParts parses the
     * same type inline for each file.
     */
    private static final MediaType formDataType =
            MediaType.parse("multipart/form-data");
    /**
     * Answers are handed to the callbacks on the main thread, as Retrofit does on a device (off a
     * device it would call them on the network thread).
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler on the main looper is made for each callback, and posting queues the
            // runnable behind whatever the main thread is already doing.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * 创建图片部分请求 API
     * @param imageUris ArrayList<String> imageUris
     * @return MultipartBody.Part[] image parts
     */
    public static MultipartBody.Part[] createImageParts(ArrayList<String> imageUris) {
        // There is one part per path, in list order, so an empty list yields an empty array. Every
        // part uses the same field name ApiConstants.IMAGE_PART_NAME and keeps the file's own
        // name.
        MultipartBody.Part[] parts = new MultipartBody.Part[imageUris.size()];
        for (int index = 0; index < imageUris.size(); index++) {
            File imageFile = new File(imageUris.get(index));
            // OkHttp reads the file only when the request body is written, so a missing path fails
            // during the call rather than here.
            RequestBody imageBody = RequestBody.create(imageFile,
                    MediaType.parse("multipart/form-data"));
            parts[index] = MultipartBody.Part.createFormData(ApiConstants.IMAGE_PART_NAME,
                    imageFile.getName(), imageBody);
        }
        return parts;
    }

    /**
     * 使用新的基本网址重建 Retrofit
     * @param baseUrl String baseUrl
     */
    public static void setBaseUrl(String baseUrl) {
        // This replaces the shared instance outright, so later getRetrofit calls return the
        // rebuilt client.
        retrofit = buildRetrofit(baseUrl);
    }

    /**
     * 建立 Retrofit
     *
     * @param baseUrl String baseUrl
     * @return Retrofit
     */
    public static Retrofit buildRetrofit(String baseUrl) {

        // Connects wait up to 60 seconds, and reads and writes up to 50 each. getRetrofit repeats
        // these values, so change both places together.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .client(okHttpClient)
                .callbackExecutor(MAIN_THREAD)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 关闭 Closeable，出错时记录日志
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {

        // A null argument is accepted and ignored.
        if (closeable == null) {
            return;
        }
        // Any failure on close, including runtime errors, is logged and swallowed, so this method
        // does not throw.
        try {
            closeable.close();
        } catch (Throwable ex) {
            LogUtils.logError(TAG, ex);
        }
    }

    /**
     * 获取 Retrofit
     *
     * @return Retrofit
     */
    public static Retrofit getRetrofit() {
        // The client is created only on the first call. After setBaseUrl the field is non-null, so
        // this branch is skipped and the rebuilt instance is returned.
        if (retrofit == null) {

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .callbackExecutor(MAIN_THREAD)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ApiUrls.BASE_URL)
                    .build();
        }
        return retrofit;
    }

    /**
     * 获取 Gson
     *
     * @return Gson
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * @param object any Object
     * @return RequestBody body
     */
    public static RequestBody toGsonBody(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        // Gson serializes the object's fields, and a null object becomes the text null.
        String bodyString = gson.toJson(object);
        return RequestBody.create(bodyString, formDataType);
    }

    /**
     * @param jsonObject JSONObject
     * @return RequestBody body
     */
    public static RequestBody toJsonBody(JSONObject jsonObject) {
        // The body is the JSONObject's compact text form.
        return RequestBody.create(jsonObject.toString(), formDataType);
    }

    /**
     * 创建以应用名称为文件名的图片部分
     * @param context Context
     * @param imagePath 图片路径
     * @param partName 部分名称
     * @return MultipartBody.Part image part
     */
    public static MultipartBody.Part createAppImagePart(Context context, String imagePath, String partName) {
        File fileImage = null;
        try {
            // new File throws NullPointerException for a null path. That exception is logged and
            // fileImage stays null, so the requireNonNull below then throws its own
            // NullPointerException.
            fileImage = new File(imagePath);
        } catch (NullPointerException ex) {
            LogUtils.logError(TAG, ex);
        }

        Objects.requireNonNull(fileImage);
        RequestBody requestFileImage = RequestBody.create(fileImage, imageType);
        // The part's filename is the app_name string resource, not the file's own name, so every
        // image sent this way carries the same filename.
        return MultipartBody.Part.createFormData(partName, context.getResources().getString(R.string.app_name),
                        requestFileImage);
    }

    /**
     * @param object any Object
     * @return RequestBody body
     */
    public static RequestBody toStringBody(Object object) {
        // String.valueOf turns null into the text null and a number into its decimal text, e.g. 42
        // becomes "42".
        String bodyString = String.valueOf(object);
        return RequestBody.create(bodyString, formDataType);
    }


}
