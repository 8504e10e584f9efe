/*
 * Binds cart entries to rows with a name, a count and increase and decrease buttons. The adapter
 * never changes counts itself. Each button click passes its position and the row's count TextView
 * to the ModifyCountInterface set by setModifyCountInterface, which updates the data and the shown
 * number.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.bean.AddPjBean;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseAdapter {
	public ArrayList<AddPjBean> shoppingCartBeanList;
	private LayoutInflater inflater;
	/**
	 * Must be set before any row button is clicked, because the listeners call it without a null
	 * check.
	 */
	private ModifyCountInterface modifyCountInterface;
	private Context context;

	/**
	 * showCountView is the row's count TextView, passed so the handler can rewrite the number
	 * without a full refresh.
	 */
	public interface ModifyCountInterface {
		public void doIncrease(int position, View showCountView);

		public void doDecrease(int position, View showCountView);
	}

	public void setModifyCountInterface(
			ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}

	public ShoppingCartAdapter(Context context,
			ArrayList<AddPjBean> shoppingCartBeanList) {
		this.inflater = LayoutInflater.from(context);
		this.shoppingCartBeanList = shoppingCartBeanList;
		this.context = context;
	}

	public void changeList(ArrayList<AddPjBean> list) {
		if (list == null) {
			list = new ArrayList<AddPjBean>();
		}
		shoppingCartBeanList.clear();
		for (int i = 0; i < list.size(); i++) {
			shoppingCartBeanList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	public void AddItemPj(ArrayList<AddPjBean> list) {
		if (list == null) {
			list = new ArrayList<AddPjBean>();
		}
		for (int i = 0; i < list.size(); i++) {
			shoppingCartBeanList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return shoppingCartBeanList == null ? 0 : shoppingCartBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCartBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			// Inflated with the parent but not attached to it, so the item root keeps layout
			// parameters from the list.
			convertView = inflater.inflate(R.layout.pj_shop_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddPjBean shoppingCartBean = shoppingCartBeanList.get(position);

		holder.pj_name_shop.setText(shoppingCartBean.getName());
		// Concatenating with an empty string makes the count a String for setText.
		holder.pj_num.setText(shoppingCartBean.getNum()+"");

		final ViewHolder finalHolder1 = holder;
		// Listeners are replaced on every bind, so a recycled row reports its current position,
		// not the one it was created for.
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				modifyCountInterface.doIncrease(position, finalHolder1.pj_num);
			}
		});
		holder.iv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyCountInterface.doDecrease(position, finalHolder1.pj_num);
			}
		});
		return convertView;
	}

	class ViewHolder {

		TextView pj_name_shop;
		TextView iv_sub;
		TextView pj_num;
		TextView iv_add;

		public ViewHolder(View view) {
			pj_name_shop=(TextView) view.findViewById(R.id.pj_name_shop);
			iv_sub=(TextView) view.findViewById(R.id.iv_sub);
			pj_num=(TextView) view.findViewById(R.id.pj_num);
			iv_add=(TextView) view.findViewById(R.id.iv_add);
		}
	}

}
