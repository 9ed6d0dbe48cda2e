/*
 * Screen for submitting a complaint made of text, up to maxPhotos photos and a neighbourhood
 * picked from a wheel in a popup. photoPaths backs the photo grid with the "add_photo" placeholder
 * kept last as items are added. The grid adapter posts DiscussSubmitEvent objects on EventBus to
 * open the photo picker or delete a photo, and camera or album results are inserted before the
 * placeholder. Two requests share onDataReceived: code 1 loads the user's neighbourhoods into the
 * popup wheel, and code 2 posts the complaint with its photos. initView must run before initData,
 * which uses context, and the EventBus registration made in initData is removed in onDestroy.
 */
package com.dalrenix.votesystem.pro.opinion.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.discuss.adapter.ActionSheetAdapter;
import com.dalrenix.votesystem.pro.discuss.dialog.ActionSheetDialog;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussSubmitEvent;
import com.dalrenix.votesystem.pro.discuss.entity.RecyclerItemClickListener;
import com.dalrenix.votesystem.pro.opinion.adapter.ComplaintSubmitAdapter;
import com.dalrenix.votesystem.pro.opinion.adapter.WheelTextAdapter;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourDataModel;
import com.dalrenix.votesystem.pro.opinion.entity.FindNeighbourJsonRootModel;
import com.dalrenix.votesystem.pro.opinion.entity.SubmitComplaintJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerGridItemDecoration;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.dalrenix.votesystem.utils.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditSuggestActivity extends BaseActivity {

    private EditText contentEdit;
    private RecyclerView photoRecycler;
    private ComplaintSubmitAdapter photoAdapter;
    /**
     * Paths of chosen images followed by the "add_photo" marker that the adapter shows as the add
     * tile; additions go in at size()-1 so the marker stays last.
     */
    private List<String> photoPaths = new ArrayList<>();
    private Map<String,File> photoFiles = new HashMap<>();
    private List<ActionSheetAdapter.ActionSheetItem> pickerItems = new ArrayList<>();
    private ActionSheetDialog photoPickerPopup;

    private Button commitButton;
    private RelativeLayout titleBar;
    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout neighbourLayout;
    private TextView neighbourText;
    private PopupWindow neighbourPopup;
    private Button confirmButton;

    private WheelView wheelView;
    private TextView noNeighbourText;


    /**
     * Target file for the next camera shot. It is replaced each time the picker opens and read
     * back in onActivityResult.
     */
    private File cameraFile = null;
    /**
     * Cap for one album pick, counted against the photos already chosen.
     */
    private int maxPhotos=3;
    Context context;
    ProgressDialog progressDialog;
    Gson gson;
    /**
     * Set by the neighbourhood popup and sent with the complaint; both stay null until the popup
     * sets them.
     */
    private String neighbourhoodId,neighbourhoodName;

    private void initViews(){
        contentEdit = (EditText) findViewById(R.id.complaint_content_edit_text);
        photoRecycler = (RecyclerView) findViewById(R.id.photos_recycler_view);
        commitButton = (Button) findViewById(R.id.commit_suggest_button);
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        neighbourLayout = (LinearLayout) findViewById(R.id.select_neighbour_layout);
        neighbourText = (TextView) findViewById(R.id.select_neighbour_text_view);
        wheelView = (WheelView) findViewById(R.id.wheelview);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_suggest);
        // Set here because initData builds the ProgressDialog and adapter with context.
        context = this;
    }

    @Override
    public void initData() {
        // Receives DiscussSubmitEvent posts from the photo adapter; onDestroy undoes this
        // registration.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(context);
        gson = new Gson();

        initViews();
        titleBar.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        titleText.setText("投诉建议");

        // Seeds the list with the placeholder so the grid starts with only the add tile.
        photoPaths.add("add_photo");
        photoAdapter = new ComplaintSubmitAdapter(context,photoPaths);
        photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        photoRecycler.addItemDecoration(new DividerGridItemDecoration(this));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setAdapter(photoAdapter);

        // Popup width is the screen width minus 70dp: on a 1080px-wide screen at density 3 that is
        // 1080 - 210 = 870px.
        displayMetrics = getResources().getDisplayMetrics();
        popupWidth = displayMetrics.widthPixels-dpToPx(context,70);
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Action 1 opens the photo source sheet; action 2 removes the entry at the event's position
     * and redraws the grid. Other actions are ignored.
     */
    @Subscribe
    public void onPublishIssuesEvent(DiscussSubmitEvent submitEvent){
        if (submitEvent.action==1){
            showPhotoPicker();
        } else if (submitEvent.action==2){
            photoPaths.remove(submitEvent.position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The camera target is chosen before the user picks a source, so a fresh timestamped file name
     * exists whenever the camera is launched.
     */
    private void showPhotoPicker(){
        File cameraPath;
        // Uses vote/pictures under external storage when it is mounted, otherwise a pictures
        // folder under the app's data directory; missing folders are created.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cameraPath = new File(Environment.getExternalStorageDirectory().getPath() + "/vote/pictures/");
        } else {
            cameraPath = new File("/data/data/" + getPackageName() + "/pictures/");
        }
        if (!cameraPath.exists()) {
            cameraPath.mkdirs();
        }
        cameraFile = new File(cameraPath, "vote_" + System.currentTimeMillis() + ".jpg");
        if (cameraFile.exists()){
            cameraFile.delete();
        }
        // The sheet and its two items are built only once. The click listener reads the cameraFile
        // field when it runs, so later openings still use the newest target file.
        if (photoPickerPopup==null){
            photoPickerPopup = new ActionSheetDialog(this);
            ActionSheetAdapter.ActionSheetItem takePhoto = new ActionSheetAdapter.ActionSheetItem(getString(R.string.take_photo));
            ActionSheetAdapter.ActionSheetItem album = new ActionSheetAdapter.ActionSheetItem(getString(R.string.album));
            pickerItems.add(takePhoto);
            pickerItems.add(album);
            photoPickerPopup.setItems(pickerItems);
            photoPickerPopup.setOnItemClickListener(new RecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClick(int position) {
                    if (photoPickerPopup.isShowing()){
                        photoPickerPopup.dismiss();
                    }
                    switch (position){
                        case 0://相机
                            // Request code 1 matches the check in onActivityResult; the camera
                            // writes its image to cameraFile's URI.
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(cameraFile));
                            startActivityForResult(intentFromCapture, 1);
                            break;
                        case 1://相册
                            photoFiles.clear();
                            // The selector allows only the remaining slots. photoPaths.size() - 1
                            // photos are already chosen, so with one photo (size 2) it allows 3 -
                            // 1 = 2 more.
                            ImageUtils.openImageSelector(context,
                                    maxPhotos - (photoPaths.size() - 1), new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber<cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent mediaResultBean) {
                                    // Each picked original path goes just before the placeholder:
                                    // [a, add_photo] plus b becomes [a, b, add_photo].
                                    for (MediaBean media : mediaResultBean.getResult()) {
                                        photoPaths.add(photoPaths.size()-1,media.getOriginalPath());
                                    }
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        default:
                    }
                }
            });
        }
        photoPickerPopup.show();
    }


    @Override
    public void afterInit(){
        super.afterInit();
        // These listeners need the views bound in initData; their clicks are routed to onClick
        // below.
        commitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        neighbourLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.commit_suggest_button:
                Log.e("EditSuggestActivity","aaa");
                // An empty text box shows a prompt instead of posting the complaint.
                if (contentEdit.getText()==null||contentEdit.getText().toString().equals("")){
                    Toast.makeText(context,"请输入投诉内容",Toast.LENGTH_SHORT).show();
                } else {
                    submitComplaint();
                    // The loading dialog is closed when the request-2 reply arrives in
                    // onDataReceived.
                    LoadingDialog.showLoading(context,"正在提交……");
                }
                break;
            case R.id.select_neighbour_layout:
                // Each tap fetches the neighbourhood list again; the popup is built only when the
                // reply arrives.
                onStartLoad();
                LoadingDialog.showLoading(context,"正在加载");
                break;
        }
    }

    @Override
    public void onStartLoad(){
        super.onStartLoad();
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId",getUserToken());
        // The neighbourhood list is requested for the user's county code, with the token sent as
        // header tokenId.
        params.addBodyParameter("regionCode",getCountyId());
        httpRequester.postRequest(1, ApiUrls.neighbourhoodByUserUrl, params,this);
    }

    public void submitComplaint(){
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        // The content is trimmed before sending.
        String content = contentEdit.getText().toString().trim();
        params.addHeader("tokenId",getUserToken());
        params.addBodyParameter("regionCode",getCountyId());
        params.addBodyParameter("regionName",getCountyName());
        params.addBodyParameter("neighbourhoodId",neighbourhoodId);
        params.addBodyParameter("neighbourhoodName",neighbourhoodName);
        params.addBodyParameter("content",content);
        // The photos before the trailing "add_photo" placeholder.
        for (int i = 0; i < photoPaths.size() - 1; i++) {
            params.addBodyParameter("files", new File(photoPaths.get(i)));
        }
        // Request code 2 routes the reply to the submit branch of onDataReceived.
        httpRequester.postRequest(2, ApiUrls.addComplaintUrl, params,this);
    }


    @Override
    public void onDataReceived(int requestCode, String result) {
        super.onDataReceived(requestCode, result);
        switch (requestCode){
            case 1:
                Log.e("neighbourInfo",result);
                FindNeighbourJsonRootModel neighbourJsonRootModel =
                        gson.fromJson(result,FindNeighbourJsonRootModel.class);
                // Kept in the neighbours field so the popup's confirm button can map the chosen
                // name back to an id.
                neighbours = neighbourJsonRootModel.getData();
                List<String> neighbourNames = new ArrayList<>();
                for (int i=0; i<neighbours.size(); i++){
                    neighbourNames.add(neighbours.get(i).getName());
                }
                showNeighbourPicker(neighbourNames);
                LoadingDialog.dismissLoading();
                break;
            case 2:
                SubmitComplaintJsonModel jsonModel = gson.fromJson(result,SubmitComplaintJsonModel.class);
                // On code 200 only the text box is cleared; the chosen photos and neighbourhood
                // stay. Other codes show the server's message.
                if (jsonModel.getCode()==200){
                    contentEdit.setText("");
                    Toast.makeText(context,"投诉成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,jsonModel.getMessage(),Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.dismissLoading();
                break;
        }
    }

    DisplayMetrics displayMetrics;
    int popupWidth,screenHeight,popupHeight;
    List<FindNeighbourDataModel> neighbours;
    /**
     * Builds a fresh popup from a newly inflated view on every call and shows it below the
     * neighbourhood row, 20dp down. Its height depends on the number of names: 128dp for none,
     * 133dp for one and 184dp for two or more.
     */
    private void showNeighbourPicker(List<String> neighbourNames){
        LayoutInflater layoutInflater
                = LayoutInflater.from(context.getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.popupwindow_select_neighbour,null);
        // wheelView, confirmButton and noNeighbourText are rebound to this popup's views,
        // replacing any earlier binding.
        wheelView = (WheelView) popupView.findViewById(R.id.wheelview);
        confirmButton = (Button) popupView.findViewById(R.id.make_sure_btn);
        noNeighbourText = (TextView) popupView.findViewById(R.id.tv_no_neighbour);
        // The content and size given here are replaced below by popupView, popupWidth and
        // popupHeight before the popup is shown.
        neighbourPopup = new PopupWindow(neighbourLayout,dpToPx(context,100),dpToPx(context,100));
        popupHeight = dpToPx(context,108);
        // With no neighbourhoods the wheel is hidden and a notice shown, and the name is cleared
        // while the id is left as it was. The button then only closes the popup.
        if (neighbourNames.size()==0){
            wheelView.setVisibility(View.GONE);
            neighbourhoodName = "";
            noNeighbourText.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neighbourPopup.dismiss();
                }
            });
           popupHeight =  dpToPx(context,128);
        } else {
            noNeighbourText.setVisibility(View.GONE);
            wheelView.setWheelData(neighbourNames);
            wheelView.setWheelAdapter(new WheelTextAdapter(context));
            // Two or more names get a looping three-row wheel; a single name gets one fixed row.
            if (neighbourNames.size()>=2){
                wheelView.setWheelSize(3);
                wheelView.setLoop(true);
                popupHeight = dpToPx(context,184);
            } else {
                wheelView.setWheelSize(1);
                wheelView.setLoop(false);
                popupHeight = dpToPx(context,133);
            }
            wheelView.setSkin(WheelView.Skin.None);
            WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
            wheelViewStyle.backgroundColor = Color.WHITE;
            wheelViewStyle.textColor = Color.parseColor("#979797");
            wheelViewStyle.selectedTextColor = Color.parseColor("#979797");
            wheelViewStyle.textAlpha = 0.7f;
            wheelView.setStyle(wheelViewStyle);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String item = (String) wheelView.getSelectionItem();
                    Toast.makeText(context, item, Toast.LENGTH_SHORT).show();
                    neighbourText.setText(item);
                    neighbourhoodName = (String)wheelView.getSelectionItem();
                    Toast.makeText(context, neighbourhoodName, Toast.LENGTH_SHORT).show();
                    neighbourText.setText(neighbourhoodName);
                    // The id is found by matching the name. The loop does not stop at a match, so
                    // with duplicate names the last match wins, and with no match the previous id
                    // is kept.
                    for (int i=0; i<neighbours.size(); i++){
                        if (neighbours.get(i).getName().equals(neighbourhoodName)){
                            neighbourhoodId = neighbours.get(i).getId();
                        }
                    }
                    neighbourPopup.dismiss();
                }
            });
        }
        Log.e("height",""+popupHeight);
        neighbourPopup.setHeight(popupHeight);
        neighbourPopup.setWidth(popupWidth);
        neighbourPopup.setContentView(popupView);
        neighbourPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Being focusable and touchable outside lets a tap outside the popup close it.
        neighbourPopup.setFocusable(true);
        neighbourPopup.setOutsideTouchable(true);
        neighbourPopup.showAsDropDown(neighbourLayout,0,dpToPx(context,20));
    }

    /**
     * Converts dp to pixels, rounding half away from zero: 70dp at density 2.75 gives 192.5 + 0.5
     * = 193, and -3dp at density 1.5 gives -4.5 - 0.5 = -5.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5F : -0.5F));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent is not read; the image is taken from cameraFile, which was set
        // before the camera started and is null when the screen was recreated since.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String imagePath = cameraFile == null ? null : cameraFile.getAbsolutePath() ;
            Log.d("EditSuggestActivity", "onActivityResult() #相机# imagePath=" + imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                showToast("未获取到图片资源，请重新选择");
            } else {
                // Inserted before the placeholder, as album picks are.
                photoPaths.add(photoPaths.size()-1,imagePath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made in initData.
        EventBus.getDefault().unregister(this);
    }
}
