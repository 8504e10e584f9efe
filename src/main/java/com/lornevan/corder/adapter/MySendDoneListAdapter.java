/*
 * Binds sent-order records to rows showing the type, service name, creation and service times,
 * engineer and a status badge. The adapter edits the list object it was given in place: changeList
 * replaces its contents, changeAddItem appends, and each then refreshes the list. getView reads
 * entries straight from that list by position.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.SendOrderDoneListBean1;

import java.util.ArrayList;

public class MySendDoneListAdapter extends BaseAdapter {

	private static String TAG = "1111MySendDoneListAdapter   done";
	private LayoutInflater inflater;
	public ArrayList<SendOrderDoneListBean1> arrayList;
	private Context mContext;

	/**
	 * Holds a row's child views so findViewById runs only when a row is first inflated; getView
	 * stores it as the row's tag.
	 */
	class CacheView {
		public TextView my_send_undo_type_name;
		public TextView my_send_undo_service_name;
		public TextView my_send_undo_create_time;
		public TextView my_send_undo_service_time;
		public TextView my_send_undo_engineer;
		public View line;
		public TextView my_send_undo_status;

		public CacheView(View view) {
			my_send_undo_type_name = (TextView) view
					.findViewById(R.id.my_send_undo_type_name);
			my_send_undo_service_name = (TextView) view
					.findViewById(R.id.my_send_undo_service_name);
			my_send_undo_create_time = (TextView) view
					.findViewById(R.id.my_send_undo_create_time);
			my_send_undo_service_time = (TextView) view
					.findViewById(R.id.my_send_undo_service_time);
			my_send_undo_engineer = (TextView) view
					.findViewById(R.id.my_send_undo_engineer);
			line = view.findViewById(R.id.line2);
			my_send_undo_status = (TextView) view
					.findViewById(R.id.my_send_undo_status);
		}
	}

	public MySendDoneListAdapter(Context context,
			ArrayList<SendOrderDoneListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
		this.mContext = context;
	}

	public void changeList(ArrayList<SendOrderDoneListBean1> list) {
		if (list == null) {
			list = new ArrayList<SendOrderDoneListBean1>();
		}
		// Clears the shared list first, so an empty or null argument leaves the adapter showing
		// nothing.
		arrayList.clear();
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void changeAddItem(ArrayList<SendOrderDoneListBean1> list) {
		if (list == null) {
			list = new ArrayList<SendOrderDoneListBean1>();
		}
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when entries shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if (convertView == null) {
			// Inflated with a null parent, so the item root's layout parameters are not applied
			// from the list.
			convertView = inflater.inflate(R.layout.mysend_order_undo_item,
					null);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		// Entries are read by position with no bounds check, so position must be below getCount.
		SendOrderDoneListBean1 b = arrayList.get(position);
		cache.my_send_undo_type_name.setText(b.getType1());
		cache.my_send_undo_service_name.setText(b.getName());
		cache.my_send_undo_create_time.setText(b.getCreateTime());
		cache.my_send_undo_service_time.setText(b.getServiceTime());
		// A missing engineer name falls back to a fixed placeholder label rather than blank text.
		if (b.getEngineerName() != null) {
			cache.my_send_undo_engineer.setText(b.getEngineerName());
		} else {
			cache.my_send_undo_engineer.setText("工程师");
		}
		// Status codes 1 to 4 each pick a badge drawable; any other value sets nothing, so a
		// recycled row keeps the badge it last showed.
		if (b.getStatus() == 1) {
			cache.my_send_undo_status
					.setBackgroundResource(R.drawable.wait_corder);
		} else if (b.getStatus() == 2) {
			cache.my_send_undo_status
					.setBackgroundResource(R.drawable.order_undo);
		} else if (b.getStatus() == 3) {
			cache.my_send_undo_status
					.setBackgroundResource(R.drawable.order_done);
		} else if (b.getStatus() == 4) {
			cache.my_send_undo_status
					.setBackgroundResource(R.drawable.order_sure_finish);
		}

		return convertView;
	}

}
