package app.listeners;

import app.model.ApiUrls;

/**
 * App keys and the addresses read under this name; addresses come from ApiUrls.BASE_URL.
 */
public final class AppConfig {
    /** AES key of the request and reply bodies (32 characters: AES-256), shared with the server. */
    public static final String secretKey = "xQ33jV38YVhdpinLvAGpCNCKWhKEoMbL";
    public static final String securityToken = "fennotro-app-token";
    public static final String WEB_CLIENT_ID = "000000000000-local.apps.googleusercontent.com";
    public static final String DOMAIN_URI_PREFIX = ApiUrls.BASE_URL + "link";
    public static final String imageBaseUrl = ApiUrls.imageBaseUrl;
    public static final String IMAGE_BASE_URL = ApiUrls.IMAGE_BASE_URL;
    public static final String upiAppImageBaseUrl = ApiUrls.upiAppImageBaseUrl;
    public static final String webUrl = ApiUrls.webUrl;
    public static final String termsUrl = ApiUrls.termsUrl;
    public static final String privacyPolicyUrl = ApiUrls.privacyPolicyUrl;
    public static final String registrationLinkUrl = ApiUrls.registrationLinkUrl;
}
