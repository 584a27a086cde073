/*
 * Lists the entries inside a video-on-demand category: setData replaces the items from an array
 * and tells the list to redraw, and getView fills an item_vod_detail row with each entry's title
 * and image. Child views are found once when a row is inflated and stored in a ViewHolder on the
 * view's tag.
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
import com.renrenix.player.model.entity.VODDetail;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;

public class VODDetailAdapter extends ArrayAdapter<VODDetail> {
    private static final String TAG = VODDetailAdapter.class.getSimpleName();

    private Context mContext;

    public VODDetailAdapter(Context context, int textViewResourceId) {
	super(context, textViewResourceId);
	mContext = context;
    }

    /**
     * Null input leaves the items and the list untouched; otherwise the items are cleared,
     * refilled in array order, and the list is notified once after all adds.
     */
    public void setData(VODDetail[] vods) {
	if (vods != null) {
	    clear();
	    LogUtil.out(TAG, "length: " + vods.length);
	    for (VODDetail m : vods) {
		add(m);
	    }
	    notifyDataSetChanged();
	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	VODDetail obj = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout

	    view = inflater.inflate(R.layout.item_vod_detail, null);

	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.title = (TextView) view
		    .findViewById(R.id.item_vod_detail_textview_title);
	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_vod_detail_imageview);
	    view.setTag(viewHolder);
	}
	if (obj != null) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    holder.title.setText(obj.getTitle());
	    // BitmapUtils gets the VOD placeholder resource along with the image URL.
	    BitmapUtils.setUrlImage(holder.image, obj.getImage(), R.drawable.ic_default_vod_placeholder);
	    LogUtil.out(TAG, "position: " + position);
	}
	return view;
    }

    public class ViewHolder {
	public NetworkImageView image;
	public TextView title;
    }

}
