/*
 * Shows one picked photo in a RecyclerView grid. bindData loads a local file path as a 270-by-270
 * centre-cropped thumbnail. Tapping the delete button posts a delete event carrying this holder's
 * layout position to the default EventBus, and whichever subscriber handles it does the removal.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;

import org.greenrobot.eventbus.EventBus;

public class DiscusssSubmitPicHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    Context mContext;
    ImageView mPhotoView;
    ImageView mDeletePhoto;

    public DiscusssSubmitPicHolder(Context context, View itemView) {
        //必须要加这个先得super(itemView);
        super(itemView);
        mContext=context;
        mPhotoView=(ImageView)itemView.findViewById(R.id.photo_view);
        mDeletePhoto=(ImageView)itemView.findViewById(R.id.delete_photo_btn);
        mDeletePhoto.setOnClickListener(this);
    }

    public void bindData(String path) {
        Uri uri=Uri.parse("file://"+path);
        Glide.with(mContext)
                .load(uri)
                .override(270,270)
                .centerCrop()
                .into(mPhotoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_photo_btn:
                EventBus.getDefault()
                        .post(new DiscussSubmitEvent(DiscussSubmitEvent.ACTION_DEL_PHOTO,getLayoutPosition()));
                break;
        }
    }
}
