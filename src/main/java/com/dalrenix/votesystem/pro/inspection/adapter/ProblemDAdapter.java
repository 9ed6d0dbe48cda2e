/*
 * Shows a fixed list of four rows for describing a problem: a photo grid, a free-text box, a list
 * of voice clips and a video slot. When each row's holder is created, it stores its key views in
 * public fields of the adapter. The hosting activity reads the typed text and swaps the video
 * thumbnail through these fields, and refreshPhotos and refreshVoices rebuild the nested lists
 * through them. Taps in any row are not handled here but forwarded to the supplied
 * OnItemActionListener, which tells them apart by view id. The second constructor pre-fills the
 * rows when an existing problem is edited.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.inspection.listener.OnItemActionListener;
import com.dalrenix.votesystem.pro.inspection.model.ImgModel;
import com.dalrenix.votesystem.pro.inspection.model.VoiceModel;
import com.dalrenix.votesystem.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场巡查-问题描述-adapter
 */

public class ProblemDAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    //分类0.图片，1.说明文字，2.语音，3.录像
    public int itemType = 1;

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Photo list shown in the grid row; refreshPhotos replaces it.
     */
    private List<ImgModel> imgModels;
    /**
     * Receives every tap from these rows and from the nested photo and voice adapters built here.
     */
    private OnItemActionListener listener;

    /**
     * Each refresh or bind replaces these with new instances, so callers must re-read the field
     * rather than keep an old reference.
     */
    public PhotoAdapter photoAdapter;
    public VoiceAdapter voiceAdapter;

    /**
     * Set only when the picture row's holder is created and null before that, so refreshPhotos
     * needs that row to exist first.
     */
    public RecyclerView photoRecycler;

    //文字描述
    public EditText descriptionEdit;
    //录像
    private String videoPath;
    /**
     * Set by the video row's holder; the activity sets its thumbnail directly.
     */
    public ImageView videoImage;
    public SharedPreferences preferences;
    public ImageView videoDeleteButton;
    //语音
    private List<VoiceModel> voiceModels = new ArrayList<>();

    /**
     * Set by the voice row's holder, as is voiceWarning; refreshVoices needs both.
     */
    public RecyclerView voiceRecycler;
    public TextView voiceWarning;

    /**
     * Text pre-filled into the description row; only the editing constructor sets it.
     */
    private String description;


    /**
     * Add mode: the voice list starts empty, and description and video path stay null, so those
     * rows show nothing pre-filled.
     */
    public ProblemDAdapter(Activity activity, List<ImgModel> imgModels, OnItemActionListener listener) {
        preferences = VoteApp.getUserPrefs(activity);
        this.activity = activity;
        this.listener = listener;
        this.imgModels = imgModels;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Edit mode: the given description, voices and video path fill their rows on first bind; a
     * null voice list is tolerated by the voice row's bind.
     */
    public ProblemDAdapter(Activity activity, List<ImgModel> imgModels,String description,List<VoiceModel> voiceModels,String videoPath, OnItemActionListener listener) {
        preferences = VoteApp.getUserPrefs(activity);
        this.activity = activity;
        this.listener = listener;
        this.imgModels = imgModels;
        this.voiceModels=voiceModels;
        this.description=description;
        this.videoPath=videoPath;
        this.inflater = LayoutInflater.from(activity);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        // View types 0 to 3 map one-to-one to the four holders; any other type leaves the holder
        // null.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 1) {
            viewHolder = new DescriptionHolder(inflater.inflate(R.layout.item_problem_decritxt, parent, false), activity);

        } else if (viewType == 0) {
            viewHolder = new PictureHolder(inflater.inflate(R.layout.item_problem_photo, parent, false), activity);
        } else if (viewType == 2) {
            viewHolder = new VoiceHolder(inflater.inflate(R.layout.item_problem_voice, parent, false), activity);
        } else if (viewType == 3) {
            viewHolder = new VideoHolder(inflater.inflate(R.layout.item_problem_video, parent, false), activity);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Each bind casts to the holder type that the same view type created, so
        // getAdapterItemViewType and onCreateViewHolder must stay in step.
        if (getAdapterItemViewType(position) == 1) {
            ((DescriptionHolder) holder).bind();
        } else if (getAdapterItemViewType(position) == 0) {
            ((PictureHolder) holder).bind();
        } else if (getAdapterItemViewType(position) == 2) {
            ((VoiceHolder) holder).bind();
        } else if (getAdapterItemViewType(position) == 3) {
            ((VideoHolder) holder).bind();
        }
    }

    /**
     * Always four rows, however many photos or clips exist; those counts live in the nested lists.
     */
    @Override
    public int getItemCount() {
        return 4;
    }


    @Override
    public int getAdapterItemViewType(int position) {

        // Each position is its own view type, e.g. position 2 gives type 2 and the voice row. A
        // position outside 0 to 3 matches no case and returns whatever itemType was last set,
        // starting at 1.
        switch (position) {
            case 0:
                itemType = 0;//添加照片列表
                break;
            case 1:
                itemType = 1;//添加文字描述
                break;
            case 2:
                itemType = 2;//添加语音列表
                break;
            case 3:
                itemType = 3;//添加视频列表
                break;
        }
        return itemType;
    }

    /**
     * Kept equal to getItemCount so the base adapter sees the same four rows.
     */
    @Override
    public int getAdapterItemCount() {
        return 4;
    }

    /*
       刷新照片列表
        */
    public void refreshPhotos(List<ImgModel> imgModels) {
        // Builds a new three-column grid adapter over the given list instead of notifying the old
        // one.
        this.imgModels = imgModels;
        photoRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        photoAdapter = new PhotoAdapter(activity, imgModels, listener);
        photoRecycler.setAdapter(photoAdapter);
    }

    public void refreshVoices(List<VoiceModel> voiceModels) {
        // The warning is hidden as soon as a list is shown and nothing here shows it again, even
        // if the list later becomes empty.
        voiceWarning.setVisibility(View.GONE);
        voiceAdapter = new VoiceAdapter(activity, voiceModels, listener);
        voiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        voiceRecycler.setAdapter(voiceAdapter);

    }

    /*
    *文字描述
     */
    class DescriptionHolder extends RecyclerView.ViewHolder {
        private Context context;

        public DescriptionHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Publishes the edit box on the adapter; the activity reads the typed text from it on
            // save.
            descriptionEdit = (EditText) itemView.findViewById(R.id.problemb_content_decri);
        }


        public void bind() {

            // A null or empty description leaves the box untouched, so earlier typed text is not
            // cleared on rebind.
            if(description!=null&&description.length()>=1) {
                descriptionEdit.setText(description);
            }
        }
    }

    /*
   * 图片列表
    */
    class PictureHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private Context context;

        public PictureHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.rootView = itemView;
            // Publishes the grid so refreshPhotos can reach it from outside the holder.
            photoRecycler = (RecyclerView) itemView.findViewById(R.id.problemb_picture_recy);
        }

        public void bind() {
            // Every bind creates a new PhotoAdapter over the current imgModels.
            photoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            photoAdapter = new PhotoAdapter(context, imgModels, listener);
            photoRecycler.setAdapter(photoAdapter);
        }
    }

    /*
    *视频录制
   */
    class VideoHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View rootView;

        public VideoHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.rootView = itemView;
            // Both views are published so the activity can show or clear the thumbnail after
            // recording or deleting.
            videoImage = (ImageView) itemView.findViewById(R.id.problemb_video);
            videoDeleteButton = (ImageView) itemView.findViewById(R.id.problemb_video_delete);
        }

        public void bind() {

            // Only a path longer than five characters counts as a recorded video; null or shorter
            // paths leave both views as the layout sets them.
            if (videoPath != null && videoPath.length() > 5) {
                videoDeleteButton.setVisibility(View.VISIBLE);
                videoImage.setImageBitmap(MediaUtils.getVideoThumbnail(videoPath, 100, 100, MediaStore.Video.Thumbnails.MICRO_KIND));
            }

            /**
             * 播放视频
             */
            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // Play and delete send the same empty path and position 0; the listener
                        // tells them apart only by the view id.
                        listener.onItemAction(v, "", 0);
                    }
                }
            });
/**
 * 删除视频
 */
            videoDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemAction(v, "", 0);
                    }
                }
            });
        }

    }


    /*
    *语音
       */
    class VoiceHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View rootView;

        public VoiceHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.rootView = itemView;
            // Publishes the warning and list views so refreshVoices can reach them.
            voiceWarning = (TextView) itemView.findViewById(R.id.tv_voice_waring);
            voiceRecycler = (RecyclerView) itemView.findViewById(R.id.problemb_voice_recy);
        }


        public void bind() {

            // With no saved clips the warning stays shown and no list adapter is attached.
            if (voiceModels != null && voiceModels.size() != 0) {
                refreshVoices(voiceModels);
            }
        }

    }

}
