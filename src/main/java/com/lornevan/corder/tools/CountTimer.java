/*
 * Shows a countdown on a button and keeps it disabled until the timer ends. Each tick writes the
 * remaining whole seconds into a formatted string resource. onFinish swaps in a second resource
 * string and re-enables the button.
 */
package com.lornevan.corder.tools;

import android.os.CountDownTimer;
import android.widget.Button;

import com.lornevan.corder.R;

public class CountTimer extends CountDownTimer {

    private Button mButtonView;

    public CountTimer(long millisInFuture, long countDownInterval, Button view) {
        super(millisInFuture, countDownInterval);
        mButtonView = view;
    }

    //倒计时
    @Override
    public void onTick(long millisUntilFinished) {
        mButtonView.setEnabled(false);
        // Integer division drops the fraction, so 59,800 ms remaining shows as 59.
        mButtonView.setText(mButtonView.getContext().getString(R.string.get_verity_count, String.valueOf(millisUntilFinished / 1000)));
    }

    //倒计时结束
    @Override
    public void onFinish() {
        mButtonView.setText(mButtonView.getContext().getString(R.string.get_verity_again));
        mButtonView.setEnabled(true);

    }
}
