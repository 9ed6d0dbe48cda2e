/*
 * Screen for writing a complaint, attaching up to three photos and picking a neighbourhood before
 * posting it to the server. photoPaths holds the picked image paths followed by an "add_photo"
 * marker, so photo counts everywhere are size() - 1 and new photos are inserted just before the
 * marker. On start a silent neighbourhood request (code 3) only sets hasNeighbours; tapping the
 * neighbourhood row sends the same request with code 1, whose reply opens a wheel popup that
 * stores the chosen name and id. Committing either posts at once or first runs PhotoCompressTask,
 * which fills photoFiles and then calls submitComplaint. After the server answers, the photo list
 * is reset to the marker alone.
 */
package com.dalrenix.votesystem.pro.opinion.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.discuss.adapter.ActionSheetAdapter;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussSubmitAdapter;
import com.dalrenix.votesystem.pro.discuss.dialog.ActionSheetDialog;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussSubmitEvent;
import com.dalrenix.votesystem.pro.discuss.entity.RecyclerItemClickListener;
import com.dalrenix.votesystem.pro.opinion.adapter.WheelTextAdapter;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourDataModel;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourJsonRootModel;
import com.dalrenix.votesystem.pro.opinion.entity.SubmitComplaintJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerGridItemDecoration;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.dalrenix.votesystem.utils.LoadingDialog;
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

/**
 * This fragment is for publish opinion
 */

public class OpinionFragment  extends BaseFragment {

    private EditText contentEdit;

    private RecyclerView photosRecyclerView;

    private Button commitButton;

    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView titleText;

    private LinearLayout neighbourLayout;
    private TextView neighbourText;
    private WheelView wheelView;
    private Button makeSureButton;
    private TextView noNeighbourText;

    private DiscussSubmitAdapter photoAdapter;
    /**
     * Picked image paths with the "add_photo" marker as the last entry, so size() - 1 is the
     * number of real photos.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Files handed to the upload, keyed by file name; a second file with the same name replaces
     * the first entry.
     */
    private Map<String, File> photoFiles = new HashMap<>();
    private ActionSheetDialog photoSourceDialog;
    private List<ActionSheetAdapter.ActionSheetItem> menuItems = new ArrayList<>();
    private PopupWindow neighbourPopup;

    /**
     * Upper limit on photos; the album picker is asked for maxPhotos minus the current real count.
     */
    private int maxPhotos = 3;
    /**
     * Target of the camera capture, made anew on each showPhotoPicker call and read back in
     * onActivityResult.
     */
    private File photoFile;
    ProgressDialog progressDialog;
    Gson gson;

