package app.model;

/**
 * Receives a server reply as text.
 */
public interface ApiResponseCallback {
    void onResponse(String response);
}
