package com.solsatra.GLSocialLib.GameAPI;

/**
 * Receives the outcome of a restWorker query: the response body, or the error text.
 */
public interface RestManagerListener
{
    /**
     * result is the error text, for example an HTTP status followed by the body.
     */
    void onRestError(String result);

    void onRestResponse(String result);
}
