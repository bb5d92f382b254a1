package com.e.expertmatka.networkcall;

/**
 * The server's base URL, one setting: the system property "expertmatka.base_url", else the
 * stand-in server on this machine's loopback.
 */
public class CommonUrl {
    public static final String BASE_URL_PROPERTY = "expertmatka.base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    public static String getBaseUrl() {
        // Read afresh on each call; ApiClient compares it with its cached URL, so a property set
        // later takes effect.
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static IGoogleApi getGoogleApi() {
        return ApiClient.getClient();
    }
}
