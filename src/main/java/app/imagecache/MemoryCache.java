package app.imagecache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded thumbnails by url. ImageLoader's threads share it. A null bitmap (a failed decode) is
 * not kept, so the next display tries again.
 */
public class MemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (bitmap == null) {
            cache.remove(url);
        } else {
            cache.put(url, bitmap);
        }
    }
}
