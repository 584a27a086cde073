/*
 * Shows a channel's programme schedule and marks the row that is on air now. setData keeps the
 * given list in mSchedules as well as adding its items, because getView reads the next entry from
 * that list to learn when each programme ends; it must have been called with a non-null list
 * before rows are bound. checkCurrentTime compares zero-padded HH:mm strings against the current
 * clock time, and convertDate trims start times to that same format for display.
 */
package com.renrenix.player.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.player.R;
import com.renrenix.player.model.entity.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<Schedule> {
    private final static String TAG = ScheduleAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The same list as the adapter's items after setData; used to look up the entry after a
     * position.
     */
    private List<Schedule> mSchedules;

    public ScheduleAdapter(Context context, int resource) {
	super(context, resource);
	mContext = context;
    }

    public void setData(List<Schedule> schedules) {
	if (schedules != null) {
	    mSchedules = schedules;
	    clear();
	    for (Schedule m : schedules) {
		add(m);
	    }

	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	Schedule objCurrent = getItem(position);

	if (view == null) {
	    LayoutInflater inflater = (LayoutInflater) mContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // This is custom layout
	    view = inflater.inflate(R.layout.item_schedule_list, null);

	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.image = (ImageView) view
		    .findViewById(R.id.schedule_list_img);
	    viewHolder.textViewTitle = (TextView) view
		    .findViewById(R.id.schedule_list_textview_title);
	    viewHolder.textViewTime = (TextView) view
		    .findViewById(R.id.schedule_list_textview_time);
	    view.setTag(viewHolder);
	}
	if (objCurrent != null) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    Schedule objNew = null;
	    // The last row has no next entry, so objNew stays null and that row counts as current from
	    // its start time onward.
	    if (position < mSchedules.size() - 1) {
		objNew = mSchedules.get(position + 1);
	    }
	    // Both branches set visibility and both text styles, so a recycled row never keeps another
	    // row's orange highlight.
	    if (checkCurrentTime(objCurrent, objNew)) {
		holder.image.setVisibility(View.VISIBLE);
		holder.textViewTitle.setTextAppearance(getContext(),
			R.style.st_text_orange_4);
		holder.textViewTime.setTextAppearance(getContext(),
			R.style.st_text_orange_4);
	    } else {
		holder.image.setVisibility(View.INVISIBLE);
		holder.textViewTitle.setTextAppearance(getContext(),
			R.style.st_text_white_4);
		holder.textViewTime.setTextAppearance(getContext(),
			R.style.st_text_white_4);
	    }
	    // If either field is null the texts are not set, and a recycled row keeps its old title
	    // and time.
	    if (objCurrent.getStart() != null && objCurrent.getProgram() != null) {
		// When both start and program are blank, the title shows a placeholder and the time view
		// is emptied.
		if (objCurrent.getStart().trim().isEmpty()
			&& objCurrent.getProgram().trim().isEmpty()) {
		    holder.textViewTitle
			    .setText("    " + mContext.getString(R.string.schedule_null));
		    holder.textViewTime.setText("");
		} else {
		    holder.textViewTitle.setText("  - "
			    + objCurrent.getProgram().trim());
		    holder.textViewTime.setText(convertDate(objCurrent
			    .getStart()));
		}
	    }
	}
	return view;
    }

    @SuppressLint("SimpleDateFormat")
    private String convertDate(String time) {
	// DateFormat.parse reads from the start of the string and ignores the rest, so 08:30:00
	// becomes 08:30; text that cannot be parsed is returned unchanged.
	SimpleDateFormat fm = new SimpleDateFormat("HH:mm");
	String date = time;
	try {
	    date = fm.format(fm.parse(time));
	} catch (ParseException e) {
	    date = time;
	}
	return date;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean checkCurrentTime(Schedule objCurrent, Schedule objNew) {
	boolean isCheck = false;
	if (objCurrent != null) {
	    SimpleDateFormat fm = new SimpleDateFormat("HH:mm");
	    // The current time in the same format as the start times, so the comparisons below are
	    // plain string comparisons.
	    String date = fm.format(new Date());

	    String currentTime = "00:00";
	    String newTime = "00:00";
	    if (objNew != null) {
		try {
		    try {
			newTime = fm.format(fm.parse(objNew.getStart().trim()));
			currentTime = fm.format(fm.parse(objCurrent.getStart()
				.trim()));
		    } catch (ParseException e) {
			// keep the default times
		    }
		    // Fixed-width HH:mm strings sort like times: with now 14:30, start 14:00 and next
		    // start 15:00, 14:00 <= 14:30 and 14:30 < 15:00, so the row is current.
		    if (currentTime.compareToIgnoreCase(date) <= 0
			    && date.compareToIgnoreCase(newTime) < 0) {
			isCheck = true;
		    }
		} catch (NullPointerException e) {
		    // missing start time: not the current program
		}
	    } else {
		try {
		    try {
			// With no following entry, the row is current from its start time on.
			currentTime = fm.format(fm.parse(objCurrent.getStart()
				.trim()));
		    } catch (ParseException e) {
			// keep the default time
		    }
		    if (currentTime.compareToIgnoreCase(date) <= 0) {
			isCheck = true;
		    }
		} catch (NullPointerException e) {
		    // missing start time: not the current program
		}
	    }
	}
	return isCheck;
    }

    public class ViewHolder {
	public TextView textViewTitle;
	public TextView textViewTime;
	public ImageView image;
    }
}
