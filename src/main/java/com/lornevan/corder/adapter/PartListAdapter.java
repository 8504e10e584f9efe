/*
 * Binds PartListBean1 items to part_item rows showing name and price. The constructor's list is
 * refilled in place by changeList, and getView recycles rows, finding their TextViews once through
 * a CacheView kept in the tag.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.PartListBean1;

import java.util.ArrayList;

/**
 * Parts found by a search, name and price per row. The checked look comes from the row
 * background, which follows the ListView's activated state.
 */
public class PartListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public ArrayList<PartListBean1> arrayList;

	class CacheView {
		public TextView part_item_name;
		public TextView part_item_price;

		public CacheView(View view) {
			part_item_name = (TextView) view.findViewById(R.id.part_item_name);
			part_item_price = (TextView) view
					.findViewById(R.id.part_item_price);
		}
	}

	public PartListAdapter(Context context, ArrayList<PartListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
	}

	/**
	 * Copies into the list given to the constructor. A null list clears the adapter.
	 */
	public void changeList(ArrayList<PartListBean1> list) {
		if (list == null) {
			list = new ArrayList<PartListBean1>();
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		// Inflates only when nothing is recycled, so the CacheView lookup runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.part_item, parent, false);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		PartListBean1 b = arrayList.get(position);
		cache.part_item_name.setText(b.getName());
		// Concatenating with "" turns the double into text with Java's default formatting, so a
		// price of 12 shows as "12.0" and 12.5 as "12.5".
		cache.part_item_price.setText("" + b.getPrice());
		return convertView;
	}

}
