/*
 * Shows NotifyList entries as rows with a title, content text and a timestamp, reusing rows
 * through a ViewHolder kept in the row tag. changeData swaps in a new list and makes the list view
 * redraw.
 */
package com.syderia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.model.NotifyList;
import com.syderia.app.utils.Utils;

import java.util.List;

public class NotifyListAdapter extends BaseAdapter {

	private List<NotifyList> list;
	private LayoutInflater mInflater;
	private Context context;

	public NotifyListAdapter(Context context, List<NotifyList> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference, then notifies observers so getCount and getView read the new
	 * list.
	 */
	public void changeData(List<NotifyList> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notifylist, null);
			holder.tv_notifylist_time = (TextView) convertView
					.findViewById(R.id.tv_notifylist_time);
			// The content view is stored in the holder field tv_notifylist_name, which getView
			// fills from getContents.
			holder.tv_notifylist_name = (TextView) convertView
					.findViewById(R.id.tv_notifylist_content);
			holder.tv_notifylist_title = (TextView) convertView
					.findViewById(R.id.tv_notify_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		long time = list.get(position).getDate_time();
		// Times in the half-open range from Utils.getStartTime up to but not including
		// Utils.getEndTime show only HH:mm. Any other time, including one equal to the end, is
		// shown as MM-dd HH:mm.
		if (time >= Utils.getStartTime() && time < Utils.getEndTime()) {
			String str = Utils.transTime(list.get(position).getDate_time(),
					"HH:mm");
			holder.tv_notifylist_time.setText(str);
		} else {
			holder.tv_notifylist_time.setText(Utils.transTime(list.get(
					position).getDate_time(), "MM-dd HH:mm"));
		}

		holder.tv_notifylist_name.setText(list.get(position).getContents());
		holder.tv_notifylist_title.setText(list.get(position).getTitle());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_notifylist_time;
		public TextView tv_notifylist_name;
		public TextView tv_notifylist_title;
	}
}
