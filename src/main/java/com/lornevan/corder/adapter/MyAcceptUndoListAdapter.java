package com.lornevan.corder.adapter;

import android.content.Context;

import com.lornevan.corder.bean.AcceptOrderDoneListBean1;

import java.util.ArrayList;

/**
 * Accepted orders still open, with the same rows as MyAcceptDoneListAdapter.
 */
public class MyAcceptUndoListAdapter extends MyAcceptDoneListAdapter {

	public MyAcceptUndoListAdapter(Context context,
			ArrayList<AcceptOrderDoneListBean1> list) {
		super(context, list);
	}

}
