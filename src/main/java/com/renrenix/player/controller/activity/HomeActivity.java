/*
 * Runs the landscape home screen, which shows a video picture-in-picture, a left live-channel menu
 * fragment, a right image menu, a scrolling news ticker and a cube image. onCreate binds the
 * views, wires the listeners and asks HomeManager for data; when a Home arrives, updateView fills
 * each area from it and decides whether the left menu may show. Two flags are shared across the
 * handlers: mIsVisible gates showing the left menu, and mIsClickVideoViewVisible is flipped by
 * taps on the video and set by showFooter. Other classes reach the last created instance through
 * getInstance to play or pause video and to read the loaded Home.
 */
package com.renrenix.player.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.media.TransportMediator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.controller.fragment.menu.left.MenuLeftFragment;
import com.renrenix.player.controller.fragment.menu.right.MenuRightFragment;
import com.renrenix.player.model.controller.Facebook;
import com.renrenix.player.model.entity.Cube;
import com.renrenix.player.model.entity.General;
import com.renrenix.player.model.entity.Home;
import com.renrenix.player.model.entity.Live;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.model.entity.News;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.volley.manager.HomeManager;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.VideoUtils;
import com.renrenix.player.view.GifMovieView;
import com.renrenix.player.view.media.CustomTransportPerformer;
import com.renrenix.player.view.media.CustomVideoView;
import com.renrenix.player.view.media.MediaControllerChannel;
import com.renrenix.player.view.media.MediaControllerVOD;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseActivity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	private LinearLayout mLinearLayoutRoot;
	private LinearLayout mLinearLayoutFooter;
	private TextView mTextViewLineFooter;

	// LEFT
	private MenuLeftFragment mFragmentMenuLeft;

	// CUBE
	private RelativeLayout mRlCube;
	private GifMovieView mGifView;
	private NetworkImageView mImageCube;

	// NEWS
	private TextView mTextViewNews;
	private Handler mHandlerNewsCube;
	private Runnable mRunnableNewsCube;

	// VIEW
	private static HomeActivity sInstance;
	/**
	 * True only after updateView receives a non-null Home; until then neither the open button nor
	 * showHideAll will show the left menu.
	 */
	private boolean mIsVisible;

	// PIP
	private TransportMediator mTransportMediator;
	private CustomTransportPerformer mTransportPerformer;
	private CustomVideoView mVideo;
	private FrameLayout mFrameLayoutPIP;
	private ProgressBar mProgressBar;
	private MediaControllerChannel mMediaControllerChannel;
	private MediaControllerVOD mMediaControllerVOD;

	// MENU RIGHT
	private ScrollView mScRightMenuRoot;
	private LinearLayout mLnRightContent;
	private NetworkImageView mImageMore;

	private FrameLayout mFrContent;
	private LinearLayout mLnRightMenuRoot;
	private MenuRightFragment mRightMenu;
	private Home mHome;

	/**
	 * Toggled on every touch-down on the video; showFooter sets it to true only when it was false,
	 * so a later tap toggles from that state.
	 */
	private boolean mIsClickVideoViewVisible;
	private VideoPlaying mVideoPlaying;

	/**
	 * Holds whichever instance last finished onCreate; returns null before the first one, and the
	 * field is never cleared in onDestroy.
	 */
	public static HomeActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_home);

		mTextViewLineFooter = (TextView) findViewById(R.id.home_textview_footer_line);
		mLinearLayoutRoot = (LinearLayout) findViewById(R.id.home_root);
		mLinearLayoutFooter = (LinearLayout) findViewById(R.id.home_linearlayout_footer);

		mRlCube = (RelativeLayout) findViewById(R.id.home_linearlayout_cube);
		mGifView = (GifMovieView) findViewById(R.id.home_gifview_cube);
		mImageCube = (NetworkImageView) findViewById(R.id.home_imageview_cube);
		mRlCube.setOnClickListener(mImageCubeListener);

		mTextViewNews = (TextView) findViewById(R.id.home_textview_news);
		mFrameLayoutPIP = (FrameLayout) findViewById(R.id.home_pip);

		// MORE
		mScRightMenuRoot = (ScrollView) findViewById(R.id.home_menu_right_scroll);
		mLnRightContent = (LinearLayout) findViewById(R.id.home_linearlayout_content);
		mLnRightMenuRoot = (LinearLayout) findViewById(R.id.home_menu_right);
		mFrContent = (FrameLayout) findViewById(R.id.home_content);
		mRightMenu = MenuRightFragment.getInstance();
		mRightMenu.setLayout(mLnRightMenuRoot, mFrContent);
		// PIP
		initVideoView();

		// MENU LEFT
		mFragmentMenuLeft = (MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.home_root_menuleft);

		mIsVisible = false;
		addShowHideMenuLeftListener();
		addShowHideMenuRightListener();
		// Flips the root and PIP visibility from whatever the layout starts with; updateView calls
		// it again when data arrives, flipping them back.
		showHideAllClickVideo();

		// Set after the views and listeners are ready, so callers of getInstance see a wired
		// activity.
		sInstance = this;
		LogUtil.out(TAG, "onCreate");

		// The request gets this activity; the Home it delivers is handed to updateView.
		HomeManager.getInstance().sendRequest(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground; nothing here restarts it on
		// resume.
		pauseVideo();
	}

	public void pauseVideo() {
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.pause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandlerNewsCube != null && mRunnableNewsCube != null) {
			mHandlerNewsCube.removeCallbacks(mRunnableNewsCube);
		}
		// Closes the active Facebook session and clears its stored token whenever this activity is
		// destroyed, so a new HomeActivity starts logged out.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		super.onDestroy();
	}

	private void initVideoView() {
		mProgressBar = (ProgressBar) findViewById(R.id.home_progressbar);
		mVideo = (CustomVideoView) findViewById(R.id.home_videoview);
		// The touch listener toggles the surrounding UI on each tap on the video.
		mVideo.setOnTouchListener(mVideoListener);

		mTransportPerformer = new CustomTransportPerformer(mVideo);
		// Both media controllers drive playback through this one mediator, which forwards to the
		// performer wrapping mVideo.
		mTransportMediator = new TransportMediator(this, mTransportPerformer);

		mMediaControllerVOD = (MediaControllerVOD) findViewById(R.id.home_media_controller_vod);
		mMediaControllerVOD.setMediaPlayer(mTransportMediator);

		mMediaControllerChannel = (MediaControllerChannel) findViewById(R.id.home_media_controller_channel);
		mMediaControllerChannel.setMediaPlayer(mTransportMediator);
	}

	public void addShowHideMenuLeftListener() {
		final ImageButton button = (ImageButton) findViewById(R.id.home_root_button_open);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				// Opening needs both a hidden menu and mIsVisible; with no Home loaded the click
				// does nothing visible, yet the empty transaction is still committed.
				if (mFragmentMenuLeft.isHidden()) {
					if (mIsVisible) {
						showFooter();
						ft.show(mFragmentMenuLeft);
						// The icon switches after 300 ms, around the length of the fade animation.
						button.postDelayed(new Runnable() {
							@Override
							public void run() {
								button.setImageResource(R.drawable.ic_tab_close);
							}
						}, 300L);
					}
				} else {
					ft.hide(mFragmentMenuLeft);
					button.postDelayed(new Runnable() {
						@Override
						public void run() {
							button.setImageResource(R.drawable.ic_tab_open);
						}
					}, 300L);
				}

				ft.commit();
			}
		});
	}

	public void addShowHideMenuRightListener() {
		mImageMore = (NetworkImageView) findViewById(R.id.home_button_more);
		mImageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mLnRightContent.getVisibility() == View.VISIBLE) {
					mLnRightContent.setVisibility(View.INVISIBLE);
					mScRightMenuRoot.setVisibility(View.GONE);
				} else {
					mLnRightContent.setVisibility(View.VISIBLE);
					mScRightMenuRoot.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideMenuLeft() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Commits only when the menu is actually showing, so calling this on a hidden menu does
		// nothing.
		if (!mFragmentMenuLeft.isHidden()) {
			ft.hide(mFragmentMenuLeft);
			ft.commit();
		}
	}

	public void showHideAll() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Makes the menu match mIsVisible: hidden when there is no Home, shown once one has
		// loaded.
		if (!mIsVisible) {
			if (!mFragmentMenuLeft.isHidden()) {
				ft.hide(mFragmentMenuLeft);
			}
		} else {
			if (mFragmentMenuLeft.isHidden()) {
				ft.show(mFragmentMenuLeft);
			}
		}
		// Unlike commit, this does not throw when called after the activity state has been saved.
		ft.commitAllowingStateLoss();
	}

	public void showHideAllClickVideo() {
		if (mLinearLayoutRoot.getVisibility() == View.VISIBLE) {
			mLinearLayoutRoot.setVisibility(View.INVISIBLE);
			mFrameLayoutPIP.setVisibility(View.INVISIBLE);
			// Hide PIP if contain video
			VideoUtils.getInstance().showHidePIP(false);
		} else {
			mLinearLayoutRoot.setVisibility(View.VISIBLE);
			mFrameLayoutPIP.setVisibility(View.VISIBLE);
			// Show PIP if contain video
			VideoUtils.getInstance().showHidePIP(true);
		}
	}

	public void showFooter() {
		// One-way: it only shows the footer and marks the flag, never hides it.
		if (!mIsClickVideoViewVisible) {
			mLinearLayoutFooter.setVisibility(View.VISIBLE);
			mIsClickVideoViewVisible = true;
		}
	}

	public void playVideo(VideoPlaying video, boolean isVOD) {
		// A null video, a null link or an empty link leaves the current playback and mVideoPlaying
		// unchanged.
		if (video != null && video.getLink() != null && !video.getLink().isEmpty()) {
			mVideoPlaying = video;
			if (isVOD) {
				// For VOD the video gets the VOD controller and shows it; for channels it gets the
				// channel controller but both controllers start hidden.
				mVideo.init(mTransportMediator, mProgressBar, mMediaControllerVOD, null);
				mMediaControllerVOD.setVisibility(View.VISIBLE);
				mMediaControllerChannel.setVisibility(View.GONE);
			} else {
				mVideo.init(mTransportMediator, mProgressBar, null, mMediaControllerChannel);
				mMediaControllerVOD.setVisibility(View.GONE);
				mMediaControllerChannel.setVisibility(View.GONE);
			}
			// Stops any current stream before the new URI is set, so two sources never play at
			// once.
			mVideo.stopPlayback();
			mVideo.setVideoURI(video.getId(), video.getLink());
			// start() changes views, so it runs on the main thread.
			mVideo.post(new Runnable() {
				@Override
				public void run() {
					mVideo.start();
				}
			});
		}
	}

	public VideoPlaying getVideoPlaying() {
		if (mVideoPlaying != null) {
			mVideoPlaying.setLink("http://www.videohost.example");
		}
		return mVideoPlaying;
	}

	public void updateView(Home home) {
		if (home != null) {
			// Stored first, because getGeneral and getSocialMedia read mHome and updateImageMore
			// calls getGeneral.
			mHome = home;
			showHideAllClickVideo();
			updateImageMore();
			updateMenuLeft(home.getLive());
			updateMenuRight(home.getRightmenu());
			updateNews(home.getNews());
			updateCube(home.getCube());
			// Each update pass runs only for a non-null Home; a null Home only clears the flag, so
			// showHideAll hides the left menu.
			mIsVisible = true;
		} else {
			mIsVisible = false;
		}
		showHideAll();
	}

	private void updateImageMore() {
		HashMap<String, General> general = getGeneral();
		if (mImageMore != null) {
			if (general != null) {
				// The default image is set only when general data exists; with none the button
				// keeps whatever image it had.
				mImageMore.setDefaultImageResId(R.drawable.ic_more_normal);
				General gr = general.get(Constants.ID_IC_MORE);
				if (gr != null) {
					String url = gr.getImageover();
					BitmapUtils.setUrlImage(mImageMore, url, R.drawable.ic_more_normal);
				}
			}
		}
	}

	private void updateMenuLeft(ArrayList<Live> live) {
		if (live != null) {
			// An empty or null list leaves the current menu contents untouched.
			if (live.size() > 0) {
				mFragmentMenuLeft.loadData(live);
			}
		}
	}

	private void updateMenuRight(ArrayList<MenuRight> menuRights) {
		if (menuRights != null) {
			if (menuRights.size() > 0) {
				mRightMenu.addImage(menuRights);
			}
		}
	}

	private void updateNews(ArrayList<News> news) {
		// Created lazily on the first update and reused later; onDestroy removes the runnable from
		// it.
		if (mHandlerNewsCube == null) {
			mHandlerNewsCube = new Handler();
		}
		if (news != null) {
			if (news.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (News nws : news) {
					if (nws != null) {
						if (nws.getNews() != null) {
							// Items are joined with six spaces each; for two items "A" and "B" the
							// ticker text is "A      B      ". Null items and null texts are
							// skipped.
							builder.append(nws.getNews() + "      ");
						}
					}
				}
				mTextViewNews.setText(builder.toString());
				// TextView only scrolls a marquee while it is selected.
				mTextViewNews.setSelected(true);
			}
		}
	}

	private void updateCube(ArrayList<Cube> cubes) {
		if (cubes != null) {
			if (cubes.size() > 0) {
				// Only the first cube is displayed; any others are ignored.
				Cube cube = cubes.get(0);
				if (cube != null) {
					String path = cube.getImage();
					// A path containing ".gif" anywhere goes to GifMovieView. Other images, and no
					// path, load with a placeholder.
					if (path != null && path.contains(".gif")) {
						mGifView.setVisibility(View.VISIBLE);
						mImageCube.setVisibility(View.GONE);
						mGifView.setMovie(path);
					} else {
						mGifView.setVisibility(View.GONE);
						mImageCube.setVisibility(View.VISIBLE);
						BitmapUtils.setUrlImage(mImageCube, path, R.drawable.ic_default_category_placeholder);
					}
				}
			}
		}
	}

	// LISTENER
	private View.OnTouchListener mVideoListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LogUtil.out(TAG, "mVideoListener");
				mIsClickVideoViewVisible = !mIsClickVideoViewVisible;
				showHideAllClickVideo();
			}
			// Returning false leaves the touch unconsumed, so the video view's own touch handling
			// still runs.
			return false;
		}
	};

	private View.OnClickListener mImageCubeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the news ticker, footer background, footer line and video controller
			// together, based on whether the ticker is currently on screen.
			if (mTextViewNews.isShown()) {
				mTextViewNews.setVisibility(View.INVISIBLE);
				mLinearLayoutFooter.setBackgroundResource(android.R.color.transparent);
				mTextViewLineFooter.setVisibility(View.INVISIBLE);
				if (mVideo != null) {
					mVideo.showHideController(false);
				}
			} else {
				mTextViewNews.setVisibility(View.VISIBLE);
				mLinearLayoutFooter.setBackgroundResource(R.color.color_bg_content);
				mTextViewLineFooter.setVisibility(View.VISIBLE);
				mVideo.showHideController(true);
			}
		}
	};

	/**
	 * Builds a map from each General's id to the item, rebuilt on every call from mHome. Returns
	 * null when no Home is loaded or the list is null or empty; with duplicate ids the later item
	 * replaces the earlier one.
	 */
	public HashMap<String, General> getGeneral() {
		HashMap<String, General> general = null;
		if (mHome != null) {
			ArrayList<General> gr = mHome.getGeneral();
			if (gr != null) {
				if (gr.size() > 0) {
					general = new HashMap<String, General>();
					for (General g : gr) {
						general.put(g.getId(), g);
					}
				}
			}
		}
		return general;
	}

	/**
	 * Same mapping as getGeneral, applied to the Home's social media list, with the same null and
	 * duplicate rules.
	 */
	public HashMap<String, General> getSocialMedia() {
		HashMap<String, General> general = null;
		if (mHome != null) {
			ArrayList<General> gr = mHome.getSocialMedia();
			if (gr != null) {
				if (gr.size() > 0) {
					general = new HashMap<String, General>();
					for (General g : gr) {
						general.put(g.getId(), g);
					}
				}
			}
		}
		return general;
	}

	public Home getHome() {
		return mHome;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.out(TAG, "onActivityResult");
		// Facebook callbacks are forwarded only after the Facebook helper has been started, here
		// and in the two state methods below.
		if (Facebook.getInstance().isStarted()) {
			Facebook.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (Facebook.getInstance().isStarted()) {
			Facebook.getInstance().onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (Facebook.getInstance().isStarted()) {
			Facebook.getInstance().onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape turns on fullscreen and portrait turns it off; other orientations leave the
		// window flags as they were.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			LogUtil.out(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			LogUtil.out(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
		}
	}

}
