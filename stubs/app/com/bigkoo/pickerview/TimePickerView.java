// Stand-in for the bigkoo Android-PickerView time picker: an AlertDialog with the framework DatePicker and TimePicker whose "确定" hands the chosen time to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	public static class Builder {
		private final Context mContext;
		private final OnTimeSelectListener mListener;
		private boolean[] mType = new boolean[] {true, true, true, true, true, true};
		private String[] mLabels;
		private boolean mCenterLabel;
		private int mDividerColor;

		public Builder(Context context, OnTimeSelectListener listener) {
			mContext = context;
			mListener = listener;
		}

		public Builder setType(boolean[] type) {
			mType = type;
			return this;
		}

		/**
		 * Labels, centred labels and divider colour are only stored and never used by show(),
		 * unlike the library, which draws them on its wheels.
		 */
		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			mLabels = new String[] {year, month, day, hours, mins, seconds};
			return this;
		}

		public Builder isCenterLabel(boolean centerLabel) {
			mCenterLabel = centerLabel;
			return this;
		}

		public Builder setDividerColor(int dividerColor) {
			mDividerColor = dividerColor;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	private final Builder mBuilder;

	private TimePickerView(Builder builder) {
		mBuilder = builder;
	}

	public void show() {
		Context context = mBuilder.mContext;
		boolean[] type = mBuilder.mType;
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker;
		if (type[0] || type[1] || type[2]) {
			datePicker = new DatePicker(context);
			content.addView(datePicker);
		} else {
			datePicker = null;
		}
		final TimePicker timePicker;
		if (type[3] || type[4]) {
			timePicker = new TimePicker(context);
			timePicker.setIs24HourView(true);
			content.addView(timePicker);
		} else {
			timePicker = null;
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		new AlertDialog.Builder(context)
				.setView(scroll)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar calendar = Calendar.getInstance();
						if (datePicker != null) {
							calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						}
						if (timePicker != null) {
							calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
							calendar.set(Calendar.MINUTE, timePicker.getMinute());
						}
						// Seconds always end at 0 and type[5] is not read, whereas the library can
						// show a seconds wheel.
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						if (mBuilder.mListener != null) {
							mBuilder.mListener.onTimeSelect(calendar.getTime(), content);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
