/*
 * Renders the top-level replies of a discussion thread. Each row shows an avatar, names, a
 * shortened time, either text or a voice bubble, and its own nested list of child replies.
 * ItemHolder.bind sets the voice-bubble width limits from the screen width, then fills the header,
 * names and content, and builds a DiscussDetilsListChidrenAdapter for the children. Taps on the
 * row or the voice bubble go to ItemClickListener.onItemClick. Taps inside the nested list reach
 * ItemHolder as a ChildClickListener and are passed on as onChildClick together with the parent
 * reply.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsItem;
import com.dalrenix.votesystem.utils.ApiUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiscussDetilsListAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<DiscussDetailsItem> items;
    private DiscussDetilsListAdapter.ItemClickListener itemClickListener;

    public DiscussDetilsListAdapter(Context context, List<DiscussDetailsItem> items) {
        this.context = context;
        // Keeps the caller's list itself, so the count and binding follow any changes made to that
        // list.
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
        bindItemHolder((ItemHolder) holder, position, isItem);
    }

    public ItemHolder createHolder(View itemView) {
        return null;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates without a parent view, so layout attributes on the row's root element are not
        // applied here.
        return new ItemHolder(context, View.inflate(context, R.layout.item_discuss_details,null));
    }

    public void bindItemHolder(ItemHolder holder, int position, boolean isItem) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    /**
     * onItemClick serves taps on a top-level reply; onChildClick serves taps inside its nested
     * list and also carries the parent reply.
     */
    public interface ItemClickListener {
        void onItemClick(View view, DiscussDetailsItem item);
        void onChildClick(View view,DiscussDetailsItem.Chrildren children,DiscussDetailsItem item);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Implements the child adapter's click callback, so each nested list reports back to the
     * holder that owns it, and that holder knows the parent reply.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements DiscussDetilsListChidrenAdapter.ChildClickListener{

        private View itemView;
        private Context context;
        private RelativeLayout allList;
        private CircleImageView avatar;
        private TextView fromName;
        private TextView toName;
        private TextView replyTime;
        private TextView replyContent;
        private TextView voiceLength;
        private View recorderAnim;
        private FrameLayout recorderLength;
        private TextView replyButton;
        private DiscussDetailsItem item;
        private DiscussDetilsListChidrenAdapter childAdapter;
        private RecyclerView childList;
        /**
         * Voice-bubble width bounds in pixels, recomputed on every bind from the display width.
         */
        private int minBubbleWidth;
        private int maxBubbleWidth;
        /**
         * Duration text of a voice reply; showContentType may cut it down to the bare number
         * before parsing it.
         */
        private String voiceSeconds;
        private String textContent;

        public ItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            allList = (RelativeLayout) itemView.findViewById(R.id.all_list);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_discuss_details_icon);
            fromName = (TextView) itemView.findViewById(R.id.item_discuss_details_fromusername);
            toName = (TextView) itemView.findViewById(R.id.item_discuss_details_tousername);
            replyTime = (TextView) itemView.findViewById(R.id.itme_discuss_details_replaytiem);
            replyContent = (TextView) itemView.findViewById(R.id.item_discuss_details_replycontent);
            childList = (RecyclerView) itemView.findViewById(R.id.dicuss_listview);
            childList.setLayoutManager(new GridLayoutManager(context,1));
            voiceLength = (TextView) itemView.findViewById(R.id.voice_leng);
            replyButton = (TextView) itemView.findViewById(R.id.replay);
            recorderLength = (FrameLayout) itemView.findViewById(R.id.id_recorder_length);
            recorderAnim = itemView.findViewById(R.id.id_recorder_anim);
        }

        public void bind(final DiscussDetailsItem item,int position){
            this.item = item;
            //初始化语音显示宽度
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Example: a display 1080 pixels wide gives a maximum of 756 and a minimum of 162
            // pixels.
            maxBubbleWidth = (int) (outMetrics.widthPixels * 0.7f);
            minBubbleWidth = (int) (outMetrics.widthPixels * 0.15f);
            bindHeader(item);
            voiceSeconds  = item.getContent();
            // A non-null target name marks a reply to someone, so the reply label is shown.
            // Otherwise the target name is cleared, because a recycled row may still hold an
            // earlier one.
            if(item.getTofromName()!=null){
                replyButton.setVisibility(View.VISIBLE);
                fromName.setText(item.getUserName());
                toName.setText(item.getTofromName());
            }else {
                replyButton.setVisibility(View.GONE);
                fromName.setText(item.getUserName());
                toName.setText("");
            }
            // Type "0" is text; any other type is treated as voice, whose duration comes from
            // voiceSeconds set above.
            if("0".equals(item.getType())){
                textContent = item.getContent();
                showContentType("0", false);
            }else {
                showContentType("1", false);
            }

            // A reply without children clears the adapter a recycled holder may still have.
            if(item.getChrildrensmDatas().size()!=0){
                //显示列表
                childAdapter = new DiscussDetilsListChidrenAdapter(context,item.getChrildrensmDatas());
                childAdapter.setOnItemClickListener(this);
                childList.setAdapter(childAdapter);
            }else {
                childList.setAdapter(null);
            }
            // The voice bubble and the whole row report the same item, so the listener can tell
            // them apart only by the view it is given.
            recorderLength.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
            allList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
        }

        public void bindHeader(DiscussDetailsItem item){
            // The icon path from the item is appended to the server base URL, and the default head
            // image shows while the picture loads.
            Glide.with(context).load(ApiUrls.serverUrl+item.getImageIcon())
                    .placeholder(R.drawable.head_defult)
                    .into(avatar);
            String time = item.getTime();
            // Drops everything from the last colon on, so "10:15:30" becomes "10:15". The time
            // must contain a colon; otherwise substring gets a negative end index and throws.
            String formatTime = time.substring(0,time.lastIndexOf(":"));
            replyTime.setText(formatTime);
        }

        /**
         * Shows either the text view or the voice bubble and hides the other, since a holder can
         * be recycled between the two types.
         */
        public void showContentType(String type,boolean inOrOut){
            if("0".equals(type)){
                //默认
                recorderLength.setVisibility(View.GONE);
                replyContent.setVisibility(View.VISIBLE);
                replyContent.setText(textContent);
            }else if("1".equals(type)) {
                //语音
                if(voiceSeconds.contains("\""))
                {
                    voiceLength.setText(voiceSeconds);
                    voiceSeconds = voiceSeconds.substring(0,voiceSeconds.lastIndexOf("\""));
                }else {
                    voiceLength.setText((voiceSeconds)+"\"");
                }

                // The width grows from the minimum by one sixtieth of the maximum per second. On a
                // 1080-pixel display, 10 seconds gives 162 + 756 / 60 * 10 = 288 pixels, and 60
                // seconds gives 918.
                int maxLengthWidth = (int) (minBubbleWidth + maxBubbleWidth / 60f * Float.parseFloat(voiceSeconds));
                ViewGroup.LayoutParams layoutParams  = voiceLength.getLayoutParams();
                layoutParams.width = maxLengthWidth;
                replyContent.setVisibility(View.GONE);
                recorderLength.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(View view, DiscussDetailsItem.Chrildren children) {
            if(itemClickListener!=null){
                itemClickListener.onChildClick(view,children,item);
            }
        }
    }
}
