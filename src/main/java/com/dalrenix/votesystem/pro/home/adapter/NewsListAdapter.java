/*
 * Fills a list row for each NewsModel.DataBean with its type and title, plus a short time cut from
 * its creation time.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.NewsModel;

import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewsModel.DataBean> {

    private Context context;
    private int itemCount;


    public NewsListAdapter(Context context, List<NewsModel.DataBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        // Records the size at construction; later changes to the list do not update it.
        itemCount = dataList.size();
    }

    @Override
    public void convert(ViewHolder holder, NewsModel.DataBean data) {
        holder.setText(R.id.item_home_news_content, data.getType() + " | " + data.getTitle());
        String dateString = data.getCreateTime();
        if (!dateString.isEmpty()) {
            // Keeps the text after the first dash up to the last colon, so "YYYY-MM-DD hh:mm:ss"
            // becomes "MM-DD hh:mm". An empty time leaves the time view as it was.
            String timeStr = dateString.substring(dateString.indexOf("-") + 1, dateString.lastIndexOf(":"));
            holder.setText(R.id.item_home_news_content_time, timeStr);
        }
    }
}
