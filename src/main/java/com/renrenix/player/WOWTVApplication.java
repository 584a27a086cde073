/*
 * onCreate publishes the instance to a static field and builds the Volley queue before starting
 * CallHelper. Until onCreate has run, getInstance returns null and RequestManager has no queue.
 * The favourites list is handed out by reference, so callers share and can change the same list.
 */
package com.renrenix.player;

import android.app.Application;

import com.renrenix.player.controller.services.CallHelper;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.User;
import com.renrenix.player.model.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Application object: holds the signed-in user and the favourite channels, sets up the Volley
 * queue and starts the call listener that pauses the video.
 */
public class WOWTVApplication extends Application {

	private static WOWTVApplication sInstance;

	private User mUser;
	private ArrayList<Channel> mFavouriteArray = new ArrayList<Channel>();

	public static WOWTVApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		RequestManager.init(this);
		new CallHelper(this).start();
	}

	/** Null while nobody is logged in. */
	public User getCurrentUser() {
		return mUser;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public ArrayList<Channel> getFavouriteArray() {
		return mFavouriteArray;
	}

	public void setFavouriteArray(Channel[] channels) {
		// Copied into a new ArrayList because Arrays.asList is fixed-size, and addFavouriteArray
		// must be able to add to it.
		mFavouriteArray = new ArrayList<Channel>(Arrays.asList(channels));
	}

	public void addFavouriteArray(Channel channel) {
		mFavouriteArray.add(channel);
	}

	/** Drops the favourites with the channel's id. */
	public void changeFavouriteArray(Channel channel) {
		// Walks backwards so that removing index i does not shift items not yet checked; every
		// entry with a matching id is removed, not just the first.
		for (int i = mFavouriteArray.size() - 1; i >= 0; i--) {
			if (mFavouriteArray.get(i).getId() != null && mFavouriteArray.get(i).getId().equals(channel.getId())) {
				mFavouriteArray.remove(i);
			}
		}
	}
}
