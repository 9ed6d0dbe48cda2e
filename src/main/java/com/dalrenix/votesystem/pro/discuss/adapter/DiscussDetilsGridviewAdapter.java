/*
 * Shows a discussion's photos as fixed-size square thumbnails and opens a preview dialog when one
 * is tapped. Each item's stored name is appended to ApiUrls.pictureUrl to form the image URL, used
 * both for the thumbnail and for the preview. Thumbnail size and margin scale with screen width,
 * and one LayoutParams object built in the constructor is applied to every holder.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.dialog.ImagePreviewDialog;
import com.dalrenix.votesystem.pro.home.entity.NewsGridviewItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

/**
 * 讨论帖子的九宫格数据提供者
 */
public class DiscussDetilsGridviewAdapter extends RecyclerView.Adapter<DiscussDetilsGridviewAdapter.GridViewHolder> {
    private OnGridItemClickListener itemClickListener;
    private Context context;
    private List<NewsGridviewItem> imageUrls;
    private ImagePreviewDialog imageDialog;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Set on every bind, so it holds the URL of the most recently bound item, not the tapped one.
     */
    private String currentImageUrl;

    public DiscussDetilsGridviewAdapter(Context context, List<NewsGridviewItem> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // On a screen 1080 pixels wide: 1080 * 200 / 720 = 300 pixels square, with a left margin
        // of 1080 * 12 / 720 = 18 pixels.
        this.itemLayoutParams = new LinearLayout.LayoutParams(scaleSize(200), scaleSize(200));
        this.itemLayoutParams.leftMargin = scaleSize(12);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(context, View.inflate(context, R.layout.itme_news_gridview, null));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        holder.bind(imageUrls.get(position).getIamge());
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    // 按屏幕宽度相对720的比例换算尺寸
    private int scaleSize(int size) {
        // Multiplying before dividing keeps precision; only the final integer division truncates.
        return ScreenUtils.getScreenWidth(this.context) * size / 720;
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnGridItemClickListener {
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private LinearLayout contentLayout;
        private ImageView iconImage;
        private View itemView;

        public GridViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.itemView = view;
            this.contentLayout = (LinearLayout) view.findViewById(R.id.content);
            this.iconImage = (ImageView) view.findViewById(R.id.item_news_gridview_icon);
            this.iconImage.setLayoutParams(DiscussDetilsGridviewAdapter.this.itemLayoutParams);
        }

        public void bind(final String gridItem) {
            currentImageUrl = ApiUrls.pictureUrl + gridItem;
            ImageLoader.loadImage(DiscussDetilsGridviewAdapter.this.context, ApiUrls.pictureUrl + gridItem, iconImage);
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is also handed to the dialog, so a tap on its
                    // dialog_iamge_cancel view lands here and closes the open dialog instead of
                    // opening another.
                    if (v.getId() == R.id.dialog_iamge_cancel) {
                        imageDialog.dismiss();
                    } else {
                        // The preview uses the same full URL as the thumbnail.
                        imageDialog = new ImagePreviewDialog(DiscussDetilsGridviewAdapter.this.context, this, ApiUrls.pictureUrl + gridItem);
                        imageDialog.show();
                    }
                }
            });
        }
    }
}
