/*
 * Shows a RecyclerView list of vote entries, each with an optional image, an optional check box,
 * the user's own choice, vote counts and a nested list of options drawn by VoteVictsAdapter. The
 * adapter keeps its own copy of the entries, and setItems replaces that copy and redraws every
 * row. Taps on the image, the purpose text or the whole row all go to the one registered
 * OnItemClickListener. A check-box toggle first writes the new state into the entry, then tells
 * the same listener.
 */
package com.dalrenix.votesystem.pro.main.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonDataModel;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonVictsModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票表决适配器
 */
public class VoteListAdapter extends RecyclerView.Adapter<VoteListAdapter.ViewHolder> {
    // 定义数据
    private List<VoteListJsonDataModel> items;
    /**
     * Used for Glide loading, string resources and the nested list's layout manager and adapter,
     * so it must stay valid while rows are bound.
     */
    private Activity activity;
    // 是否显示复选框
    private boolean showCheckbox;
    /**
     * Reassigned on every bind, so it only refers to the most recently bound row's adapter; each
     * row's own RecyclerView keeps the adapter it was given.
     */
    private VoteVictsAdapter victsAdapter;

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 布局
        LinearLayout voteLayout;
        // 目的
        TextView purposeText;
        // 我的选择
        TextView myChoiceText;
        // 投票数
        TextView numOfVoteText;
        // 应投票数
        TextView numOfShouldVoteText;
        // 图片
        ImageView courtImage;
        // 我选择标签
        TextView myChoiceLabel;
        // 选择复框
        RelativeLayout voteRetCheckbox;
        /**
         * Sits inside voteRetCheckbox, whose visibility decides whether the box is seen at all.
         */
        CheckBox voteCheckbox;
        // 议题
        RecyclerView victList;

