/*
 * Binds NotificationListBean1 items to rows of the notification_item layout for a ListView. The
 * list passed to the constructor is kept and later refilled in place by changeList, which then
 * tells the view to redraw. getView reuses rows through a CacheView kept in each row's tag.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.NotificationListBean1;

import java.util.ArrayList;

/**
 * Notifications, one title and time per row.
 */
public class NotificationListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public ArrayList<NotificationListBean1> arrayList;

	/**
	 * Looks up the two TextViews once per inflated row; getView stores it as that row's tag.
	 */
	class CacheView {
		public TextView notification_item_title;
		public TextView notification_item_time;

		public CacheView(View view) {
			notification_item_title = (TextView) view
					.findViewById(R.id.notification_item_title);
			notification_item_time = (TextView) view
					.findViewById(R.id.notification_item_time);
		}
	}

	public NotificationListAdapter(Context context,
			ArrayList<NotificationListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
	}

	/**
	 * Copies into the list given to the constructor. A null list clears the adapter.
	 */
	public void changeList(ArrayList<NotificationListBean1> list) {
		if (list == null) {
			list = new ArrayList<NotificationListBean1>();
		}
		arrayList.clear();
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read arrayList by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		// A row is inflated only when the ListView has none to recycle; otherwise the views cached
		// in its tag are reused and just get new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_item, parent,
					false);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		NotificationListBean1 b = arrayList.get(position);
		cache.notification_item_title.setText(b.getTitle());
		cache.notification_item_time.setText(b.getCreateTime());
		return convertView;
	}

}
