package com.dalrenix.votesystem.pro.discuss.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @description 图片浏览
 */
public class PhotoViewActivity extends BaseActivity implements RequestListener {
    PhotoView photoView;

    private String imagePath;
    private Context context;

    @Override
    public void initView() {
        setContentView(R.layout.photoview_layout);
        context = this;
    }

    @Override
    public void initData() {

        //获取图片的路径
        imagePath = getIntent().getStringExtra("imagePath");
        photoView = (PhotoView) findViewById(R.id.mPhotoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                PhotoViewActivity.this.finish();
            }

            public void onOutsidePhotoTap() {
                PhotoViewActivity.this.finish();
            }
        });
        //判断图片路径的类型
        if (imagePath != null && !imagePath.startsWith("http")) {
            //加载本地图片
            Uri uri = Uri.parse("file://" + imagePath);
            // Local loads fit the image to the view and report to this activity as listener; both
            // callbacks return false, which leaves Glide's default failure and display handling in
            // place.
            Glide.with(context).load(uri).fitCenter().listener(this).into(photoView);
        } else if (imagePath != null && imagePath.startsWith("http")) {
            //加载网络图片
            loadRemoteImage();
        } else {
            showToast("图片路径错误");
        }
    }

    /**
     * 加载远程图片路径
     */
    private void loadRemoteImage() {
        // Reached only with a non-null http path from initData; this load sets no fitCenter and no
        // listener.
        if (imagePath != null) {
            Glide
                    .with(context)
                    .load(imagePath)
                    .into(photoView);
        }
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
