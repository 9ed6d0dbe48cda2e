package com.dalrenix.votesystem.pro.discuss.entity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * The add-picture cell in the submit photo list; a tap posts an ACTION_ADD_PHOTO event, and the
 * screen opens the photo source dialog.
 */
public class DiscussSubmitPicAddHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public DiscussSubmitPicAddHolder(View itemView) {
        super(itemView);
        // The whole cell is the tap target.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the position as currently laid out, which can differ from the
        // adapter position while updates are pending.
        EventBus.getDefault()
                .post(new DiscussSubmitEvent(DiscussSubmitEvent.ACTION_ADD_PHOTO, getLayoutPosition()));
    }
}
