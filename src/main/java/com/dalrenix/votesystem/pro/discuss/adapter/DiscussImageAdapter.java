/*
 * Shows a discussion's pictures as fixed-size square thumbnails loaded from the server, and opens
 * a picture full-screen in PhotoViewActivity when it is tapped. Thumbnail size and margins are
 * scaled once, in the constructor, from a 720-pixel reference width to the current screen width.
 * The same layout params object is given to every thumbnail.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.activity.PhotoViewActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

public class DiscussImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<String> picPaths;
    Context context;
    private LinearLayout.LayoutParams itemParams;
    public DiscussImageAdapter(List<String> picPaths,Context context){
        this.picPaths = picPaths;
        this.context = context;
        // A side of 200 at the 720 reference width: on a 1080-pixel screen each thumbnail is 300
        // by 300, with 18-pixel side margins.
        itemParams = new LinearLayout.LayoutParams(scaleToScreen(200),scaleToScreen(200));
        itemParams.rightMargin = scaleToScreen(12);
        itemParams.leftMargin = scaleToScreen(12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return picPaths.size();
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_image_list
                ,parent,false);
        return new ImageHolder(view);
    }

    public void bindHolder(ImageHolder holder,final int position){
        final String picName = picPaths.get(position);
        Log.e("picName",picName);
        // Picture names are relative, so the server picture base URL is prepended. SOURCE caching
        // keeps the downloaded original on disk, and centerCrop fills the square.
        Glide.with(context).load(ApiUrls.serverPictureUrl + picName).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                .into(holder.image);
        holder.image.setLayoutParams(itemParams);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the full URL again at tap time from the bind position and passes it under
                // the key imagePath.
                String picPath = ApiUrls.serverPictureUrl + picPaths.get(position);
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putExtra("imagePath",picPath);
                context.startActivity(intent);
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder{
        View rootView;
        ImageView image;
        public ImageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
    private int scaleToScreen(int length) {
        // Multiplies before dividing so integer division loses less: a width of 1080 and a length
        // of 12 give 12960 / 720 = 18.
        return ScreenUtils.getScreenWidth(context) * length / 720;
    }
}
