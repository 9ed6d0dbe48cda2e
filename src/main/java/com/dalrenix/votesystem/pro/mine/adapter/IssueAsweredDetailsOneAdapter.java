/*
 * Lists answered single-choice issues for viewing only. Each row has a title and one disabled
 * radio button per option, and the option equal to the stored answer is checked. The adapter hands
 * each issue and its index to the holder's `bind`. That method rebuilds the option buttons on
 * every bind, because a RecyclerView holder is reused for different issues. Margins are scaled to
 * the screen width against a 720-pixel-wide design.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

/**
 * 已回答问题投票详情的单选框类型adapter
 */

public class IssueAsweredDetailsOneAdapter extends RecyclerView.Adapter<IssueAsweredDetailsOneAdapter.DetailsViewHolder> {
    private Context context;
    private List<IssueDetailsItem> details;

    public IssueAsweredDetailsOneAdapter(Context context, List<IssueDetailsItem> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public DetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_issue_details, null);
        return new DetailsViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(DetailsViewHolder holder, int position) {
        holder.bind(details.get(position), position);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class DetailsViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View rootView;
        private RadioGroup optionGroup;
        private  TextView titleView;
        private String currentOption;
        private RadioButton radioButton;
        /**
         * Built once per holder and shared by every option button that the holder creates, so all
         * options get the same scaled margins.
         */
        private RadioGroup.LayoutParams optionParams;

        public DetailsViewHolder(View rootView, Context context) {
            super(rootView);
            this.context = context;
            this.rootView = rootView;
            optionParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // On a 1080-pixel-wide screen, scaleDp(40) gives 1080*40/720 = 60 pixels of left
            // indent.
            optionParams.leftMargin = scaleDp(40);
            optionParams.bottomMargin = scaleDp(20);
            optionGroup = (RadioGroup)rootView.findViewById(R.id.item_issue_details_radiogroup);
            titleView = (TextView) rootView.findViewById(R.id.item_issue_details_question_title);
        }

        public void bind(IssueDetailsItem issue, final int position) {
            // The title number is the zero-based list position plus one, so the first issue reads
            // "*1.".
            titleView.setText("*" + (position + 1) + "." + issue.getTitle());
            // Resets the issue's check flag each time it is bound. The stored answer alone drives
            // which button is checked.
            issue.setIscheck(false);
            // Clears the buttons left over from the issue this recycled holder showed before, so
            // options from different issues never pile up.
            optionGroup.removeAllViews();
            for (int i = 0; i < issue.getOptions().length; i++) {
                currentOption = issue.getOptions()[i];
                radioButton = new RadioButton(context);
                radioButton.setLayoutParams(optionParams);
                radioButton.setButtonDrawable(R.drawable.issue_details_checkbox_style);
                radioButton.setText(currentOption);
                radioButton.setTextColor(context.getResources().getColor(R.color.black));
                // The dimension is read in pixels and applied as a pixel size, so no further
                // density scaling is added.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_3));
                radioButton.setPadding(14, 0, 0, 0);
                radioButton.setVisibility(View.VISIBLE);
                // Disabled buttons show the choice without letting the user change a submitted
                // answer.
                radioButton.setEnabled(false);
                // The check is an exact string match between the option text and the stored
                // answer. If no option matches, nothing is checked.
                if (issue.getAnswered().equals(currentOption)) {
                    radioButton.setChecked(true);
                }
                optionGroup.addView(radioButton);
            }
        }

        /**
         * Scales a size measured on a 720-pixel-wide design to the real screen width. Integer
         * division truncates, so a 480-pixel screen turns 20 into 13.
         */
        private int scaleDp(int size){
            int width = ScreenUtils.getScreenWidth(context);
            return width*size/720;
        }
    }
}
