/*
 * Shows the chat layout when Utils.checkLogin(true) passes, and otherwise uses ContainerFragment's
 * inherited onCreateView, which returns Fragment's default view.
 */
package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrenix.player.R;
import com.renrenix.player.utils.Utils;

public class ChatFragment extends ContainerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Utils.checkLogin(true)) {
			return inflater.inflate(R.layout.fragment_chat, null);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

}
