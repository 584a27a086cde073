/*
 * Lists game entries: setData replaces the items and getView fills an item_game row with each
 * game's image, title and category. Child views are found once when a row is first inflated and
 * kept in a ViewHolder on the view's tag, so recycled rows skip the lookups.
 */
package com.renrenix.player.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.model.entity.Game;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;

import java.util.ArrayList;

public class GameAdapter extends ArrayAdapter<Game.GameDetail>{

    private final static String TAG = GameAdapter.class.getSimpleName();
    private Context mContext;
	
    public GameAdapter(Context context, int textViewResourceId) {
	super(context, textViewResourceId);
	mContext	=	context;
    }

    /**
     * Null input keeps the current items; an empty list clears them.
     */
    public void setData(ArrayList<Game.GameDetail> games){
	if(games != null){
	    LogUtil.out(TAG, "games: " + games.size());
	    clear();
	    for(Game.GameDetail m : games){
		add(m);
	    }
	    
	}
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	Game.GameDetail obj = getItem(position);
	
	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    //This is custom layout
	    
	    view	=	inflater.inflate(R.layout.item_game, null);
	    
	    ViewHolder viewHolder	=	new ViewHolder();
	    viewHolder.image	=	(NetworkImageView)view.findViewById(R.id.item_game_img);
	    viewHolder.textViewTitle	=	(TextView)view.findViewById(R.id.item_game_title);
	    viewHolder.textViewCategory	=	(TextView)view.findViewById(R.id.item_game_category);
	    view.setTag(viewHolder);
	}
	// All three views are set on every bind, so a recycled row shows nothing of its earlier game;
	// BitmapUtils gets the group placeholder resource along with the image URL.
	if(obj != null){
	    ViewHolder holder	=	(ViewHolder)view.getTag();
	    BitmapUtils.setUrlImage(holder.image, obj.getImage(), R.drawable.ic_default_group_placeholder);
	    holder.textViewTitle.setText(obj.getTitle());
	    holder.textViewCategory.setText(obj.getCategory());
	}
	return view;
    }
    
    /**
     * Holds one row's child views so getView looks them up only once per inflated row.
     */
    public class ViewHolder {
	public NetworkImageView image;
	public TextView textViewTitle;
	public TextView textViewCategory;
    }

}
