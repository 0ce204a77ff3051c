/*
 * Holds one process-wide LRU cache of bitmaps keyed by string. init must run once before get or
 * put, because until then the static field is null and both calls would throw a
 * NullPointerException.
 */
package com.ZenraVel.DIY;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The decoded grid pictures, kept within an eighth of the app's memory class. */
public class BitmapCache {

    private static LruCache<String, Bitmap> cache;

    static void init(Context context) {
        if (cache != null)
            return;
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Capacity is in bytes. For example, a 64 MB memory class gives 64 × 1024 × 1024 / 8 =
        // 8,388,608 bytes.
        cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counting each entry by its byte size makes the capacity a byte budget rather
                // than an entry count.
                return bitmap.getByteCount();
            }
        };
    }

    static Bitmap get(String key) {
        return cache.get(key);
    }

    static void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
