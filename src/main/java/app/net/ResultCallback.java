/*
 * Receives either an error text or a result object for a request.
 */
package app.net;

public interface ResultCallback {

    void onError(String error);

    void onSuccess(Object response);
}
