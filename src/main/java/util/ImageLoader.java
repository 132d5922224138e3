package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: the placeholder shows at once, the download runs off the
 * main thread, and loaded bitmaps stay in a memory cache.
 */
public class ImageLoader {
    /**
     * Sized in bytes of bitmap data, not entries. Past 8 MB the least recently used bitmaps are
     * dropped.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three downloads run at once; the rest wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isCached(String url) {
        return url != null && cache.get(url) != null;
    }

    /**
     * The view's tag remembers the last URL asked for, so a late download does not overwrite the
     * image of a view that was reused for another URL.
     */
    public static void load(final String url, final ImageView view, int placeholderRes) {
        // The tag is set before any return, so an earlier pending download for this view is
        // ignored.
        view.setTag(url);
        // A null URL skips the lookup, because LruCache throws on a null key.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The placeholder also stays for a null or empty URL.
        view.setImageResource(placeholderRes);
        if (FormatUtil.isEmpty(url)) {
            return;
        }
        fetch(url, new Runnable() {
            @Override
            public void run() {
                // If the view was reused for another URL, its tag differs and this bitmap is only
                // cached.
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(cache.get(url));
                }
            }
        });
    }

    /**
     * Downloads url into the cache; loaded runs on the main thread once it is there. A failed
     * download is dropped quietly.
     */
    public static void fetch(final String url, final Runnable loaded) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Cached before posting, so loaded finds the bitmap in the cache.
                cache.put(url, bitmap);
                handler.post(loaded);
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any response but 200 counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for data it cannot decode, and fetch drops that.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on every path, failures included.
                connection.disconnect();
            }
        }
    }
}