    DisplayMetrics displayMetrics;
    /**
     * Popup width: screen width minus 70dp, e.g. 1080px at density 3 gives 1080 - 210 = 870px.
     */
    int contentWidth;
    /**
     * Set per branch in showNeighbourPicker according to how many neighbourhoods there are.
     */
    int popupHeight;
    int screenHeight;



    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_suggest;
    }

    /**
     * Empty until a wheel selection is confirmed; sent as-is with the complaint.
     */
    private String neighbourhoodId;
    private String neighbourhoodName;
    /**
     * Latest neighbourhood list from the server, used to map the selected name back to its id.
     */
    List<FindNeighbourDataModel> neighbours;
    /**
     * Set from each neighbourhood reply; when true, commit refuses to post without a chosen
     * neighbourhood.
     */
    private boolean  hasNeighbours;

    public void bindViews(View view) {
        contentEdit = (EditText) view.findViewById(R.id.complaint_content_edit_text);
        photosRecyclerView = (RecyclerView) view.findViewById(R.id.photos_recycler_view);
        commitButton = (Button) view.findViewById(R.id.commit_suggest_button);
        titleBar = (RelativeLayout) view.findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) view.findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView)view.findViewById(R.id.titlebar_imageText_centertext);

        neighbourLayout = (LinearLayout) view.findViewById(R.id.select_neighbour_layout);
        neighbourText = (TextView) view.findViewById(R.id.select_neighbour_text_view);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);

    }



    @Override
    public void initViews(View view) {
        // Starts true so that, until the first reply arrives, commit still asks for a
        // neighbourhood.
        hasNeighbours = true;
        gson = new Gson();
        // Photo add and delete events from the adapter arrive through onPublishIssuesEvent; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(context);
        bindViews(view);
        titleBar.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        titleText.setText("投诉建议");
        neighbourhoodId = "";
        neighbourhoodName = "";
        // 添加表示照片添加按钮的特殊字符串
        photoPaths.add("add_photo");
        photoAdapter = new DiscussSubmitAdapter(context, photoPaths);
        // Three-column grid, matching the three-photo limit plus the add tile.
        photosRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        photosRecyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        photosRecyclerView.setHasFixedSize(true);
        photosRecyclerView.setAdapter(photoAdapter);

        displayMetrics = getResources().getDisplayMetrics();
        contentWidth = displayMetrics.widthPixels-dp2px(context,70);
        screenHeight  = displayMetrics.heightPixels;


        // Request code 3: the reply only updates neighbours and hasNeighbours and opens no popup.
        loadNeighbours();



    }

    /**
     * 发布议题触发事件响应处理（选择照片和删除照片），经由EventBus发送事件，最终由该处统一响应.
     * @param event 是具体的事件内容
     */
    @Subscribe
    public void onPublishIssuesEvent(DiscussSubmitEvent event) {
        // Action 1 opens the photo source dialog, action 2 removes the entry at event.position;
        // any other action is ignored.
        if (event.action == 1) {  //选择照片
            showPhotoPicker();
        } else if (event.action == 2) { //删除照片
            photoPaths.remove(event.position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示照片源选择对话框
     */
    private void showPhotoPicker() {
        String state = Environment.getExternalStorageState();

        final File pictureDir;
        // Pictures go under external storage when it is mounted, otherwise under the app's own
        // data directory.
        if ("mounted".equals(state)) {
            pictureDir = new File(Environment.getExternalStorageDirectory().getPath() + "/vote/pictures/");
        } else {
            pictureDir = new File("/data/data/" + context.getPackageName() + "/pictures/");
        }
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }

        //拍照文件
        photoFile = new File(pictureDir, "vote_" + System.currentTimeMillis() + ".jpg");
        // The timestamped name rarely exists already; if it does, it is removed so the camera
        // writes a fresh file.
        if (photoFile.exists()) {
            photoFile.delete();
        }

        // The dialog and its two menu items are built once and reused, so menuItems keeps exactly
        // two entries; the listener reads the photoFile field when clicked, so it always targets
        // the newest file.
        if (photoSourceDialog == null) {
            photoSourceDialog = new ActionSheetDialog(context);
            ActionSheetAdapter.ActionSheetItem cameraItem = new ActionSheetAdapter.ActionSheetItem(getString(R.string.take_photo));
            ActionSheetAdapter.ActionSheetItem albumItem = new ActionSheetAdapter.ActionSheetItem(getString(R.string.album));
            menuItems.add(cameraItem);
            menuItems.add(albumItem);

            photoSourceDialog.setItems(menuItems);
            photoSourceDialog.setOnItemClickListener(new RecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClick(int position) {
                    if (photoSourceDialog.isShowing()) {
                        photoSourceDialog.dismiss();
                    }

                    switch (position) {
                        case 0: //拍照
                            // The camera writes straight to photoFile; the result comes back in
                            // onActivityResult with request code 1.
                            Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intentTakePhoto, 1);
                            break;
                        case 1://从相册中获取
                            photoFiles.clear();
                            // Remaining slots are maxPhotos minus real photos, e.g. with one photo
                            // picked, 3 - (2 - 1) = 2.
                            ImageUtils.openImageSelector(context, maxPhotos - (photoPaths.size() - 1), new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber<cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent result) {
                                    for (MediaBean bean : result.getResult()) {
                                        // Inserting at size() - 1 keeps the marker last, e.g. [a,
                                        // marker] plus b becomes [a, b, marker].
                                        photoPaths.add(photoPaths.size() - 1, bean.getOriginalPath());
                                    }
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                    }
                }
            });
        }
        photoSourceDialog.show();
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("tokenId", getUserId());
        requestParams.addBodyParameter("regionCode", getCountyId());
        httpRequester.postRequest(1, ApiUrls.neighbourhoodByUserUrl, requestParams, this);
    }

    public void loadNeighbours(){
        HttpRequester httpRequester = new HttpRequester(context);
        // The loading dialog is dismissed when the code 3 reply is handled in onDataReceived.
        LoadingDialog.showLoading(context,"正在加载……");
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("tokenId", getUserId());
        requestParams.addBodyParameter("regionCode", getCountyId());
        httpRequester.postRequest(3, ApiUrls.neighbourhoodByUserUrl, requestParams, this);
    }

    @Override
    public void onDataReceived(int reqCode, String json) {
        super.onDataReceived(reqCode, json);
        switch (reqCode) {
            case 1:
                // Code 1: builds the name list and opens the popup even when it is empty, which
                // then shows the no-neighbourhood text.
                Log.e("neighbourInfo", json);
                FindNeighbourJsonRootModel findNeighbourJsonRootModel = gson.fromJson(json, FindNeighbourJsonRootModel.class);
                neighbours = findNeighbourJsonRootModel.getData();
                List<String> data = new ArrayList<>();
                for (int i = 0; i < neighbours.size(); i++) {
                    data.add(neighbours.get(i).getName());
                }
                if(data.size() == 0){
                    hasNeighbours = false;
                }
                else{
                    hasNeighbours = true;
                }
                showNeighbourPicker(data);
                LoadingDialog.dismissLoading();
                break;

            case 3:
                // Code 3: same parsing as code 1 but no popup, only neighbours and hasNeighbours
                // are updated.
                FindNeighbourJsonRootModel neighbourJsonRootModel = gson.fromJson(json,FindNeighbourJsonRootModel.class);
                neighbours = neighbourJsonRootModel.getData();
                List<String> neighbourNames = new ArrayList<>();
                for(int i=0;i<neighbours.size();i++){
                    neighbourNames.add(neighbours.get(i).getName());
                }
                if(neighbourNames.size() == 0){
                    hasNeighbours = false;
                }
                else{
                    hasNeighbours = true;
                }
                LoadingDialog.dismissLoading();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The fragment is the listener for all three views; onClick dispatches on the view id.
        commitButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        neighbourLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.select_neighbour_layout:
                onLoadComplete();
                // Shown after the request is sent; dismissed in the code 1 branch of
                // onDataReceived.
                LoadingDialog.showLoading(context,"正在加载");
                break;
            case R.id.commit_suggest_button:
                Log.e("OpinionFragment","aaa");
                // The trimmed text is what gets sent to the server.
                String complaintContent = contentEdit.getText().toString().trim();
                if(contentEdit.getText()==null ||(contentEdit.getText().toString().equals(""))){
                    Toast.makeText(context,"请输入投诉内容",Toast.LENGTH_SHORT).show();
                }
                else{
                    // With neighbourhoods available, a selection is required; with none, the
                    // complaint is sent with empty neighbourhood id and name.
                    if(hasNeighbours){
                        if("".equals(neighbourhoodName)){
                            showToast("请选择小区");
                        }
                        else{
                            // More than one entry means at least one real photo besides the
                            // marker, so compression runs first.
                            if (photoPaths.size() > 1) {
                                new PhotoCompressTask(complaintContent).execute();
                            } else { //如果没有照片，直接提交投诉
                                // Cleared so that files left from an earlier compression or album
                                // pick are not uploaded.
                                photoFiles.clear();
                                submitComplaint(complaintContent, photoFiles);
                            }
                        }

                    }
                    else{
                        if (photoPaths.size() > 1) {
                            new PhotoCompressTask(complaintContent).execute();
                        } else { //如果没有照片，直接提交投诉
                            photoFiles.clear();
                            submitComplaint(complaintContent, photoFiles);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提交投诉/建议到服务器
     * @param content 投诉内容
     * @param photoFiles 投诉的照片
     */
    private void submitComplaint(String content, Map<String, File> photoFiles) {
        // Multipart POST carrying region, neighbourhood, content and the photo files under the
        // "files" field.
        OkHttpUtils
                .post()
                .url(ApiUrls.addComplaintUrl)
                .addHeader("tokenId",getUserId())
                .addParams("regionCode", getCountyId())
                .addParams("regionName", getCountyName())
                .addParams("neighbourhoodId",neighbourhoodId)
                .addParams("neighbourhoodName",neighbourhoodName )
                .addParams("content", content)
                .files("files", photoFiles)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the progress dialog and empty the temporary image
                        // directory before anything else.
                        progressDialog.dismiss();
                        ImageUtils.clearTempDir();
                        Log.e("OpinionFragment", "PublishedIssues#onError() " + e.getMessage());
                        showToast("无法连接");
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("OpinionFragment", "PublishedIssues#onResponse() " + response);
                        progressDialog.dismiss();
                        ImageUtils.clearTempDir();
                        //解析提交结果
                        SubmitComplaintJsonModel submitComplaintJsonModel = gson.fromJson(response,SubmitComplaintJsonModel.class);
                        // On code 200 the text and photos are reset; on any other code only the
                        // photos are reset and the server's message is shown, so the text stays
                        // for a retry.
                        if(submitComplaintJsonModel.getCode() == 200){
                            // The text box is cleared once the server has taken the complaint.
                            contentEdit.setText("");
                            Toast.makeText(context,"投诉成功",Toast.LENGTH_SHORT).show();
                            photoPaths.clear();
                            photoPaths.add("add_photo");
                            photoAdapter.notifyDataSetChanged();
                        }
                        else{
                            photoPaths.clear();
                            photoPaths.add("add_photo");
                            photoAdapter.notifyDataSetChanged();
                            Toast.makeText(context,submitComplaintJsonModel.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 异步任务类，用于执行照片的压缩
     */
    class PhotoCompressTask extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * Complaint text captured at click time and passed on to submitComplaint after
         * compression.
         */
        String content;

        public PhotoCompressTask(String content) {
            this.content = content;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean isSuccessful = false;
            String path = null;
            Bitmap scaledBitmap = null;
            File file = null;

            // The bound size() - 1 leaves out the trailing marker string.
            for (int i = 0; i < photoPaths.size() - 1; i++) { //跳过添加照片标识的字符串
                scaledBitmap = ImageUtils.loadScaledBitmap(photoPaths.get(i));

                path = ImageUtils.saveBitmapToTempFile(context, scaledBitmap);
                file = new File(path);
                photoFiles.put(file.getName(), file);
            }

            // Because the map is keyed by name, two temporary files with the same name leave it
            // short and count as failure.
            if (photoFiles.size() == photoPaths.size() - 1) {
                isSuccessful = true;
            } else {
                showToast("压缩图片失败");
            }

            return isSuccessful;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the map starts empty for this run.
            photoFiles.clear();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在压缩图片，请稍后......");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //onPostExecute用于UI的更新.此方法的参数为doInBackground方法返回的值.
        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            // On failure the original files are added to the same map, which still holds any
            // temporary files already written.
            if (isSuccessful) { //压缩成功再提交，失败就提交原始文件
                progressDialog.setMessage("压缩图片完成,正在上传......");
                submitComplaint(content, photoFiles);
            } else {
                String path = null;
                File file = null;
                for (int i = 0; i < photoPaths.size() - 1; i++) {
                    path = photoPaths.get(i);
                    file = new File(path);
                    photoFiles.put(file.getName(), file);
                }
                submitComplaint(content, photoFiles);
            }
        }



    }

    /**
     * Builds and shows a popup under the neighbourhood row listing the given names on a wheel, or
     * a no-neighbourhood message when the list is empty.
     */
    private void showNeighbourPicker(List<String> data) {
        View contentView = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.popupwindow_select_neighbour, null);
        wheelView = (WheelView)contentView.findViewById(R.id.wheelview);
        makeSureButton = (Button)contentView.findViewById(R.id.make_sure_btn);
        noNeighbourText = (TextView) contentView.findViewById(R.id.tv_no_neighbour);
        // Created with the row as a placeholder content view; setContentView below swaps in the
        // inflated layout.
        neighbourPopup = new PopupWindow(neighbourLayout,dp2px(context,100),dp2px(context,100));
        // Default height, replaced in both branches below.
        popupHeight = dp2px(context,108);
        // Empty list: wheel hidden, name reset, and the confirm button only closes the popup; the
        // popup is taller, at 128dp.
        if(data.size()==0){
            wheelView.setVisibility(View.GONE);
            neighbourhoodName = "";
            noNeighbourText.setVisibility(View.VISIBLE);
            //没有小区的时候还是显示 而且能有确定来取消显示
            makeSureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    neighbourPopup.dismiss();
                }
            });
            popupHeight = dp2px(context,128);
        }
        else{
            noNeighbourText.setVisibility(View.GONE);
            wheelView.setWheelData(data);
            wheelView.setWheelAdapter(new WheelTextAdapter(context));
            // Two or more names show three looping rows at 184dp; a single name shows one fixed
            // row at 133dp.
            if (data.size()>=2) {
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
            style.backgroundColor = (Color.WHITE);
            style.textColor = (Color.parseColor("#979797"));
            style.selectedTextColor = (Color.parseColor("#979797"));
            style.textAlpha = (0.7f);
            wheelView.setStyle(style);

            makeSureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //记录所选小区的名称和id
                    String selection = (String)wheelView.getSelectionItem();
                    Toast.makeText(context,selection,Toast.LENGTH_SHORT).show();
                    neighbourText.setText(selection);
                    neighbourhoodName = (String)wheelView.getSelectionItem();
                    Toast.makeText(context, neighbourhoodName, Toast.LENGTH_SHORT).show();
                    neighbourText.setText(neighbourhoodName);
                    // Maps the chosen name to its id; with duplicate names the last match wins,
                    // and with no match the previous id is kept.
                    for(int i=0;i<neighbours.size();i++){
                        if(neighbours.get(i).getName().equals(neighbourhoodName)){
                            neighbourhoodId = neighbours.get(i).getId();
                        }
                    }
                    neighbourPopup.dismiss();

                }
            });
        }

        Log.e("height",popupHeight+"");
        neighbourPopup.setHeight(popupHeight);
        neighbourPopup.setWidth(contentWidth);

        neighbourPopup.setContentView(contentView);
        neighbourPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        neighbourPopup.setFocusable(true);
        neighbourPopup.setOutsideTouchable(true);

        // Anchored below the neighbourhood row with a 20dp vertical offset.
        neighbourPopup.showAsDropDown(neighbourLayout,0,dp2px(context,20));

    }

    public static int dp2px(Context context, int dp) {
        // Rounds half away from zero, e.g. 100dp at density 2.75 gives 275.5, truncated to 275,
        // and -3dp at density 1.5 gives -5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? .5f : -.5f));
    }

    /**
     * 拍照完成后的事件响应处理.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent对象
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a camera result (request code 1) with RESULT_OK changes anything; a cancelled
        // capture leaves the list as it was.
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//相机返回
            // photoFile is a field set when the picker opened, so this path is only right if no
            // other picker call has replaced it since; it is null when the fragment was recreated.
            imagePath = photoFile == null ? null : photoFile.getAbsolutePath();

            Log.d("OpinionFragment", "onActivityResult() #相机# imagePath=" + imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                showToast("未获取到图片资源，请重新选择");
            } else {
                // Inserted before the marker so the add tile stays last.
                photoPaths.add(photoPaths.size() - 1, imagePath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews so that no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
