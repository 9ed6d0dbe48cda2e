/*
 * Shows up to three image tiles on the complaint submit screen from a list of image paths. An
 * entry equal to "add_photo" becomes an add-picture tile, and any other entry becomes a picture
 * tile. getItemViewType decides the tile type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only picture tiles. Tapping a picture tile opens the photo viewer
 * with that tile's path.
 */
package com.dalrenix.votesystem.pro.opinion.adapter;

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

/**
 * 投诉提交界面，选择照片
 */
public class ComplaintSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater picInflater;
    private LayoutInflater addPicInflater;
    private List<String> imagePaths;
    //上下文
    private Context context;

    public ComplaintSubmitAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        picInflater = LayoutInflater.from(context);
        addPicInflater = LayoutInflater.from(context);
        this.imagePaths=imagePaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder holder=null;
        if(viewType==1){
            holder = new DiscusssSubmitPicHolder(context,picInflater.inflate(R.layout.item_discuss_submit_picture,parent,false));
        }else if(viewType==2){
            holder = new DiscussSubmitPicAddHolder(addPicInflater.inflate(R.layout.item_discuss_submit_add_picture,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Add-picture tiles are left unbound here, so they get no data and no click listener from
        // this adapter.
        if(getItemViewType(position)==1){
            ((DiscusssSubmitPicHolder)holder).bindData(imagePaths.get(position));
            ((DiscusssSubmitPicHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the path using the position captured when this tile was bound.
                    String imagePath=imagePaths.get(position);
                    Intent intent=new Intent(context,PhotoViewActivity.class);
                    intent.putExtra("imagePath",imagePath);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible tiles at three: five paths show three tiles, two paths show two, and a
        // null list shows none.
        return Math.min(imagePaths==null?0:imagePaths.size(),3);
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing with the literal first also handles a null entry, which becomes a picture
        // tile.
        if("add_photo".equals(imagePaths.get(position))){
            return 2;
        }else{
            return 1;
        }
    }
}
