package com.renrenix.player.services;

import com.renrenix.player.model.entity.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class show favourite service for app use shared prefrences
 */
public class RenrenixServices extends BaseServices {
	/**
	 * Save favorite channel into shared prefrences, or remove it if a
	 * channel with the same title is already saved
	 *
	 * @param channel the channel
	 */
	public static void saveFavouriteChannels(Channel channel) {
		// build the channel as JSON
		JSONObject obj = new JSONObject();
		try {
			obj.put("mDescription", channel.getDescription());
			obj.put("mFlag", channel.getFlag());
			obj.put("mId", channel.getId());
			obj.put("mImage", channel.getImage());
			obj.put("mMode", channel.getMode());
			obj.put("mTitle", channel.getTitle());
			obj.put("mUrl", channel.getUrl());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Stays null when nothing is saved or the stored text fails to parse; in both cases a
		// one-entry list replaces whatever was stored.
		JSONArray array = null;
		// get the old array
		if (prefrences.getString(FavouriteChannelList, null) != null) {

			try {
				array = new JSONArray(prefrences.getString(
						FavouriteChannelList, null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray newArray = new JSONArray();
		if (array != null) {
			boolean isExist = false;
			for (int i = 0; i < array.length(); i++) {
				// Channels are matched by title only, not by id.
				String arrayTile = array.optJSONObject(i).optString("mTitle");
				if (arrayTile.equals(channel.getTitle())) {
					isExist = true;
				} else {
					newArray.put(array.optJSONObject(i));
				}
			}
			// A title match toggles the favourite off: every entry with that title is dropped and
			// the new channel is not added. Without a match the channel is appended.
			if (isExist) {
				saveString(FavouriteChannelList, newArray.toString());
			} else {
				array.put(obj);
				saveString(FavouriteChannelList, array.toString());
			}
		} else {
			JSONArray array2 = new JSONArray();
			array2.put(obj);

			saveString(FavouriteChannelList, array2.toString());
		}
	}

	/**
	 * Override the saved favourite channel list in shared prefrences
	 *
	 * @param message the favourite channel list as JSON
	 */
	public static void OverrideSavedFavChannels(String message) {
		// Replaces the whole stored list with the given text as it is.
		saveString(FavouriteChannelList,message );
	}

	/**
	 * Get list channel favourite from shared prefrences
	 *
	 * @return favorite channel list .
	 */
	public static String getFavouriteChannels(){
		// Null when no favourite list has been saved yet.
		return prefrences.getString(FavouriteChannelList, null);
	}

}
