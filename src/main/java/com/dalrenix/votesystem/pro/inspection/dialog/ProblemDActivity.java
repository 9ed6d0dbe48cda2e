/*
 * Screen for describing one problem found in an inspection, with photos from the camera, a text
 * description, up to two voice clips and one recorded video. Its starting extras choose add or
 * edit mode. In edit mode they also carry the earlier photos, text, clips and video path, which
 * pre-fill the four-row ProblemDAdapter. Taps from the rows come back through onItemAction, which
 * opens the camera or video recorder, plays audio or deletes entries. Results from those screens
 * arrive in onActivityResult and are pushed into the adapter. Saving returns everything under the
 * same extra keys it reads; cancelling or going back returns only the position and the previous
 * selection.
 */
package com.dalrenix.votesystem.pro.inspection.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.inspection.activity.video.PlayVideoActivity;
import com.dalrenix.votesystem.pro.inspection.activity.video.VideoActivity;
import com.dalrenix.votesystem.pro.inspection.adapter.ProblemDAdapter;
import com.dalrenix.votesystem.pro.inspection.adapter.VoiceAdapter;
import com.dalrenix.votesystem.pro.inspection.listener.OnItemActionListener;
import com.dalrenix.votesystem.pro.inspection.model.ImgModel;
import com.dalrenix.votesystem.pro.inspection.model.VoiceModel;
import com.dalrenix.votesystem.utils.AudioPlayer;
import com.dalrenix.votesystem.utils.FileUtils;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.dalrenix.votesystem.utils.MediaUtils;
import com.dalrenix.votesystem.utils.Permissions;
import com.dalrenix.votesystem.view.voice.AudioRecorderButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题描述
 * 包含 增加图片、文字描述、录音、录像
 */

public class ProblemDActivity extends BaseActivity implements OnItemActionListener {

    //取消、提交
    private TextView cancelButton;
    private TextView saveButton;
    private ProblemDAdapter adapter;
    //添加图片item
    private ImgModel addPhotoModel;
    //图片列表数据源
    private ArrayList<ImgModel> photos;
    private RecyclerView recyclerView;
    /**
     * Set just before the camera launches and read back when request code 2 returns; kept in the
     * saved state, as the activity may be recreated while the camera app is open.
     */
    private File photoFile;
    private List<String> stringList = new ArrayList<>();
    private Map<String, File> fileMap = new HashMap<>();
    private int maxPhotos = 6;
    private ArrayList<VoiceModel> voices = new ArrayList<>();
    private VoiceAdapter voiceAdapter;
    /**
     * Checked when a recording finishes; a third clip is refused with a toast.
     */
    private int maxVoices = 2;
    //语音录制
    private AudioRecorderButton voiceButton;
    private VoiceModel voiceModel;
    /**
     * Animation view of the clip now playing, kept so it can be reset when another clip starts or
     * this one ends.
     */
    private View playingView;
    //录像
    private String videoPath;
    /**
     * File holding a saved copy of the video thumbnail, set in showVideoThumbnail.
     */
    private File videoThumbFile;

    // 0.添加问题 1.修改问题
    private int mark;
    //调用当前界面的位置
    private int position;
    /**
     * previousSelectRadio comes from the "temp" extra and is returned only on cancel; selectRadio
     * is returned only on save.
     */
    private int previousSelectRadio;
    private int selectRadio;
    private int mode = 1;
    private String typeId = "";
    //    传过来的描述内容
    private String descri;

    @Override
    public void initView() {
        setContentView(R.layout.activity_problem_d);
    }

    @Override
    public void initData() {
        checkPermissions(Permissions.REQUIRED_PERMISSIONS, 4);
        cancelButton = (TextView) findViewById(R.id.problemb_cancel);
        saveButton = (TextView) findViewById(R.id.problemb_save);
        recyclerView = (RecyclerView) findViewById(R.id.problemb_recy);
        voiceButton = (AudioRecorderButton) findViewById(R.id.problemb_voice_btn);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        //初始化照片列表
        initPhotoList();

        // Runs after initPhotoList, so photos always ends up non-null: either the list from the
        // extras or a fresh one holding only the add-photo entry.
        readIntentExtras();

        if (mark == 0) { //添加问题
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ProblemDAdapter(this, photos, this);
            recyclerView.setAdapter(adapter);
        } else if (mark == 1) { //修改问题
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Edit mode: the earlier text, clips and video path fill their rows.
            adapter = new ProblemDAdapter(this, photos, descri, voices, videoPath, this);
            recyclerView.setAdapter(adapter);
        }

        //语音录制
        setupVoiceRecorder();
    }

    private int delayMillis = 500;


