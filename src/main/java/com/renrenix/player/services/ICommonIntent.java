package com.renrenix.player.services;

/**
 * Shared constants for broadcasts and preference keys
 */
public interface ICommonIntent {
	/** constants for reload list */
	public static String BROADCAST_RELOAD_ADAPTER = "broadcast_reload";
	/** constants for shared Favourite Channel List */
	public static final String FavouriteChannelList = "Fav_List";
}
