/*
 * Shows one vote, loaded by the voteId extra, and lets the user submit a choice. requestDetail
 * posts request type 1, and onDataReceived fills the header, counts and option list. It uses
 * selectedVctId to decide whether the list is editable, and getSignature from the base class to
 * decide whether a signature is required and the sign button is shown. submitVote scans the same
 * victList for the checked option and posts type 2; it reads the static signaturePath as the
 * signature file, and onResume relabels the sign button from it. Every exit here (success, back,
 * title-left) sets result 1 with a "refresh" extra and resets signaturePath to "".
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.activity.SignActivity;
import com.dalrenix.votesystem.pro.main.adapter.VoteDetailVictListAdapter;
import com.dalrenix.votesystem.pro.main.entity.SubmitVoteJson;
import com.dalrenix.votesystem.pro.main.entity.VoteDetailJsonDataModel;
import com.dalrenix.votesystem.pro.main.entity.VoteDetailJsonRootModel;
import com.dalrenix.votesystem.pro.main.entity.VoteDetailJsonVictModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.TitleBarBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoteDetailActivity extends BaseActivity {

    Bundle extras;
    private Gson gson;
    private String voteId;
    private TitleBarBuilder titleBarBuilder;
    /**
     * context
     */
    private Context context;
    /**
     * 用户头像
     */
    private ImageView userPhotoView;
    /**
     * 发起人姓名
     */
    private TextView userNameView;
    /**
     * 投票名称
     */
    private TextView voteNameView;
    /**
     * 投票时间
     */
    private TextView voteTimeView;
    /**
     * 投票主题图
     */
    private ImageView courtImageView;

    /**
     * 当前选择
     */
    private TextView myChoiceView;
    /**
     * 已投票
     */
    private TextView numOfVoteView;
    /**
     * 应投票数
     */
    private TextView numOfShouldVoteView;
    /**
     * 投票列表
     */
    private RecyclerView victRecyclerView;
    /**
     * 提交按钮
     */
    private Button submitButton;
    private List<VoteDetailJsonVictModel> victList;

    private String selectedItemId;
    private VoteDetailVictListAdapter victAdapter;
    /**
     * Set to 1 in initData and returned as the "refresh" extra on back or title-left; a successful
     * submit returns 2 instead.
     */
    private int refreshCode;
    VoteDetailJsonDataModel detailData;
    private TextView textMyChoiceView;
    private ImageView signImageView;
    private File signFile;
    /**
     * Static, so its value is shared across instances. A non-empty value counts as signed in
     * submitVote, and every exit path in this class resets it to "".
     */
    public static String signaturePath="";//签名路径
    private String selectedItem;
    /**
     * Becomes true only when the detail shows no vote yet and getSignature() is "1"; it gates the
     * signature check, the file upload and the onResume relabel.
     */
    private boolean needSign=false;
    private LinearLayout voteLayout;


    private void initViews() {
        userPhotoView = (ImageView) findViewById(R.id.user_photo_image_view);
        userNameView = (TextView) findViewById(R.id.user_name_text_view);
        voteNameView = (TextView) findViewById(R.id.vote_name_text_view);
        voteTimeView = (TextView) findViewById(R.id.vote_time_text_view);
        courtImageView = (ImageView) findViewById(R.id.court_image_view);
        textMyChoiceView = (TextView) findViewById(R.id.text_my_choice);
        signImageView = (ImageView) findViewById(R.id.vote_sign_img);
        voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
        myChoiceView = (TextView) findViewById(R.id.my_choice);
        numOfVoteView = (TextView) findViewById(R.id.num_of_vote);
        numOfShouldVoteView = (TextView) findViewById(R.id.num_of_should_vote);
        victRecyclerView = (RecyclerView) findViewById(R.id.vote_detail_vict_recycler_view);
        submitButton = (Button) findViewById(R.id.submit_button);


    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_vote_detail);
        // Stored before the views and title bar are built; Glide and Toast calls later use it.
        context = this;
        initViews();
        initTitle();
    }

    @Override
    public void initData() {

        initViews();
        refreshCode = 1;
        gson = new Gson();
        // The caller must pass extras containing "voteId"; extras is used without a null check.
        extras = getIntent().getExtras();
        voteId = extras.getString("voteId");
        // Starts empty so a submit press before the detail arrives finds no checked option.
        victList = new ArrayList<>();
        onStartLoad();

    }

    public void initTitle() {
        // Any value other than "sign" builds the title bar without the right-hand sign button; the
        // sign variant may be chosen later in onDataReceived.
        createTitleBar("detail'");
    }

    private void createTitleBar(String sign) {
        // Only this variant registers a right click listener, which the titlebar_right_onclic case
        // in onClick handles.
        if (sign.equals("sign")){
            titleBarBuilder = new TitleBarBuilder(this).showTitleBar().showRightView().setTitle("投票详情").setRightText("签名").setLeftImage(R.drawable.register_back_icon).setLeftClickListener(this).setRightClickListener(this);
        }else{
            titleBarBuilder = new TitleBarBuilder(this).showTitleBar().setTitle("投票详情").setLeftImage(R.drawable.register_back_icon).setLeftClickListener(this);
        }

    }

    @Override
    public void onStartLoad() {
        showLoading();
        requestDetail();
    }

    private void submitVote(){

        // If more than one option is checked, the last one wins; with none checked there is no
        // choice, whatever an earlier press found.
        selectedItemId = null;
        selectedItem = null;
        // The scan reads getChecked() on the same list handed to the adapter, so it sees the state
        // of those item objects at press time.
        for (int i = 0; i < victList.size(); i++) {
            if ("1".equals(victList.get(i).getChecked())) {
                selectedItemId = victList.get(i).getId();
                selectedItem = victList.get(i).getItem();
            }
        }
        // Blocks only the "同意" choice when a signature is required and none is recorded. For
        // example, needSign true, the "同意" option checked and signaturePath "" shows "您还未签名"; any
        // other option goes on to submit.
        if ("同意".equals(selectedItem)&&needSign&&"".equals(signaturePath)){
            Toast.makeText(context,"您还未签名",Toast.LENGTH_SHORT).show();
    }else {
        // Reached when nothing is checked, because selectedItemId was reset to null above.
        if (selectedItemId == null) {
            Toast.makeText(context,"您还未投票",Toast.LENGTH_SHORT).show();
        }else {
            showLoading();
            Log.e("voteCtId",selectedItemId);
            HttpRequester httpRequester = new HttpRequester(this);
            RequestParams params=new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("voteId", voteId);
            params.addBodyParameter("voteCtId", selectedItemId);
            params.addBodyParameter("regionCode", getCountyId());
            // The file is attached whenever a signature is required and a path is recorded,
            // whichever option was chosen.
            if (needSign&&!"".equals(signaturePath)){
                signFile=new File(signaturePath);
                if (signFile!=null){
                    params.addBodyParameter("file",signFile);
                }
            }
            // Type 2 makes the response land in the submit case of onDataReceived.
            httpRequester.postRequest(2, ApiUrls.voteUrl, params, this);
        }



    }}

    private void requestDetail() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params=new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("voteId", voteId);
        // Type 1 routes the response to the detail case of onDataReceived; onStartLoad calls this
        // right after showLoading.
        httpRequester.postRequest(1, ApiUrls.voteByIdUrl, params, this);
    }

    @Override
    public void onDataReceived(int dataType, String json) {
        super.onDataReceived(dataType, json);
        switch (dataType) {
            case 1:
                VoteDetailJsonRootModel dataModel = gson.fromJson(json, VoteDetailJsonRootModel.class);
                if (dataModel.getCode() == 200) {
                    Log.e("voteDetail",json);
                    detailData = dataModel.getData();
                    // From here on victList is the server's list; it is passed to the adapter
                    // below and scanned by submitVote.
                    victList=detailData.getVicts();
                    if ("".equals(detailData.getSelectedVctId())||detailData.getSelectedVctId()==null){
                        textMyChoiceView.setText("暂未投票");
                    }else {
                        textMyChoiceView.setText("我的选择");
                    }
                    userNameView.setText(detailData.getCreatorUser().getNickname());
                    // createTime must be at least 16 characters long; with the form "yyyy-MM-dd
                    // HH:mm:ss" this keeps "yyyy-MM-dd HH:mm".
                    String timeCut = detailData.getCreateTime().substring(0, 16);
                    voteTimeView.setText(timeCut);
                    voteNameView.setText(detailData.getPurpose());
                    if ("".equals(detailData.getFileName())){
                        courtImageView.setVisibility(View.GONE);
                    }else{
                        courtImageView.setVisibility(View.VISIBLE);
                        Glide.with(this.context).load(ApiUrls.pictureUrl +detailData.getFileName()).placeholder(R.drawable.banner).into(courtImageView);
                    }
                    Glide.with(this.context).load(ApiUrls.serverUrl + detailData.getCreatorUser().getUserface()).into(userPhotoView);
                    String voteNum = getResources().getString(R.string.num_of_vote);
                    String shouldVote = getResources().getString(R.string.num_of_should_vote);

                    // Shows the text of the option whose id equals selectedVctId; if none matches,
                    // the view keeps its previous text. Every option id must be non-null for
                    // equals to be called.
                    for (int i = 0; i < detailData.getVicts().size(); i++) {
                        if (detailData.getVicts().get(i).getId().equals(detailData.getSelectedVctId())) {
                            myChoiceView.setText(detailData.getVicts().get(i).getItem());
                        }
                    }
                    // The vote count is set in both branches, while the should-vote count is set
                    // only when applyId is non-empty.
                    if ("".equals(detailData.getApplyId())){
                        numOfVoteView.setText(String.format(voteNum, "" + detailData.getTotalVotes()));
                    }else {
                        numOfVoteView.setText(String.format(voteNum, "" + detailData.getTotalVotes()));
                        numOfShouldVoteView.setText(String.format(shouldVote, "" + detailData.getShouldVoteNumByBusiness()));
                    }

                    numOfVoteView.setText(String.format(voteNum, "" + detailData.getTotalVotes()));

                    victRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
                    // An empty or null selectedVctId means no vote yet, so the list is editable and
                    // submit is shown. Otherwise the list is read-only and the stored signature can be
                    // shown.
                    if ("".equals(detailData.getSelectedVctId())||detailData.getSelectedVctId()==null){
                        // true makes the list editable; the totals and applyId are passed through
                        // for the adapter to display.
                        victAdapter = new VoteDetailVictListAdapter(victList, this.context, true,detailData.getTotalVotes(),detailData.getApplyId(),detailData.getShouldVoteNumByBusiness());
                        submitButton.setVisibility(View.VISIBLE);
                        // "0" keeps the plain title bar and "1" requires a signature and adds the
                        // sign button; any other value leaves the bar built in initView.
                        if ("0".equals(super.getSignature())){
                            createTitleBar("");
                        }else if ("1".equals(super.getSignature())){
                            needSign=true;
                            createTitleBar("sign");
                        }
                    }else {
                        victAdapter = new VoteDetailVictListAdapter(victList, this.context, false,detailData.getTotalVotes(),detailData.getApplyId(),detailData.getShouldVoteNumByBusiness());
                        if ("0".equals(super.getSignature())){
                            signImageView.setVisibility(View.GONE);
                        }else if ("1".equals(super.getSignature())){
                            signImageView.setVisibility(View.VISIBLE);
                            // Shows the signature stored on the server, built from devPictureUrl
                            // plus the returned signaturePath.
                            Glide.with(this).load(ApiUrls.devPictureUrl+dataModel.getData().getSignaturePath()
                                    ).placeholder(R.drawable.banner).into(signImageView);
                            Log.e("log","图片路径："+ApiUrls.devPictureUrl+dataModel.getData().getSignaturePath());
                        }
                    }
                    victRecyclerView.setAdapter(victAdapter);

                } else if (dataModel.getCode() == 302) {
                    // Code 302 ends the session through logout instead of showing the message.
                    logout();
                } else {
                    Toast.makeText(this.context,dataModel.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch of the type 1 response, so the loading view never stays
                // up.
                hideLoading();
                break;
            case 2:
                hideLoading();
                SubmitVoteJson submitResponse=gson.fromJson(json,SubmitVoteJson.class);
                // Hidden on any submit reply; after a failure, the re-requested detail shows it
                // again only if the server still reports no selection.
                submitButton.setVisibility(View.GONE);
                // On failure the detail is requested again, so the screen refreshes to the server
                // state, and the id is cleared so the next submit must find a checked option again.
                if (submitResponse.getCode()==200){
                    Intent intent=new Intent();
                    // 2 rather than refreshCode, marking that a vote was submitted.
                    intent.putExtra("refresh",2);
                    setResult(1,intent);
                    signaturePath="";
                    finish();
                }else if (submitResponse.getCode()==302){
                    logout();
                }else {
                    requestDetail();
                    selectedItemId=null;
                    showToast(submitResponse.getMessage());
                }break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        voteLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Same exit as onBackPressed: result 1 with refreshCode, then signaturePath is reset.
            case R.id.titlebar_left_onclic:
                Intent intent=new Intent();
                intent.putExtra("refresh",refreshCode);
                setResult(1,intent);
                signaturePath="";
                finish();
                break;
            case R.id.submit_button:
                submitVote();
                break;
            case R.id.titlebar_right_onclic:
                Intent signIntent=new Intent(context,SignActivity.class);
                Bundle bundle=new Bundle();
                // The current path is passed under "signUrl", and SignActivity is started for a
                // result with request code 1.
                bundle.putString("signUrl",signaturePath);
                signIntent.putExtras(bundle);
                startActivityForResult(signIntent,1);
                break;
            default:
                break;
        }
    }
    // 返回时带回刷新标记并清空签名路径
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("refresh",refreshCode);
        setResult(1,intent);
        signaturePath="";
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SignActivity. For example, a path ending
        // in "sign.jpg" makes the label "已签名"; an empty path restores "签名".
        if (needSign){
            if (signaturePath.contains("jpg")){
                titleBarBuilder.setRightText("已签名");
            }else {
                titleBarBuilder.setRightText("签名");
            }

        }




    }
}
