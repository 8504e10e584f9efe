package com.ZalteZa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ZalteZa.model.FragmentManagerModel;

/**
 * Keeps FragmentManagerModel's live, visible and foreground lists in step with the lifecycle.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManagerModel.addLiveFragment(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FragmentManagerModel.addVisibleFragment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentManagerModel.addForegroundFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentManagerModel.removeForegroundFragment(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FragmentManagerModel.removeVisibleFragment(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also drops it from the visible and foreground lists.
		FragmentManagerModel.removeLiveFragment(this);
	}
}
