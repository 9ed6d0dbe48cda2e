/*
 * Binds a RecyclerView of policy rows, each showing a title and a time cut to minutes.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. Each bind
 * installs two listeners: a click listener that passes the tapped item to the one set by
 * setOnItemClickListener, and a touch listener that tints the row while it is pressed.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.PolicyItem;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：问政列表
 */

public class PolicyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PolicyItem> policyList;
    private RelativeLayout.LayoutParams itemParams;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PolicyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PolicyAdapter(Context context, List<PolicyItem> policyList) {
        this.context = context;
        this.policyList = policyList;
        // context is assigned just above because toScreenPx reads that field. Sizes use a 720-wide
        // scale, so on a 1080-pixel screen this gives 375 by 225 pixels with 18-pixel margins.
        itemParams = new RelativeLayout.LayoutParams(toScreenPx(250), toScreenPx(150));
        itemParams.leftMargin = toScreenPx(12);
        itemParams.rightMargin = toScreenPx(12);
        itemParams.topMargin = toScreenPx(12);
        itemParams.bottomMargin = toScreenPx(12);
    }

    public PolicyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout parameters from the layout file are not
        // applied.
        return new PolicyViewHolder(context, View.inflate(context, R.layout.item_policy, null));
    }

    public void bindHolder(PolicyViewHolder holder, int position) {
        holder.bind(policyList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return policyList.size();
    }

    /**
     * Item监听
     */
    public interface PolicyItemClickListener {
        public void onItemClick(View v, PolicyItem item);
    }

    /**
     * May stay null, in which case clicks do nothing.
     */
    private PolicyItemClickListener itemClickListener;

    public void setOnItemClickListener(PolicyItemClickListener listener) {
        this.itemClickListener = listener;
    }


    class PolicyViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView titleView;

        private TextView timeView;

        public PolicyViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.item_policy_title);
            timeView = (TextView) itemView.findViewById(R.id.item_policy_time);
        }

        public void bind(final PolicyItem item, int position) {
            titleView.setText(item.getTitle());
            String dateString = item.getTime();
            // Drops everything from the last colon on, removing the seconds: a time ending
            // "09:05:30" shows as ending "09:05".
            String timeStr = dateString.substring(0, dateString.lastIndexOf(":"));
            timeView.setText(timeStr);
            //点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN tints the row with the background color. Any other action,
                    // including move, up and cancel, sets it back to white.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemView.setBackgroundColor(PolicyAdapter.this.context.getResources().getColor(R.color.background));
                            break;
                        default:
                            itemView.setBackgroundColor(PolicyAdapter.this.context.getResources().getColor(R.color.white));
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
        }
    }

    /**
     * 获取屏幕适配像素
     */
    private int toScreenPx(int dp) {
        // Integer division truncates: 150 on a 1000-wide screen gives 150000 / 720 = 208.
        return ScreenUtils.getScreenWidth(context) * dp / 720;
    }
}
