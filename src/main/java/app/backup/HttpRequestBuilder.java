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
 * Two roles share one class. kind 2 is a request builder. kind 0 (backup) and kind 1 (restore) are
 * Drive folder query listeners. In the Drive roles, context is the dialog holder, url is the
 * folder id list, client is the DriveService, body is the local files, and method is the folder
 * name.
 */
public final class HttpRequestBuilder implements OnSuccessListener {
    public final int kind;
    public Object url;
    public String method;
    public Object body;
    public Object context;
    public Object client;

    /**
     * Defaults are GET, no tags and empty headers. url must be set before build.
     */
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
        // Tags are copied into a new LinkedHashMap that keeps their order, so later changes do not
        // reach the source request.
        this.context = request.tags.isEmpty() ? Collections.emptyMap() : new LinkedHashMap(request.tags);
        this.client = request.headers.newBuilder();
    }

    public HttpRequestBuilder(ProgressDialogHolder progressDialogHolder, ArrayList remoteParentFolderId, DriveService driveService, ArrayList otherRemoteIds) {
        kind = 0;
        this.context = progressDialogHolder;
        this.url = remoteParentFolderId;
        this.client = driveService;
        // The backup role uses this fixed folder name. The restore role passes the name in.
        method = "luo.speedviewgps";
        this.body = otherRemoteIds;
    }

    public HttpRequestBuilder(p0_2 progressDialogHolder, ArrayList remoteParentFolderId, DriveService driveService, ArrayList otherRemoteIds, String appFolder) {
        kind = 1;
        this.context = progressDialogHolder;
        this.url = remoteParentFolderId;
        this.client = driveService;
        this.body = otherRemoteIds;
        method = appFolder;
    }

    public final HttpRequest build() {
        // A builder without a URL cannot be built.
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

    /**
     * The method must be non-empty. A body is rejected unless isUnsafeHttpMethod accepts the
     * method. The body-required check is case-sensitive, so "post" without a body passes.
     */
    public final void method(String method, AppUtils body) {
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

    @Override
    public final void onSuccess(Object object) {
        // Both kinds go to the same method, which branches on kind again.
        switch (kind) {
            case 0 -> onFilesListed((FileList) object);
            default -> onFilesListed((FileList) object);
        }
    }

    public final void onFilesListed(FileList fileList) {
        switch (kind) {
            case 0 -> {
                AppUtils.logDebug("k", "queryFoldersByName=onSuccess");
                // A null list is treated as a network failure.
                if (fileList == null) {
                    // Failed to query folders from google drive
                    ProgressDialogHolder progressDialogHolder = (ProgressDialogHolder) context;
                    progressDialogHolder.dialog.setCancelable(true);
                    progressDialogHolder.dialog.dismiss();
                    app.common.AppUtils.showToastText(((DriveSyncFragment) ((androidx.appcompat.widget.c_2) progressDialogHolder.owner).c).getContext(), "0:Check network : queryFoldersByName", Toast.LENGTH_LONG);
                    return;
                }
                // If several folders match, the first id returned is used.
                if (fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                    // Found existing App folder in google drive
                    ((List<String>) url).add(fileList.getFiles().get(0).getId());
                    AppUtils.logDebug("k", "remoteParentFolderId=" + ((List<String>) url).get(0));
                }
                // A folder is created only when none was found. Success is mode 1 and failure is
                // mode 0.
                if (((List<String>) url).size() == 0) {
                    // Create a new App folder in google drive
                    DriveService driveService = (DriveService) client;
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    driveService.executor.execute(new CreateFolderTask(driveService, method, source));
                    source.getTask()
                            .addOnSuccessListener(new DriveResultListener(this, 1))
                            .addOnFailureListener(new DriveResultListener(this, 0));
                    return;
                }
                // Query the files already in the App folder
                DriveService driveService = (DriveService) client;
                TaskCompletionSource source = new TaskCompletionSource<>();
                // Existing folder: list its files. Success is mode 3 and failure is mode 2.
                driveService.executor.execute(new ListFilesTask(driveService, ((List<String>) url).get(0), source));
                source.getTask()
                        .addOnSuccessListener(new DriveResultListener(this, 3))
                        .addOnFailureListener(new DriveResultListener(this, 2));
            }
            // Restore role: the same lookup, but when no folder exists it reports no backup
            // instead of creating one.
            default -> {
                AppUtils.logDebug("d0", "queryFoldersByName=onSuccess");
                if (fileList == null) {
                    // Failed to query folders from google drive
                    p0_2 progressDialogHolder = (p0_2) context;
                    ((androidx.appcompat.app.o_2) progressDialogHolder.b).setCancelable(true);
                    ((androidx.appcompat.app.o_2) progressDialogHolder.b).dismiss();
                    app.common.AppUtils.showToastText(((RestoreDriveFragment) ((app.common.BackClickListener) progressDialogHolder.i).target).getContext(), "0:Check network : queryFoldersByName", Toast.LENGTH_LONG);
                    return;
                }
                if (fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                    // Found existing App folder in google drive
                    ((List<String>) url).add(fileList.getFiles().get(0).getId());
                    AppUtils.logDebug("d0", "remoteParentFolderId=" + ((List<String>) url).get(0));
                }
                if (((List<String>) url).size() == 0) {
                    // No App folder found in google drive
                    p0_2 progressDialogHolder = (p0_2) context;
                    ((androidx.appcompat.app.o_2) progressDialogHolder.b).setCancelable(true);
                    ((ProgressBar) progressDialogHolder.c).setVisibility(View.GONE);
                    ((androidx.appcompat.app.o_2) progressDialogHolder.b).dismiss();
                    ((RestoreDriveFragment) ((app.common.BackClickListener) progressDialogHolder.i).target).progressIcon.setVisibility(View.VISIBLE);
                    ((RestoreDriveFragment) ((app.common.BackClickListener) progressDialogHolder.i).target).progressIcon.startAnimation();
                    ((RestoreDriveFragment) ((app.common.BackClickListener) progressDialogHolder.i).target).fileCountView.setText(R.string.no_backup_found);
                    return;
                }
                // List the files in the App folder
                DriveService driveService = (DriveService) client;
                TaskCompletionSource source = new TaskCompletionSource<>();
                // The same QueryFilesCallback handles both success and failure.
                driveService.executor.execute(new ListFilePairsTask(driveService, ((List<String>) url).get(0), source));
                source.getTask()
                        .addOnSuccessListener(new QueryFilesCallback(this))
                        .addOnFailureListener(new QueryFilesCallback(this));
            }
        }
    }
}
