/*
 * Uploads a file as an OkHttp request body. It copies the file into the sink in 8 KB chunks and
 * posts the running percentage, then success or the IO error, to the listener through a Handler on
 * the main looper. contentLength reports the file's size, which the bytes written are expected to
 * match.
 */
package com.lorritro.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports its progress, in percent, as it is written; the reports reach the listener on the
 * main thread, as the screens set their views from them.
 */
public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final String contentType;
    private final ProgressListener listener;
    /**
     * Bound to the main looper, so every listener call runs on the main thread whichever thread
     * writes the body.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public interface ProgressListener {
        void onProgress(int progress);

        void onSuccess();

        void onError(String message);
    }

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // The multiplication is done in long before the cast, so large files do not
                // overflow: 4,096 of 10,000 bytes gives 409,600/10,000 = 40; total 0 is guarded
                // against division by zero.
                int progress = total == 0 ? 100 : (int) (100 * written / total);
                // progress is a fresh local on each pass, so each posted report carries its own
                // chunk's value.
                mainThread.post(() -> listener.onProgress(progress));
            }
            mainThread.post(listener::onSuccess);
        } catch (IOException e) {
            mainThread.post(() -> listener.onError(e.getMessage()));
            // Rethrown after the error is posted, so OkHttp still fails the call.
            throw e;
        }
    }
}
