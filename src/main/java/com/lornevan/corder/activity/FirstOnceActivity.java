/*
 * Start screen with two buttons that open registration or login and then close itself, so pressing
 * back does not return here. On each click both buttons first get their normal background back,
 * and the tapped one then gets its pressed image.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lornevan.corder.R;

public class FirstOnceActivity extends Activity implements View.OnClickListener {
	private Button mregister;
	private Button mlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstonce);
		mregister = (Button) findViewById(R.id.bt1);
		mlogin = (Button) findViewById(R.id.bt2);
		mregister.setOnClickListener(this);
		mlogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		resetOtherTabs();
		switch (v.getId()) {
		case R.id.bt1:

			mregister.setBackgroundResource(R.drawable.register_press);
			Intent intent = new Intent(FirstOnceActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.bt2:
			mlogin.setBackgroundResource(R.drawable.login_press);

			Intent intent2 = new Intent(FirstOnceActivity.this,
					LoginActivity.class);
			startActivity(intent2);
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Restores both default backgrounds so that only the button just tapped shows as pressed.
	 */
	private void resetOtherTabs() {
		mregister.setBackgroundResource(R.drawable.register);
		mlogin.setBackgroundResource(R.drawable.login);
	}

}
