/*
 * Holds URL prefixes that start as ApiUrls.BASE_URL and are overwritten together by updateBaseUrl.
 */
package utils;

/**
 * URLs and names used when building requests and image paths. Every URL starts from
 * ApiUrls.BASE_URL. IMAGE_BASE_URL is replaced by the image base URL in the admin settings.
 */
public class ApiConstants {

    public static String IMAGE_BASE_URL = ApiUrls.BASE_URL;
    /**
     * The Google web API paths (api/geocode/json, api/distancematrix/json, ...) are answered by the
     * same server.
     */
    public static String GOOGLE_API_URL = ApiUrls.BASE_URL;
    public static final String IMAGE_PART_NAME = "pictureData";

    /**
     * Package-private, so only code in utils, such as ApiUrls.setBaseUrl, can call it, keeping
     * both fields in step with the base URL.
     */
    static void updateBaseUrl(String url) {
        IMAGE_BASE_URL = url;
        GOOGLE_API_URL = url;
    }
}
