/*
 * Keeps three process-wide static lists of BaseFragment instances (live, visible and foreground)
 * that callers update as fragments change state. The add methods skip a fragment the list already
 * contains (by equals), so going through them keeps each fragment listed at most once.
 */
package com.ZalteZa.model;

import android.content.Context;

import com.ZalteZa.fragment.BaseFragment;

import java.util.ArrayList;

public class FragmentManagerModel {
	// fragment lifecycles
    public static ArrayList<BaseFragment> liveFragmentList = new ArrayList<BaseFragment>();

    public static ArrayList<BaseFragment> visibleFragmentList = new ArrayList<BaseFragment>();

    public static ArrayList<BaseFragment> foregroundFragmentList = new ArrayList<BaseFragment>();

    /**
     * The constructor ignores its context; all state is static and shared, so creating an instance
     * changes nothing.
     */
    public FragmentManagerModel(Context context) {
    }

    public static void addLiveFragment(BaseFragment baseFragment) {
        if (!liveFragmentList.contains(baseFragment)) {
            liveFragmentList.add(baseFragment);
        }
    }

    /**
     * Removing a fragment from the live list also drops it from the visible and foreground lists,
     * so a dead fragment stays tracked nowhere.
     */
    public static void removeLiveFragment(BaseFragment baseFragment) {
        liveFragmentList.remove(baseFragment);
        visibleFragmentList.remove(baseFragment);
        foregroundFragmentList.remove(baseFragment);
    }

    public static void addVisibleFragment(BaseFragment baseFragment) {
        if (!visibleFragmentList.contains(baseFragment)) {
            visibleFragmentList.add(baseFragment);
        }
    }

    public static void removeVisibleFragment(BaseFragment baseFragment) {
    	visibleFragmentList.remove(baseFragment);
    }

    public static void addForegroundFragment(BaseFragment baseFragment) {
        if (!foregroundFragmentList.contains(baseFragment)) {
            foregroundFragmentList.add(baseFragment);
        }
    }

    public static void removeForegroundFragment(BaseFragment baseFragment) {
    	foregroundFragmentList.remove(baseFragment);
    }
}