    private void readIntentExtras() {

        // Missing keys fall back to Bundle defaults, 0 for ints and null for strings and lists, so
        // a missing mark means add mode.
        Bundle bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            mark = bundleExtras.getInt("mark");
            previousSelectRadio = bundleExtras.getInt("temp");
            selectRadio = bundleExtras.getInt("selectRadio");
            position = bundleExtras.getInt("position");
            typeId = bundleExtras.getString("typeId");
            descri = bundleExtras.getString("descri");
            videoPath = bundleExtras.getString("videoPath");
            photos = bundleExtras.getParcelableArrayList("photoPath");
            voices = bundleExtras.getParcelableArrayList("voicePath");
        }
        // A null list is replaced by one holding only the placeholder entry, which later inserts
        // expect to find at the end.
        if (photos == null) {
            initPhotoList();
        }
    }


    private void setupVoiceRecorder() {
        voiceAdapter = new VoiceAdapter(this, voices, this);
        //语音录制
        voiceButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // voices can be null when the extras had no clip list, so a new list is made
                // before the first clip is added.
                if (voices == null) {
                    voices = new ArrayList<>();
                }

                // With two clips stored, a new recording is not added.
                if (voices.size() >= maxVoices) {
                    showToast("语音录制最多2条");
                } else {
                    // Seconds are rounded to whole numbers, e.g. 3.6 s is stored as 4;
                    // refreshVoices then rebuilds the voice row with the new clip.
                    voiceModel = new VoiceModel(filePath, Math.round(seconds));
                    voices.add(voiceModel);
                    adapter.refreshVoices(voices);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
       super.onClick(v);
        switch (v.getId()) {

            case R.id.problemb_cancel:
                // Cancel returns the row position and the previous selection under "temp", the key
                // it was read from, so the caller can restore that selection.
                Intent intentCancel = new Intent();
                Bundle bundleCancel = new Bundle();
                bundleCancel.putInt("position", position);
                bundleCancel.putInt("temp", previousSelectRadio);
                intentCancel.putExtras(bundleCancel);
                setResult(RESULT_CANCELED, intentCancel);
                finish();
                break;
            case R.id.problemb_save:
                // Read from the edit box the adapter published, so the description row must
                // already have been created.
                descri = adapter.descriptionEdit.getText().toString();
                // photos always holds the placeholder, so a size of 1 means no real photo; saving
                // needs text or at least one photo.
                if (TextUtils.isEmpty(descri) && photos.size() == 1) {
                    showToast("图片和文字描述须选择一样");
                } else {
                    returnResultData();
                    finish();
                }


                break;
            case R.id.problemb_video://播放视频
                // An empty path means no video yet, so a tap records one; otherwise the existing
                // file is played.
                if (TextUtils.isEmpty(videoPath)) {
                    openVideoRecorder();
                } else {
                    playVideo();
                }
                break;
            case R.id.problemb_video_delete://删除视频
                // Clearing the path makes the next tap on the video row open the recorder again.
                FileUtils.deleteFile(videoPath);
                videoPath = "";
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoFile = (File) savedInstanceState.getSerializable("photoFile");
    }

    @Override
    public void onBackPressed() {
        // Back cancels like the cancel button, so the checklist gets its position and previous answer back.
        onClick(cancelButton);
    }

    /**
     * 问题描述的四个分类----传值
     */

    private void returnResultData() {

        Intent intent = new Intent();
        //把返回数据存入Intent
        Bundle bundle = new Bundle();
        // Uses the same keys readIntentExtras reads, so the result can be passed straight back to
        // reopen this screen in edit mode; the photo list still ends with its placeholder entry.
        bundle.putInt("position", position);
        bundle.putInt("selectRadio", selectRadio);
        bundle.putString("typeId", typeId);

        bundle.putString("descri", descri);
        bundle.putString("videoPath", videoPath);
        bundle.putParcelableArrayList("photoPath", photos);
        bundle.putParcelableArrayList("voicePath", voices);

        intent.putExtras(bundle);
        //设置返回数据
        setResult(RESULT_OK, intent);
    }

    /**
     * 启动录像
     */
    private void openVideoRecorder() {
        // Request code 3; the recorded file's path comes back in the "filePath" extra.
        Intent intent = new Intent(this, VideoActivity.class);
        startActivityForResult(intent, 3);

    }

    /**
     * 播放录像
     */
    private void playVideo() {
        Intent playIntent = new Intent(this, PlayVideoActivity.class);
        // The plain path is parsed as a URI and tagged with the bare type "video".
        Uri uri = Uri.parse(videoPath);
        playIntent.setDataAndType(uri, "video");
        startActivity(playIntent);
    }


    /**
     * 初始化图片列表
     * 设置添加图片item
     */
    private void initPhotoList() {
        photos = new ArrayList<>();
        // Placeholder "add_photo" entry of type 2; new photos are inserted before it, so it stays
        // last.
        addPhotoModel = new ImgModel("add_photo", 2);
        photos.add(addPhotoModel);
    }


    /**
     * 创建照片文件
     */
    public void createPhotoFile() {
        File filePath;
        // Uses a vote/pictures folder on external storage when it is mounted, otherwise a pictures
        // folder under the app's data path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            filePath = new File(Environment.getExternalStorageDirectory().getPath() + "/vote/pictures/");
        } else {
            filePath = new File("/data/data/" + this.getPackageName() + "/pictures/");
        }
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // Named from the current time in milliseconds, so each capture gets a new file; a file
        // already there under that name is deleted first.
        photoFile =
                new File(filePath, "vote_" + System.currentTimeMillis() + ".jpg");
        if (photoFile.exists()) {
            photoFile.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a camera or recorder closed without saving, is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The camera wrote to photoFile, which createPhotoFile set before launch and
                    // the saved state restores after recreation.
                    String imagePath = photoFile.getAbsolutePath();
                    Log.e("log", "旋转角度,onActivityResult() #相机# imagePath=" + imagePath);
                    if (TextUtils.isEmpty(imagePath)) {
                        showToast("未获取到图片资源，请重新选择");
                        return;
                    }
                    addPhotoModel = new ImgModel(imagePath, 0);
                    // Inserting at size - 1 keeps the placeholder last; e.g. with two photos plus
                    // the placeholder (size 3) the new photo goes to index 2.
                    photos.add(photos.size() - 1, addPhotoModel);
                    adapter.refreshPhotos(photos);
                    break;

                case 3://视频录制
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Only the "filePath" extra is read; if it is missing, videoPath becomes
                        // null.
                        videoPath = extras.getString("filePath");
                        showVideoThumbnail();
                    }
                    break;
            }

        }
    }


    /**
     * 显示录像截图
     */

    public void showVideoThumbnail() {
        // Writes into the adapter's published video views, so the video row must already have been
        // created.
        adapter.videoDeleteButton.setVisibility(View.VISIBLE);
        adapter.videoImage.setImageBitmap(MediaUtils.getVideoThumbnail(videoPath, 100, 100, MediaStore.Video.Thumbnails.MICRO_KIND));
        // A second thumbnail is made for saving as videoImage.jpg at the root of external storage;
        // a failed save is only printed.
        Bitmap bitmap = MediaUtils.getVideoThumbnail(videoPath, 100, 100, MediaStore.Video.Thumbnails.MICRO_KIND);

        try {
            videoThumbFile = MediaUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory() + "", "videoImage.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemAction(View view, String path, int position) {

        // Taps are told apart by the id of the view they came from, so the nested adapters and the
        // video row all share this one listener.
        switch (view.getId()) {

            case R.id.add_img:
                // photoFile must be set before the intent is built, since its content URI is where
                // the camera writes; the result returns with request code 2.
                createPhotoFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.toContentUri(photoFile, this));
                startActivityForResult(intent, 2);
                break;

            case R.id.delete_photo_btn:
                // position is the tapped index in photos; the placeholder stays at the end.
                photos.remove(position);
                adapter.photoAdapter.notifyDataSetChanged();
                break;
            case R.id.problemb_video://播放视频
                if (TextUtils.isEmpty(videoPath)) {
                    openVideoRecorder();
                } else {
                    playVideo();
                }
                break;
            case R.id.problemb_video_delete://删除视频
                FileUtils.deleteFile(videoPath);
                // Besides clearing the path, the row's image goes back to the default player
                // background.
                videoPath = "";
                adapter.videoImage.setImageResource(R.drawable.player_bg);
                break;
            case R.id.voice_recorder_length:// 播放音频
                // A clip already playing has its view reset to the still frame before the new one
                // starts.
                if (playingView != null) {
                    playingView.setBackgroundResource(R.drawable.v_anim3);
                }
                playingView = view.findViewById(R.id.id_recorder_anim);
                playingView.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) playingView.getBackground();
                animationDrawable.start();
                Log.e("log", "路径：" + path);
                // The completion callback resets whatever playingView holds when playback ends,
                // which may be a view from a clip started later.
                AudioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playingView.setBackgroundResource(R.drawable.v_anim3);
                    }
                });
                break;

            case R.id.problem_voice_cancel://删除 语音录制
                // Removes by the tapped row's position, then rebuilds the voice row through
                // refreshVoices.
                voices.remove(position);
                adapter.refreshVoices(voices);
                voiceAdapter.notifyDataSetChanged();
                break;
        }

    }
}
