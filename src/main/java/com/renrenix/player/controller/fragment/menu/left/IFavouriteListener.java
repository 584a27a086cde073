/*
 * Callback through which list adapters report a channel's favourite change.
 */
package com.renrenix.player.controller.fragment.menu.left;

import com.renrenix.player.model.entity.Channel;

public interface IFavouriteListener
{
	public void onRefresh(Channel channel);
}
