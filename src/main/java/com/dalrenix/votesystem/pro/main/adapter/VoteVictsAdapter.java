/*
 * Draws the options of one vote entry as rows, each with a name, a vote count, a percentage text
 * and a coloured progress bar. The base for percentages is chosen once per adapter: the total vote
 * count when applyId is empty, the should-vote number otherwise. calcPercent gives the bar a
 * truncated whole number, while the text shows the unrounded value passed through
 * StringUtils.formatDecimal. Each bar's colour depends only on the row's position.
 */
package com.dalrenix.votesystem.pro.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonVictsModel;
import com.dalrenix.votesystem.pro.opinion.view.HorizontalProgressBarWithNumber;
import com.dalrenix.votesystem.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票表决议题适配器
 */
public class VoteVictsAdapter extends RecyclerView.Adapter<VoteVictsAdapter.ViewHolder> {
    // 定义数据
    private List<VoteListJsonVictsModel> victItems;
    // 上下文
    private Context context;
    // 应投票人数
    private int shouldVoteNum;
    // 总投票数
    private int totalVotes;
    // 申报编号，为空时按总投票数计算百分比
    private String applyId;

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 项目名称
        private TextView nameText;
        // 投票人数
        private TextView numText;
        // 百分比
        private TextView percentageText;
        // 进度条
        private HorizontalProgressBarWithNumber progressBar;
        // 分割线
        private View  dividerLine;

        public ViewHolder(View itemView) {
            super(itemView);
            // 项目名称
            nameText = (TextView) itemView.findViewById(R.id.vict_name_text_view);
            // 投票百分比
            progressBar = (HorizontalProgressBarWithNumber) itemView.findViewById(R.id.vote_progress);
            // 投票人数
            numText = (TextView) itemView.findViewById(R.id.vote_num_text_view);
            // 分割线
            dividerLine = itemView.findViewById(R.id.vict_divider_line);
            // 百分比text
            percentageText = (TextView) itemView.findViewById(R.id.vote_num_percentage_text_view);
        }
    }

    /**
     * The options are copied into the adapter's own list. "".equals(applyId) is false for a null
     * applyId, so null also selects the should-vote base.
     */
    public VoteVictsAdapter(List<VoteListJsonVictsModel> victItems, Context context, int totalVotes, String applyId, int shouldVoteNum) {
        this.context = context;
        this.totalVotes = totalVotes;
        this.applyId = applyId;
        this.shouldVoteNum = shouldVoteNum;
        this.victItems = new ArrayList<VoteListJsonVictsModel>();
        for(int i=0; i<victItems.size(); i++) {
            this.victItems.add(victItems.get(i));
        }
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_victs_vote_list, viewGroup, false);
            return new ViewHolder(view);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoteListJsonVictsModel item = victItems.get(position);
        holder.nameText.setText(item.getItem());
        // Shows the raw vote count in brackets, whatever base is used.
        holder.numText.setText("(" + item.getVotes() + "人)");
        // Stays 0 only if neither branch runs; both branches overwrite it.
        int percentage = 0;
        // applyId为空时按总投票数计算，否则按应投票人数计算
        if("".equals(applyId)){
            // 百分比
            percentage = calcPercent(item.getVotes(), totalVotes);
            // INVISIBLE hides the text but keeps its space, so zero-vote rows stay aligned with
            // the others; the bar still gets 0.
            if(item.getVotes() == 0) {
                holder.percentageText.setVisibility(View.INVISIBLE);
            } else {
                holder.percentageText.setVisibility(View.VISIBLE);
                // Example: 3 votes out of 8 gives 3.0 / 8 * 100 = 37.5, passed to formatDecimal as
                // the string "37.5", while the bar gets 37.
                String votePercent = StringUtils.formatDecimal((double) item.getVotes() / totalVotes * 100 + "");
                holder.percentageText.setText(votePercent + "%");
            }
        } else {
            // 百分比
            percentage = calcPercent(item.getVotes(), shouldVoteNum);
            if(item.getVotes() == 0) {
                holder.percentageText.setVisibility(View.INVISIBLE);
            } else {
                holder.percentageText.setVisibility(View.VISIBLE);
                // Same text calculation as above, but against shouldVoteNum.
                String votePercent = StringUtils.formatDecimal((double) item.getVotes() / shouldVoteNum * 100 + "");
                holder.percentageText.setText(votePercent + "%");
            }
        }
        // 设置进度
        holder.progressBar.setProgress(percentage);
        // 设置进度条颜色
        int color;
        // Positions 0 to 5 each get their own colour; position 6 and every later one share a
        // single colour.
        switch (position){
            case 0:
                // 紫色
                color = Color.parseColor("#a987e6");
                break;
            case 1:
                // 蓝色
                color = Color.parseColor("#87bbe6");
                break;
            case 2:
                // 红色
                color = Color.parseColor("#eb8787");
                break;
            case 3:
                // 绿色
                color = Color.parseColor("#87e6b2");
                break;
            case 4:
                // 黄色
                color = Color.parseColor("#ecf67b");
                break;
            case 5:
                // 灰色
                color = Color.parseColor("#a7a7a7");
                break;
            case 6:
                // 暗灰色
                color = Color.parseColor("#535353");
                break;
            default:
                color = Color.parseColor("#535353");
                break;
        }
        // Set on every bind because recycled holders keep the last colour they were given.
        holder.progressBar.setColor(color);
        // 最后一条没有分割线
        if(position == victItems.size() - 1) holder.dividerLine.setVisibility(View.GONE);
    }

    /**
     * 计算进度条进度
     * @param votes 票数
     * @param shouldVoteNum 计算百分比的基数
     * @return 百分比（取整）
     */
    private int calcPercent(int votes, int shouldVoteNum){
        // Truncates toward zero: 3 votes with base 8 gives 37.5, cast to 37. With 0 votes and a
        // base of 0, the result is NaN, and the cast gives 0.
        return (int)((double)votes / shouldVoteNum * 100);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // Counts the adapter's own copy of the options.
        return victItems.size();
    }
}
