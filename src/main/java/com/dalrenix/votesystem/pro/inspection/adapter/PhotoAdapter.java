/*
 * Shows at most three entries of an ImgModel list as photo thumbnails and an add-photo tile. An
 * entry whose path equals "add_photo" becomes the add tile (view type 2); any other path is loaded
 * from local storage with Glide (view type 1). A tap on a photo's delete button or on the add tile
 * goes to one OnItemActionListener with a null second argument and the row position, so the
 * listener tells them apart by the view it gets.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.inspection.listener.OnItemActionListener;
import com.dalrenix.votesystem.pro.inspection.model.ImgModel;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Path of the photo bound most recently; overwritten on every photo bind.
     */
    private String currentPath;

    private List<ImgModel> images;//界面显示的图片集合
    private LayoutInflater photoInflater;
    private LayoutInflater addInflater;

    private OnItemActionListener itemListener;//添加和删除按钮点击事件从
    private Context context;

    public PhotoAdapter(Context context, List<ImgModel> images, OnItemActionListener itemListener) {
        this.context = context;
        this.photoInflater = LayoutInflater.from(context);
        this.addInflater = LayoutInflater.from(context);
        this.images = images;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only returns 1 or 2, so for positions in range the holder is not left
        // null.
        if (viewType == 1) {
            viewHolder = new PhotoViewHolder(photoInflater.inflate(R.layout.item_photo_img, parent, false));
        } else if (viewType == 2) {
            viewHolder = new AddPhotoViewHolder(addInflater.inflate(R.layout.item_add_photo, parent, false));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            currentPath = images.get(position).getPath();
            photoHolder.loadPhoto(currentPath);
        } else if (getItemViewType(position) == 2) {
            AddPhotoViewHolder addPhotoHolder = (AddPhotoViewHolder) holder;
            addPhotoHolder.bind();
        }
    }


    @Override
    public int getItemCount() {
        int count = images == null ? 0 : images.size();
        // Caps the rows at three. Five entries give 3, so any entry past index 2, an add_photo
        // entry included, is not shown.
        return Math.min(count, 3);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 2;
        String path = images.get(position).getPath();
        // With the constant first, a null path counts as a photo instead of throwing.
        if (!"add_photo".equals(path)) {
            type = 1;
        }
        return type;
    }

    /**
     *图片ViewHolder
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;//图片
        private ImageView deleteButton;//删除按钮

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.photo_img);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_photo_btn);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // getLayoutPosition is read at click time, so it reports where the row
                        // sits now, not where it was created.
                        itemListener.onItemAction(v, null, getLayoutPosition());
                    }
                }
            });
        }

        /**
         * 加载图片
         *
         * @param path
         */
        public void loadPhoto(String path) {
            Uri uri = Uri.parse("file://" + path);
            Glide.with(context)
                    .load(uri)
                    .centerCrop()
                    .into(photoImage);

        }
    }

    /**
     * 添加按钮ViewHolder
     */
    class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView addImage;//添加按钮

        public AddPhotoViewHolder(View root) {
            super(root);
            addImage = root.findViewById(R.id.add_img);
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The add tile reports its own position through the same callback as
                        // delete; only the view differs.
                        itemListener.onItemAction(v, null, getLayoutPosition());
                    }
                }
            });
        }

        public void bind() {

        }
    }

}
