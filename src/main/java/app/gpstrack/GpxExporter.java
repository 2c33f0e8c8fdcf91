/*
 * Copies a folder tree of files into the shared Downloads collection through MediaStore, and
 * mirrors its subfolders in the relative path. Each file lands in a folder built from
 * exportPathPrefix, the caller's curTime and the subfolder path. For every file, an existing
 * Downloads entry with the same relative path and name is deleted first. A new entry is then
 * inserted, the bytes are streamed into it through a write descriptor, and the callback gets the
 * updated total. savedFileCount is shared by all calls and recursion levels, and the shown code
 * sets it to zero only in the static initializer, so it keeps counting across exports.
 */
package app.gpstrack;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.common.AppUtils;
import app.common.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class GpxExporter {
    /**
     * Downloads-relative folder prefix, completed by curTime and the subfolder path; with "/" as
     * separator, curTime 42 and top-level dstPath "" give
     * "Download/example.speedviewgps/gpx_q_42/".
     */
    public static final String exportPathPrefix;
    /**
     * Incremented once per file whose bytes were fully written, and passed to the callback as the
     * running total.
     */
    public static int savedFileCount;

    /**
     * Missing source folders are only logged. callback is invoked for every copied file, so it
     * must be non-null whenever at least one file copies. Subfolders recurse with the same curTime
     * and callback, so the whole tree shares one export folder.
     */
    public static void copyDirToDownloads(Context context, long curTime, String srcPath, String dstPath, ProgressCallback callback) {
        File srcDirObj = new File(srcPath);
        if (!srcDirObj.exists()) {
            AppUtils.logDebug("GpxExporter", srcPath + ":is not exist!");
        } else {
            File[] files = srcDirObj.listFiles();
            // listFiles returns null when the path is not a readable directory, which is treated
            // here as an empty folder.
            int filesLength = files != null ? files.length : 0;
            int i = 0;
            while (i < filesLength) {
                // Appending the separator makes every relative path end with one, the same form
                // used in the lookup query below.
                String dstPathSub = new StringBuilder(dstPath).append(File.separator).toString();
                if (files[i].isFile()) {
                    AppUtils.logDebug("GpxExporter", "copy start:" + srcPath + "/" + files[i].getName());
                    String fullPath = files[i].getAbsolutePath();
                    String relativePath = exportPathPrefix + curTime + dstPathSub;
                    AppUtils.logDebug("GpxExporter", "relativePath=" + relativePath);
                    ContentResolver resolver = context.getContentResolver();
                    Uri oldUri = null;
                    String[] projection = {"_id"};
                    String[] selectionArgs = {relativePath, files[i].getName()};
                    // Looks for an entry from an earlier export in the same folder under the same
                    // display name.
                    Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, "relative_path=? and _display_name=?", selectionArgs, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            // Only the first match is taken; if several entries match, the others
                            // are left in place.
                            cursor.moveToFirst();
                            int idIndex = cursor.getColumnIndex("_id");
                            int fileId = cursor.getInt(idIndex);
                            Uri downloadUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                            oldUri = ContentUris.withAppendedId(downloadUri, fileId);
                        }
                        cursor.close();
                    }
                    AppUtils.logDebug("GpxExporter", "oldUri=" + oldUri);
                    if (oldUri != null) {
                        // Removing the earlier entry leaves a single copy of this file after
                        // re-exporting into the same folder.
                        resolver.delete(oldUri, null, null);
                    }
                    ContentValues values = new ContentValues();
                    values.put("_display_name", files[i].getName());
                    values.put("title", files[i].getName());
                    values.put("relative_path", relativePath);
                    // If insert returns null or the descriptor cannot open, no bytes are written
                    // and the file is neither counted nor reported below.
                    Uri newUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    AppUtils.logDebug("GpxExporter", "newUri=" + newUri);
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    if (newUri != null) {
                        try {
                            // A failure to open is only printed; parcelFileDescriptor stays null,
                            // which skips the copy below.
                            parcelFileDescriptor = resolver.openFileDescriptor(newUri, "w");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    FileInputStream fileInputStream = null;
                    FileOutputStream outputStream = null;
                    boolean copied = false;
                    // The inner catch covers opening the source and the read/write loop, so any
                    // I/O failure leaves copied false. The middle catch logs errors from closing.
                    // The outer catch closes both streams on any other throwable and rethrows it,
                    // which ends the walk over the rest of the folder.
                    try {
                        try {
                            try {
                                AppUtils.logDebug("GpxExporter", "is file exist:" + AppUtils.fileExists(fullPath));
                                fileInputStream = new FileInputStream(new File(fullPath));
                                if (parcelFileDescriptor != null) {
                                    // Closing this stream also closes the descriptor.
                                    outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
                                }
                                if (outputStream != null) {
                                    // Only bytesRead bytes are written per pass, so a 10000-byte
                                    // file goes out as 4096, 4096 and 1808 bytes.
                                    byte[] bufferBytes = new byte[4096];
                                    while (true) {
                                        int bytesRead = fileInputStream.read(bufferBytes);
                                        if (bytesRead == -1) {
                                            break;
                                        } else {
                                            outputStream.write(bufferBytes, 0, bytesRead);
                                        }
                                    }
                                    AppUtils.logDebug("GpxExporter", "out finish!");
                                    // Reached only after the whole source was read without an
                                    // exception.
                                    copied = true;
                                }
                            } catch (IOException e) {
                                AppUtils.logDebug("GpxExporter", e.toString());
                            }
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            AppUtils.logDebug("GpxExporter", e.toString());
                        }
                    } catch (Throwable th) {
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            AppUtils.logDebug("GpxExporter", e.toString());
                        }
                        throw th;
                    }
                    // The callback receives the running total and the Downloads-relative path of
                    // the file just copied.
                    if (copied) {
                        savedFileCount++;
                        AppUtils.logDebug("GpxExporter", "countOfFiles=" + savedFileCount);
                        // Matches the relative path used for the insert, e.g.
                        // "Download/example.speedviewgps/gpx_q_42/" plus "a.gpx".
                        String exportedPath = exportPathPrefix + curTime + dstPathSub + files[i].getName();
                        callback.onProgress(savedFileCount, exportedPath);
                    }
                } else {
                    // The subfolder's dstPath becomes dstPathSub plus its name, e.g. "/" and "sub"
                    // give "/sub", so its files go under ".../gpx_q_42/sub/".
                    copyDirToDownloads(context, curTime, srcPath + File.separator + files[i].getName(), new StringBuilder(dstPathSub).append(files[i].getName()).toString(), callback);
                }
                i++;
            }
        }
    }

    static {
        // The prefix is built with the platform separator, and the counter starts at zero when the
        // class loads.
        String separator = File.separator;
        exportPathPrefix = new StringBuilder("Download").append(separator).append("example.speedviewgps").append(separator).append("gpx_q_").toString();
        savedFileCount = 0;
    }
}
