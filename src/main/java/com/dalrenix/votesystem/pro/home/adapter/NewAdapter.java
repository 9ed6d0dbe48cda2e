/*
 * Binds a RecyclerView of news rows, each showing type and title, the time cut to minutes, the
 * publisher, and a picture when the item names one. onCreateViewHolder and onBindViewHolder hand
 * off to createHolder and bindHolder. Each bind installs two listeners: a click listener that
 * passes the tapped item to the one set by setOnItemClickListener, and a touch listener that tints
 * the row while pressed. A single layout parameter object built in the constructor sizes every
 * row's picture.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：新闻列表
 */

public class NewAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NewsItem> newsList;
    private RelativeLayout.LayoutParams itemParams;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewAdapter(Context context, List<NewsItem> newsList) {
        this.context = context;
        this.newsList = newsList;
        // context is assigned just above because toScreenPx reads that field. Sizes use a 720-wide
        // scale, so on a 1080-pixel screen this gives 375 by 225 pixels with 18-pixel margins. The
        // object is shared by every holder's image view.
        itemParams = new RelativeLayout.LayoutParams(toScreenPx(250), toScreenPx(150));
        itemParams.leftMargin = toScreenPx(12);
        itemParams.rightMargin = toScreenPx(12);
        itemParams.topMargin = toScreenPx(12);
        itemParams.bottomMargin = toScreenPx(12);
    }

    public NewsViewHolder createHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(context, View.inflate(context, R.layout.item_news, null));
    }

    public void bindHolder(NewsViewHolder holder, int position) {
        holder.bind(newsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Item监听
     */
    public interface OnItemClickListener {
        public void onItemClick(View v, NewsItem item);
    }
    /**
     * May stay null, in which case clicks do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView titleView, timeView;
        private TextView publisherView;
        private ImageView imageView;

        public NewsViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.item_news_title);
            timeView = (TextView) itemView.findViewById(R.id.item_news_time);
            publisherView = (TextView) itemView.findViewById(R.id.item_news_publisher);
            imageView = (ImageView) itemView.findViewById(R.id.item_news_icon);
            imageView.setLayoutParams(itemParams);
        }

        public void bind(final NewsItem item, int position) {
            titleView.setText(item.getNewsType() + " | " + item.getTitle());
            String dateString = item.getTime();
            // Drops everything from the last colon on, removing the seconds: a time ending
            // "14:20:11" shows as ending "14:20".
            String timeStr = dateString.substring(0, dateString.lastIndexOf(":"));
            timeView.setText(timeStr);
            publisherView.setText(item.getPublisher());
            // An empty or null image name hides the picture. Otherwise it is made visible again,
            // since a reused holder may have hidden it for an earlier item.
            if (TextUtils.isEmpty(item.getTitleImage())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The address is ApiUrls.pictureUrl followed by the item's image name.
                ImageLoader.loadImage(context, ApiUrls.pictureUrl + item.getTitleImage(), imageView);
            }
            //点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN tints the row with the background color. Any other action,
                    // including move, up and cancel, sets it back to white.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemView.setBackgroundColor(NewAdapter.this.context.getResources().getColor(R.color.background));
                            break;
                        default:
                            itemView.setBackgroundColor(NewAdapter.this.context.getResources().getColor(R.color.white));
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
        }
    }

    /**
     * 获取屏幕适配像素
     */
    private int toScreenPx(int dp) {
        // Integer division truncates: 12 on a 1000-wide screen gives 12000 / 720 = 16.
        return ScreenUtils.getScreenWidth(context) * dp / 720;
    }
}
