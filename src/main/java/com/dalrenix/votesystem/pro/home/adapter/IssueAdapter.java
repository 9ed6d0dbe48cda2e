/*
 * Shows a list of issue entries as RecyclerView cards with a bold title, a time and a cover image
 * that is hidden when the entry has no image path. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindHolder, which inflate item_issue and bind the entry at the same
 * position. A card turns to the background colour on touch-down and back to white on any other
 * touch event. Taps go to the listener registered with setOnItemClickListener.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题共享适配器
 */

public class IssueAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IssueItem> issues = new ArrayList<IssueItem>();
    private RelativeLayout.LayoutParams imageParams;
    private OnItemClickListener onItemClickListener;


    /**
     * Keeps the caller's list itself, replacing the initial empty ArrayList. getItemCount reads
     * its size live. The cover is 375 by 225 with 18-pixel margins on a 1080-pixel screen.
     */
    public IssueAdapter(Context context, List<IssueItem> list) {
        this.context = context;
        this.issues = list;
        imageParams = new RelativeLayout.LayoutParams(dpToPx(250), dpToPx(150));
        imageParams.leftMargin = dpToPx(12);
    imageParams.rightMargin = dpToPx(12);
        imageParams.topMargin = dpToPx(12);
    imageParams.bottomMargin = dpToPx(12);

    }
    // 需要继承的必须要重写的函数1
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    // 需要继承的必须要重写的函数2
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder only ever returns IssueItemHolder.
        bindHolder((IssueItemHolder) holder,position);
    }

    public IssueItemHolder createHolder(ViewGroup parent, int viewType) {
        return new IssueItemHolder(View.inflate(context, R.layout.item_issue, null),context);
    }

    public void bindHolder(IssueItemHolder holder, final int position) {
        // Position indexes issues directly, so it must lie within the list's current size.
        holder.bind(issues.get(position),position);
    }

    // 需要继承的必须要重写的函数3
    @Override
    public int getItemCount() {
        return issues.size();
    }


    //按720宽度的设计稿换算为屏幕像素
    private int dpToPx(int dp) {
        return dp*ScreenUtils.getScreenWidth(context)/720;
    }

    class IssueItemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private Context context;
        private View itemView;
        private TextView titleView,timeView;
        private ImageView iconView;
        private RelativeLayout backgroundView;

        public IssueItemHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.item_issue_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_issue_title);
            timeView = (TextView) itemView.findViewById(R.id.item_issue_time);
            backgroundView = (RelativeLayout) itemView.findViewById(R.id.issue_bacground);
        }
        /**
         * Reapplies the text, the image state and both listeners on every bind, so a reused holder
         * shows only the current entry.
         */
        public void bind(final IssueItem item, final int position) {
            titleView.getPaint().setFakeBoldText(true);//字体加粗
            titleView.setText(item.getIssueTile());
            timeView.setText(item.getIssueTime());
            // Every card shares one imageParams object, so all covers have the same size.
            iconView.setLayoutParams(imageParams);
            LogUtils.e("图片：" + item.getImageIcon());

            //封面未设置，只显示文字
            if (TextUtils.isEmpty(item.getImageIcon())) {
                iconView.setVisibility(View.GONE);
            } else {
                // Set back to visible because a reused holder may have hidden the image for an
                // earlier entry.
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, ApiUrls.pictureUrl + item.getImageIcon(), iconView);
            }

            //背景色改变
            itemView.setOnTouchListener(this);
            //点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Looks up the item by the position captured at bind time. If the list
                        // changes without a rebind, this index may point to a different entry.
                        onItemClickListener.onItemClick(v, issues.get(position));
                    }
                }
            });

        }

        //改变背景色
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN shows the pressed colour. Move, up and cancel all restore white.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    backgroundView.setBackgroundColor(IssueItemHolder.this.context.getResources().getColor(R.color.background));
                    break;
                default:
                    backgroundView.setBackgroundColor(IssueItemHolder.this.context.getResources().getColor(R.color.white));
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener set in bind still
            // fires.
            return false;
        }
    }
    //跳转页面的接口回调
    public interface OnItemClickListener {
        void onItemClick(View v, IssueItem item);

    }

    //设置点击监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
