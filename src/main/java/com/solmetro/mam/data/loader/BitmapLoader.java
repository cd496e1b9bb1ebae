/*
 * Downloads images with GDHttpClient on a shared worker pool and delivers the results back on a
 * Handler. loadBitmap wraps each request in a LoadTask and queues it. The task performs an HTTP
 * GET, decodes a 200 response body into a Bitmap, and posts either a BitmapDelivery or a
 * FailureDelivery to the handler, so callbacks run on the handler's looper rather than on the pool
 * thread. When no handler is given, the caller's own looper is used, with the main looper as the
 * fallback.
 */
package com.solmetro.mam.data.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import com.solmetro.gd.net.GDHttpClient;
import com.solmetro.mam.util.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

    private static volatile BitmapLoader instance = null;
    private ExecutorService executor;

    private static final Object LOCK = new Object();

    private BitmapLoader() {
        // One worker per available processor; extra requests wait in the executor's queue.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    /**
     * loadBitmap calls this on the caller's thread before queueing, which is what makes
     * Looper.myLooper pick the caller's looper rather than a pool thread's.
     */
    private Handler currentOrMainHandler() {
        Looper current = Looper.myLooper();
        if (null == current) {
            current = Looper.getMainLooper();
        }
        return new Handler(current);
    }

    public static BitmapLoader getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    public void loadBitmap(String url, BitmapCallback callback, Handler handler) {
        executor.execute(
                new LoadTask(url, callback, (null == handler) ? currentOrMainHandler() : handler)
        );
    }

    public void loadBitmap(String url, BitmapCallback callback) {
        loadBitmap(url, callback, null);
    }

    public static interface BitmapCallback {
        public abstract void onBitmapLoaded(Bitmap bitmap);

        public abstract void onLoadFailed(Throwable exception);
    }

    class LoadTask implements Runnable {

        final BitmapCallback callback;
        private final String url;
        private final Handler handler;

        public LoadTask(String url, BitmapCallback callback, Handler handler) {
            this.url = url;
            this.callback = callback;
            this.handler = handler;
        }

        /**
         * Returns null for a missing response or entity, any status other than 200, an IOException
         * while reading, or a body BitmapFactory cannot decode.
         */
        private Bitmap decodeResponse(HttpResponse response) {
            Bitmap bitmap = null;
            if (null != response && null != response.getEntity() &&
                    response.getStatusLine().getStatusCode() == 200) {
                try {
                    bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
                } catch (IOException e) {
                    Logger.error(LoadTask.class, "Decoding HTTP response failed. " + e);
                }
            }
            return bitmap;
        }

        @Override
        public void run() {
            GDHttpClient client = new GDHttpClient();
            HttpParams parameters = client.getParams();
            // Connecting gives up after 3 seconds and a stalled read after 5 seconds; both
            // timeouts surface as IOException.
            HttpConnectionParams.setConnectionTimeout(parameters, 3000);
            HttpConnectionParams.setSoTimeout(parameters, 5000);
            client.setParams(parameters);
            try {
                Bitmap bitmap = decodeResponse(client.execute(new HttpGet(url)));
                // A null bitmap still goes through BitmapDelivery, which reports it as
                // onLoadFailed(null).
                handler.post(new BitmapDelivery(this, bitmap));
            } catch (IOException e) {
                Logger.error(LoadTask.class, "Bitmap retrieving exception " + e);
                handler.post(new FailureDelivery(this, e));
            } catch (RuntimeException e) {
                Logger.error(LoadTask.class, "Bitmap retrieving exception " + e);
                // Runtime failures are wrapped so that FailureDelivery always carries an
                // IOException.
                handler.post(new FailureDelivery(this, new IOException(e)));
            }
        }
    }
}
