/*
 * Loads a picture from a URL or a drawable resource into an ImageView. load records which key each
 * view now waits for. It shows a cached bitmap at once, or else shows a placeholder and hands
 * decoding to a three-thread pool, whose result is posted back to the main looper. One factory
 * object owns the cache, the pool and the pending map, and every Loader is an inner object of it,
 * so the static methods and any Loader made by create share that state. Rounding is applied at
 * display time, so one cached bitmap serves round, circular and plain views.
 */
package com.aldedex.loadimage;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.aldedex.util.WFLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：静态入口，同时是创建 ImageHandler 的工厂。
 * Pictures are fetched on background threads, kept in a small memory cache and set on the main
 * thread, only while the view still waits for that picture. No call throws.
 */
public class ImageLoader implements ImageFactory<ImageLoader.Loader> {

    private static final String TAG = "ImageLoader";
    //圆形图片
    private static final float CIRCLE = -1;
    //资源id从 0x01000000 起，圆角半径远小于它
    private static final int RES_ID_MIN = 0x01000000;
    //以占位图调用时的圆角半径（与 ToolUtil 相同）
    private static final int ROUND_SIZE = 10;

    private static final ImageLoader factory = new ImageLoader();
    /**
     * Replaced by init. Static calls go through whichever Loader was stored last, but every Loader
     * shares the factory's state.
     */
    private static Loader handler = factory.create();

    /**
     * The budget is in bytes via getByteCount. A 512×512 ARGB_8888 bitmap takes 512·512·4 bytes,
     * which is 1 MiB, so about four such pictures fit before the least recently used one is
     * evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Daemon threads do not keep the process alive. At most three pictures load at once, and later
     * requests wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    //每个ImageView等待的图片
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static void init(Application app) {
        factory.init(app, factory.create());
    }

    public static void loadImage(ImageView imageView, String url) {
        handler.loadImage(null, imageView, url);
    }

    /**
     * @param roundSizeOrPlaceholder 圆角半径（px），或加载完成前及失败时显示的图片资源id
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int roundSizeOrPlaceholder) {
        // Values from 0x01000000 up are taken as resource ids: 0x7f020001 gives that placeholder
        // and a 10 px radius. 8 gives radius 8 with the loading picture, 0 gives a square picture,
        // and -1 equals CIRCLE and gives a circle.
        if (roundSizeOrPlaceholder >= RES_ID_MIN) {
            handler.load(imageView, url, 0, roundSizeOrPlaceholder, ROUND_SIZE);
        } else {
            handler.load(imageView, url, 0, 0, roundSizeOrPlaceholder);
        }
    }

    @Override
    public void init(Application app, Loader loader) {
        handler = loader;
    }

    @Override
    public Loader create() {
        return new Loader();
    }

    @Override
    public Drawable getLoadingPic(Context context) {
        return new ColorDrawable(Color.LTGRAY);
    }

    @Override
    public Drawable getErrorPic(Context context) {
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    public void clear(Context context) {
        cache.evictAll();
    }

    public class Loader implements ImageHandler {

        @Override
        public void loadImage(Object obj, ImageView imageView, String url) {
            load(imageView, url, 0, 0, 0);
        }

        @Override
        public void loadImage(Object obj, ImageView imageView, int resId) {
            load(imageView, null, resId, 0, 0);
        }

        @Override
        public void loadRoundImage(Object obj, ImageView imageView, String url, float roundSize) {
            load(imageView, url, 0, 0, roundSize);
        }

        @Override
        public void loadRoundImage(Object obj, ImageView imageView, int resId, float roundSize) {
            load(imageView, null, resId, 0, roundSize);
        }

        @Override
        public void loadCircleImage(Object obj, ImageView imageView, String url) {
            load(imageView, url, 0, 0, CIRCLE);
        }

        @Override
        public void loadCircleImage(Object obj, ImageView imageView, int resId) {
            load(imageView, null, resId, 0, CIRCLE);
        }

        /**
         * Shows the placeholder (or the loading picture), then the picture of url or resId; on
         * failure the placeholder stays, or the error picture (or the plain resource) is shown.
         */
        void load(final ImageView view, final String url, final int resId, final int placeholder, final float round) {
            try {
                if (view == null) {
                    return;
                }
                // Resource loads share the cache with URLs under a "res:" key; for example, resId
                // 5 becomes "res:5".
                final String key = url != null ? url : "res:" + resId;
                // The latest request for a view wins: a reused view asked for A and then B maps to
                // B, and A's result is dropped when it arrives.
                pending.put(view, key);
                Bitmap cached = cache.get(key);
                // A hit is shown synchronously with no placeholder. Because the pending entry now
                // holds this key, an older result for the view still fails the key check.
                if (cached != null) {
                    show(view, cached, round);
                    return;
                }
                if (placeholder != 0) {
                    view.setImageResource(placeholder);
                } else {
                    view.setImageDrawable(getLoadingPic(view.getContext()));
                }
                final Resources res = view.getResources();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            // decodeStream and decodeResource return null for data that is not a
                            // picture, and that null is handled like a thrown error.
                            bitmap = url != null ? download(url) : BitmapFactory.decodeResource(res, resId);
                        } catch (Exception e) {
                            WFLog.e(TAG, "load failed: " + key + " " + e);
                        }
                        // Only successes are cached, so a failed key is fetched again on the next
                        // call.
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                        }
                        final Bitmap result = bitmap;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread. It skips the result when the view has
                                // since been given another key, or when an earlier result for the
                                // same key already removed the entry.
                                if (!key.equals(pending.get(view))) {
                                    return;
                                }
                                pending.remove(view);
                                if (result != null) {
                                    show(view, result, round);
                                } else if (resId != 0) {
                                    view.setImageResource(resId);
                                } else if (placeholder == 0) {
                                    view.setImageDrawable(getErrorPic(view.getContext()));
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Errors raised before the task is queued end as a log line with the URL, which is
                // null for resource loads.
                WFLog.e(TAG, "load failed: " + url + " " + e);
            }
        }

        private void show(ImageView view, Bitmap bitmap, float round) {
            // A round of 0 shows the bitmap as is, CIRCLE (-1) makes it circular, and any other
            // value is a corner radius in pixels.
            if (round == 0) {
                view.setImageBitmap(bitmap);
                return;
            }
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            if (round == CIRCLE) {
                drawable.setCircular(true);
            } else {
                drawable.setCornerRadius(round);
            }
            view.setImageDrawable(drawable);
        }
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits apply to connecting and to each read. A timeout or an HTTP error
        // status surfaces as an IOException and ends as a failed load.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            conn.disconnect();
        }
    }
}
