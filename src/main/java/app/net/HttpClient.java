package app.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.TaskHolder;
import androidx.appcompat.widget.ResultRunnable;

import app.backup.HttpRequestBuilder;
import app.gpstrack.AppHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import http.ClientBuilder;
import http.HttpRequest;
import http.MediaType;
import http.MultipartBody;
import http.OkHttpClient;
import http.Part;
import http.RealCall;
import http.RequestBody;

import httputil.Util;

/**
 * Process-wide client. Its callbacks are posted through a handler on the main looper.
 */
public final class HttpClient {
    /**
     * volatile so the double-checked getInstance publishes a fully built client.
     */
    public static volatile HttpClient instance;

    public static final String TAG;
    public static final MediaType MEDIA_TYPE_OCTET_STREAM;

    public final OkHttpClient okHttpClient;
    public final Handler mainHandler;

    static {
        // a type that fails to parse is left as null
        try {
            // The results of these two parses are not stored.
            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        try {
            MediaType.parse("text/x-markdown; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        MediaType mediaType = null;
        try {
            mediaType = MediaType.parse("application/octet-stream");
        } catch (IllegalArgumentException e) {
        }
        // Null if parsing failed.
        MEDIA_TYPE_OCTET_STREAM = mediaType;
        TAG = HttpClient.class.getSimpleName();
    }

    /**
     * 表单请求
     */
    public final void upload(String path, HashMap params, TaskHolder response) {
        // Builds a multipart form from params and posts it asynchronously. Exceptions while
        // building are only logged and reach no callback.
        try {

            String url = String.format("%s/%s", "https://www.uploads.example", path);

            //创建表单请求体
            TaskHolder requestBodyBuilder = new TaskHolder(18);
            requestBodyBuilder.setType(MultipartBody.FORM);
            //遍历map中所有参数到builder
            for (String key : (Set<String>) params.keySet()) {
                Object object = params.get(key);
                // Non-file values are sent as toString() in UTF-8. A null value throws and aborts
                // the whole upload.
                if (!(object instanceof File)) {
                    byte[] bytes = object.toString().getBytes(Util.UTF_8);
                    int length = bytes.length;
                    long byteCount = bytes.length;
                    long offset = 0;
                    long count = length;
                    // With offset 0 and count equal to the array length this check never fails.
                    if ((offset | count) < 0L || offset > byteCount || byteCount - offset < count) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    Part part = Part.createFormData(key, null, new RequestBody(length, null, bytes));
                    ((List) requestBodyBuilder.parts).add(part);
                } else {
                    File file = (File) object;
                    // File parts stream through ProgressFileBody, which reports progress to
                    // response.
                    Part part = Part.createFormData(key, file.getName(), new ProgressFileBody(this, MEDIA_TYPE_OCTET_STREAM, file, response));
                    ((List) requestBodyBuilder.parts).add(part);
                }
            }

            //构建请求体
            MultipartBody requestBody = requestBodyBuilder.build();
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            requestBuilder.setUrlFromString(url);
            requestBuilder.method("POST", requestBody);
            HttpRequest request = requestBuilder.build();
            OkHttpClient baseClient = this.okHttpClient;

            // A per-upload copy with a 50-second write timeout. The shared client keeps its own
            // settings.
            ClientBuilder builder = new ClientBuilder(baseClient);
            builder.writeTimeout = Util.checkDuration(50L, TimeUnit.SECONDS);
            OkHttpClient client = new OkHttpClient(builder);
            RealCall call = RealCall.newRealCall(client, request, false);
            call.enqueue(new AppHelper(this, response, 0));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void postError(HttpClient client, String error, ResultCallback listener) {
        // Type 10 carries errors and 9 carries successes.
        client.mainHandler.post(new ResultRunnable(10, client, listener, error));
    }

    public static void postSuccess(HttpClient client, String response, ResultCallback listener) {
        client.mainHandler.post(new ResultRunnable(9, client, listener, response));
    }

    public static HttpClient getInstance(Context context){
        HttpClient instance = HttpClient.instance;
        if (instance == null) {
            synchronized (HttpClient.class) {
                // Re-read inside the lock so two threads cannot each create a client.
                instance = HttpClient.instance;
                if (instance == null) {
                    // Uses the application context so the singleton does not hold an activity.
                    instance = new HttpClient(context.getApplicationContext());
                    HttpClient.instance = instance;
                }
            }
        }
        return instance;
    }

    public HttpClient(Context context){
        OkHttpClient okHttpClient = new OkHttpClient();
        ClientBuilder clientBuilder = new ClientBuilder(okHttpClient);

        this.okHttpClient = new OkHttpClient(clientBuilder);
        // Main-looper handler, so posted callbacks run on the UI thread.
        this.mainHandler = new Handler(context.getMainLooper());

    }

}
