/*
 * OkHttp callback that turns a finished call into one posted result on the HttpClient's main
 * handler. A transport failure or an unsuccessful status posts an error text through postError; a
 * successful status posts the body text through postSuccess. The type field selects a branch, but
 * the branches differ only in that type 0 also prints the status code.
 */
package app.net;

import android.util.Log;

import java.io.IOException;

import app.gpstrack.AppHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseCallback implements Callback {

    public final int type;
    public final HttpClient client;
    public final ResultCallback listener;

    /**
     * The listener is an AppHelper stored as a ResultCallback, and its results are posted to the
     * main thread rather than delivered on OkHttp's thread.
     */
    public ResponseCallback(HttpClient client, AppHelper resultCallback, int type) {
        this.type = type;
        this.client = client;
        this.listener = resultCallback;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        int type = this.type;
        HttpClient client = this.client;
        ResultCallback listener = this.listener;

        // All branches post the same fixed failure text; the exception itself only goes to the
        // log.
        switch (type) {
            case 0:

                HttpClient.postError(client, "访问失败", listener);
                Log.e(HttpClient.TAG, exception.toString());

                break;
            case 1:

                HttpClient.postError(client, "访问失败", listener);
                Log.e(HttpClient.TAG, exception.toString());

                break;
            default:

                HttpClient.postError(client, "访问失败", listener);
                Log.e(HttpClient.TAG, exception.toString());

                break;
        }
    }

    /**
     * An IOException while reading the body leaves this method before anything is posted.
     */
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read only when the response is successful, and closed unread otherwise.
        ResponseBody body = response.body();

        int type = this.type;
        HttpClient client = this.client;
        ResultCallback listener = this.listener;

        switch (type) {
            case 0:

                System.out.println("requestGetByAsyn--->response code:"+response.code());
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so the body is read
                    // only once here.
                    String result = body.string();
                    Log.e(HttpClient.TAG, "response ----->" + result);

                    HttpClient.postSuccess(client, result, listener);
                } else {

                    // An unsuccessful status reaches onError with a fixed server-error text, and
                    // the body is closed unread.
                    body.close();
                    HttpClient.postError(client, "服务器错误", listener);
                }
                break;
            case 1:

                if (response.isSuccessful()) {
                    String result = body.string();
                    Log.e(HttpClient.TAG, "response ----->" + result);

                    HttpClient.postSuccess(client, result, listener);
                } else {

                    body.close();
                    HttpClient.postError(client, "服务器错误", listener);
                }
                break;
            default:

                if (response.isSuccessful()) {
                    String result = body.string();
                    Log.e(HttpClient.TAG, "response ----->" + result);

                    HttpClient.postSuccess(client, result, listener);
                } else {

                    body.close();
                    HttpClient.postError(client, "服务器错误", listener);
                }
                break;
        }

    }
}
