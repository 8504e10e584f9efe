package com.ZalteZa.model;

import android.content.Context;

import com.ZalteZa.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * All three lists are static and shared by every instance; the constructor ignores its context.
 */
public class FragmentManagerModel {
	// activity lifecycles
    public static ArrayList<BaseFragment> liveActivityList = new ArrayList<BaseFragment>();

    public static ArrayList<BaseFragment> visibleActivityList = new ArrayList<BaseFragment>();

    public static ArrayList<BaseFragment> foregroundActivityList = new ArrayList<BaseFragment>();

    public FragmentManagerModel(Context context) {
    }

    public static void addLiveActivity(BaseFragment baseActivity) {
        // Adds skip entries already present (by equals), so each list holds an item at most once
        // and one remove clears it.
        if (!liveActivityList.contains(baseActivity)) {
            liveActivityList.add(baseActivity);
        }
    }

    public static void removeLiveActivity(BaseFragment baseActivity) {
        // Leaving the live list also drops the item from the visible and foreground lists.
        liveActivityList.remove(baseActivity);
        visibleActivityList.remove(baseActivity);
        foregroundActivityList.remove(baseActivity);
    }

    public static void addVisibleActivity(BaseFragment baseActivity) {
        if (!visibleActivityList.contains(baseActivity)) {
            visibleActivityList.add(baseActivity);
        }
    }

    public static void removeVisibleActivity(BaseFragment baseActivity) {
    	visibleActivityList.remove(baseActivity);
    }

    public static void addForegroundActivity(BaseFragment baseActivity) {
        if (!foregroundActivityList.contains(baseActivity)) {
            foregroundActivityList.add(baseActivity);
        }
    }

    public static void removeForegroundActivity(BaseFragment baseActivity) {
    	foregroundActivityList.remove(baseActivity);
    }
}
