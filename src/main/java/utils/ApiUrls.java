/*
 * Keeps the base URL in a mutable static, always ending in a slash, and setBaseUrl pushes each new
 * value into ApiConstants as well.
 */
package utils;

/**
 * The one server address setting. The API, the images, the socket and the Google web API calls all
 * go to this base URL. It is read from the system property "api.base.url" and defaults to the
 * stand-in backend on this machine. Tests and the start runner change it with setBaseUrl before the
 * first request is built.
 */
public class ApiUrls {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8000/";

    /**
     * Read once when the class loads; a property set later changes nothing, only setBaseUrl does.
     */
    public static String BASE_URL = withSlash(System.getProperty("api.base.url", DEFAULT_BASE_URL));

    /**
     * Points every URL in ApiUrls and ApiConstants at the given server. A missing trailing slash is
     * added, because Retrofit needs it on a base URL.
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = withSlash(baseUrl);
        ApiConstants.updateBaseUrl(BASE_URL);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
