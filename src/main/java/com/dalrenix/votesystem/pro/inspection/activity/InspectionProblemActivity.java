/*
 * Reports inspection results for one building whose id and name come in through the intent extras.
 * The screen first loads that building's equipment into a popup opened from the door row. Picking
 * an equipment loads its problem list into the RecyclerView. Tapping an answered problem opens
 * ProblemDActivity for a result, and the photos, voices, video path and description it returns are
 * kept per problem id, split by answer 1 ("yes") and 2 ("no"). Submitting runs an AsyncTask that
 * gathers the matching files and descriptions into fileMap and maintenanceJson, then posts them in
 * one multipart request; that shared upload state is cleared after any failed collection or
 * upload.
 */
package com.dalrenix.votesystem.pro.inspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.inspection.adapter.BoorAdapter;
import com.dalrenix.votesystem.pro.inspection.adapter.ProblemAdapter;
import com.dalrenix.votesystem.pro.inspection.dialog.ProblemDActivity;
import com.dalrenix.votesystem.pro.inspection.model.DescribeModel;
import com.dalrenix.votesystem.pro.inspection.model.ImgModel;
import com.dalrenix.votesystem.pro.inspection.model.PopInpBoorModel;
import com.dalrenix.votesystem.pro.inspection.model.ProblemModel;
import com.dalrenix.votesystem.pro.inspection.model.ResultModel;
import com.dalrenix.votesystem.pro.inspection.model.VoiceModel;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageUtils;
import com.dalrenix.votesystem.view.ActionPopupWindow;
import com.dalrenix.votesystem.view.TitleBarBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 巡检上报
 */

public class InspectionProblemActivity extends BaseActivity implements BoorAdapter.BoorItemClickListener, ProblemAdapter.ProblemItemClickListener {

    private CircleImageView headImage;
    private TextView nameText, doorMarkText;
    private RecyclerView recyclerView;
    private ProblemAdapter adapter;
    private RecyclerView popRecyclerView;

    /**
     * Set when an equipment is picked in the popup, and required by request 2; buildingId comes
     * from the extras and is required by request 1.
     */
    private String equipmentId;
    private String equipmentName;
    private String buildingId;
    private String buildingName;
    /**
     * Written by buildDetailBundle before loadSelection runs, because loadSelection looks up the
     * maps by currentTypeId.
     */
    private int currentSelectRadio;
    private String currentTypeId;


    private RelativeLayout doorLayout;

    private PopInpBoorModel boorModel;
    /**
     * Replaced by the server's list on a successful request 1, before the popup adapter is built
     * over it.
     */
    private List<PopInpBoorModel.DataBean> boorList = new ArrayList<>();

    private ProblemModel problemModel;
    /**
     * Starts empty, is replaced on a successful request 2, and is reassigned to the list the
     * adapter passes back on each problem click, so positions returned from the detail screen
     * index this list.
     */
    private List<ProblemModel.DataBean> problemList = new ArrayList<>();

    private ActionPopupWindow boorPopup;

    /**
     * Keyed by problem id and filled in onActivityResult: the yes maps for a returned selectRadio
     * of 1, the no maps for 2. One id can hold both sets, but submission reads only the set that
     * matches its current answer.
     */
    private Map<String, List<ImgModel>> yesImgs = new HashMap<>();
    private Map<String, List<VoiceModel>> yesVoices = new HashMap<>();
    private Map<String, String> yesVideos = new HashMap<>();
    private Map<String, String> yesDescris = new HashMap<>();
    private Map<String, List<ImgModel>> noImgs = new HashMap<>();
    private Map<String, List<VoiceModel>> noVoices = new HashMap<>();
    private Map<String, String> noVideos = new HashMap<>();
    private Map<String, String> noDescris = new HashMap<>();

    /**
     * Hold the set loadSelection last loaded for the detail bundle; they are not reset between
     * openings, so they keep their old values until loadSelection replaces them.
     */
    private ArrayList<ImgModel> currentPhotos = null;
    private ArrayList<VoiceModel> currentVoices = null;
    private String currentDescri = "";
    private String currentVideoPath = "";
    /**
     * Keys take the form typeId_flag_fileName, for example "12_yes_a.jpg". Two files with the same
     * name under one id and flag share a key, so the later put replaces the earlier one.
     */
    private Map<String, File> fileMap = new HashMap<>();
    private List<DescribeModel> describeList = new ArrayList<>();
    /**
     * Stays "" unless at least one description was collected.
     */
    private String maintenanceJson = "";


