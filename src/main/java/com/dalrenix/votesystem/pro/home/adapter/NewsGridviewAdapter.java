/*
 * Fills a RecyclerView with square pictures that all belong to one news item, loading each from
 * ApiUrls.pictureUrl plus the entry's image name. A tap on any cell opens NewsDetailsActivity with
 * the same newsId, so which cell was tapped does not matter. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. The size computed in the constructor
 * is applied to each holder's image view when the holder is created.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.activity.NewsDetailsActivity;
import com.dalrenix.votesystem.pro.home.entity.NewsGridviewItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：新闻列表
 */

public class NewsGridviewAdapter extends RecyclerView.Adapter {
    /**
     * The news whose pictures the grid shows; a tap on any picture opens its details.
     */
    private String newsId;
    private Context context;
    private List<NewsGridviewItem> items;
    /**
     * Shared by every holder's image view, so all cells get the same size.
     */
    private LinearLayout.LayoutParams itemParams;

    public NewsGridviewAdapter(Context context, List<NewsGridviewItem> items, String newsId) {
        this.context = context;
        this.items = items;
        this.newsId = newsId;
        // Square cells of 200 units of a 720-wide screen, as in the forum's picture grid.
        int size = ScreenUtils.getScreenWidth(context) * 200 / 720;
        // On a 1080-pixel-wide screen, size is 1080 * 200 / 720 = 300 pixels each way.
        this.itemParams = new LinearLayout.LayoutParams(size, size);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GridviewViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GridviewViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the picture size comes from itemParams, set in the holder's
        // constructor.
        return new GridviewViewHolder(context, View.inflate(context, R.layout.itme_news_gridview, null));
    }

    public void bindHolder(GridviewViewHolder holder, int position) {
        // Only the image name reaches the holder, since the click target is the same for every
        // position.
        holder.bind(items.get(position).getIamge());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Item监听
     */
    public interface GridItemClickListener {
    }

    /**
     * Stored by setOnItemClickListener; the interface declares no methods.
     */
    private GridItemClickListener itemClickListener;

    public void setOnItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class GridviewViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View view;
        private LinearLayout content;
        private ImageView imageView;

        public GridviewViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            content = (LinearLayout) itemView.findViewById(R.id.content);
            imageView = (ImageView) itemView.findViewById(R.id.item_news_gridview_icon);
            // Applied once per holder, so rebinding keeps the same size.
            imageView.setLayoutParams(itemParams);
        }

        public void bind(String imageUrl) {
            ImageLoader.loadImage(NewsGridviewAdapter.this.context, ApiUrls.pictureUrl + imageUrl, imageView);
            // The whole content area, not just the picture, takes the tap. Each bind sets a fresh
            // listener in place of the last.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GridviewViewHolder.this.context, NewsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The details screen receives the id under the key "newsId".
                    bundle.putString("newsId", newsId);
                    intent.putExtras(bundle);
                    GridviewViewHolder.this.context.startActivity(intent);
                }
            });
        }
    }
}
