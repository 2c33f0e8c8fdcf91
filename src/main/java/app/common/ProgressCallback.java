package app.common;

/**
 * Told about each file a copy has written: the running count and the path of the new file.
 */
public interface ProgressCallback {
    void onProgress(int count, String path);
}
