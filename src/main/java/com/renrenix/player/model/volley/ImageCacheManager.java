/*
 * A lazily built singleton that owns the LruCache and, on first request, an ImageLoader bound to
 * RequestManager's queue. RequestManager.init must therefore run before the first getImageLoader
 * call.
 */
package com.renrenix.player.model.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache, keyed by URL, shared by the Volley image loader and the code that
 * downloads banners itself.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

	private static ImageCacheManager sInstance;

	/**
	 * Capacity counts bytes, not entries, because sizeOf returns each bitmap's byte count. For
	 * example, a 512x512 ARGB_8888 bitmap takes 1 MiB, so four such bitmaps fill the 4 MiB limit,
	 * and adding a fifth evicts the least recently used.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCacheManager();
		}
		return sInstance;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), this);
		}
		return mImageLoader;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
