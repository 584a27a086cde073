/*
 * Lists the user's favourite channels, each with an image, a title and a button that removes it.
 * setData replaces the shown channels; getView builds a row once, wiring the button's click
 * handler, and every bind then points the button's tag at that row's channel. A click, when the
 * login check passes, rewrites the favourites saved through RenrenixServices without that channel
 * and then calls the refreshAdapterInterface callback, so setCallback must be called before any
 * button is pressed.
 */
package com.renrenix.player.controller.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.controller.activity.HomeActivity;
import com.renrenix.player.controller.fragment.menu.left.IFavouriteListener;
import com.renrenix.player.model.entity.Channel;
import com.renrenix.player.model.entity.General;
import com.renrenix.player.model.volley.ImageCacheManager;
import com.renrenix.player.services.RenrenixServices;
import com.renrenix.player.utils.Constants;
import com.renrenix.player.utils.LogUtil;
import com.renrenix.player.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FavouriteAdapter extends ArrayAdapter<Channel> {
    private final static String TAG = FavouriteAdapter.class.getSimpleName();
    private FragmentActivity mContext;
    private IFavouriteListener mFavouriteListener;
    private refreshAdapterInterface callback;

    public FavouriteAdapter(FragmentActivity context, int textViewResourceId,
	    IFavouriteListener listener) {
	super(context, textViewResourceId);
	mContext = context;
	mFavouriteListener = listener;
    }

    /**
     * A null array leaves the items as they are; otherwise the old items are cleared first and the
     * new ones added in array order.
     */
    public void setData(Channel[] channels) {
	if (channels != null) {
	    clear();
	    for (Channel m : channels) {
		add(m);
	    }

	}
    }
    
    //Set call back to refresh the data 
    public interface refreshAdapterInterface {
	public void rightImagePressed();
    }
    
    /**
     * Stores the listener that each button click calls after the login check passes.
     */
    public void setCallback(refreshAdapterInterface callback){
	this.callback	=	callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	View view = convertView;
	Channel obj = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout
	    view = inflater.inflate(R.layout.item_favourite, null);

	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_favourite_img);
	    viewHolder.image.setDefaultImageResId(R.drawable.ic_default_channel_placeholder);
	    
	    viewHolder.textView = (TextView) view
		    .findViewById(R.id.item_favourite_title);
	    
	    viewHolder.favourite = (NetworkImageView) view
		    .findViewById(R.id.item_favourite_button);
	    // Add default image...
	    viewHolder.favourite
			.setDefaultImageResId(R.drawable.ic_default_group_placeholder);
	    
	    // The button image changes only when the add/delete entry has an imageover starting with
	    // "http". Otherwise the group placeholder stays.
	    HashMap<String, General> general = HomeActivity.getInstance().getGeneral();
	    if(general != null){
		General gr = general.get(Constants.ID_IC_ADD_DELETE_FAV);
		if(gr != null && gr.getImageover() != null && gr.getImageover().startsWith("http")){
		    viewHolder.favourite.setImageUrl(gr.getImageover(), ImageCacheManager.getInstance().getImageLoader());
		}
	    }
	
	    // This tag only serves the first bind; the bind below sets it again, since the view and
	    // its listener are reused for other positions.
	    viewHolder.favourite.setTag(obj);
	    viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (Utils.checkLogin(true)) {
			Channel channel = (Channel) v.getTag();

			// Channels are matched by the saved objects' mTitle field against the channel title,
			// so every saved entry with that title goes: saved titles A, B, A with A pressed leave
			// just B.
			try {
			    JSONArray array = new JSONArray(
				    RenrenixServices.getFavouriteChannels());
			    JSONArray newArray = new JSONArray();
			    // Keep every saved channel except the one pressed
			    for (int i = 0; i < array.length(); i++) {
				if (!array.optJSONObject(i).optString("mTitle")
					.equals(channel.getTitle())) {
				    newArray.put(array.optJSONObject(i));
				}
			    }
			    RenrenixServices
				    .OverrideSavedFavChannels(newArray.toString());
			    notifyDataSetChanged();
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// Runs whether or not the saved list could be parsed, since the JSONException is only
			// printed.
			callback.rightImagePressed();
		    }
		}
	    });
	    view.setTag(viewHolder);
	}
	if (obj != null) {
	    LogUtil.out(TAG, "title : " + obj.getTitle() + " img : "
		    + obj.getImage());
	    ViewHolder holder = (ViewHolder) view.getTag();
	    // Re-pointing the tag on each bind makes a click on a recycled row act on the channel now
	    // shown there.
	    holder.favourite.setTag(obj);
	    // Only URLs starting with http are loaded; otherwise the image view keeps what it last
	    // showed, the channel placeholder on a new row.
	    if (obj.getImage() != null && obj.getImage().startsWith("http")) {
		holder.image.setImageUrl(obj.getImage(), ImageCacheManager
			.getInstance().getImageLoader());
	    }

	    // A null title leaves the previous text of a recycled row in place.
	    if (obj.getTitle() != null) {
		holder.textView.setText(obj.getTitle());
	    }
	}
	return view;
    }

    public class ViewHolder {
	public NetworkImageView image;
	public TextView textView;
	public NetworkImageView favourite;
    }
}
