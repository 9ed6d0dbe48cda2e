/*
 * Fills a list row for each NewsItem with its type and title, plus a short time cut from the
 * item's time string.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;

import java.util.List;

public class NewsItemListAdapter extends BaseListAdapter<NewsItem> {

    private Context context;
    private int itemCount;


    public NewsItemListAdapter(Context context, List<NewsItem> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        // Records the size at construction; later changes to the list do not update it.
        itemCount = dataList.size();
    }

    @Override
    public void convert(ViewHolder holder, NewsItem data) {
        holder.setText(R.id.item_home_news_content, data.getNewsType() + " | " + data.getTitle());
        String dateString = data.getTime();
        if (!dateString.isEmpty()) {
            // Keeps the text after the first dash up to the last colon, so "YYYY-MM-DD hh:mm:ss"
            // becomes "MM-DD hh:mm". An empty time leaves the time view as it was.
            String timeStr = dateString.substring(dateString.indexOf("-") + 1, dateString.lastIndexOf(":"));
            holder.setText(R.id.item_home_news_content_time, timeStr);
        }
    }
}
