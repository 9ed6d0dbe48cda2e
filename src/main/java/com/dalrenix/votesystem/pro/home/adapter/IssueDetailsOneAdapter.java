/*
 * A RecyclerView adapter that shows each question as a numbered title with one radio button per
 * option, and records the tapped option's text as that item's answer. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. Each holder's bind rebuilds the
 * buttons from the item's options and installs a change listener that writes into the item just
 * bound. The answers land in the list given to the constructor, which the adapter keeps by
 * reference.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * 描述：问题选择
 */

public class IssueDetailsOneAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IssueDetailsItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IssueDetailsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public IssueDetailsOneAdapter(Context context, List<IssueDetailsItem> items) {
        this.context = context;
        this.items = items;
    }

    public IssueDetailsViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout parameters from the layout file are not
        // applied.
        View view = View.inflate(context, R.layout.item_issue_details, null);
        return new IssueDetailsViewHolder(view, context);
    }

    public void bindHolder(IssueDetailsViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class IssueDetailsViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View view;
        private RadioGroup optionGroup;
        private TextView titleView;
        private RadioButton optionButton;
        private RadioGroup.LayoutParams optionLayoutParams;
        private String currentOption;

        public IssueDetailsViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            // One parameter object is shared by every option button this holder creates. It is
            // full width, with margins scaled by toScreenPx: on a 1080-pixel-wide screen, 40
            // becomes 60 pixels on the left and 20 becomes 30 pixels below.
            optionLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionLayoutParams.leftMargin = toScreenPx(40);
            optionLayoutParams.bottomMargin = toScreenPx(20);
            //选项区域
            optionGroup = (RadioGroup) itemView.findViewById(R.id.item_issue_details_radiogroup);
            //问题区域
            titleView = (TextView) itemView.findViewById(R.id.item_issue_details_question_title);
        }

        public void bind(final IssueDetailsItem item, int position) {
            // Numbers count from one, so position 0 reads "*1." followed by the title.
            titleView.setText("*" + (position + 1) + "." + item.getTitle());
            //默认未选中; a rebound item that holds an answer stays answered.
            item.setIscheck(!TextUtils.isEmpty(item.getGainAnswer()));
            // The buttons of the item this holder showed before are taken out first.
            optionGroup.removeAllViews();
            // One button per option string, in array order; an item whose options array is empty
            // gets an empty group.
            for (int i = 0; i < item.getOptions().length; i++) {
                currentOption = item.getOptions()[i];
                optionButton = new RadioButton(context);
                optionButton.setLayoutParams(optionLayoutParams);
                optionButton.setButtonDrawable(R.drawable.issue_details_checkbox_style);
                optionButton.setText(currentOption);
                optionButton.setTextColor(context.getResources().getColor(R.color.black));
                optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_3));
                // This padding is in raw pixels, unlike the scaled margins.
                optionButton.setPadding(14, 0, 0, 0);
                // Every button starts unchecked, whatever answer the item already holds.
                optionButton.setChecked(false);
                optionButton.setVisibility(View.VISIBLE);
                optionGroup.addView(optionButton);
            }
            // A new listener replaces the one from the holder's previous item, so a later tap
            // writes only into the item now bound.
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    item.setIscheck(true);
                    // The checked button is looked up by id inside this row's view, and its label
                    // becomes the answer. The optionButton field is reused for the lookup.
                    optionButton = (RadioButton) view.findViewById(checkedId);
                    item.setGainAnswer(optionButton.getText().toString());
                }
            });
        }
        /**
         * 获取屏幕适配像素
         */
        private int toScreenPx(int dp) {
            // Scales a length given for a 720-pixel-wide design to the real screen width using
            // integer division: 20 on a 1080-wide screen gives 1080 * 20 / 720 = 30.
            return ScreenUtils.getScreenWidth(context) * dp / 720;
        }
    }
}