    /**
     * Working iterators and items for prepareUploadFiles, kept as fields and overwritten for each
     * problem it processes.
     */
    Iterator<ImgModel> imgIterator;
    Iterator<VoiceModel> voiceIterator;
    ArrayList<ImgModel> imgList;
    ArrayList<VoiceModel> voiceList;
    ImgModel currentImg;
    VoiceModel currentVoice;
    String currentPath = null;
    File currentFile = null;

    private Context context;

    @Override
    public void initView() {
        setContentView(R.layout.activity_inspection_problem);
    }

    @Override
    public void initData() {
        // Kept so that prepareUploadFiles, which runs on the AsyncTask thread, can pass a context
        // to ImageUtils.
        context = this;
        headImage = (CircleImageView) findViewById(R.id.inp_image);
        nameText = (TextView) findViewById(R.id.inp_name);
        doorLayout = (RelativeLayout) findViewById(R.id.inp_door);
        doorMarkText = (TextView) findViewById(R.id.inp_door_mark);
        recyclerView = (RecyclerView) findViewById(R.id.inp_recy);
        // Must run after nameText is found, because it writes the building name into it.
        loadIntentExtras();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Built over the still-empty list; it is replaced once the problem data arrives.
        adapter = new ProblemAdapter(this, problemList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        doorLayout.setOnClickListener(this);
        showLoading();
        // Only the equipment list is requested here; the problem list needs equipmentId, which
        // exists only after a pick from the popup.
        requestData(1);
    }

    @Override
    public void initListener() {
        // Both title bar listeners are this activity, so their clicks reach onClick and are told
        // apart by view id.
        new TitleBarBuilder(this)
                .showLeftView()
                .showRightView()
                .setTitle("巡检上报")
                .setRightText("提交")
                .setLeftImage(R.drawable.register_back_icon)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    /**
     * 获取intent中传过来的的信息
     */
    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            buildingId = extras.getString("id");
            buildingName = extras.getString("buildName");
        }
        // If there are no extras, buildingName stays null.
        nameText.setText(buildingName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //选择设施设备
            case R.id.inp_door:
                // The popup exists only after request 1 succeeds, so before that a click on the
                // door row does nothing.
                if (boorPopup != null)
                    showBoorPopupAtDoor();
                break;
            //提交数据
            case R.id.titlebar_right_onclic:
                // Submitting needs a loaded list in which every problem is answered; the first
                // unanswered item shows a toast and stops the scan.
                if (problemList.size() != 0) {
                    boolean isSubmit = true;
                    for (int i = 0; i < problemList.size(); i++) {
                        ProblemModel.DataBean bean = problemList.get(i);
                        int selectRadio = bean.getSelectRadio();
                        if (selectRadio == 0) {
                            isSubmit = false;
                            showToast("请选择");
                            break;
                        }
                    }
                    // collectSubmitData repeats the unanswered check on the background thread.
                    if (isSubmit)
                        new SubmitTask().execute();
                } else {
                    showToast("请选择设施设备");
                }
                break;
            //返回
            case R.id.titlebar_left_onclic:
                finish();
                break;
        }
    }


