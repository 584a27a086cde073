/*
 * Builds a fixed Channel in onActivityCreated and, if the login check passes, starts it as
 * picture-in-picture through VideoUtils, passing mFullListener as the click handler. A click
 * converts the channel into a VideoPlaying and plays it in HomeActivity, then removes the
 * picture-in-picture.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.VideoUtils;

public class RenrenixFragment extends ContainerFragment {

	/**
	 * Null until onActivityCreated runs, so earlier clicks do nothing.
	 */
	Channel channel;
	private final View.OnClickListener mFullListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.checkLogin(true)) {
			if (channel != null){
				VideoPlaying video = createVideoPlaying(channel);
				if (video != null){
					// The video starts in HomeActivity before the picture-in-picture is removed.
					HomeActivity.getInstance().playVideo(video, false);
					VideoUtils.getInstance().removePIP();
				}
			}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The channel is rebuilt each time the activity is created, with fixed values for id,
		// mode, title and URL.
		channel = new Channel();
		channel.setDescription("renrenix");
		channel.setId("110");
		channel.setImage("http://images.example/Appimages/logo.png");
		channel.setMode("1");
		channel.setTitle("renrenix");
		channel.setUrl("http://media.example/video/intro.m4v");
		if (Utils.checkLogin(true)) {
			VideoUtils.getInstance().playVideoPIP(mFullListener, null, null, channel, null, true, true);
		}
	}
	/**
	 * Copies the channel into a VideoPlaying: the channel id fills both id and schedule id, the
	 * title fills both subject and title, and the schedule type is SCHEDULE_TYPE_CHANNEL. A null
	 * channel gives null.
	 */
	private VideoPlaying createVideoPlaying(Channel channel){
		VideoPlaying video = null;
		if (channel != null){
			video = new VideoPlaying();
			video.setId(channel.getId());
			video.setIdSchedule(channel.getId());
			video.setImg(channel.getImage());
			video.setLink(channel.getUrl());
			video.setModeSchedule(channel.getMode());
			video.setSubject(channel.getTitle());
			video.setTitle(channel.getTitle());
			video.setTypeSchedule(Constants.SCHEDULE_TYPE_CHANNEL);
			video.setContent(channel.getDescription());
		}
		
		return video;
	}
}
