package com.ixtalia.mapool.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Size is counted in kilobytes, so maxKb and sizeOf must stay in the same unit.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeInKb(key, value);
    }

    /**
     * @param maxKb Maximum cache size in KiloBytes
     */
    public BitmapLruCache(int maxKb) {
        super(maxKb);
    }

    /**
     * @return a cache size equal to maximum memory / 8
     */
    public static int defaultCacheSize() {
        // For example, a 256 MiB heap gives 262144 KB, so the cache holds 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the maximum memory for this memory cache.
        return maxMemory / 8;
    }

    /**
     * Creates a cache with {@link #defaultCacheSize()} maximum cache size.
     */
    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    /**
     * Compute the approximate size of a {@link Bitmap} in KiloBytes.
     * @param url The key under which to store the bitmap
     * @param bitmap The bitmap to analyze
     * @return The size of the bitmap
     */
    protected int sizeInKb(String url, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap is 400 × 100 = 40000 bytes, which counts as 39 KB. Bitmaps
        // under 1 KB count as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
