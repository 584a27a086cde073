/*
 * Shows app store categories in a list: setData swaps in a new list of categories and getView
 * binds each one to an item_game row. A row is inflated and its child views looked up only when no
 * recycled view is given; the ViewHolder stored in the view's tag carries them to later binds,
 * which set just the image, with the group placeholder resource, and the title.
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
import com.renrenix.player.model.entity.AppStore;
import com.renrenix.player.utils.BitmapUtils;
import com.renrenix.player.utils.LogUtil;

import java.util.ArrayList;

public class AppStoreAdapter extends ArrayAdapter<AppStore.AppStoreCategory> {
    private final static String TAG = AppStoreAdapter.class.getSimpleName();
    private Context mContext;

    public AppStoreAdapter(Context context, int resource) {
	super(context, resource);
	mContext = context;
    }

    /**
     * A null list leaves the current items alone; otherwise the items are cleared before the new
     * ones are added, so an empty list empties the adapter.
     */
    public void setData(ArrayList<AppStore.AppStoreCategory> games) {
	if (games != null) {
	    LogUtil.out(TAG, "games: " + games.size());
	    clear();
	    for (AppStore.AppStoreCategory m : games) {
		add(m);
	    }

	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	AppStore.AppStoreCategory obj = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout
	    view = inflater.inflate(R.layout.item_game, null);

	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_game_img);
	    viewHolder.textViewTitle = (TextView) view
		    .findViewById(R.id.item_game_title);
	    viewHolder.textViewCategory = (TextView) view
		    .findViewById(R.id.item_game_category);
	    view.setTag(viewHolder);
	}
	// A null item leaves the row as it was, whether freshly inflated or recycled.
	if (obj != null) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    BitmapUtils.setUrlImage(holder.image, obj.getImage(),
		    R.drawable.ic_default_group_placeholder);
	    holder.textViewTitle.setText(obj.getTitle());
	}
	return view;
    }

    public class ViewHolder {
	public NetworkImageView image;
	public TextView textViewTitle;
	public TextView textViewCategory;
    }
}
