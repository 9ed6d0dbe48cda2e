/*
 * Feeds a fixed two-row list for one discussion: row 0 shows the original post from detailsModel,
 * and row 1 holds a nested list of replies. Positions map to view types 0 and 1,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts it back and calls its
 * bind. When showState is 200, the reply row builds a new DiscussDetilsListAdapter on every bind;
 * otherwise it shows a no-replies notice. Taps on the post area go to the DetailsClickListener,
 * and reply taps go to the ItemClickListener that is handed to the reply adapter.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsItem;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsModel;
import com.dalrenix.votesystem.pro.home.entity.NewsGridviewItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论的数据提供者
 */
public class DiscussDetilsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private DetailsClickListener detailsClickListener;
    private List<DiscussDetailsItem> detailsItems;
    private DiscussDetailsModel detailsModel;
    private DiscussDetilsListAdapter.ItemClickListener itemClickListener;
    private DiscussDetilsListAdapter listAdapter;
    /**
     * Fixed at construction; only the value 200 shows the reply list.
     */
    private int showState;
    /**
     * Holds the last value returned by getAdapterItemViewType, so a position other than 0 or 1
     * gets whatever it held before.
     */
    private int viewType = 0;

    public DiscussDetilsAdapter(Context context, List<DiscussDetailsItem> discussDetailsItems,
                                DiscussDetailsModel discussDetailsModel, DiscussDetilsListAdapter.ItemClickListener itemClickListener, int showState) {
        this.context = context;
        this.detailsItems = discussDetailsItems;
        this.detailsModel = discussDetailsModel;
        this.itemClickListener = itemClickListener;
        this.showState = showState;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Items are inflated with a null parent, so the layout_ attributes on their root views are
        // not applied.
        if (viewType == 0) {
            return new TopViewHolder(context, View.inflate(context, R.layout.item_discuss_details_top, null));
        } else if (viewType == 1) {
            return new HouseListViewHolder(context, View.inflate(context, R.layout.item_house_listview, null));
        }
        // Any other view type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        if (getAdapterItemViewType(position) == 0) {
            ((TopViewHolder) holder).bind();
        } else if (getAdapterItemViewType(position) == 1) {
            ((HouseListViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {

        // Always two rows, the post and the reply block, however many replies exist; the replies
        // are counted inside the nested adapter.
        return 2;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        //需要判断position的值来对应当前的viewType
        switch (position) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 2;
    }

    /**
     * Only stored; HouseListViewHolder.bind hands it to the reply adapter, so a new listener takes
     * effect at the next bind of row 1.
     */
    public void setOnItemClickListener(DiscussDetilsListAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDetailsClickListener(DetailsClickListener listener) {
        this.detailsClickListener = listener;
    }

    /**
     * Receives the tapped view together with the whole post model.
     */
    public interface DetailsClickListener {
        void onDetailsClick(View view, DiscussDetailsModel discussDetailsModel );
    }

    /**
     * Holds a one-column grid of replies with a divider in R.color.background; the warning text
     * takes its place when the list is not shown.
     */
    class HouseListViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;
        private RecyclerView recyclerView;
        private TextView warningText;

        public HouseListViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.item_house_listview);
            this.warningText = (TextView) itemView.findViewById(R.id.item_house_waring);
            this.recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            this.recyclerView.addItemDecoration(new DividerListItemDecoration(context, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(context, R.color.background)));
        }

        public void bind() {
            // The adapter is rebuilt from detailsItems on each bind, so a rebind picks up changes
            // to that list.
            if (DiscussDetilsAdapter.this.showState == 200) {
                this.warningText.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                listAdapter = new DiscussDetilsListAdapter(context, detailsItems);
                this.recyclerView.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(itemClickListener);
                return;
            }
            // Any state other than 200 falls through to the notice.
            this.warningText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            this.warningText.setText("暂无评论");
        }
    }

    /**
     * Shows the author's avatar, name, content, time, reply count and a three-column photo grid,
     * and forwards taps on the whole top block.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private DiscussDetilsGridviewAdapter gridAdapter;
        private Context context;
        private LinearLayout topLayout;
        private CircleImageView userIcon;
        private TextView replyTitle;
        private TextView replyContent;
        private TextView replyTime;
        private RecyclerView photoRecyclerView;
        private TextView replyCountText;

        public TopViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.topLayout = (LinearLayout) view.findViewById(R.id.discuss_top);
            this.userIcon = (CircleImageView) view.findViewById(R.id.item_discuss_details_top_icon);
            this.replyTitle = (TextView) view.findViewById(R.id.item_discuss_details_top_replytile);
            this.replyContent = (TextView) view.findViewById(R.id.item_discuss_details_top_replycontent);
            this.replyTime = (TextView) view.findViewById(R.id.itme_discuss_details_top_replaytiem);
            this.photoRecyclerView = (RecyclerView) view.findViewById(R.id.item_discuss_details_top_gridview);
            this.replyCountText = (TextView) view.findViewById(R.id.dicuss_details_number);
            this.photoRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }

        public void bind() {
            String photo;
            LogUtils.e("头像的路径：" + ApiUrls.serverUrl + detailsModel.getUserPhoto());
            // The avatar URL is serverUrl plus the stored photo path; head_defult shows until it
            // loads.
            Glide.with(this.context).load(ApiUrls.serverUrl + detailsModel.getUserPhoto()).
                    placeholder(R.drawable.head_defult).
                    into(this.userIcon);
            this.replyTitle.setText(detailsModel.getUserName());
            this.replyContent.setText(detailsModel.getCoutent());
            String replyTimes = detailsModel.getTime();
            // Cuts at the last colon to drop the seconds, so "12:30:45" becomes "12:30"; the time
            // must contain a colon, because lastIndexOf returns -1 otherwise and substring throws.
            replyTimes = replyTimes.substring(0, replyTimes.lastIndexOf(":"));
            this.replyTime.setText(replyTimes);
            // The count label is filled from getReadNumber.
            replyCountText.setText("评论数(" + detailsModel.getReadNumber() + ")");
            // Photos are shown whenever there is a name. For "a.jpg;b.jpg", split makes two items,
            // and a trailing ";" adds no empty item.
            if (!detailsModel.getPhotomDatas().isEmpty()) {
                List<NewsGridviewItem> picture = new ArrayList();
                String photoPath = detailsModel.getPhotomDatas();
                String[] photos = photoPath.split(";");
                for (int j = 0; j < photos.length; j++) {
                    photo = photos[j];
                    NewsGridviewItem newsGridviewItem = new NewsGridviewItem();
                    newsGridviewItem.setIamge(photo);
                    picture.add(newsGridviewItem);
                }
                gridAdapter = new DiscussDetilsGridviewAdapter(this.context, picture);
                this.photoRecyclerView.setAdapter(gridAdapter);
            }
            // A new listener is set on each bind; it checks detailsClickListener when tapped, so a
            // listener registered later still receives taps.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailsClickListener != null){
                        detailsClickListener.onDetailsClick(v, detailsModel);
                    }
                }
            });
        }
    }
}
