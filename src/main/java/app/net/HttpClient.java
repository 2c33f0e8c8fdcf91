/*
 * Sends multipart form uploads through OkHttp and delivers results on the main thread. upload
 * reads the server base address from default shared preferences and turns each map entry into a
 * form part. File values are streamed by ProgressFileBody, which posts progress as bytes go out,
 * and the POST is enqueued with an AppHelper callback. postError and postSuccess wrap the listener
 * in a ResultRunnable and post it on mainHandler, so listener code runs on the UI looper. One
 * instance is shared through getInstance.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import app.gpstrack.AppHelper;
import app.map.ResultRunnable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpClient {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile HttpClient instance;

    public static final String TAG;
    public static final MediaType MEDIA_TYPE_OCTET_STREAM;
    /**
     * Preference that holds the base address of the upload server.
     */
    public static final String PREF_UPLOAD_BASE_URL = "pref_upload_base_url";

    /**
     * Base client; upload derives a per-request client from it with newBuilder, which shares its
     * connection pool and dispatcher.
     */
    public final OkHttpClient okHttpClient;
    public final Handler mainHandler;
    public final Context context;

    static {
        // a type that fails to parse is left as null
        try {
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
        MEDIA_TYPE_OCTET_STREAM = mediaType;
        TAG = HttpClient.class.getSimpleName();
    }

    /**
     * 表单请求
     */
    public final void upload(String path, HashMap params, ProgressListener response) {
        // Builds a multipart form from params and posts it asynchronously. Exceptions while
        // building are logged and posted to response as an error.
        try {

            String baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_UPLOAD_BASE_URL, "https://www.uploads.example");
            String url = String.format("%s/%s", baseUrl, path);

            //创建表单请求体
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            requestBodyBuilder.setType(MultipartBody.FORM);
            //遍历map中所有参数到builder
            for (String key : (Set<String>) params.keySet()) {
                Object object = params.get(key);
                // Non-file values are sent as toString() in UTF-8. A null value throws and aborts
                // the whole upload with an error.
                if (!(object instanceof File)) {
                    byte[] bytes = object.toString().getBytes(StandardCharsets.UTF_8);
                    int length = bytes.length;
                    long byteCount = bytes.length;
                    long offset = 0;
                    long count = length;
                    // With offset 0 and count equal to the array length this check never throws:
                    // for a 3-byte value, (0|3) is not negative, 0 is not above 3, and 3-0 is not
                    // below 3.
                    if ((offset | count) < 0L || offset > byteCount || byteCount - offset < count) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    // The null filename leaves this a plain form field, and the null media type
                    // gives the part no content type.
                    MultipartBody.Part part = MultipartBody.Part.createFormData(key, null, RequestBody.create(null, bytes, (int) offset, length));
                    requestBodyBuilder.addPart(part);
                } else {
                    File file = (File) object;
                    // File parts carry the file name and wrap the file in ProgressFileBody, which
                    // posts upload progress to response through mainHandler.
                    MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), new ProgressFileBody(this, MEDIA_TYPE_OCTET_STREAM, file, response));
                    requestBodyBuilder.addPart(part);
                }
            }

            //构建请求体
            MultipartBody requestBody = requestBodyBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();

            OkHttpClient.Builder builder = this.okHttpClient.newBuilder();
            // The 50-second write timeout applies only to this derived client, so okHttpClient
            // keeps its settings for other callers.
            builder.writeTimeout(50L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Call call = client.newCall(request);
            // From here on, results arrive asynchronously through AppHelper; only failures thrown
            // while building the request reach the catch below.
            call.enqueue(new AppHelper(this, response, 0));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            postError(this, "\u4e0a\u4f20\u5931\u8d25", response);
        }
    }

    /**
     * Posts to mainHandler, so it can be called from OkHttp worker threads; it differs from
     * postSuccess only in the code passed to ResultRunnable.
     */
    public static void postError(HttpClient client, String error, ResultCallback listener) {
        client.mainHandler.post(new ResultRunnable(10, client, listener, error));
    }

    public static void postSuccess(HttpClient client, String response, ResultCallback listener) {
        client.mainHandler.post(new ResultRunnable(9, client, listener, response));
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static HttpClient getInstance(Context context){
        HttpClient instance = HttpClient.instance;
        if (instance == null) {
            synchronized (HttpClient.class) {
                instance = HttpClient.instance;
                if (instance == null) {
                    // The application context is kept, so the singleton does not hold on to the
                    // caller's activity.
                    instance = new HttpClient(context.getApplicationContext());
                    HttpClient.instance = instance;
                }
            }
        }
        return instance;
    }

    public HttpClient(Context context){
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();

        this.okHttpClient = clientBuilder.build();
        this.context = context;
        this.mainHandler = new Handler(context.getMainLooper());

    }

}
