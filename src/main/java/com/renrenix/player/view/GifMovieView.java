/*
 * Downloads a GIF on a background thread and posts the bytes to the UI thread, which decodes them
 * into a Movie. The view then redraws continuously, stretching the animation to its size and
 * looping it by elapsed time.
 */
package com.renrenix.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.renrenix.player.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays an animated GIF loaded from a URL, scaled to the view, looping.
 */
public class GifMovieView extends View {

	private static final String TAG = GifMovieView.class.getSimpleName();

	private Movie mMovie;
	/**
	 * Uptime in milliseconds when the current movie's first frame was drawn; 0 means not started,
	 * so the next draw sets it.
	 */
	private long mMovieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Loads the GIF off the main thread, then starts playing it. */
	public void setMovie(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					final byte[] data = bytes.toByteArray();
					post(new Runnable() {
						@Override
						public void run() {
							// May be null when the bytes do not decode, and onDraw then draws
							// nothing.
							mMovie = Movie.decodeByteArray(data, 0, data.length);
							mMovieStart = 0;
							invalidate();
						}
					});
				} catch (Exception e) {
					LogUtil.out(TAG, "setMovie " + url + ": " + e.getMessage());
				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			// A zero duration becomes 1000 so the modulo never divides by zero; started at 5000
			// and drawn at 7300 with duration 1000, the time set is 300.
			int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			// Each axis scales on its own, so a 100x50 movie in a 200x200 view scales by 2 and 4.
			canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
			mMovie.draw(canvas, 0, 0);
			invalidate();
		}
	}
}
