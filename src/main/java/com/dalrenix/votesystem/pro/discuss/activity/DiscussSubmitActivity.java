/*
 * Lets a user write a discussion post, attach photos from the camera or the gallery, and upload
 * the text and photos in one multipart request. photoPaths drives the photo grid and keeps the
 * "add_photo" placeholder last, so the number of real photos is size() - 1. Add and delete taps in
 * the grid arrive as DiscussSubmitEvent over EventBus. Adding calls openCamera, which prepares a
 * capture file and shows the source dialog, whose buttons are handled in onClick. On submit, any
 * photos are first compressed on a background task into photoFiles, and submitDiscuss then posts
 * them; both upload outcomes clear the temp directory.
 */
package com.dalrenix.votesystem.pro.discuss.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.discuss.adapter.ActionSheetAdapter;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussSubmitAdapter;
import com.dalrenix.votesystem.pro.discuss.dialog.PhotoPickDialog;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussSubmitEvent;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerGridItemDecoration;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscussSubmitActivity extends BaseActivity {
    private Context context;
    private RelativeLayout titleBarRightLayout;
    private TextView rightText;
    private TextView titleText;
    private ImageButton leftButton;
    private EditText contentEdit;
    private RecyclerView photosRecyclerView;
    private DiscussSubmitAdapter photoAdapter;
    /**
     * Chosen photo paths followed by the placeholder that initData adds; the grid adapter is built
     * from this list, and each change here is followed by notifyDataSetChanged.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Upload files keyed by file name and rebuilt before each upload, so two photos whose files
     * share a name end up as one entry.
     */
    private Map<String, File> photoFiles = new HashMap<>();
    private List<ActionSheetAdapter.ActionSheetItem> selectedMedia = new ArrayList<>();
    /**
     * Replaced by PhotoCompressTask.onPreExecute when photos are compressed; both upload callbacks
     * dismiss whichever instance is current.
     */
    ProgressDialog progressDialog;
    private PhotoPickDialog photoSourceDialog;
    /**
     * Capture target set by openCamera and read by the camera intent and onActivityResult, so
     * openCamera must run before either of them.
     */
    private File cameraImageFile = null;
    /**
     * Cap on real photos; the gallery picker is allowed this many minus the photos already chosen.
     */
    private int maxPhotoCount = 3;


    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_discuss_submit);
    }

    @Override
    public void initData() {
        // Pairs with the unregister in onDestroy; without it the grid's add and delete events are
        // never received.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(context);
        //初始化标题栏
        titleBarRightLayout = (RelativeLayout) findViewById(R.id.titlbar_textseven_right);
        titleBarRightLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.titlbar_textsevenright_centertext);
        titleText.setText("发起讨论");
        leftButton = (ImageButton) findViewById(R.id.titlebar_sevenimageText_leftimage);
        rightText = (TextView) findViewById(R.id.titlbar_textseven_right_text);
        contentEdit = (EditText) findViewById(R.id.discuss_content_edit_text);
        photosRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        // Stays last: photos are inserted at size() - 1, in front of it, and the compression loops
        // stop before it.
        photoPaths.add("add_photo");
        photoAdapter = new DiscussSubmitAdapter(context, photoPaths);
        photosRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        photosRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        photosRecyclerView.setHasFixedSize(true);
        photosRecyclerView.setAdapter(photoAdapter);
        // The activity is passed as the context and again as the second argument; onClick handles
        // the pop_picture, pop_photo and pop_cancel ids and dismisses the dialog in each case.
        photoSourceDialog = new PhotoPickDialog(this, this);
    }

    /**
     * 事件总线接收添加图片和删除图片事件
     */
    @Subscribe
    public void onPublishIssuesEvent(DiscussSubmitEvent event) {
        // ACTION_ADD_PHOTO only shows the source dialog through openCamera; ACTION_DEL_PHOTO removes
        // the photo at event.position, which must be a real photo and not the trailing placeholder.
        if (event.action == DiscussSubmitEvent.ACTION_ADD_PHOTO) {
            // 点击添加图片按钮
            openCamera();
        } else if (event.action == DiscussSubmitEvent.ACTION_DEL_PHOTO) {
            //删除RecyclerView中点击的图片
            photoPaths.remove(event.position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送请求上传文字和图片(照片文件)
     */
    private void submitDiscuss(String discussContent, Map<String, File> map) {
        // Multipart POST with a tokenId header, region code and name from the base activity, the
        // content text, and every file in map under the form name "files".
        OkHttpUtils.post()
                .url(ApiUrls.addForumUrl)
                .addHeader("tokenId", getUserToken())
                .addParams("regionCode", getCountyId())
                .addParams("regionName", getCountyName())
                .addParams("content", discussContent)
                .files("files", map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is only logged, so any response that reaches
                        // onResponse is handled as a success.
                        Log.e("DiscussSubmitActivity", "PublishedIssues#onResponse() " + response);
                        progressDialog.dismiss();
                        // Runs on both outcomes so compressed copies do not pile up between
                        // attempts.
                        ImageUtils.clearTempDir();
                        Intent intent = new Intent();
                        // Result code 1 tells the caller a post was made; the intent carries no
                        // data.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        //压缩缓存的图片文件都保存在app的temp目录,在请求结束后，删除temp下生成的所有文件
                        ImageUtils.clearTempDir();
                        Log.e("DiscussSubmitActivity", "PublishedIssues#onError() " + e.getMessage());
                        // The activity stays open with its text and photos intact, so the user can
                        // submit again.
                        showToast("无法连接");
                    }
                });
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Both title bar views route to onClick below, as do the photo dialog's buttons.
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlbar_textseven_right_text:
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入讨论内容");
                } else {
                    // size() > 1 means at least one real photo besides the placeholder; with none,
                    // the post goes out at once with an emptied photoFiles map.
                    if (photoPaths.size() > 1) {
                        //调用压缩照片文件，上传发布讨论的方法
                        new PhotoCompressTask(content).execute();
                    } else {
                        photoFiles.clear();
                        submitDiscuss(content, photoFiles);
                    }
                    // Runs after either path has started; the upload is asynchronous, so this
                    // happens before any response arrives.
                    onStartLoad();
                }
                break;
            case R.id.pop_picture:
                // Camera path: the picture is written to cameraImageFile, which openCamera
                // prepared, and request code 1 is matched in onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                startActivityForResult(intent, 1);
                photoSourceDialog.dismiss();
                break;
            case R.id.pop_photo:
                //先清空图片文件列表
                photoFiles.clear();
                // Remaining slots: with two photos chosen, size() is 3, so 3 - (3 - 1) = 1 more
                // may be picked.
                ImageUtils.openImageSelector(context, maxPhotoCount - (photoPaths.size() - 1), new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) {
                        List<MediaBean> selectPhotos = imageMultipleResultEvent.getResult();
                        for (MediaBean mediaBean : selectPhotos) {
                            // Each pick goes in just before the placeholder, which keeps the pick
                            // order and leaves the placeholder last.
                            photoPaths.add(photoPaths.size() - 1, mediaBean.getOriginalPath());
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                });
                photoSourceDialog.dismiss();
                break;
            case R.id.pop_cancel:
                photoSourceDialog.dismiss();
                break;
            case R.id.titlebar_sevenimageText_leftimage:
                finish();
                break;
        }
    }

    /**
     * 压缩照片的异步任务
     */
    class PhotoCompressTask extends AsyncTask<Integer, Integer, Boolean> {
        String content;

        /**
         * Holds the text captured at submit time; the task compresses photos off the UI thread and
         * starts the upload from onPostExecute, reading photoPaths and refilling photoFiles.
         */
        public PhotoCompressTask(String content) {
            this.content = content;
        }

        /**
         * 压缩图片文件，结果保存到photoFiles中
         */
        @Override
        protected Boolean doInBackground(Integer... params) {

            boolean result = false;
            // 讨论选择图片, 要和文字信息一起上传，所以先压缩，压缩结果保存到全局变量photoFiles中
            photoFiles.clear();
            // Stops before the last index to skip the placeholder; with three photos, size() is 4
            // and i runs from 0 to 2.
            for (int i = 0; i < photoPaths.size() - 1; i++) {
                String imgPath = photoPaths.get(i);
                Bitmap bitmap = ImageUtils.loadScaledBitmap(imgPath);
                String saveFilePath = ImageUtils.saveBitmapToTempFile(context, bitmap);
                File tmpFile = new File(saveFilePath);
                photoFiles.put(tmpFile.getName(), tmpFile);
            }
            // True only when every photo produced a distinct entry; a name clash leaves fewer
            // entries, gives false, and sends onCompressed into the fallback with the original
            // files.
            if (photoFiles.size() == photoPaths.size() - 1) {
                result = true;
            } else {
                showToast("压缩图片失败");
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A fresh dialog replaces the one from initData; the user cannot cancel it, so it
            // stays up until an upload callback dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在压缩图片，请稍后......");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so onCompressed can update the dialog and start
            // the request.
            onCompressed(result);
        }

        /**
         * 压缩结束后的处理
         * 压缩成功后，调用发送请求的方法
         * 压缩失败后，把原图片封装成文件，调用发送请求的方法
         *
         * @param compressOk true:压缩成功,false:失败
         */
        protected void onCompressed(Boolean compressOk) {
            if (compressOk) {
                // The same dialog stays on screen during the upload.
                progressDialog.setMessage("压缩图片完成,正在上传......");
                //把压缩的照片文件封装成MAP,调用发送请求的方法
                submitDiscuss(content, photoFiles);

            } else {

                // 压缩失败，将原图片转换成file,然后发送请求
                photoFiles.clear();
                // Fallback uploads the uncompressed originals, keyed by file name like the
                // compressed ones.
                for (int i = 0; i < photoPaths.size() - 1; i++) {
                    String imgPath = photoPaths.get(i);
                    File tmpFile = new File(imgPath);
                    photoFiles.put(tmpFile.getName(), tmpFile);
                }
                //发送请求
                submitDiscuss(content, photoFiles);
            }
        }


    }

    /**
     * Picks a pictures folder on external storage when it is mounted, otherwise under the app's
     * data directory, and creates the folder if needed. It then names a new capture file after the
     * current time in milliseconds, as vote_<millis>.jpg, and shows the source dialog. The file is
     * prepared even if the user then picks from the gallery.
     */
    private void openCamera() {

        File baseDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/vote/pictures/");

        } else {
            baseDir = new File("/data/data/" + getPackageName() + "/pictures/");
        }
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        cameraImageFile = new File(baseDir, "vote_" + System.currentTimeMillis() + ".jpg");
        // 如果该图片已经存在,删除原文件
        if (cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
        photoSourceDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera capture started in onClick; a cancelled capture brings
        // another result code and adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String imagePath = cameraImageFile.getAbsolutePath();
            Log.d("DiscussSubmitActivity", "onActivityResult() #相机# imagePath=" + imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                showToast("未获取到图片资源，请重新选择");
            } else {
                // Inserted before the placeholder, the same way gallery picks are.
                photoPaths.add(photoPaths.size() - 1, imagePath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
