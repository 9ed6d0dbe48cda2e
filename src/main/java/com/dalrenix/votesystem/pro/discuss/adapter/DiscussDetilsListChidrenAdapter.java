/*
 * Renders the nested replies under one top-level reply. Each row shows the sender, an optional
 * target name, a shortened time, and either text or a voice bubble. The owner installs a
 * ChildClickListener, and taps on the voice bubble, on either name or on the whole row all report
 * the same child reply through it. ChildHolder.bind sets the bubble width limits from the screen
 * width before filling the row, because showContentType uses them for voice replies.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsItem;

import java.util.List;

public class DiscussDetilsListChidrenAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<DiscussDetailsItem.Chrildren> items;
    private DiscussDetilsListChidrenAdapter.ChildClickListener itemClickListener;

    public DiscussDetilsListChidrenAdapter(Context context, List<DiscussDetailsItem.Chrildren> items) {
        this.context = context;
        // Holds the list it was given; the owning holder passes in the parent reply's child list.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItemHolder((ChildHolder) holder, position, isItem);
    }

    public ChildHolder createHolder(View itemView) {
        return null;
    }

    public ChildHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Uses the second-level row layout, inflated without a parent view.
        return new ChildHolder(context, View.inflate(context, R.layout.item_discuss_details_two,null));
    }

    public void bindItemHolder(ChildHolder holder, int position, boolean isItem) {
        holder.bind(items.get(position),position);
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    /**
     * Receives only the child reply; the owning holder adds the parent reply before passing the
     * tap further.
     */
    public interface ChildClickListener{
        void onItemClick(View view,DiscussDetailsItem.Chrildren chrildren);
    }

    public void setOnItemClickListener(ChildClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class ChildHolder extends RecyclerView.ViewHolder{

        private Context context;
        private View itemView;
        private RelativeLayout allList;
        private LinearLayout contentLayout;
        private TextView fromName;
        private TextView toName;
        private TextView replyTime;
        private TextView replyButton;
        private TextView replyContent;
        private View recorderAnim;
        private FrameLayout recorderLength;
        private TextView voiceLength;
        private int maxBubbleWidth;
        private int minBubbleWidth;
        /**
         * Duration text of a voice child; showContentType may shorten it to the number it parses.
         */
        private String voiceText;
        /**
         * Text of a text child, set before showContentType reads it.
         */
        private String content;
        private DiscussDetailsItem item;

        public ChildHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            allList = (RelativeLayout) itemView.findViewById(R.id.all_list_two);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_two);
            fromName = (TextView) itemView.findViewById(R.id.item_discuss_details_tow_fromusername);
            replyButton = (TextView) itemView.findViewById(R.id.replay_two);
            toName = (TextView) itemView.findViewById(R.id.item_discuss_details_tousername_two);
            replyTime = (TextView) itemView.findViewById(R.id.itme_discuss_details_replaytiem_two);
            replyContent = (TextView) itemView.findViewById(R.id.item_discuss_details_replycontent_two);
            recorderLength = (FrameLayout) itemView.findViewById(R.id.id_recorder_length_two);
            recorderAnim = itemView.findViewById(R.id.id_recorder_anim_two);
            voiceLength = (TextView) itemView.findViewById(R.id.voice_leng_two);

        }

        public void bind(final DiscussDetailsItem.Chrildren children, int postion){
            this.item = item;
            //语音宽度初始化
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Same bounds as the top-level rows: on a 1080-pixel display, a maximum of 756 and a
            // minimum of 162.
            maxBubbleWidth = (int) (outMetrics.widthPixels * 0.7f);
            minBubbleWidth = (int) (outMetrics.widthPixels * 0.15f);

            voiceText = children.getChrildrenContet();
            // The reply label and target name appear only when a target name exists. The name is
            // cleared otherwise, so a recycled row shows no earlier value.
            if(children.getChrildrenTofromName()!=null){
                replyButton.setVisibility(View.VISIBLE);
                fromName.setText(children.getChrildrenfromName());
                toName.setText(children.getChrildrenTofromName());
            }else {
                replyButton.setVisibility(View.GONE);
                fromName.setText(children.getChrildrenfromName());
                toName.setText("");
            }
            String time = children.getChrildrencreateTime();
            // Keeps the text before the last colon, so "10:15:30" shows as "10:15"; a time without
            // a colon makes substring throw.
            String formatTime = time.substring(0,time.lastIndexOf(":"));
            replyTime.setText(formatTime);
            // Type "0" is text; every other type goes down the voice path.
            if("0".equals(children.getChrilderType())){
                content = children.getChrildrenContet();
                showContentType("0");
            }else {
                showContentType("1");
            }
            // Four views report the same child, so the listener can tell them apart only by the
            // view passed in.
            recorderLength.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,children);
                    }
                }
            });
            toName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(v,children);
                    }
                }
            });
            fromName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(v,children);
                    }
                }
            });
            allList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,children);
                    }
                }
            });
        }

        public void showContentType(String type){
            if("0".equals(type)){
                //默认
                recorderLength.setVisibility(View.GONE);
                replyContent.setVisibility(View.VISIBLE);
                replyContent.setText(content);
            }else if("1".equals(type)) {
                //语音
                voiceLength.setText(voiceText);
                // Both branches overwrite the text set just above. A value like 8" is shown as it
                // is and cut to 8; a bare 8 gets the quote mark added for display.
                if (voiceText.contains("\"")) {
                    voiceLength.setText(voiceText);
                    voiceText = voiceText.substring(0,voiceText.lastIndexOf("\""));
                } else {
                    voiceLength.setText((voiceText) + "\"");
                }
                // Example on a 1080-pixel display: 8 seconds gives 162 + 756 / 60 * 8 = 262.8,
                // truncated to 262 pixels. A non-numeric value makes parseFloat throw
                // NumberFormatException.
                int maxLengthWidth = (int) (minBubbleWidth + maxBubbleWidth / 60f * Float.parseFloat(voiceText));
                ViewGroup.LayoutParams layoutParams = voiceLength.getLayoutParams();
                layoutParams.width = maxLengthWidth;
                // Hides the text view, since a recycled row may have shown text before.
                replyContent.setVisibility(View.GONE);
                recorderLength.setVisibility(View.VISIBLE);
            }
        }

    }
}
