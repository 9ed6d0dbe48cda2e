/*
 * Stand-in for the youth Banner's (com.youth.banner, 1.x) image-loading callback: the banner hands
 * each page's ImageView and its entry of the image list to the caller, who loads the picture.
 */
package com.youth.banner.listener;

import android.widget.ImageView;

public interface OnLoadImageListener {
    void OnLoadImage(ImageView view, Object url);
}
