package app.net;

/**
 * Adds nothing to ResultCallback. ProgressUpdater casts implementations to UploadTaskHolder to
 * reach a progress dialog.
 */
public interface ProgressListener extends ResultCallback {

}
