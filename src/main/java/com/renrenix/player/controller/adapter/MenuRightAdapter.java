package com.renrenix.player.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.renrenix.player.R;
import com.renrenix.player.model.entity.MenuRight;
import com.renrenix.player.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Adapter for the right-menu tabs. Each row shows only an image.
 */
public class MenuRightAdapter extends ArrayAdapter<MenuRight> {
    private static final String TAG = MenuRightAdapter.class.getSimpleName();
    private Context mContext;

    public MenuRightAdapter(Context context, int textViewResourceId) {
	super(context, textViewResourceId);
	mContext = context;
    }

    /**
     * A null list leaves the current items in place. A non-null list, even an empty one, replaces
     * them all.
     */
    public void setData(ArrayList<MenuRight> channels) {
	if (channels != null) {
	    clear();
	    for (MenuRight m : channels) {
		add(m);
	    }

	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	MenuRight obj = getItem(position);

	// The image view is looked up once per inflated row and kept in the ViewHolder tag.
	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout
	    view = inflater.inflate(R.layout.item_home_menu_right_tab, null);

	    ViewHolder viewHolder = new ViewHolder();

	    viewHolder.image = (NetworkImageView) view
		    .findViewById(R.id.item_home_menu_right_img);
	    view.setTag(viewHolder);
	}
	// With a null item, a recycled row keeps its previous image.
	if (obj != null) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    BitmapUtils.setUrlImage(holder.image, obj.getImage(),
		    R.drawable.ic_default_group_placeholder);
	}
	return view;
    }

    public class ViewHolder {
	public NetworkImageView image;
    }

}
