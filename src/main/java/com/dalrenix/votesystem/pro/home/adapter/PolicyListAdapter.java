/*
 * Fills a list row for each PolicyModel.DataBean with its title, plus a short time cut from its
 * creation time.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.PolicyModel;

import java.util.List;

public class PolicyListAdapter extends BaseListAdapter<PolicyModel.DataBean> {

    private Context context;
    private int itemCount;


    public PolicyListAdapter(Context context, List<PolicyModel.DataBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        // Records the size at construction; later changes to the list do not update it.
        itemCount = dataList.size();
    }

    @Override
    public void convert(ViewHolder holder, PolicyModel.DataBean data) {
        holder.setText(R.id.item_home_policy_content, data.getTitle());
        String dateString = data.getCreateTime();
        if (!dateString.isEmpty()) {
            // Keeps the text after the first dash up to the last colon, so "YYYY-MM-DD hh:mm:ss"
            // becomes "MM-DD hh:mm". An empty time leaves the time view as it was.
            String timeStr = dateString.substring(dateString.indexOf("-") + 1, dateString.lastIndexOf(":"));
            holder.setText(R.id.item_home_policy_content_time, timeStr);
        }
    }
}
