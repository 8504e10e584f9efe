/*
 * Binds TaskTodoListBean1 items to task_todo_item rows for a ListView. Data lives in the list
 * given to the constructor, which changeList clears and refills before asking the view to redraw.
 * getView recycles rows and keeps their five TextViews in a CacheView stored as the row's tag, so
 * each row is searched only when first inflated.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.TaskTodoListBean1;

import java.util.ArrayList;

/**
 * Open tasks: type, name, creation time, service time and address per row.
 */
public class TodayTaskListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public ArrayList<TaskTodoListBean1> arrayList;

	/**
	 * One field per TextView of task_todo_item, each found once in the constructor.
	 */
	class CacheView {
		public TextView task_item_type;
		public TextView task_item_name;
		public TextView task_item_create_time;
		public TextView task_item_service_time;
		public TextView task_item_address;

		public CacheView(View view) {
			task_item_type = (TextView) view.findViewById(R.id.task_item_type);
			task_item_name = (TextView) view.findViewById(R.id.task_item_name);
			task_item_create_time = (TextView) view
					.findViewById(R.id.task_item_create_time);
			task_item_service_time = (TextView) view
					.findViewById(R.id.task_item_service_time);
			task_item_address = (TextView) view
					.findViewById(R.id.task_item_address);
		}
	}

	public TodayTaskListAdapter(Context context,
			ArrayList<TaskTodoListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
	}

	/**
	 * Copies into the list given to the constructor. A null list clears the adapter.
	 */
	public void changeList(ArrayList<TaskTodoListBean1> list) {
		if (list == null) {
			list = new ArrayList<TaskTodoListBean1>();
		}
		// Clearing first leaves exactly the new items, in their order; after a null argument the
		// list is simply empty.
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_todo_item, parent,
					false);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row keeps nothing from its last item; a
		// null value shows as empty text.
		TaskTodoListBean1 b = arrayList.get(position);
		cache.task_item_type.setText(b.getType1());
		cache.task_item_name.setText(b.getName());
		cache.task_item_create_time.setText(b.getCreateTime());
		cache.task_item_service_time.setText(b.getServiceTime());
		cache.task_item_address.setText(b.getAddress());
		return convertView;
	}

}
