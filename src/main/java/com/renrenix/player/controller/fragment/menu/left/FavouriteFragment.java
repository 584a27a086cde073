/*
 * Shows the user's favourite channels in a pull-to-refresh list and plays a tapped one. Each
 * refresh reads the favourites text from RenrenixServices on the calling thread and rebuilds
 * Channel objects from its JSON fields. It stores them on WOWTVApplication, passes them to
 * FavouriteAdapter, and shows either the list or an error text depending on whether any came back.
 * A tap starts small-window playback and remembers the channel, so the full-screen button can hand
 * it to HomeActivity. The loader callbacks parse a Gson Channel array and feed the same
 * store-and-toggle path.
 */
package com.renrenix.player.controller.fragment.menu.left;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrenix.player.R;
import com.renrenix.player.WOWTVApplication;
import com.renrenix.player.controller.activity.BaseActivity;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.adapter.FavouriteAdapter;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.VideoPlaying;
import com.renrenix.player.services.RenrenixServices;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.DialogUtil;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.NetworkUtil;
import com.renrenix.player.utils.Utils;
import com.renrenix.player.utils.VideoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment implements LoaderManager.LoaderCallbacks<String>
{
	public static final String TAG = FavouriteFragment.class.getSimpleName();
	/**
	 * Static, so all instances share it, and each onCreate replaces it with the current activity.
	 * refresh proceeds only while that activity is reachable and not finishing; the weak reference
	 * does not keep it alive.
	 */
	private static WeakReference<FragmentActivity> sWeak;
	private TextView mTextViewError;
	private PullToRefreshListView mListView;

	private FavouriteAdapter mAdapter;
	/**
	 * Set by a list tap and read by mFullListener. It stays null until the first tap, so the
	 * full-screen button does nothing before then.
	 */
	private Channel mChannelClicked;

	/**
	 * Runs when the adapter reports its right image was pressed. It reloads this list, then
	 * broadcasts "broadcast_reload", which MenuLeftContentFragment listens for so it refetches its
	 * own channel list.
	 */
	private FavouriteAdapter.refreshAdapterInterface callback = new FavouriteAdapter.refreshAdapterInterface()
	{
		@Override
		public void rightImagePressed()
		{	
			refresh(true);
			BaseActivity.sendBroadCast(FavouriteFragment.this.getActivity(), "broadcast_reload");

		}
	};

	/**
	 * Pull gesture reload. refresh ends the pull animation after a reload, when offline and when
	 * logged out.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView)
		{
			refresh(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.out(TAG, "onCreate");
		// Captured here so refresh can check later that the activity still exists and is not
		// finishing.
		sWeak = new WeakReference<FragmentActivity>(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Logged-out users get the base Fragment view instead of the layout. onActivityCreated
		// checks login again before wiring any views.
		return Utils.checkLogin(false) ? inflater.inflate(R.layout.fragment_favourite, null) : super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views, listeners and the adapter are created only when this passes. refresh checks
		// mListView for null on its early-exit paths.
		if (Utils.checkLogin(true))
		{
			LogUtil.out(TAG, "onActivityCreated");
			View view = getView();
			mTextViewError = (TextView) view.findViewById(R.id.fragment_favourite_error);
			mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_favourite_listview);
			mListView.setOnRefreshListener(mRefreshListener);
			mListView.setOnItemClickListener(mItemClickListener);
			// The adapter gets mFavouriteListener, so its row actions can trigger a full reload
			// through refresh.
			mAdapter = new FavouriteAdapter(getActivity(), R.layout.item_favourite, mFavouriteListener);
			mAdapter.setCallback(callback);
			mListView.setAdapter(mAdapter);
			// First load; without it the list stays empty until a pull or an adapter callback.
			refresh(true);
		}
	}

	/**
	 * Rebuilds the list synchronously from RenrenixServices.getFavouriteChannels() when logged
	 * in, connected and the activity is alive. Otherwise it only ends the pull-to-refresh
	 * animation, and shows a toast when offline.
	 */
	private void refresh(boolean isProgress)
	{
		if (Utils.checkLogin(true))
		{
			if (NetworkUtil.isConnect(getActivity()))
			{
				if (sWeak != null)
				{
					FragmentActivity act = sWeak.get();
					if (act != null && !act.isFinishing())
					{
						LogUtil.out(TAG, "refresh");
						Gson gson = new Gson();
						
				
						Channel[] results = null;
						// Starts empty, so if either parse below throws, the fill loop runs zero
						// times and the error text shows.
						JSONArray jsonArray = new JSONArray();
						try {
							// This Gson result is replaced below by blank Channel objects sized to
							// the JSON array, so only the fields copied in the loop further down
							// reach the list.
							results = gson.fromJson(
									RenrenixServices.getFavouriteChannels(), Channel[].class);
							// Nothing saved yet reads as an empty list, so the error text shows;
							// so does saved text that is not a JSON array.
							String saved = RenrenixServices.getFavouriteChannels();
							jsonArray = new JSONArray(saved != null ? saved : "[]");
							  // One blank Channel per array entry, so the array length fixes the
							  // result size. For example, saved text holding three objects gives
							  // three channels.
							  results = new Channel[jsonArray.length()];
							for(int k = 0; k<results.length ; k ++){
								results[k] = new Channel();
							}
						} catch (JSONException | JsonSyntaxException e) {
							e.printStackTrace();
							results = new Channel[0];
						}
						for(int l=0;l<jsonArray.length();l++){
							JSONObject obj = null;
							try {
								// Copies the entry into a fresh JSONObject before reading fields
								// by their stored names.
								obj = new JSONObject(jsonArray.optJSONObject(l).toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Keys are the Channel field names as stored; a missing key gives
							// optString's empty string.
							results[l].setDescription(obj.optString("mDescription"));
							// Flag 1 marks the row as a favourite, the same meaning
							// MenuLeftContentFragment gives it.
							results[l].setFlag(1);
							results[l].setId(obj.optString("mId"));
							results[l].setImage(obj.optString("mImage"));
							results[l].setMode(obj.optString("mMode"));
							results[l].setTitle(obj.optString("mTitle"));
							results[l].setUrl(obj.optString("mUrl"));
						}
						// Stores and shows the array before the visibility switch, so an empty
						// result also clears the adapter's rows.
						loadData(results);
						if (results != null && results.length <= 0)
						{
							mTextViewError.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							LogUtil.out(TAG, "onLoadFinished mTextViewError: VISIBLE");
						}
						else
						{
							mTextViewError.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							LogUtil.out(TAG, "onLoadFinished mTextViewError: GONE");
						}
						// Call onRefreshComplete when the list has been refreshed.
						mListView.onRefreshComplete();
					}
				}
			}
			else
			{
				// Call onRefreshComplete when the list has been refreshed.
				if (mListView != null)
				{
					mListView.onRefreshComplete();
				}
				// Offline: the list keeps what it last showed and a toast explains why nothing
				// reloaded.
				DialogUtil.showToast(getActivity(), R.string.toast_no_connect);
			}
		}
		else
		{
			// Call onRefreshComplete when the list has been refreshed.
			if (mListView != null)
			{
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Puts the array on the WOWTVApplication instance first, then on the adapter. A null array
	 * leaves both untouched.
	 */
	public void loadData(Channel[] results)
	{
		if (results != null)
		{
			WOWTVApplication.getInstance().setFavouriteArray(results);
			mAdapter.setData(results);
		}
	}

	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (Utils.checkLogin(true))
			{
				Channel channel = (Channel) parent.getItemAtPosition(position);
				// Rows without a URL do nothing, even when logged in.
				if (channel != null && channel.getUrl() != null)
				{
					// Play in small window
					VideoUtils.getInstance().playVideoPIP(mFullListener, null, mPowerListener, channel, null, false, true);
					// Unlike MenuLeftContentFragment, the small-window call above passes no
					// favourite listener and false as its sixth argument. The channel is kept so
					// mFullListener can move it to full screen.
					mChannelClicked = channel;
				}
			}
		}
	};

	/**
	 * Closes the small window without starting anything else.
	 */
	private final View.OnClickListener mPowerListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			VideoUtils.getInstance().removePIP();
		}
	};

	/**
	 * Builds a VideoPlaying from the last tapped channel and starts it in HomeActivity, and only
	 * then removes the small window.
	 */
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
	 * The channel id fills both the id and the schedule id, and the title fills both subject and
	 * title. The type is always the channel schedule type; the result is null only for a null
	 * channel.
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
	 * Any change the adapter reports reloads the whole list; the channel passed in is not used.
	 */
	private final IFavouriteListener mFavouriteListener = new IFavouriteListener()
	{

		@Override
		public void onRefresh(Channel channel)
		{
			refresh(true);
		}
	};

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args)
	{
		return null;
	}

	/**
	 * Used only when a loader delivers data. Null data is ignored, and malformed JSON is caught
	 * before the list changes.
	 */
	@Override
	public void onLoadFinished(Loader<String> loader, String data)
	{
		LogUtil.out(TAG, "onLoadFinished : " + data);
		try
		{
			if (data != null)
			{
				// Call onRefreshComplete when the list has been refreshed.
				if (mListView != null)
				{
					// The pull animation ends before parsing, so it stops even when the JSON later
					// fails to parse.
					mListView.onRefreshComplete();
				}
				Gson gson = new Gson();
				Channel[] results = gson.fromJson(data, Channel[].class);
				for (int i = 0; i < results.length; i++)
				{
					// Logs every parsed channel's description, id, image, title and URL, one line
					// each.
					LogUtil.out(TAG, results[i].getDescription() + " : " + results[i].getId() + " : " + results[i].getImage() + " : " + results[i].getTitle() + " : "
							+ results[i].getUrl());
				}
				loadData(results);
				if (results != null && results.length <= 0)
				{
					mTextViewError.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					LogUtil.out(TAG, "onLoadFinished mTextViewError: VISIBLE");
				}
				else
				{
					mTextViewError.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					LogUtil.out(TAG, "onLoadFinished mTextViewError: GONE");
				}
			}
		}
		catch (JsonSyntaxException e)
		{
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader)
	{
	}

}