    /**
     * 巡检上报检测,异步任务
     */
    private class SubmitTask extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            Log.e("log", "onPreExecute");
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... duration) {
            Log.e("log", "doInBackground");
            return collectSubmitData();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.e("log", "onPostExecute");
            if (result) {
                submitMaintenance();
            } else {
                hideLoading();
                clearSubmitData();
            }
        }
    }


    /**
     * 根据id请求相应数据
     *
     * @param id 1：设施设备列表    2：问题列表
     */
    private void requestData(int id) {
        // Both requests send the user token in the tokenId header, and the requester reports back
        // to onDataReceived with the same id.
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        switch (id) {
            //请求设施设备列表
            case 1:
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("regionCode", getCountyId());
                params.addBodyParameter("buildingId", buildingId);
                requester.postRequest(id, ApiUrls.buildingEquipmentUrl, params, this);
                break;
            //请求问题列表
            case 2:
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("buildingEquipmentId", equipmentId);
                requester.postRequest(id, ApiUrls.elevatorProblemUrl, params, this);
                break;
        }
    }

    /**
     * 网络请求返回数据
     *
     * @param id     请求id
     * @param result 请求结果
     */
    @Override
    public void onDataReceived(int id, String result) {
        Log.e("log", result);
        // The loading view is hidden for either request id, whatever the result code.
        hideLoading();
        switch (id) {
            //设施设备列表数据返回
            case 1:
                // Code 200 is success. A 301 on the equipment list does nothing, while a 301 on
                // the problem list sends the user to login.
                boorModel = gson.fromJson(result, PopInpBoorModel.class);
                if (boorModel.getCode() == 200) {
                    boorList = boorModel.getData();
                    showBoorPopup();
                } else if (boorModel.getCode() == 301) {

                }
                break;
            //问题列表数据返回
            case 2:
                problemModel = gson.fromJson(result, ProblemModel.class);
                if (problemModel.getCode() == 200) {
                    problemList = problemModel.getData();
                    // A new adapter is set instead of notifying the old one, because problemList
                    // now points to a different list object.
                    adapter = new ProblemAdapter(this, problemList);
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                } else if (problemModel.getCode() == 301) {
                    openActivityAndFinish(LoginsActivity.class);
                }
                break;
        }
    }


    /**
     * 展示设施设备数据
     */
    private void showBoorPopup() {
        // The popup is built once for each successful equipment response, but it is only shown
        // later from the door row click.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_inp_boor, null);
        popRecyclerView = (RecyclerView) view.findViewById(R.id.pop_inp_boor_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        popRecyclerView.setLayoutManager(linearLayoutManager);
        BoorAdapter boorAdapter = new BoorAdapter(this, boorList);
        boorAdapter.setOnItemClickListener(this);
        popRecyclerView.setAdapter(boorAdapter);
        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white3));
        boorPopup = new ActionPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boorPopup.setBackgroundDrawable(background);
        boorPopup.setOutsideTouchable(true);
        boorPopup.setAnimationStyle(R.style.MyDialogStyleBottom);
        boorPopup.update();
        boorPopup.setTouchable(true);
        boorPopup.setFocusable(true);
        boorPopup.setContentView(view);
        view.setOnClickListener(this);
    }

    private void showBoorPopupAtDoor() {
        //获取控件的位置信息
        int[] location = new int[2];
        // The door row's screen coordinates are handed to ActionPopupWindow.showAtPosition, which
        // places the popup relative to that row.
        doorLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        //在控件位置弹出
        ActionPopupWindow.showAtPosition(boorPopup, doorLayout, x, y);
    }

    /**
     * 收集要上传的数据
     */
    private boolean collectSubmitData() {
        // Walks problemList in order: answer 1 gathers the "yes" set, 2 gathers the "no" set,
        // other non-zero values add nothing, and 0 clears everything gathered so far and returns
        // false.
        boolean status = true;
        int length = problemList.size();
        for (int i = 0; i < length; i++) {
            ProblemModel.DataBean bean = problemList.get(i);
            int selectRadio = bean.getSelectRadio();
            String typeId = bean.getId();
            if (selectRadio == 0) {
                status = false;
                clearSubmitData();
                break;
            } else if (selectRadio == 1) {
                prepareUploadFiles(typeId, "yes");
            } else if (selectRadio == 2) {
                prepareUploadFiles(typeId, "no");
            }
        }
        // The JSON is built only when some description was added; otherwise maintenanceJson keeps
        // its previous value, which is "" after a clear.
        if (describeList.size() != 0) {
            maintenanceJson = gson.toJson(describeList);
            Log.e("log", "数据：" + maintenanceJson);
        }
        return status;
    }

    /**
     * Reads the saved set for typeId under flag "yes" or "no" and adds it to the shared upload
     * state: a description becomes a DescribeModel keyed typeId_flag (for example "7_no"), and
     * each file goes into fileMap under typeId_flag_fileName.
     */
    public void prepareUploadFiles(String typeId, String flag) {
        String descri = "";
        String videoPath = "";
        if (flag.equals("yes")) {
            descri = yesDescris.get(typeId);
            imgList = (ArrayList<ImgModel>) yesImgs.get(typeId);
            voiceList = (ArrayList<VoiceModel>) yesVoices.get(typeId);
            videoPath = yesVideos.get(typeId);
        } else if (flag.equals("no")) {
            descri = noDescris.get(typeId);
            imgList = (ArrayList<ImgModel>) noImgs.get(typeId);
            voiceList = (ArrayList<VoiceModel>) noVoices.get(typeId);
            videoPath = noVideos.get(typeId);
        }
        //有描述就添加
        if (descri.length()>=1){
            describeList.add(new DescribeModel(typeId + "_" + flag, descri));
            Log.e("log", "上传的路径：" + typeId + "_" + flag);
        }
        imgIterator = imgList.iterator();
        while (imgIterator.hasNext()) {
            currentImg = imgIterator.next();
            // The "add_photo" entry marks the add-picture slot; the loop stops there, so any
            // entries after it are not uploaded.
            if (currentImg.getPath().equals("add_photo"))
                break;
            // The file that is uploaded is the one at the path ImageUtils returns, not the
            // original photo path.
            currentPath = ImageUtils.correctAndSaveImage(currentImg.getPath(), context);
            currentFile = new File(currentPath);
            fileMap.put(typeId + "_" + flag + "_" + currentFile.getName(), currentFile);
            Log.e("log", "图片上传的路径：" + typeId + "_" + flag + "_" + currentFile.getName());
        }
        //语音
        if (voiceList != null) {
            voiceIterator = voiceList.iterator();
            while (voiceIterator.hasNext()) {
                currentVoice = voiceIterator.next();
                currentFile = new File(currentVoice.getVoicePath());
                fileMap.put(typeId + "_" + flag + "_" + currentFile.getName(), currentFile);
                Log.e("log", "语音上传的路径：" + typeId + "_" + flag + "_" + currentFile.getName());
            }
        }
        //视频
        if (!TextUtils.isEmpty(videoPath)) {
            currentFile = new File(videoPath);
            fileMap.put(typeId + "_" + flag + "_" + currentFile.getName(), currentFile);
            Log.e("log", "视频上传的路径：" + typeId + "_" + flag + "_" + currentFile.getName());
        }
    }

    /**
     * Only the upload state is reset; the yes/no maps keep the answers, so a later submit rebuilds
     * the same data from them.
     */
    private void clearSubmitData() {
        fileMap.clear();
        describeList.clear();
        maintenanceJson = "";
    }

    /**
     * 构建bundle对象
     *
     * @param dataBean 问题项
     * @param position 列表位置
     * @param flag     传给详情页的mark
     * @param previousSelectRadio 传给详情页的temp，同时决定载入哪一组数据
     * @return 详情页参数
     */
    private Bundle buildDetailBundle(ProblemModel.DataBean dataBean, int position, int flag, int previousSelectRadio) {
        // currentTypeId must be set before loadSelection, which reads it.
        currentTypeId = dataBean.getId();
        currentSelectRadio = dataBean.getSelectRadio();
        // previousSelectRadio 0 opens the set that matches the current answer. 1 always opens the
        // "no" set and 2 the "yes" set, whatever is currently selected. -1 behaves like 0.
        if (previousSelectRadio == 0) {
            if (currentSelectRadio == 1) {
                loadSelection("yes");
            } else if (currentSelectRadio == 2) {
                loadSelection("no");
            }
        } else if (previousSelectRadio == 1) {
            loadSelection("no");
        } else if (previousSelectRadio == 2) {
            loadSelection("yes");
        }

        if (previousSelectRadio == -1) {
            if (currentSelectRadio == 1) {
                loadSelection("yes");
            } else if (currentSelectRadio == 2) {
                loadSelection("no");
            }
        }

        // position and temp come back from the detail screen on cancel, and position, selectRadio,
        // typeId and the media fields come back on OK.
        Bundle bundle = new Bundle();
        bundle.putInt("mark", flag);
        bundle.putInt("temp", previousSelectRadio);
        bundle.putInt("selectRadio", currentSelectRadio);
        bundle.putString("typeId", currentTypeId);
        bundle.putInt("position", position);
        bundle.putString("descri", currentDescri);
        bundle.putString("videoPath", currentVideoPath);
        bundle.putParcelableArrayList("photoPath", currentPhotos);
        bundle.putParcelableArrayList("voicePath", currentVoices);
        return bundle;
    }

    /**
     * 载入选种对象的相关参数
     *
     * @param flag "yes" 或 "no"
     */
    private void loadSelection(String flag) {
        // An id with no saved set gives null for each field, and a flag other than "yes" or "no"
        // leaves the current fields unchanged.
        if (flag.equals("yes")) {
            currentPhotos = (ArrayList<ImgModel>) yesImgs.get(currentTypeId);
            currentVoices = (ArrayList<VoiceModel>) yesVoices.get(currentTypeId);
            currentDescri = yesDescris.get(currentTypeId);
            currentVideoPath = yesVideos.get(currentTypeId);
        } else if (flag.equals("no")) {
            currentPhotos = (ArrayList<ImgModel>) noImgs.get(currentTypeId);
            currentVoices = (ArrayList<VoiceModel>) noVoices.get(currentTypeId);
            currentDescri = noDescris.get(currentTypeId);
            currentVideoPath = noVideos.get(currentTypeId);
        }
    }


    /**
     * 选择设施设备操作
     */
    @Override
    public void onItemClick(View view, PopInpBoorModel.DataBean dataBean) {
        // Picking an equipment labels the door row, closes the popup and requests that equipment's
        // problems.
        equipmentId = dataBean.getId();
        equipmentName = dataBean.getName();
        doorMarkText.setText("设施设备:" + equipmentName);
        boorPopup.dismiss();
        showLoading();
        requestData(2);
    }

    /**
     * 打开问题详情
     */
    @Override
    public void onItemClick(View view, int viewId, ProblemModel.DataBean dataBean, List<ProblemModel.DataBean> dataList, int position, int previousSelectRadio) {
        // Adopts the adapter's list so the position returned in onActivityResult indexes the same
        // items.
        problemList = dataList;
        int selectRadio = dataBean.getSelectRadio();
        Intent intent = new Intent(this, ProblemDActivity.class);
        // Both branches do the same thing: an answered row opens the detail screen with mark 1
        // under request code 1, and an unanswered row is ignored.
        switch (viewId) {
            case 0:
                if (viewId == 0 && selectRadio != 0) {
                    intent.putExtras(buildDetailBundle(dataBean, position, 1, previousSelectRadio));
                    startActivityForResult(intent, 1);
                }
                break;
            case 1:
            default:
                if (selectRadio != 0) {
                    intent.putExtras(buildDetailBundle(dataBean, position, 1, previousSelectRadio));
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK the returned selectRadio chooses the maps: for example, 2 with typeId "5" stores
        // the set under "5" in the no maps and uses the first photo as the row's image.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        Bundle bundle = data.getExtras();
                        int position = bundle.getInt("position");
                        int selectRadio = bundle.getInt("selectRadio");
                        String typeId = bundle.getString("typeId");
                        String descri = bundle.getString("descri");
                        String videoPath = bundle.getString("videoPath");
                        ArrayList<ImgModel> listPhoto = bundle.getParcelableArrayList("photoPath");
                        ArrayList<VoiceModel> listVoice = bundle.getParcelableArrayList("voicePath");
                        if (selectRadio == 1) {
                            yesImgs.put(typeId, listPhoto);
                            yesVoices.put(typeId, listVoice);
                            yesDescris.put(typeId, descri);
                            yesVideos.put(typeId, videoPath);
                            // The row thumbnail is the path of the first returned photo.
                            problemList.get(position).setImgPath(yesImgs.get(typeId).get(0).getPath());
                            adapter = new ProblemAdapter(this, problemList);
                            adapter.setOnItemClickListener(this);
                            recyclerView.setAdapter(adapter);
                        } else if (selectRadio == 2) {
                            noImgs.put(typeId, listPhoto);
                            noVoices.put(typeId, listVoice);
                            noDescris.put(typeId, descri);
                            noVideos.put(typeId, videoPath);
                            problemList.get(position).setImgPath(noImgs.get(typeId).get(0).getPath());
                            adapter = new ProblemAdapter(this, problemList);
                            adapter.setOnItemClickListener(this);
                            recyclerView.setAdapter(adapter);
                        }
                        break;
                }
                break;
            // On cancel the row goes back to the answer it had before (previousSelectRadio 0
            // unanswered, 1 or 2); an image click (previousSelectRadio -1) changed no answer.
            case Activity.RESULT_CANCELED:
                // Reads the row position and the temp value that the detail screen passes back.
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                int previousSelectRadio = bundle.getInt("temp");
                if (previousSelectRadio != -1) {
                    problemList.get(position).setSelectRadio(previousSelectRadio);
                    adapter = new ProblemAdapter(this, problemList);
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * 上传到服务器
     */
    private void submitMaintenance() {
        // Sends a POST to addFileUrl with the token header, the description JSON as
        // maintenanceInfoList, and every file in fileMap under the files field.
        OkHttpUtils.post()
                .url(ApiUrls.addFileUrl)
                .addHeader("tokenId", getUserToken())
                .addHeader("Content-type", "application/json")
                .addParams("maintenanceInfoList", maintenanceJson)
                .files("files", fileMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport error the upload state is cleared, so the next submit
                        // collects again from the saved maps.
                        L.e(e + "");
                        hideLoading();
                        clearSubmitData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e(response);
                        Log.e("log", "返回的结果：" + response);
                        hideLoading();
                        // 200 closes the screen, 301 sends the user to login, and any other code
                        // shows the server's message and clears the upload state for a retry.
                        ResultModel resultModel = gson.fromJson(response, ResultModel.class);
                        if (resultModel.getCode() == 200) {
                            hideLoading();
                            finish();
                        } else if (resultModel.getCode() == 301) {
                            openActivityAndFinish(LoginsActivity.class);
                        } else {
                            showToast(resultModel.getMessage());
                            clearSubmitData();
                        }
                    }
                });
    }
}
