/*
 * Builds HTTP requests step by step. A builder starts as GET with an empty tag map and fresh
 * headers, or takes the url, method, body, tags and headers of an existing request. The url
 * setters and the method check validate their input before storing it. build turns the collected
 * state into an HttpRequest and refuses until a url is set.
 */
package app.backup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.fragment.app.p0_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.model.FileList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import app.drive.CreateFolderTask;
import app.drive.DriveService;
import app.drive.ListFilePairsTask;
import app.drive.ListFilesTask;
import app.http.HttpHeaders;
import app.http.HttpRequest;
import app.http.HttpUrl;
import app.log.AppUtils;
import luo.speedviewgps.R;

/**
 * Moved out of HttpRequestBuilder; stays out of the build: the okhttp Request.Builder part that had been merged into HttpRequestBuilder (callers use
 * okhttp3's own Request.Builder), under other names.
 * Nothing in the app calls them.
 */
abstract class HttpRequestBuilderLibraryCopies {
    public HttpRequestBuilder() {
        kind = 2;
        this.context = Collections.emptyMap();
        this.method = "GET";
        client = new HttpHeaders();
    }

    public HttpRequestBuilder(HttpRequest request) {
        kind = 2;
        this.context = Collections.emptyMap();
        this.url = request.url;
        this.method = request.method;
        this.body = request.body;
        // The tags go into a new LinkedHashMap, so the builder's map is a separate copy that keeps
        // insertion order; an empty tag set reuses the shared empty map instead.
        this.context = request.tags.isEmpty() ? Collections.emptyMap() : new LinkedHashMap(request.tags);
        this.client = request.headers.newBuilder();
    }


    public final HttpRequest build() {
        // The url is the only required field: without it, build throws before any request is
        // created.
        if (url == null) throw new IllegalStateException("url == null");
        return new HttpRequest(this);
    }

    public final void removeHeader(String name) {
        ((HttpHeaders) client).removeAll(name);
    }

    public final void setUrlFromString(String url) {
        if (url == null) throw new NullPointerException("url == null");
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrlBuilder builder = new HttpUrlBuilder();
        builder.parse((HttpUrl)null, url);
        setUrl(builder.build());
    }

    public final void setUrl(HttpUrl url) {
        if (url == null) throw new NullPointerException("url == null");
        this.url = url;
    }

    public final void method(String method, AppUtils body) {
        // The checks run in order. An empty method fails first, then a body on a method for which
        // isUnsafeHttpMethod returns false, then a missing body on POST, PUT, PATCH, PROPPATCH or
        // REPORT. Only when all pass are method and body stored together.
        if (method.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        } else if (body != null && !AppUtils.isUnsafeHttpMethod(method)) {
            throw new IllegalArgumentException(com.google.android.gms.measurement.internal.a_2.f("method ", method, " must not have a request body."));
        } else if (body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
            throw new IllegalArgumentException(com.google.android.gms.measurement.internal.a_2.f("method ", method, " must have a request body."));
        } else {
            this.method = method;
            this.body = body;
        }
    }
}
