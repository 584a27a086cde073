package com.renrenix.player.controller.fragment.menu.right;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.LogUtil;

/**
 * Base for right menu pages. Subclasses fall back to its onCreateView, which is Fragment's
 * default, when they show nothing of their own.
 */
public class ContainerFragment extends Fragment {

	/**
	 * String using key for data intent
	 */
	public static final String KEY_VALUE = "KEY_VALUE";
	
	/**
	 * String using key for data intent
	 * Use receiver height of layout
	 */
	public static final String KEY_HEIGHT = "KEY_HEIGHT";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.out("ContainerFragment","onCreate");
	}

	/**
	 * Get instance for ContainerFragment
	 * 
	 * @param id
	 *            Use for organize ContainerFragment
	 * @return instance from class {@link ContainerFragment}
	 */
	public static ContainerFragment getFragment(int id, MenuRight menuRight, int height) {
		// Every page gets menuRight under KEY_VALUE and height under KEY_HEIGHT, whichever
		// subclass is chosen.
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_VALUE, menuRight);
		bundle.putInt(KEY_HEIGHT, height);
		ContainerFragment fragment = null;
		// Ids 0 to 7 pick a subclass. Negatives and any other id give a plain ContainerFragment.
		switch (id) {
		case Constants.MENU_RIGHT_RENRENIX :
			fragment = new RenrenixFragment();
			break;
        case Constants.MENU_RIGHT_GAME_ID:
            fragment = new GameFragment();
            break;
		case Constants.MENU_RIGHT_VOD_ID :
			fragment = new VODFragment();
			break;
		case Constants.MENU_RIGHT_CHAT_ID :
			fragment = new ChatFragment();
			break;
		case Constants.MENU_RIGHT_SOCIAL_ID :
			fragment = new SocialFragment();
			break;
        case Constants.MENU_RIGHT_LOGIN_ID :
            fragment = new LoginFragment();
            break;
		case Constants.MENU_RIGHT_SCHEDULE_ID :
			fragment = new ScheduleFragment();
			break;
        case Constants.MENU_RIGHT_APP_ID :
            fragment = new AppStoreFragment();
            break;
		default :
			fragment = new ContainerFragment();
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}
}
