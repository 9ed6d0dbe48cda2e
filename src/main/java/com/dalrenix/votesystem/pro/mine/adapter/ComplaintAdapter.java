/*
 * Binds a list of ComplaintModel entries to cards that show the poster's photo and name, the
 * complaint text, a trimmed timestamp, a status line and a nested three-column grid of attached
 * images. onCreateViewHolder inflates the card and attaches a tap handler that opens
 * DetailComplaintActivity with the complaint's id under the key "id". onBindViewHolder fills every
 * view from the model at that position. The list passed in is kept by reference, so the caller's
 * later changes appear on the next bind.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussImageAdapter;
import com.dalrenix.votesystem.pro.mine.entity.ComplaintModel;
import com.dalrenix.votesystem.pro.opinion.activity.DetailComplaintActivity;
import com.dalrenix.votesystem.utils.ApiUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {

    /**
     * Kept by reference from the constructor; the item count, binding and the tap lookup all read
     * it directly.
     */
    List<ComplaintModel> complaints;
    Context context;

    /**
     * Overwritten with the id of the last tapped complaint just before it goes into the extras;
     * nothing else here reads it.
     */
    private String complaintId;

    public ComplaintAdapter(List<ComplaintModel> complaintList, Context context) {
        complaints = complaintList;
        this.context = context;
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain, parent, false);
        final ComplaintViewHolder holder = new ComplaintViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list index is the holder's current adapter position minus one, read at tap
                // time rather than bind time. For example, a tap on adapter position 3 opens
                // complaints.get(2).
                int position = holder.getAdapterPosition()-1;
                ComplaintModel complaintModel = complaints.get(position);
                Intent intent = new Intent(context, DetailComplaintActivity.class);
                Bundle bundle = new Bundle();
                complaintId = complaintModel.getComplaintId();
                // DetailComplaintActivity gets the id under the key "id", so the key must match
                // what that activity reads.
                bundle.putString("id", complaintId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ComplaintViewHolder holder, int position) {
        ComplaintModel model = complaints.get(position);

        holder.userName.setText(model.getUserName());
        holder.detail.setText(model.getDetail());

        // Timestamps longer than ten characters lose everything from the last colon onward, so a
        // "yyyy-MM-dd HH:mm:ss" value shows as "yyyy-MM-dd HH:mm". Values of ten characters or
        // fewer, such as a bare date, pass unchanged.
        String date = model.getComplaintDate();
        if (date.length()>10){
            date = date.substring(0,date.lastIndexOf(":"));
        }
        holder.date.setText(date);

        holder.status.setText(model.getComplaintStatus());

        // The stored photo path is relative and is appended to ApiUrls.serverUrl; the head_defult
        // drawable shows while the image loads.
        Glide.with(context).load(ApiUrls.serverUrl+model.getUserPhoto()).placeholder(R.drawable.head_defult).into(holder.userPhoto);

        // Only an exact match of this status string turns the status text blue; other statuses
        // keep whatever text colour the view already has.
        if ("建议受理".equals(model.getComplaintStatus())){
            int color = context.getResources().getColor(R.color.user_name_blue);
            holder.status.setTextColor(color);
        }

        // A fresh three-column vertical staggered grid is set on every bind, replacing whatever
        // the recycled holder had.
        holder.courtImages.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        List<String> fileNames = new ArrayList<>();
        // Attachments arrive as one string of names joined by ';', so "a.jpg;b.jpg" becomes two
        // grid entries. A null or empty value hides the grid.
        if (model.getFileName() == null || model.getFileName().equals("")){
            holder.courtImages.setVisibility(View.GONE);

        }else {
            holder.courtImages.setVisibility(View.VISIBLE);
            String[] files = model.getFileName().split(";");
            for (int i = 0; i < files.length; i++) {
                fileNames.add(files[i]);
            }
        }
        // The image adapter is set even when fileNames is empty, so a recycled card never keeps a
        // previous complaint's images.
        DiscussImageAdapter imageAdapter = new DiscussImageAdapter(fileNames, context);
        holder.courtImages.setHasFixedSize(true);
        holder.courtImages.setAdapter(imageAdapter);
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    /**
     * Caches the card's child views once per inflated card, so binding avoids repeated
     * findViewById calls.
     */
    static class ComplaintViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView userName;
        TextView detail;
        TextView date;
        TextView status;
        View itemView;

        RecyclerView courtImages;

        public ComplaintViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userPhoto = (CircleImageView)itemView.findViewById(R.id.user_photo_image_view);
            userName = (TextView)itemView.findViewById(R.id.user_name_text_view);
            detail = (TextView)itemView.findViewById(R.id.complaint_detail_text_view);
            date = (TextView)itemView.findViewById(R.id.date_text_view);
            status = (TextView)itemView.findViewById(R.id.complaint_status);

            courtImages = (RecyclerView)itemView.findViewById(R.id.court_image_view);
        }
    }
}
