package com.lornevan.corder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.ProjectListBean1;

import java.util.ArrayList;

/**
 * Projects by name. The row at the selected position gets a highlight background.
 */
public class ProjectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public ArrayList<ProjectListBean1> arrayList;
	/**
	 * -1 until a row is picked, so no row is highlighted at first.
	 */
	private int selectedPosition = -1;

	class CacheView {
		public TextView project_item_name;

		public CacheView(View view) {
			project_item_name = (TextView) view
					.findViewById(R.id.project_item_name);
		}
	}

	public ProjectListAdapter(Context context,
			ArrayList<ProjectListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
	}

	/**
	 * Only stores the position; the caller refreshes the list to show it.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Copies into the list given to the constructor. A null list clears the adapter.
	 */
	public void changeList(ArrayList<ProjectListBean1> list) {
		if (list == null) {
			list = new ArrayList<ProjectListBean1>();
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.project_item, parent,
					false);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		ProjectListBean1 b = arrayList.get(position);
		cache.project_item_name.setText(b.getName());
		// Set on every bind, so a recycled row loses an old highlight.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(0xFFCCE5FF);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

}
