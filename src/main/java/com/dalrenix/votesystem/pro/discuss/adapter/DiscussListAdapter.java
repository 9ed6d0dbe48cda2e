/*
 * Lists discussion posts. Each row shows the author's nickname and avatar, a shortened time, the
 * text, a comment count, and a three-column grid of attached pictures. bindHolder splits the
 * post's semicolon-separated file names and gives them to a new DiscussImageAdapter on each bind.
 * A row tap opens DiscussDetailsActivity with an id and a position in a Bundle. setItems swaps the
 * whole list and redraws every row.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.activity.DiscussDetailsActivity;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDataJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscussListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<DiscussDataJsonModel> items;

    public DiscussListAdapter(Context context,List<DiscussDataJsonModel> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ListHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ListHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_list
                ,parent,false);
        final ListHolder holder = new ListHolder(view);
        // The listener is set once per created holder and reads the holder's current adapter
        // position at tap time, so it does not depend on which post the row was last bound to.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The id comes from the entry one before the tapped adapter position, while the
                // Bundle keeps the unadjusted position: for a tap at position 3, the id is read
                // from items.get(2) and 3 is sent as position.
                String id = items.get(position - 1).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putInt("position",position);
                Intent intent = new Intent(context,DiscussDetailsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return holder;
    }

    public void bindHolder(ListHolder holder, int position){
        DiscussDataJsonModel item = items.get(position);
        // A post without a user skips all of the binding below and leaves the row as it is.
        if(item.getAppUser() == null){
            return;
        }
        holder.userName.setText(item.getAppUser().getNickname());
        String time = item.getCreateTime();
        // Cuts at the last colon, so "10:15:30" shows as "10:15"; a time without a colon makes
        // substring throw.
        String formatTime = time.substring(0,time.lastIndexOf(":"));
        holder.time.setText(formatTime);
        holder.content.setText(item.getContent());
        // Concatenating with an empty string turns the count into text, so setText gets a
        // CharSequence and not a number it would treat as a resource id.
        holder.commentCount.setText(""+item.getFcNum());
        Glide.with(context).load(ApiUrls.serverUrl + item.getAppUser().getUserface()).
                placeholder(R.drawable.head_defult).into(holder.avatar);
        // A new three-column vertical staggered grid manager is set on every bind.
        holder.imageList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        List<String> picNames = new ArrayList<>();
        // An empty file-name string hides the grid; the adapter below is still set, with an empty
        // list.
        if (item.getFileNames().isEmpty() || item.getFileNames().equals("")) {
            //无图片隐藏控件
            holder.imageList.setVisibility(View.GONE);
        } else {
            holder.imageList.setVisibility(View.VISIBLE);
            // For example, "a.jpg;b.jpg" gives two picture names; split drops the trailing empty
            // strings a final semicolon would leave.
            String[] fileNames = item.getFileNames().split(";");
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                picNames.add(fileName);
            }
        }
        DiscussImageAdapter imageAdapter = new DiscussImageAdapter(picNames,context);
        holder.imageList.setHasFixedSize(true);
        holder.imageList.setAdapter(imageAdapter);
    }

    public void setItems(List<DiscussDataJsonModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    static class ListHolder extends RecyclerView.ViewHolder{
        View rootView;
        CircleImageView avatar;
        TextView userName;
        TextView time;
        TextView content;
        TextView commentCount;
        ImageView commentButton;
        RecyclerView imageList;
        public ListHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (CircleImageView) itemView.findViewById(R.id.discuss_list_user_photo_image_view);
            userName = (TextView) itemView.findViewById(R.id.discuss_list_user_name_text_view);
            time = (TextView) itemView.findViewById(R.id.discuss_list_time_text_view);
            content = (TextView) itemView.findViewById(R.id.problem_text_view);
            commentCount = (TextView) itemView.findViewById(R.id.comment_text_view);
            commentButton = (ImageView) itemView.findViewById(R.id.comment_button_image_view);
            imageList = (RecyclerView) itemView.findViewById(R.id.court_image_view);
        }
    }
}
