/*
 * Lists the candidate options of a vote in one of two modes fixed at construction. In chart mode
 * each row shows the option name, its vote count, a percentage text and a coloured progress bar.
 * In choice mode the rows form a single-select list driven by each model's checked flag, where "1"
 * means chosen. choiceMode decides both which layout onCreateViewHolder inflates and which views
 * ViewHolder looks up, so the two always match within one adapter.
 */
package com.dalrenix.votesystem.pro.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.main.entity.VoteDetailJsonVictModel;
import com.dalrenix.votesystem.pro.opinion.view.HorizontalProgressBarWithNumber;
import com.dalrenix.votesystem.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailVictListAdapter extends RecyclerView.Adapter<VoteDetailVictListAdapter.ViewHolder> {
    private List<VoteDetailJsonVictModel> items;
    private Context context;
    private boolean choiceMode;
    private String voteType;
    private int totalVotes;
    private int totalVoters;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private HorizontalProgressBarWithNumber progressBar;
        private TextView votesText;
        private TextView percentText;
        private View dividerLine;

        private TextView choiceNameText;
        private ImageView checkBox;
        private ImageView selectedCheckBox;

        public ViewHolder(View view) {
            super(view);
            // Only the current mode's views are looked up; the other mode's fields stay null.
            if (!choiceMode) {
                nameText = (TextView) view.findViewById(R.id.vict_name_text_view);
                progressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.vote_progress);
                votesText = (TextView) view.findViewById(R.id.vote_num_text_view);
                percentText = (TextView) view.findViewById(R.id.vote_num_percentage_text_view);
                dividerLine = view.findViewById(R.id.vict_divider_line);
            } else {
                choiceNameText = (TextView)view.findViewById(R.id.vict_name_text_view2);
                checkBox = (ImageView)view.findViewById(R.id.checkbox);
                selectedCheckBox = (ImageView)view.findViewById(R.id.selected_checkbox);
                dividerLine = view.findViewById(R.id.divider_line2);
            }
        }
    }

    public VoteDetailVictListAdapter(List<VoteDetailJsonVictModel> items, Context context, boolean choiceMode, int totalVotes, String voteType, int totalVoters) {
        this.choiceMode = choiceMode;
        this.totalVotes = totalVotes;
        this.context = context;
        this.voteType = voteType;
        this.totalVoters = totalVoters;
        // A new list holds the same model objects, so later changes to the caller's list do not
        // change the rows, but setChecked here does change the caller's models.
        this.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (!choiceMode) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_victs_vote_list, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vote_detial_choice_list, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VoteDetailJsonVictModel item = items.get(position);

        /* 图表模式 */
        if (!choiceMode) {

            /* 候选项名称 */
            holder.nameText.setText(item.getItem());

            /* 每个选项的投票人数 */
            String label = "(" + item.getVotes() + "人)";
            holder.votesText.setText(label);

            /* 每个选项得票的百分比 */
            int percentage = 0;

            // An empty voteType divides by totalVotes, any other by totalVoters. Example: 3 votes
            // of 8 set the bar to 37, because calcPercent truncates 37.5, while the label is built
            // from 37.5 by StringUtils.formatDecimal.
            if ("".equals(voteType)) {
                percentage = calcPercent(item.getVotes(), totalVotes);
                // A zero count hides the percent text but keeps its space in the row.
                if (item.getVotes() == 0)
                    holder.percentText.setVisibility(View.INVISIBLE);
                else {
                    holder.percentText.setVisibility(View.VISIBLE);
                    String number = StringUtils.formatDecimal("" + (((double) item.getVotes() / totalVotes) * 100));
                    label = number + "%";
                    holder.percentText.setText(label);
                }
            } else {
                percentage = calcPercent(item.getVotes(), totalVoters);
                if (item.getVotes() == 0)
                    holder.percentText.setVisibility(View.INVISIBLE);
                else {
                    holder.percentText.setVisibility(View.VISIBLE);
                    String number = StringUtils.formatDecimal("" + (((double) item.getVotes() / totalVoters) * 100));
                    label = number + "%";
                    holder.percentText.setText(label);
                }
            }
            holder.progressBar.setProgress(percentage);

            /* 图表颜色 */
            int color = 0;
            // Positions 0 to 5 get their own colour; position 6 and every later one share the same
            // dark gray.
            switch (position) {
                case 0:
                    color = Color.parseColor("#a987e6");
                    break;
                case 1:
                    color = Color.parseColor("#87bbe6");
                    break;
                case 2:
                    color = Color.parseColor("#eb8787");
                    break;
                case 3:
                    color = Color.parseColor("#87e6b2");
                    break;
                case 4:
                    color = Color.parseColor("#ecf67b");
                    break;
                case 5:
                    color = Color.parseColor("#a7a7a7");
                    break;
                case 6:
                    color = Color.parseColor("#535353");
                    break;
                default:
                    color = Color.parseColor("#535353");
                    break;
            }

            holder.progressBar.setColor(color);
        }

        /* 选项模式 */
        else {
            holder.choiceNameText.setText(item.getItem());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing an unchosen option clears every flag in the list first, so only one
                    // model is "1" afterwards; tapping a chosen option, or one whose flag is
                    // anything other than "0", sets it to "0".
                    if ("0".equals(item.getChecked())) {     // 未选择过
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setChecked("0");
                        }
                        item.setChecked("1");
                        // Rebinding every row lets the checkbox images of all rows follow the
                        // changed flags.
                        notifyDataSetChanged();
                    } else {                                  // 已选择过
                        item.setChecked("0");
                        notifyDataSetChanged();
                    }
                }
            });

            // Shows one of two images: the plain box when the flag is not "1", the selected box
            // when it is.
            if ("1".equals(items.get(position).getChecked())) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.selectedCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.selectedCheckBox.setVisibility(View.INVISIBLE);
            }
        }

        /* 设置每项分割线（最后一项除外） */
        if (position == items.size() - 1)
            holder.dividerLine.setVisibility(View.GONE);
    }

    /**
     * 计算百分比（0 ~ 100）
     * @param votes 每个候选项的投票数
     * @param total 全部投票数
     */
    private int calcPercent(int votes, int total) {
        double votesPercent = 0;
        // Truncates toward zero, so 2 of 3 gives 66, not 67. A total of zero gives Infinity or NaN
        // as a double, which the int cast turns into Integer.MAX_VALUE or 0.
        votesPercent = ((double) votes) / ((double) total);
        return (int) (votesPercent * 100);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
