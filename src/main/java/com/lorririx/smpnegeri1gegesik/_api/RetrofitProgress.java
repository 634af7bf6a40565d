package com.lorririx.smpnegeri1gegesik._api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body over a file that reports the upload percentage. OkHttp writes the body on its own
 * thread, so every callback is posted to the main thread, where the caller touches its views.
 */
public class RetrofitProgress extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Implemented by the screen that uploads; all three run on the main thread.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public RetrofitProgress(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    /**
     * Guessed from the file name, e.g. "ijin.png" gives image/png.
     */
    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        if (type == null) type = "application/octet-stream";
        return MediaType.parse(type);
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        int last_percentage = -1;

        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;

                // Posted only when the whole percentage changes, not for every 2 KB chunk.
                int percentage = fileLength > 0 ? (int) (100 * uploaded / fileLength) : 100;
                if (percentage != last_percentage) {
                    last_percentage = percentage;
                    final int post_percentage = percentage;
                    handler.post(() -> mListener.onProgressUpdate(post_percentage));
                }
            }
        } catch (IOException e) {
            handler.post(mListener::onError);
            throw e;
        }
        handler.post(mListener::onFinish);
    }
}
