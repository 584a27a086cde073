/*
 * Reuses the VOD control bar with its own layout; the parent skips seeking and the duration
 * whenever that layout has no seek bar.
 */
package com.renrenix.player.view.media;

import android.content.Context;
import android.util.AttributeSet;

import com.renrenix.player.R;

/**
 * Control bar of the main player for a live channel: play/pause and the time played, no seeking.
 */
public class MediaControllerChannel extends MediaControllerVOD {

	public MediaControllerChannel(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.media_controller_channel);
	}
}
