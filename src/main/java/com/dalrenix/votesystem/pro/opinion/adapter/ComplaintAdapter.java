/*
 * Shows a list of complaints as cards and opens a complaint's detail screen when a card is tapped.
 * onCreateViewHolder inflates the card layout and attaches the click listener once per holder.
 * onBindViewHolder then fills that holder's views from the ComplaintModel at its position in the
 * shared complaintList. The list is held by reference, so the caller must notify the adapter after
 * it changes the list.
 */
package com.dalrenix.votesystem.pro.opinion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.opinion.activity.DetailComplaintActivity;
import com.dalrenix.votesystem.pro.opinion.entity.ComplaintModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter{

    List<ComplaintModel> complaintList;
    Context context;
    /**
     * Id of the most recently tapped complaint, written by the click listener just before the
     * detail screen is started.
     */
    private String selectedComplaintId;

    public ComplaintAdapter(List<ComplaintModel> complaintList, Context context) {
        this.complaintList = complaintList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createComplaintHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was made by createComplaintHolder, which holds because
        // onCreateViewHolder produces no other type.
        bindHolder((ComplaintHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so a null list passed to the constructor fails
        // here.
        return complaintList.size();
    }

    public ComplaintHolder createComplaintHolder(ViewGroup parent, int viewType) {
        //点击进入投诉详情界面
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain, parent, false);
        final ComplaintHolder holder = new ComplaintHolder(view);
        // The listener is attached when the holder is created, not on each bind, so it asks the
        // holder for its current adapter position at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                ComplaintModel complaint = complaintList.get(position-1);
                Intent intent = new Intent(context, DetailComplaintActivity.class);
                Bundle bundle = new Bundle();
                selectedComplaintId = complaint.getComplaintId();
                // The detail screen receives the complaint id under the key "id".
                bundle.putString("id",selectedComplaintId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return holder;
    }

    public void bindHolder(ComplaintHolder holder, int position) {
        ComplaintModel complaint = complaintList.get(position);
        holder.userNameText.setText(complaint.getUserName());
        holder.detailText.setText(complaint.getDetail());
        holder.dateText.setText(complaint.getComplaintDate());
        holder.statusText.setText(complaint.getComplaintStatus());
        // The avatar URL is the server base URL with the model's photo path appended; the loading
        // drawable is shown until Glide finishes.
        Glide.with(context).load(ApiUrls.serverUrl+complaint.getUserPhoto()).placeholder(R.drawable.ic_loading_rotate).into(holder.photoView);
        // The status text turns blue only when the status string equals this exact value.
        if("投诉受理".equals(complaint.getComplaintStatus())){
            holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.user_name_blue));
        }
    }

    /**
     *  ViewHolder,保存子布局控件
     */
    static class ComplaintHolder extends RecyclerView.ViewHolder {

        /**
         * Keeps its own reference to the card's root view so the adapter can attach the click
         * listener to it.
         */
        View itemView;
        CircleImageView photoView;
        TextView userNameText;
        TextView detailText;
        TextView dateText;
        TextView statusText;

        /**
         * Looks up every child view once here so binding does no findViewById calls.
         */
        public ComplaintHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            photoView = (CircleImageView) itemView.findViewById(R.id.user_photo_image_view);
            userNameText = (TextView) itemView.findViewById(R.id.user_name_text_view);
            detailText = (TextView) itemView.findViewById(R.id.complaint_detail_text_view);
            dateText = (TextView) itemView.findViewById(R.id.date_text_view);
            statusText = (TextView) itemView.findViewById(R.id.complaint_status);
        }
    }
}
