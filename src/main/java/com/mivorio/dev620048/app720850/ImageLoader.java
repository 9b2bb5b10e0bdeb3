/*
 * Loads bitmaps from the app's assets on a background thread and returns them to callbacks through
 * a Handler bound to the thread that built the loader. load appends to a synchronized queue and
 * starts a thread running the one shared worker. The worker holds its own lock while draining, so
 * only one thread decodes at a time. Decoded bitmaps go into a soft-reference cache that serves
 * repeated paths while the bitmap survives.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

    public interface ImageCallback {

        public void onBitmapLoaded(BitmapDrawable drawable);

    }

    /**
     * Pairs an asset path with its callback. A null callback still lets the bitmap be decoded and
     * cached.
     */
    class LoadRequest {
        final String url;
        final ImageCallback callback;

        public LoadRequest(String url, ImageCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    final  ImageCache cache;
    final  List<LoadRequest> queue;
    /**
     * Weak so the loader does not keep the Context alive; once it is collected, requests are taken
     * off the queue and dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Created with the loader, so create must run on a thread with a Looper, and every callback
     * runs on that thread.
     */
    private final Handler handler = new Handler();
    final LoadWorker worker = new LoadWorker();
    Thread thread = new Thread(worker);

    final class LoadWorker implements Runnable {

        @Override
        public final void run() {
            synchronized (this) {

                // In this class only the lock holder removes and load only appends, so the queue
                // cannot empty between the size check and remove(0).
                while (queue.size() > 0) {
                    final LoadRequest request = queue.remove(0);
                    // A null entry ends the whole drain; requests behind it wait for the next load
                    // to start a thread.
                    if (request == null) {
                        return;
                    } else if (cache.contains(request.url) && cache.get(request.url) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (request.callback != null) {
                                    // Read again on the handler thread because the bitmap can be
                                    // reclaimed in between; if it was, the callback is skipped.
                                    final Bitmap bitmap = cache.get(request.url);
                                    if (bitmap != null) request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
                                }
                            }
                        });
                        continue;
                    } else {
                        Context context = contextRef != null ? contextRef.get() : null;
                        if (context != null) {
                            try {
                                InputStream stream = context.getResources().getAssets().open(request.url);
                                try {
                                    // Both limits are set to the screen size only while
                                    // BitmapDecoder reports its size uninitialized and that size
                                    // is positive.
                                    if (!BitmapDecoder.isSizeInitialized()) {
                                        int size = ScreenUtils.getScreenSize();
                                        if (size > 0) {
                                            BitmapDecoder.maxHeight = size;
                                            BitmapDecoder.maxWidth = size;
                                        }
                                    }
                                    final Bitmap bitmap = BitmapDecoder.decode(stream, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                    // A null decode leaves the cache unchanged and sends no
                                    // callback.
                                    if (bitmap != null) {
                                        cache.put(request.url, bitmap);
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onBitmapLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException e) {
                                // A failure to open, decode or close drops this request silently
                                // and moves on to the next.
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the asset and starts a worker on it; the callback gets the bitmap on the thread that
     * created this loader.
     */
    public void load(String url, ImageCallback callback) {
        queue.add(new LoadRequest(url, callback));
        // A finished thread can't be started again, so each request gets a new one; the worker's
        // lock lets only one of them drain the queue at a time.
        thread = new Thread(worker);
        thread.start();
    }

    public static ImageLoader create(Context context)  {
        return new ImageLoader(new MemoryCache(), context);
    }

    private ImageLoader(ImageCache cache, Context context) {
        this.cache = cache;
        this.queue = Collections.synchronizedList(new ArrayList<LoadRequest>());
        this.contextRef = new WeakReference<Context>(context);
    }

    protected interface ImageCache {

        public Bitmap get(String url);

        public void put(String url, Bitmap bitmap);

        public boolean contains(String url);

    }

    protected static final class MemoryCache implements ImageCache {

        /**
         * SoftReference lets the collector reclaim bitmaps under memory pressure. The worker
         * stores and the handler thread reads, so the map is a concurrent one.
         */
        private final ConcurrentHashMap<String, SoftReference<Bitmap>> map = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

        public MemoryCache() {
            super();
        }

        @Override
        public final Bitmap get(String url) {
            // Returns null once the collector has cleared the bitmap, but throws
            // NullPointerException for a path never put.
            return map.get(url).get();
        }

        @Override
        public final void put(String url, Bitmap bitmap) {
            map.put(url, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final boolean contains(String url) {
            return map.containsKey(url);
        }

    }

}
