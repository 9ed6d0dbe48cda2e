/*
 * Stand-in for the youth Banner's (com.youth.banner, 1.x) click callback. The position is the
 * number of the clicked image counted from 1 (1 is the first entry of the image list).
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
