/*
 * Request body that streams a file in 2048-byte reads. After each write to the sink, it posts a
 * ProgressUpdater with the bytes sent so far and the file length to the main thread through the
 * client's mainHandler.
 */
package app.net;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class ProgressFileBody extends RequestBody {
    public final MediaType contentType;
    public final File file;
    public final ProgressListener listener;
    public final HttpClient httpClient;

    public ProgressFileBody(HttpClient httpClient, MediaType mediaType, File file, ProgressListener progressCallback) {
        super();
        this.httpClient = httpClient;
        this.contentType = mediaType;
        this.file = file;
        this.listener = progressCallback;
    }

    /**
     * Any exception, including a null file, is caught and printed, so writeTo returns without
     * throwing; the source is closed in every case. A 5000-byte file gives reads of 2048, 2048 and
     * 904 bytes, and three progress posts with current 2048, 4096 and 5000.
     */
    @Override
    public final void writeTo(BufferedSink bufferedSink) {
        Source source = null;
        try {
            File file = this.file;
            if (file == null) {
                throw new IllegalArgumentException("file == null");
            }
            source = Okio.source(new FileInputStream(file));
            Buffer buffer = new Buffer();
            long total = this.contentLength();
            long current = 0;
            while (true) {
                long readCount = source.read(buffer, 2048L);
                if (readCount == -1L) break;
                bufferedSink.write(buffer, readCount);
                current += readCount;
                Log.e(HttpClient.TAG, "current------>" + current);
                this.httpClient.mainHandler.post(new ProgressUpdater(total, current, this.listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * Reads the file size on each call; java.io.File reports 0 for a missing file.
     */
    @Override
    public final long contentLength() {
        return this.file.length();
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }
}
