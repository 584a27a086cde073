/*
 * Lists channels in the left menu with an image, a title and an add-to-favourites button whose
 * icon follows each channel's flag. setData replaces the shown channels; getView inflates a row
 * once, attaching a click handler that reads the channel from the button's tag, and each bind
 * resets that tag and picks the icon. Both icon URLs come from the add/delete entry in
 * HomeActivity's general map: image when the flag is not 1, imageover when it is 1. A click saves
 * the channel through RenrenixServices and then calls the callback, so setCallback must run first.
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
import java.util.Vector;

public class MenuLeftContentAdapter extends ArrayAdapter<Channel> {
    private final static String TAG = MenuLeftContentAdapter.class
	    .getSimpleName();
    private FragmentActivity mContext;
    private IFavouriteListener mAddListener;
    private IFavouriteListener mDeleteListener;
    private refreshAdapterInterface callback;

    public MenuLeftContentAdapter(FragmentActivity context, int resource,
	    IFavouriteListener addListener, IFavouriteListener deleteListener) {
	super(context, resource);
	mContext = context;
	mAddListener = addListener;
	mDeleteListener = deleteListener;
    }

    /**
     * Null input keeps the current items; otherwise they are cleared and refilled in the Vector's
     * order.
     */
    public void setData(Vector<Channel> channels) {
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
     * Stores the listener each button click calls after the channel is saved.
     */
    public void setCallback(refreshAdapterInterface callback){
	this.callback	=	callback;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	final Channel obj = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout
	    view = inflater.inflate(R.layout.item_home_menu_left_content, null);

	    ViewHolder viewHolder = new ViewHolder();

	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_home_menu_left_content_img);
	    viewHolder.image
		    .setDefaultImageResId(R.drawable.ic_default_channel_placeholder);
	    viewHolder.textView = (TextView) view
		    .findViewById(R.id.item_home_menu_left_content_title);
	    viewHolder.favourite = (NetworkImageView) view
		    .findViewById(R.id.item_home_menu_left_content_favourite);
		// Add default image...
	    viewHolder.favourite
			.setDefaultImageResId(R.drawable.ic_default_group_placeholder);
	
	    // This sets the add/delete entry's getImage as the button's first image. Each bind below can
	    // switch it according to the channel flag.
	    HashMap<String, General> general = HomeActivity.getInstance().getGeneral();
	    if(general != null){
		General gr = general.get(Constants.ID_IC_ADD_DELETE_FAV);
		if(gr != null && gr.getImage() != null && gr.getImage().startsWith("http")){
		    viewHolder.favourite.setImageUrl(gr.getImage(), ImageCacheManager.getInstance().getImageLoader());
		}
	    }
	
	    // Only valid for the first bind; the tag is set again on each bind because the listener
	    // stays with the reused view.
	    viewHolder.favourite.setTag(obj);
	    viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Nothing is saved and the callback is not run unless Utils.checkLogin(true) returns
		    // true.
		    if (Utils.checkLogin(true)) {
			Channel channel = (Channel) v.getTag();
			RenrenixServices.saveFavouriteChannels(channel);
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
	    holder.favourite.setTag(obj);
	    // Non-http images are skipped, so the view keeps its current picture.
	    if ((obj.getImage() != null) && (obj.getImage().startsWith("http"))) {
		holder.image.setImageUrl(obj.getImage(), ImageCacheManager
			.getInstance().getImageLoader());
	    }
	    // The map is read again on every bind, so the icon follows the current channel's flag even
	    // in a recycled row.
	    HashMap<String, General> general = HomeActivity.getInstance().getGeneral();
	    // Set favourite icon
	    if(general != null){
		General gr = general.get(Constants.ID_IC_ADD_DELETE_FAV);
		if(gr != null){
		    // The two checks exclude each other by flag: a channel with flag 1 gets imageover, any
		    // other flag gets image, and a URL not starting with http leaves the icon from the
		    // previous bind.
		    if(gr.getImageover() != null && gr.getImageover().startsWith("http") && obj.getFlag() == 1){
			holder.favourite.setImageUrl(gr.getImageover(), ImageCacheManager.getInstance().getImageLoader());
		    }
		    if(gr.getImage() != null && gr.getImage().startsWith("http")&& obj.getFlag() != 1){
			holder.favourite.setImageUrl(gr.getImage(), ImageCacheManager.getInstance().getImageLoader());
		    }
		}
	    }

	    // A null title leaves the recycled row's previous text.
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
