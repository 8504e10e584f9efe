// Stand-in for the youth Banner carousel: the callback for a tap on the shown image.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
