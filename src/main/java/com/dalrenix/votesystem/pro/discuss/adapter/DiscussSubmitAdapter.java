/*
 * Shows the pictures chosen for a new discussion post, plus an add-picture tile wherever the list
 * holds the marker string add_photo. getItemViewType maps that marker to type 2 and any other path
 * to type 1, and onCreateViewHolder picks the matching holder. Tapping a picture opens it in
 * PhotoViewActivity using the path stored in the list.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.activity.PhotoViewActivity;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussSubmitPicAddHolder;
import com.dalrenix.votesystem.pro.discuss.entity.DiscusssSubmitPicHolder;

import java.util.List;

public class DiscussSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private LayoutInflater addPhotoInflater;
    private List<String> picPaths;

    public DiscussSubmitAdapter(Context context, List<String> picPaths) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addPhotoInflater = LayoutInflater.from(context);
        this.picPaths = picPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new DiscusssSubmitPicHolder(context,inflater.inflate(R.layout.item_discuss_submit_picture, parent, false));
        } else if (viewType == 2) {
            holder = new DiscussSubmitPicAddHolder(addPhotoInflater.inflate(R.layout.item_discuss_submit_add_picture, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The add tile is not bound here; only picture rows get data and a tap handler.
        if (getItemViewType(position) == 1) {
            DiscusssSubmitPicHolder.class.cast(holder).bindData(picPaths.get(position));
            DiscusssSubmitPicHolder.class.cast(holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and passes the stored path unchanged
                    // under imagePath, with no server prefix.
                    String picPath = picPaths.get(position);
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("imagePath",picPath);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Shows at most three entries: with five paths only the first three appear, including the
        // marker if it is among them.
        return Math.min(picPaths == null ? 0 : picPaths.size(), 3) ;
    }

    @Override
    public int getItemViewType(int position) {
        // Compares by equals against the marker string, so a null path counts as a picture.
        return "add_photo".equals(picPaths.get(position)) ? 2 : 1;
    }
}
