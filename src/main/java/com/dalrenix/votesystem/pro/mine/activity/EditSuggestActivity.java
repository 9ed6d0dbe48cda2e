/*
 * Lets the user write a suggestion, attach up to three photos and pick a neighbourhood, then posts
 * everything as one multipart request. On start it subscribes to EventBus, builds the photo grid
 * with a trailing "add_photo" placeholder, and quietly fetches the neighbourhood list (request
 * type 3) just to set hasNeighbours. Tapping the selector fetches the list again (type 1), and
 * that response opens the wheel popup, whose confirm button sets neighbourhoodName and
 * neighbourhoodId. Grid taps arrive as DiscussSubmitEvent, and the picker dialog's button ids are
 * handled in onClick. On submit, photos are compressed in CompressAndUploadTask, and every path
 * ends in submitSuggestion.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.wx.wheelview.widget.WheelView;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.discuss.dialog.PhotoPickDialog;
import com.dalrenix.votesystem.pro.discuss.adapter.ActionSheetAdapter;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussSubmitAdapter;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussSubmitEvent;
import com.dalrenix.votesystem.pro.opinion.adapter.WheelTextAdapter;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourDataModel;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourJsonRootModel;
import com.dalrenix.votesystem.pro.opinion.entity.SubmitComplaintJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.AuthorityUtils;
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

public class EditSuggestActivity extends BaseActivity{
    private EditText complaintEditText;
    private RecyclerView photosRecyclerView;
    private RelativeLayout titleBar;
    private ImageButton leftImageButton;
    private TextView titleText;
    private Button commitButton,sureButton;
    private TextView selectNeighbourTextView,noNeighbourTextView;
    private LinearLayout selectNeighbourLayout;
    /**
     * Starts as "" in initData and is set only by the popup's confirm button, so it is sent empty
     * when no neighbourhood was chosen.
     */
    private String neighbourhoodId;
    private String neighbourhoodName  ;
    /**
     * Starts true and is rewritten by every neighbourhood-list response: true when the list has
     * names. While true, submitting requires a chosen neighbourhoodName.
     */
    private boolean hasNeighbours;
    /**
     * The last parsed neighbourhood list; the popup's confirm button searches it by name to find
     * neighbourhoodId.
     */
    List<FindNeighbourDataModel> neighbours;
    Gson gson;
    /**
     * contentWidth becomes the popup width; popupHeight is picked per case in showNeighbourPopup.
     */
    int contentWidth,screenHeight,popupHeight;
    DisplayMetrics displayMetrics;
    private WheelView wheelView;
    private PopupWindow neighbourPopup;
    /**
     * 提交问题后上传照片的对话框
     */
    ProgressDialog progressDialog;
    private Context context;
    private DiscussSubmitAdapter photoAdapter;
    /**
     * The last entry is always the "add_photo" placeholder, so real paths sit at indices
     * 0..size-2, the photo count is size-1, and new paths are inserted at size-1. For example,
     * ["a.jpg","add_photo"] with b.jpg inserted at index 1 becomes ["a.jpg","b.jpg","add_photo"].
     */
    private List<String>  imagePaths = new ArrayList<>();
    /**
     * Keyed by file name, so two files with the same name keep only one entry. Its contents are
     * sent as the "files" part.
     */
    private Map<String,File> compressedFiles = new HashMap<>();// 压缩后的照片映射map集合
    private List<ActionSheetAdapter.ActionSheetItem> photoItems = new ArrayList<>();
    /**
     * Used only to work out how many more photos the album selector may return.
     */
    private int maxPhotoCount = 3;// 最多允许上传的图片数
    /**
     * The path the camera writes to. openCamera creates it before the picker shows, and
     * onActivityResult reads it.
     */
    private File tempPhotoFile;
    private PhotoPickDialog photoPickerDialog;

    /**
     * Must run after setContentView. The wheelView bound here is replaced by the popup's wheel in
     * showNeighbourPopup.
     */
    private void findViews() {
        complaintEditText = (EditText) findViewById(R.id.complaint_content_edit_text);
        photosRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        commitButton = (Button) findViewById(R.id.commit_suggest_button);
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        selectNeighbourLayout = (LinearLayout) findViewById(R.id.select_neighbour_layout);
        selectNeighbourTextView = (TextView) findViewById(R.id.select_neighbour_text_view);
        wheelView = (WheelView) findViewById(R.id.wheelview);
    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_suggest);
        // Kept so that inner callbacks and helpers can reach the activity as a Context.
        context = this;
    }

    @Override
    public void initData() {
        // 获取照片的权限
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2);
        hasNeighbours = true;//标识当前的区域是否有小区
        gson = new Gson();
        // Needed for onPublishIssuesEvent to receive grid events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Created here so that submitSuggestion has a dialog to dismiss even when no photos were
        // added and CompressAndUploadTask never ran.
        progressDialog = new ProgressDialog(context);
        findViews();
        // 设置标题
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText("\u63d0\u4ea4\u5efa\u8bae");
        neighbourhoodId = "";
        neighbourhoodName = "";
        // 初始化照片显示控件
        imagePaths.add("add_photo");
        photoAdapter = new DiscussSubmitAdapter(context, imagePaths);
        photosRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        photosRecyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        photosRecyclerView.setHasFixedSize(true);
        photosRecyclerView.setAdapter(photoAdapter);
        displayMetrics = getResources().getDisplayMetrics();
        // Screen width minus 70dp. For example, 1080px at density 3 gives 1080 - 210 = 870px.
        contentWidth = displayMetrics.widthPixels - dp2px(context, 70);
        screenHeight = displayMetrics.heightPixels;
        // 初始化图片选择弹出框
        photoPickerDialog = new PhotoPickDialog(this,EditSuggestActivity.this);
        // 请求小区列表
        requestNeighbourList();
    }
    /**
     * 根据当前区域码请求小区列表
     */
    public void requestNeighbourList(){
        // Matched by hideLoading in onDataReceived case 3.
        showLoading();
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());//token
        params.addBodyParameter("regionCode", getCountyId());
        httpRequester.postRequest(3, ApiUrls.neighbourhoodByUserUrl, params, this);
    }

    /******
     * 图片选择点击事件*
     *****/
    @Subscribe
    public void onPublishIssuesEvent(DiscussSubmitEvent event) {
        // Action 1 starts the photo flow. Action 2 removes the path at event.position and shifts
        // later photos down, which keeps the placeholder last when the position is that of a real
        // photo.
        if (event.action == 1) {
            openCamera();
         } else if (event.action == 2) {
            imagePaths.remove(event.position);
            photoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Picks a pictures directory on external storage if it is mounted, otherwise under the app's
     * data path, and names a timestamped file there. The file is only a target path; the camera
     * fills it after pop_picture is chosen. Finally it shows the picker dialog.
     */
    private void openCamera() {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory().getPath()+"/vote/pictures/");
        } else {
            dir = new File("/data/data/" + context.getPackageName() + "/pictures/");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //拍照后的照片存放的目录
        tempPhotoFile = new File(dir, "vote_" + System.currentTimeMillis() + ".jpg");
        if (tempPhotoFile.exists()) {
            // Removes a stale file so the camera result is not mixed up with an older capture.
            tempPhotoFile.delete(); // 删除原来存在的缓存文件
        }
        photoPickerDialog.show();
    }

    @Override
    public void afterInit() {
        super.afterInit();
        commitButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        selectNeighbourLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.commit_suggest_button:
                // The trimmed text is what gets sent, while the emptiness check below looks at the
                // untrimmed text.
                final String content = complaintEditText.getText().toString().trim();
                if (complaintEditText.getText() !=null && !complaintEditText.getText().toString().equals("")) {
                    // When the area has neighbourhoods, one must be chosen first; otherwise the
                    // suggestion goes without one. imagePaths.size() > 1 means at least one real
                    // photo besides the placeholder.
                    if (hasNeighbours) {
                        // 当前街道存在小区
                        if ("".equals(neighbourhoodName)) {
                            showToast("\u8bf7\u9009\u62e9\u5c0f\u533a");
                            return;
                        } else {
                            // 点击上传
                            if (imagePaths.size() > 1) {
                                new CompressAndUploadTask(content).execute();// 异步上传任务
                            } else {
                                // Cleared so that files from an earlier attempt are not uploaded
                                // with a text-only submission.
                                compressedFiles.clear();
                                submitSuggestion(content, compressedFiles);
                            }
                        }
                    } else {
                        // 当前街道没有小区
                        // 点击上传
                        if (imagePaths.size() > 1) {
                            new CompressAndUploadTask(content).execute();// 异步上传任务
                        } else {
                            compressedFiles.clear();
                            submitSuggestion(content, compressedFiles);
                        }
                    }
                }else{
                    Toast.makeText(context,"\u8bf7\u8f93\u5165\u6295\u8bc9\u5185\u5bb9",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.titlebar_imageText_leftimage:
                // 点击返回
                finish();
                break;
            case R.id.select_neighbour_layout:
                //选择小区
                onStartLoad();
                showLoading();
                break;
            case R.id.pop_picture : {
                // 从相机获取
                Intent takePicture = new Intent("android.media.action.IMAGE_CAPTURE");
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri(tempPhotoFile));
                startActivityForResult(takePicture, 1);
                photoPickerDialog.dismiss();
            }
            break;
            case R.id.pop_photo : {
                // 从相册选择
                compressedFiles.clear();
                // Quota is the maximum minus the real photos already added. For example, 3 - (2 -
                // 1) = 2 more when one photo exists.
                ImageUtils.openImageSelector(context, (maxPhotoCount - (imagePaths.size() - 1)),
                        new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber<cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent>() {
                            @Override
                            protected void onEvent(cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent imageMultipleResultEvent) {
                                for (MediaBean mediaBean : imageMultipleResultEvent.getResult()) {
                                    // 追加选中的图片
                                    imagePaths.add(imagePaths.size() - 1, mediaBean.getOriginalPath());
                                }
                                photoAdapter.notifyDataSetChanged();
                            }
                        });
                photoPickerDialog.dismiss();
            }
            break;
            case R.id.pop_cancel:
                // 点击取消
                photoPickerDialog.dismiss();
            default:
                break;
        }
    }

    @Override
    public void onStartLoad() {
        super.onStartLoad();
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        httpRequester.postRequest(1, ApiUrls.neighbourhoodByUserUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestType, String result) {
        super.onDataReceived(requestType, result);
        switch (requestType) {
            // Nothing is parsed unless the body contains "data", so with no such body no popup is
            // shown. A list with zero names still opens the popup, which then shows the
            // no-neighbour view.
            case 1:
                hideLoading();
                Log.e("neighbourInfo", result);
                if (result.contains("data")) {
                    FindNeighbourJsonRootModel entity;
                    entity = gson.fromJson(result, FindNeighbourJsonRootModel.class);
                    neighbours = entity.getData();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < neighbours.size(); i++) {
                        names.add(neighbours.get(i).getName());
                    }
                    if (names.size() == 0) {
                        hasNeighbours = false;
                    } else {
                        hasNeighbours = true;
                    }
                    showNeighbourPopup(names);
                }
                break;
            // Same parse as case 1, but it only updates neighbours and hasNeighbours.
            case 3:
                hideLoading();
                if (result.contains("data")) {
                    FindNeighbourJsonRootModel entity;
                    entity = gson.fromJson(result, FindNeighbourJsonRootModel.class);
                    neighbours = entity.getData();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < neighbours.size(); i++) {
                        names.add(neighbours.get(i).getName());
                    }
                    if (names.size() == 0) {
                        hasNeighbours = false;
                    } else {
                        hasNeighbours = true;
                    }
                }
                break;
        }
    }
    /**
     * 压缩图片上传网络任务
     */
    class CompressAndUploadTask extends AsyncTask<Integer,Void,Boolean>{
        String content;

        public CompressAndUploadTask(String content){
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the dialog made in initData with one the user cannot cancel;
            // submitSuggestion dismisses whichever dialog is current.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("\u6b63\u5728\u538b\u7f29\u56fe\u7247\uff0c\u8bf7\u7a0d\u540e......");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return compressPhotos(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            uploadPhotos(result);
        }
        /**
         * 压缩照片文件
         */
        protected Boolean compressPhotos(Integer... params){
            // Writes a scaled temp copy of each real photo, skipping the placeholder, into
            // compressedFiles. It reports success only when the entry count equals the photo
            // count: 2 photos giving 2 entries is true, but a name collision leaves fewer entries
            // and reports false.
            Boolean compressSuccess = false;
            compressedFiles.clear();
            for (int i = 0; i < imagePaths.size() - 1; i++) {
                Bitmap bitmap = ImageUtils.loadScaledBitmap(imagePaths.get(i));
                String path = ImageUtils.saveBitmapToTempFile(context, bitmap);
                File compressedFile = new File(path);
                compressedFiles.put(compressedFile.getName(), compressedFile);
            }
            if (compressedFiles.size() == imagePaths.size() -1){
                compressSuccess = true;
            }
            return compressSuccess;
        }

        /**
         * 上传照片至服务端
         */
        protected void uploadPhotos(Boolean success){
            // Either way the suggestion is submitted. When compression fails, the original files
            // from imagePaths are added to the map and sent.
            if (success){
                // 压缩成功
                progressDialog.setMessage("\u538b\u7f29\u56fe\u7247\u5b8c\u6210,\u6b63\u5728\u4e0a\u4f20......");
                submitSuggestion(content,compressedFiles);
            } else {
                // 压缩失败
                showToast("\u538b\u7f29\u56fe\u7247\u5931\u8d25");
                for (int i = 0; i < imagePaths.size() - 1; i++) {
                    String path = imagePaths.get(i);
                    File oldFile = new File(path);
                    compressedFiles.put(oldFile.getName(), oldFile);
                }
                submitSuggestion(content, compressedFiles);
            }
        }
    }
    /**
     *  提交投诉内容
     */
    private void submitSuggestion(String content, Map<String,File> files) {
        // Sends the token header, the region from BaseActivity, the neighbourhood fields ("" when
        // none was chosen), the content and the files under the "files" part.
        OkHttpUtils.post()
                .url(ApiUrls.addComplaintUrl)
                .addHeader("tokenId",getUserToken())
                .addParams("regionCode", getCountyId())
                .addParams("regionName",getCountyName())
                .addParams("neighbourhoodId", neighbourhoodId)
                .addParams("neighbourhoodName",neighbourhoodName)
                .addParams("content", content)
                .files("files",files)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // 上传服务器完成
                        Log.e("EditSuggestActivity", "PublishedIssues#onResponse() " + response);
                        // Both callbacks dismiss the dialog and clear the temp dir, so compressed
                        // copies do not outlive the attempt.
                        progressDialog.dismiss();
                        ImageUtils.clearTempDir();
                        SubmitComplaintJsonModel entity = gson.fromJson(response, SubmitComplaintJsonModel.class);
                        // Success and a server-side refusal both close the screen. Only a
                        // transport error in onError leaves it open so the user can retry.
                        if (entity.getCode() == 200) {
                            // The text is cleared once the server has taken it.
                            complaintEditText.setText("");
                            Toast.makeText(context, "\u6295\u8bc9\u6210\u529f", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(context,  entity.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 上传服务器失败
                        progressDialog.dismiss();
                        ImageUtils.clearTempDir();
                        Log.e("EditSuggestActivity", "PublishedIssues#onError() " + e.getMessage());
                        showToast("\u65e0\u6cd5\u8fde\u63a5");
                    }
                });
    }
    /*******
     * 显示小区选择框*
     ***/
    private void showNeighbourPopup(List<String> names ) {
        // The popup's own wheel replaces the wheelView field, because the confirm button reads the
        // selection from that field.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popupwindow_select_neighbour, null);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        sureButton = (Button) view.findViewById(R.id.make_sure_btn);
        noNeighbourTextView = (TextView) view.findViewById(R.id.tv_no_neighbour);
        // The content view and size given here are placeholders; setContentView, setHeight and
        // setWidth below overwrite them.
        neighbourPopup = new PopupWindow(selectNeighbourLayout, dp2px(context, 100), dp2px(context, 100));
        popupHeight = dp2px(context, 108);
        // Height per case: no names gives 128dp, one name gives 133dp with a one-row, non-looping
        // wheel, and two or more names give 184dp with three looping rows. For example, 184dp at
        // density 2 is 368px.
        if (names.size() == 0) {
            wheelView.setVisibility(View.GONE);
            // Clearing the name is consistent with hasNeighbours being false for an empty list, so
            // submitting will not ask for a choice.
            neighbourhoodName = "";
            noNeighbourTextView.setVisibility(View.VISIBLE);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neighbourPopup.dismiss();
                }
            });
            popupHeight = dp2px(context,128);
        } else {
            noNeighbourTextView.setVisibility(View.GONE);
            wheelView.setWheelData(names);
            wheelView.setWheelAdapter(new WheelTextAdapter(context));
            if (names.size() >= 2) {
                wheelView.setWheelSize(3);
                wheelView.setLoop(true);
                popupHeight = dp2px(context, 184);
            } else {
                wheelView.setWheelSize(1);
                wheelView.setLoop(false);
                popupHeight = dp2px(context, 133);
            }
            wheelView.setSkin(WheelView.Skin.None);
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.backgroundColor = Color.WHITE;
            style.textColor =  Color.parseColor("#979797");
            style.selectedTextColor =  Color.parseColor("#979797");
            style.textAlpha = 0.7f;
            wheelView.setStyle(style);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the selected name, stores it, then scans neighbours for that name to
                    // set neighbourhoodId. With duplicate names the last match wins, and with no
                    // match the id keeps its earlier value.
                    String selectedName = (String) wheelView.getSelectionItem();
                    Toast.makeText(context, selectedName, Toast.LENGTH_SHORT).show();
                    selectNeighbourTextView.setText(selectedName);
                    neighbourhoodName = (String) wheelView.getSelectionItem();
                    selectNeighbourTextView.setText(neighbourhoodName);
                    for (int i = 0; i < neighbours.size(); i++) {
                        if (neighbours.get(i).getName().equals(neighbourhoodName)) {
                            neighbourhoodId = neighbours.get(i).getId();
                        }
                    }
                    neighbourPopup.dismiss();
                }
            });
        }
        Log.e("height",popupHeight + "");
        neighbourPopup.setHeight(popupHeight);
        neighbourPopup.setWidth(contentWidth);
        neighbourPopup.setContentView(view);
        neighbourPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Focusable and outside-touchable, together with the background set above, let a tap
        // outside close the popup.
        neighbourPopup.setFocusable(true);
        neighbourPopup.setOutsideTouchable(true);
        // Opens 20dp below the selector row.
        neighbourPopup.showAsDropDown(selectNeighbourLayout,0,dp2px(context,20));
    }
    /**
     * Rounds half away from zero. For example, 70dp at density 2.75 gives 192.5 + 0.5 = 193, and
     * -10dp gives -27.5 - 0.5 = -28.
     */
    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera intent sent from pop_picture.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // tempPhotoFile is null when the screen was recreated while the camera was open.
            String imagePath = tempPhotoFile == null ? null : tempPhotoFile.getAbsolutePath();
            Log.d("EditSuggestActivity","onActivityResult() #\u76f8\u673a# imagePath="+imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                showToast("\u672a\u83b7\u53d6\u5230\u56fe\u7247\u8d44\u6e90\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
            } else {
                // Inserted before the placeholder, the same way as album picks.
                imagePaths.add(imagePaths.size() - 1, imagePath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }
    public Uri getPhotoUri(File file) {
        Uri photoUri;
        // 低于Android N
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            photoUri = Uri.fromFile(file);
        } else { // 针对Android N获取照片进行调整
            photoUri = FileProvider.getUriForFile(context, AuthorityUtils.getFileProviderAuthority(context), file);
        }
        return photoUri;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
