/*
 * Hands a URL to Glide, which fetches and decodes the image and shows it in the given ImageView.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载网络图片
 */
public class ImageLoader {

    /**
     * 把 url 指向的图片加载到 imageView 中
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