        public ViewHolder(View itemView) {
            super(itemView);

            // 布局
            voteLayout = (LinearLayout) itemView.findViewById(R.id.vote_layouts);
            // 目的
            purposeText = (TextView) itemView.findViewById(R.id.my_vote);
            // 我的选择
            myChoiceText = (TextView) itemView.findViewById(R.id.my_choice);
            // 投票数
            numOfVoteText = (TextView) itemView.findViewById(R.id.num_of_vote);
            // 我的选择
            myChoiceLabel = (TextView) itemView.findViewById(R.id.tv_my_choice);
            // 应投票数
            numOfShouldVoteText = (TextView) itemView.findViewById(R.id.num_of_should_vote);
            // 图片
            courtImage = (ImageView) itemView.findViewById(R.id.court_image_view);
            // 选择复框
            voteRetCheckbox = (RelativeLayout) itemView.findViewById(R.id.vote_ret_checkbox);
            voteCheckbox = (CheckBox) itemView.findViewById(R.id.vote_checkbox);
            courtImage = (ImageView) itemView.findViewById(R.id.court_image_view);
            // 议题列表
            victList = (RecyclerView) itemView.findViewById(R.id.vict_list_recycler_view);
        }
    }

    /**
     * The entries are copied into a new ArrayList, so setItems can later clear and refill the
     * adapter's own list without touching the caller's list; a null list fails here on size().
     */
    public VoteListAdapter(List<VoteListJsonDataModel> items,Activity activity,boolean showCheckbox) {
        this.activity = activity;
        this.showCheckbox = showCheckbox;
        this.items = new ArrayList<VoteListJsonDataModel>();
        for(int i=0; i<items.size(); i++) {
            this.items.add(items.get(i));
        }
    }

	/**
	 * Because the list is the adapter's own copy, clearing it leaves the caller's list intact;
	 * notifyDataSetChanged then rebinds all visible rows.
	 */
	public void setItems(List<VoteListJsonDataModel> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vote_list, viewGroup, false);
        // Final so the click listeners below can read the holder's position when a tap happens.
        final ViewHolder holder = new ViewHolder(view);
        Log.e("onCreateViewHolder","onBindViewHolder");
        // Listeners are attached once per holder rather than on every bind; they ask for the
        // adapter position at tap time, so they follow the holder as it is recycled.
        holder.courtImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                VoteListJsonDataModel item = VoteListAdapter.this.items.get(position - 1);
                // Until setOnItemClickListener has been called, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
        holder.purposeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                VoteListJsonDataModel item = VoteListAdapter.this.items.get(position - 1);
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
        holder.voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                VoteListJsonDataModel item = VoteListAdapter.this.items.get(position - 1);
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
        return holder;
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so the check-box listener created below captures this row's entry.
        final  VoteListJsonDataModel dataModel = items.get(position);
        Log.e("filename", dataModel.getFileName());

        // 设置图片
        if("".equals(dataModel.getFileName())){
            // Visibility is set on both branches because a recycled holder may still carry the
            // previous row's state.
            holder.courtImage.setVisibility(View.GONE);
        } else {
            holder.courtImage.setVisibility(View.VISIBLE);
            // The image URL is ApiUrls.pictureUrl followed by the file name; the banner drawable
            // shows until the load finishes.
            Glide.with(activity).load(ApiUrls.pictureUrl + dataModel.getFileName())
                    .placeholder(R.drawable.banner)
                    .into(holder.courtImage);
        }

        // 设置复框状态
        if(!showCheckbox){
            // showCheckbox is fixed at construction, so every row shows the box, or none does.
            holder.voteRetCheckbox.setVisibility(View.GONE);
        } else {
            holder.voteRetCheckbox.setVisibility(View.VISIBLE);
            // 先去掉上一次绑定的监听，再设置本条的状态，以免通知一个并未发生的勾选变化
            holder.voteCheckbox.setOnCheckedChangeListener(null);
            holder.voteCheckbox.setChecked(dataModel.getCheck());
            // The new listener captures this row's dataModel, so toggles update the right entry.
            holder.voteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // 设置状态
                        dataModel.setCheck(true);
                    } else {
                        // 设置状态
                        dataModel.setCheck(false);
                    }
                    // The model is updated first, so the listener already sees the new state
                    // through data.getCheck().
                    if(listener!=null) listener.onItemCheckedChanged(isChecked,dataModel);
                }
            });
        }
        // 我的选择
        String myselected = dataModel.getSelectedVctId();
        // The empty-string test runs first; "".equals(null) is false, so a null id falls through
        // to the null test and also counts as not voted.
        if ("".equals(dataModel.getSelectedVctId())
                || null == dataModel.getSelectedVctId()) {
            // 没有投票的，我的选择不显示
            holder.myChoiceLabel.setText("暂未投票");
            // Cleared so a recycled row does not keep the previous entry's choice.
            holder.myChoiceText.setText("");
        } else {
            holder.myChoiceLabel.setText("我的选择");
            // Linear scan of the options for the selected id; if several options share it, the
            // last one's text stays.
            for (int i = 0; i < dataModel.getVicts().size(); i++) {
                if (dataModel.getVicts().get(i).getId().equals(myselected)) {
                    holder.myChoiceText.setText(dataModel.getVicts().get(i).getItem());
                }
            }
        }
        // 议题列表
        List<VoteListJsonVictsModel> victsItems = dataModel.getVicts();
        // A new options adapter is built on every bind and gets the totals and applyId that decide
        // the base for its percentages.
        victsAdapter = new VoteVictsAdapter(victsItems,activity,dataModel.getTotalVotes(),
                dataModel.getApplyId(),dataModel.getShouldVoteNumByBusiness());

        // The nested list needs a layout manager before it can lay out the options.
        holder.victList.setLayoutManager(new LinearLayoutManager(activity));
        holder.victList.setAdapter(victsAdapter);
        // 目的
        String purpose = dataModel.getPurpose();
        holder.purposeText.setText(purpose);
        // applyId为空时只显示投票数，否则同时显示应投票数
        if ("".equals(dataModel.getApplyId())) {
            // Appending "" turns the count into a String for the resource's format pattern.
            holder.numOfVoteText.setText(String.format(activity.getResources().getString(R.string.num_of_vote), dataModel.getTotalVotes()+""));
            // Cleared so a recycled row does not show the previous entry's should-vote count.
            holder.numOfShouldVoteText.setText("");
        } else {
            holder.numOfVoteText.setText(String.format(activity.getResources().getString(R.string.num_of_vote), dataModel.getTotalVotes()+""));
            holder.numOfShouldVoteText.setText(String.format(activity.getResources().getString(R.string.num_of_should_vote), dataModel.getShouldVoteNumByBusiness()+""));
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // Counts the adapter's copy, not the list originally passed in.
        return items.size();
    }

    //自定义的item点击接口
    public interface OnItemClickListener {
        /**
         * Called with the view that was tapped and the entry it was resolved to.
         */
        void onItemClick(View view, VoteListJsonDataModel data);
        /**
         * Called after the entry's check state has already been set to isChecked.
         */
        void onItemCheckedChanged(boolean isChecked, VoteListJsonDataModel data);
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private OnItemClickListener listener;

    //为RecyclerView设置
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
