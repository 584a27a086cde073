/*
 * Shows channels fetched with Volley from the URL in its arguments, marks the favourites and plays
 * a tapped channel. An id of 0 lets logged-out users view and refresh the list; any other id needs
 * login. refresh sends ChannelManager a request with this fragment as both listeners, and
 * onResponse replaces the cached vector. loadData then recomputes each favourite flag from
 * RenrenixServices before handing the vector to the adapter. Adapter add and delete callbacks
 * update WOWTVApplication's favourites and rerun loadData, and a "broadcast_reload" broadcast
 * triggers a fresh fetch.
 */
package com.renrenix.player.controller.fragment.menu.left;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.MenuLeftContentAdapter;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.model.volley.manager.ChannelManager;
import com.renrenix.player.model.webservices.manager.FavouriteAddManager;
import com.renrenix.player.services.RenrenixServices;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.VideoUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuLeftContentFragment extends Fragment implements Response.Listener<Channel[]>, Response.ErrorListener
{
	public static final String TAG = MenuLeftContentFragment.class.getSimpleName();
	/**
	 * Argument keys read in onCreate: category id, request URL and the autoplay flag.
	 */
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_START = "KEY_START";
	/**
	 * Static and shared by all instances; each onCreate overwrites it, and refresh and
	 * dismissProgressDialog only act on a live activity.
	 */
	private static WeakReference<FragmentActivity> sWeak;
	private PullToRefreshListView mListView;
	private MenuLeftContentAdapter mAdapter;

	/**
	 * Records whether the pending request showed a progress dialog. dismissProgressDialog ends the
	 * pull animation only when it did not.
	 */
	private boolean mIsProgress;
	private Channel mChannelClicked;
	/**
	 * Filled by onResponse. When onActivityCreated finds it non-empty, it shows the cached
	 * channels without sending a request.
	 */
	private Vector<Channel> mArrayChannel;
	/**
	 * Autoplay flag. The first loadData with channels simulates a click, which plays full screen
	 * while this is true; the click clears it once playback starts.
	 */
	private boolean mIsFirst;
	/**
	 * 0 means the list can be viewed and refreshed without login.
	 */
	private int mId;
	private String mUrl;
	/**
	 * Per-channel match result for loadData, reset before each channel is checked.
	 */
	boolean favMarked = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.out(TAG, "onCreate");
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Missing keys leave id 0, a null URL and no autoplay. A null URL makes refresh skip
			// the request.
			mId = bundle.getInt(KEY_ID);
			mUrl = bundle.getString(KEY_URL);
			mIsFirst = bundle.getBoolean(KEY_START);
		}
		mArrayChannel = new Vector<Channel>();
		LogUtil.out(TAG, "ID = " + mId);
		sWeak = new WeakReference<FragmentActivity>(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = null;
		// Only ids other than 0 fall back to the base view when logged out.
		if (mId != 0 && !Utils.checkLogin(false))
		{
			result = super.onCreateView(inflater, container, savedInstanceState);
		}
		else
		{
			result = inflater.inflate(R.layout.fragment_home_menu_left_content, null);
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Mirrors onCreateView: the layout exists exactly when this condition holds.
		if (mId == 0 || Utils.checkLogin(true))
		{
			View view = getView();
			mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_home_menu_left_listview);
			mListView.setOnRefreshListener(mRefreshListener);
			mAdapter = new MenuLeftContentAdapter(getActivity(), R.layout.item_home_menu_left_content, mAddListener, mDeleteListener);
			mAdapter.setCallback(callback);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(mItemClickListener);

			if (mArrayChannel != null && mArrayChannel.size() > 0)
			{
				loadData();
			}
			else
			{
				// No cached channels yet, so fetch with a progress dialog.
				refresh(true);
			}
     	}
		  
		   ((HomeActivity)getActivity()).registerBroadcastListner(refreshAdapter, new String[] { "broadcast_reload" });
	}

	 /**
	  * Reloads on "broadcast_reload" from FavouriteFragment, with no progress dialog. It is
	  * registered on every onActivityCreated, including when the login check fails; a fragment
	  * whose list was never set up then has nothing to reload.
	  */
	 private BroadcastReceiver refreshAdapter = new BroadcastReceiver()
	 {
		 @Override
		 public void onReceive(Context context, Intent intent)
		 {
			 if (mListView != null)
			 {
				 refresh(false);
			 }
		 }
	 };
	
	

	/**
	 * The adapter's right-image press refetches with a progress dialog.
	 */
	MenuLeftContentAdapter.refreshAdapterInterface callback = new MenuLeftContentAdapter.refreshAdapterInterface()
	{
		@Override
		public void rightImagePressed()
		{
			refresh(true);
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			refresh(false);
		}
	};

	/**
	 * Sends the request only with a URL, an allowed login state and a live activity; the result
	 * arrives later in onResponse or onErrorResponse. When the request is skipped, only a pull
	 * refresh (isProgress false) has an animation to end, since no dialog was opened.
	 */
	public void refresh(boolean isProgress)
	{
		if (NetworkUtil.isConnect(getActivity()))
		{
			if (mUrl != null && (mId == 0 || Utils.checkLogin(true)))
			{
				if (sWeak != null)
				{
					FragmentActivity act = sWeak.get();
					if (act != null && !act.isFinishing())
					{
						// Stored before sending, so the response handlers know which indicator to
						// close.
						mIsProgress = isProgress;
						if (isProgress)
						{
							DialogUtil.showProgressDialog(act, TAG);
						}
						// This fragment serves as both success and error listener.
						ChannelManager.getInstance().sendRequest(act, this, this, mUrl);
					}
				}
			}
			else
			{
				// Call onRefreshComplete when the list has been refreshed.
				if (!isProgress)
				{
					mListView.onRefreshComplete();
				}
			}
		}
		else
		{
			// Call onRefreshComplete when the list has been refreshed.
			if (!isProgress)
			{
				mListView.onRefreshComplete();
			}
			DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
		}
	}
 
	/**
	 * Sets each channel's flag to 1 if its title equals the "mTitle" of any favourite, else 0.
	 * Matching is by title, not id. For example, favourites [A] and channels A, B give flags 1, 0.
	 * When getFavouriteChannels() is null, the flags stay as they were. An empty list empties the
	 * rows.
	 */
	public void loadData()
	{
		if (mArrayChannel != null)
		{
			for (Channel cn : mArrayChannel)
			{
				// Each channel starts unmarked until a favourite with the same title is found
				favMarked = false;
				if (RenrenixServices.getFavouriteChannels() != null)
				{
					try {
						// The favourites text is parsed again for each channel. For example, 10
						// channels and 4 favourites give 10 parses and 40 title comparisons.
						JSONArray jsonArray = new JSONArray(RenrenixServices.getFavouriteChannels());
						 
						  
						for(int i = 0; i<jsonArray.length() ; i ++){
							// Scanning continues after a match; any one match sets flag 1.
							if(jsonArray.optJSONObject(i).optString("mTitle").equals(cn.getTitle())){
								favMarked = true;
								cn.setFlag(1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  if(!favMarked){
					 cn.setFlag(0);
				  }
				}
			}
			
			// The adapter receives the live vector, not a copy made here.
			mAdapter.setData(mArrayChannel);
			if (mIsFirst && mArrayChannel.size() > 0)
			{
				ListView listView = mListView.getRefreshableView();
				// Simulates a tap on position 1 with id 1, which reaches mItemClickListener.
				// mIsFirst is still true there, so the channel plays full screen and the flag is
				// cleared.
				listView.performItemClick(listView.getAdapter().getView(1, null, null), 1, 1L);
			}
		}
	}

	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Channel channel = (Channel) parent.getItemAtPosition(position);
			if (channel != null && channel.getUrl() != null)
			{
				// The autoplay click plays full screen without a login check. Later taps need
				// login and open the small window with its favourite button wired.
				if (mIsFirst)
				{
					// Play full screen
					VideoPlaying video = createVideoPlaying(channel);
					if (video != null)
					{
						HomeActivity.getInstance().playVideo(video, false);
						mIsFirst = false;
					}
				}
				else
				{
					if (Utils.checkLogin(true))
					{
						VideoUtils.getInstance().playVideoPIP(mFullListener, mFavouriteListener, mPowerListener, channel, null, true, true);
						mChannelClicked = channel;
					}
				}
			}
		}
	};

	private final View.OnClickListener mFullListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Utils.checkLogin(true))
			{
				if (mChannelClicked != null)
				{
					VideoPlaying video = createVideoPlaying(mChannelClicked);
					if (video != null)
					{
						HomeActivity.getInstance().playVideo(video, false);
						VideoUtils.getInstance().removePIP();
					}
				}
			}
		}
	};

	/**
	 * Adds the channel in the small window to favourites through FavouriteAddManager. It does
	 * nothing before a channel has been tapped.
	 */
	private final View.OnClickListener mFavouriteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Utils.checkLogin(true))
			{
				if (mChannelClicked != null)
				{
					FavouriteAddManager.getInstance().sendRequest(HomeActivity.getInstance(), mChannelClicked, null);
				}
			}
		}
	};

	private final View.OnClickListener mPowerListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			VideoUtils.getInstance().removePIP();
		}
	};

	/**
	 * Same mapping as FavouriteFragment: the id fills both ids and the title fills subject and
	 * title.
	 */
	private VideoPlaying createVideoPlaying(Channel channel)
	{
		VideoPlaying result = null;
		if (channel != null)
		{
			result = new VideoPlaying();
			result.setId(channel.getId());
			result.setIdSchedule(channel.getId());
			result.setImg(channel.getImage());
			result.setLink(channel.getUrl());
			result.setModeSchedule(channel.getMode());
			result.setSubject(channel.getTitle());
			result.setTitle(channel.getTitle());
			result.setTypeSchedule(Constants.SCHEDULE_TYPE_CHANNEL);
			result.setContent(channel.getDescription());
		}
		return result;
	}

	/**
	 * Passes the channel to changeFavouriteArray, then sets flag 0 on the first cached channel
	 * with the same id. loadData then recomputes every flag by title from RenrenixServices, which
	 * can overwrite the flag set here.
	 */
	private final IFavouriteListener mDeleteListener = new IFavouriteListener()
	{
		@Override
		public void onRefresh(Channel channel)
		{
			LogUtil.out(TAG, "0=====> mDeleteListener onRefresh: " + channel.getId());
			WOWTVApplication.getInstance().changeFavouriteArray(channel);

			if (mArrayChannel != null && mArrayChannel.size() > 0)
			{
				for (Channel cn : mArrayChannel)
				{
					if (cn.getId().equals(channel.getId()))
					{
						cn.setFlag(0);
						LogUtil.out(TAG, "1=====> mDeleteListener onRefresh");
						break;
					}
				}
				loadData();
			}
		}
	};

	/**
	 * Passes the channel to addFavouriteArray and sets flag 1 on the first cached channel with
	 * that id. The loadData that follows recomputes the flags by title.
	 */
	private final IFavouriteListener mAddListener = new IFavouriteListener()
	{
		@Override
		public void onRefresh(Channel channel)
		{
			LogUtil.out(TAG, "0=====> mAddListener onRefresh: " + channel.getId());
			WOWTVApplication.getInstance().addFavouriteArray(channel);

			if (mArrayChannel != null && mArrayChannel.size() > 0)
			{
				for (Channel cn : mArrayChannel)
				{
					if (cn.getId().equals(channel.getId()))
					{
						cn.setFlag(1);
						LogUtil.out(TAG, "1=====> mAddListener onRefresh");
						break;
					}
				}
				loadData();
			}
		}
	};

	/**
	 * Ends whichever indicator refresh started and reports whether the activity is still alive;
	 * false makes onResponse drop the result. The pull animation ends even when the activity is
	 * gone.
	 */
	private boolean dismissProgressDialog()
	{
		boolean result = true;
		if (!mIsProgress)
		{
			mListView.onRefreshComplete();
		}
		FragmentActivity act = null;
		if (sWeak != null)
		{
			act = sWeak.get();
		}
		if (act != null && !act.isFinishing())
		{
			DialogUtil.dismissProgressDialog(act, TAG);
		}
		else
		{
			result = false;
		}
		return result;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// An error only closes the indicators; the list keeps its previous channels.
		dismissProgressDialog();
	}

	@Override
	public void onResponse(Channel[] response)
	{
		// A null response keeps the old list, and an empty one clears it. For example, three
		// channels replace the vector's contents with those three before loadData flags them.
		if (dismissProgressDialog())
		{
			if (response != null)
			{
				mArrayChannel.clear();
				for (Channel channel : response)
				{
					mArrayChannel.add(channel);
				}
				loadData();
			}
		}
	}
}
