/*
 * Two routes to an image: setUrlImage passes the URL to the shared Volley ImageLoader, which
 * caches through ImageCacheManager. getBitmapFromUrl opens a plain HttpURLConnection and does not
 * use that cache.
 */
package com.renrenix.player.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.model.volley.ImageCacheManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A class load images from url for app
 */
public class BitmapUtils {
	/** Load the url into the view; the default image shows while loading, on error and for no url*/
	public static void setUrlImage(NetworkImageView view, String url, int defaultImage) {
		if (view != null) {
			// Set before setImageUrl so the fallback images are in place when the load starts.
			view.setDefaultImageResId(defaultImage);
			view.setErrorImageResId(defaultImage);
			view.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
		}
	}
	/** Download and decode an image; null when it fails. Blocks, so call it off the main thread*/
	public static Bitmap getBitmapFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.out("BitmapUtils", "getBitmapFromUrl " + url + ": " + e.getMessage());
			return null;
		}
	}
}
