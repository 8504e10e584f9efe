// Stand-in for the youth Banner carousel: the style and indicator position constants the app passes.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
	public static final int CIRCLE_INDICATOR = 1;
	public static final int CENTER = Gravity.CENTER;
}
