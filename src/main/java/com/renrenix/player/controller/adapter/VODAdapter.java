/*
 * Lists video-on-demand categories: setData replaces the items and getView fills an item_vod row
 * with each category's title and image. The row's views are looked up once when it is inflated and
 * kept in a ViewHolder on its tag for later binds.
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
import com.renrenix.player.model.entity.VOD;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;

import java.util.ArrayList;

public class VODAdapter extends ArrayAdapter<VOD.VODCategory> {
    private static final String TAG = VODAdapter.class.getSimpleName();
    private Context mContext;

    public VODAdapter(Context context, int textViewResourceId) {
	super(context, textViewResourceId);
	mContext = context;
    }

    /**
     * Null input keeps the current items; an empty list clears them.
     */
    public void setData(ArrayList<VOD.VODCategory> vods) {
	if (vods != null) {
	    LogUtil.out(TAG, "vods: " + vods.size());
	    clear();
	    for (VOD.VODCategory m : vods) {
		add(m);
	    }
	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	VOD.VODCategory obj = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout

	    view = inflater.inflate(R.layout.item_vod, null);

	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_vod_imageview);
	    viewHolder.title = (TextView) view
		    .findViewById(R.id.item_vod_textview_title);
	    view.setTag(viewHolder);
	}
	// Title and image are set on every bind, so a recycled row shows only this category;
	// BitmapUtils gets the category placeholder resource with the URL.
	if (obj != null) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.title.setText(obj.getTitle());
	    BitmapUtils.setUrlImage(holder.image, obj.getImage(), R.drawable.ic_default_category_placeholder);
	}
	return view;
    }

    /**
     * Child views of one row, found once per inflation.
     */
    public class ViewHolder {
	public NetworkImageView image;
	public TextView title;
    }

}
