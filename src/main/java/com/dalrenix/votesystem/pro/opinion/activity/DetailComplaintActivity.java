/*
 * Loads one complaint by the id passed in the launching intent and shows its author name and
 * avatar, creation time, scrollable text, a three-column grid of attached images and a four-step
 * progress bar. initData binds the views, sets the title and posts the request. onDataReceived
 * parses the reply with Gson and, on code 200, passes the data model to showComplaintDetail, which
 * fills the views. The loading dialog opened in onStartLoad is closed in onDataReceived for both
 * success and error codes. afterInit wires the back button, so it needs the views bound first.
 */
package com.dalrenix.votesystem.pro.opinion.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussImageAdapter;
import com.dalrenix.votesystem.pro.opinion.entity.ComplaintDetailDataModel;
import com.dalrenix.votesystem.pro.opinion.entity.ComplaintDetailJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailComplaintActivity extends BaseActivity {

    //标题布局
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;

    //投诉建议详情布局
    private CircleImageView userPhoto;
    private TextView userNameText;
    private TextView timeText;
    private TextView contentText;
    private RecyclerView picRecyclerView;

    //进度条布局 view
    private ImageView handingPoint;
    /**
     * Four points and three connecting lines, each line sitting between two points;
     * showComplaintDetail recolours all of them from the complaint's status value.
     */
    private View handingLine;
    private TextView handingTextView;
    private ImageView businessProcessPoint;
    private View businessProcessLine;
    private TextView businessProcessTextView;
    private ImageView resultAuditPoint;
    private View resultAuditLine;
    private TextView resultAuditTextView;
    private ImageView finishPoint;
    private TextView finishTextView;

    /**
     * Last successfully loaded complaint; it is set only when the reply code is 200.
     */
    ComplaintDetailDataModel detailData;
    /**
     * Read from the intent extra "id" in initData and sent as the request body parameter of the
     * same name.
     */
    private String complaintId;
    Context context;
    Gson gson;

    /**
     * Binds every view field. It must run after setContentView in initView, because findViewById
     * finds nothing before the layout is set, and before any code touches these fields.
     */
    private void initViews(){
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);

        userPhoto = (CircleImageView) findViewById(R.id.user_photo_image_view);
        userNameText = (TextView) findViewById(R.id.detail_user_name_text_view);
        timeText = (TextView) findViewById(R.id.time_text_view);
        contentText = (TextView) findViewById(R.id.complaint_detail_text_view);

        handingPoint = (ImageView) findViewById(R.id.complaint_handing_point);
        handingLine = findViewById(R.id.complaint_handing_line);
        businessProcessPoint = (ImageView) findViewById(R.id.complaint_business_process_point);
        businessProcessLine = findViewById(R.id.complaint_business_process_line);
        resultAuditPoint = (ImageView) findViewById(R.id.complaint_result_audit_point);
        resultAuditLine = findViewById(R.id.complaint_result_adit_line);
        finishPoint = (ImageView) findViewById(R.id.complaint_finish_point);
        handingTextView = (TextView) findViewById(R.id.comlaint_handing_text_view);
        businessProcessTextView = (TextView) findViewById(R.id.comlaint_business_process_text_view);
        resultAuditTextView = (TextView) findViewById(R.id.comlaint_result_audit_text_view);
        finishTextView = (TextView) findViewById(R.id.comlaint_finish_text_view);

        picRecyclerView = (RecyclerView) findViewById(R.id.pic_recycler_view);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_detail_complaint);
    }

    @Override
    public void initData() {
        context = this;
        gson = new Gson();

        initViews();
        // The shared title bar layout is made visible here and given the complaint-detail title
        // string.
        titleBar.setVisibility(View.VISIBLE);
        String complaintTitle = getResources().getString(R.string.complaint_detail);
        titleText.setText(complaintTitle);
        // Lets long complaint text scroll inside its own TextView instead of growing the layout.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

         // The launching intent must carry extras with an "id" string; it names the complaint that
         // onStartLoad asks for.
         complaintId = getIntent().getExtras().getString("id");
        onStartLoad();
    }

    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId",getUserToken());
        params.addBodyParameter("id",complaintId);
        // Request code 1 tags this call so onDataReceived can route the reply; the user token goes
        // as header tokenId and the complaint id goes in the body.
        httpRequester.postRequest(1, ApiUrls.complaintByIdUrl, params,this);
        LoadingDialog.showLoading(context,"加载中");
    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        // Only request code 1 is handled here; replies with any other code are ignored.
        switch (requestCode){
            case 1:
                Log.e("detail",result);
                ComplaintDetailJsonModel detailJsonModel = gson.fromJson(result,ComplaintDetailJsonModel.class);
                // Only code 200 fills the screen; any other code shows the server's message and
                // leaves the views as the layout drew them.
                if (detailJsonModel.getCode()==200){
                    detailData = detailJsonModel.getData();
                    showComplaintDetail(detailData);
                } else {
                    showToast(detailJsonModel.getMessage());
                }
                // Runs for both outcomes, closing the dialog opened in onStartLoad.
                LoadingDialog.dismissLoading();
                break;
        }
    }

    /**
     * Fills the views from one loaded complaint; the parameter shadows the field of the same name,
     * which onDataReceived has already set.
     */
    private void showComplaintDetail(ComplaintDetailDataModel detailData){
        contentText.setText(detailData.getContent());
        userNameText.setText(detailData.getAppUser().getNickname());
        String time= detailData.getCreateTime();
        // Values longer than ten characters are cut at their last colon, so a time in yyyy-MM-dd
        // HH:mm:ss form loses its seconds and shows as yyyy-MM-dd HH:mm. A value of ten or fewer
        // characters, such as a bare date, is shown unchanged.
        if (time.length()>10){
             time= time.substring(0,time.lastIndexOf(":"));
        }
        timeText.setText(time);
        // The avatar path is relative and is prefixed with the server address; the default head
        // image shows while it loads.
        Glide.with(context).load(ApiUrls.serverUrl+detailData.getAppUser().getUserface())
                .placeholder(R.drawable.head_defult).into(userPhoto);
        picRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        List<String> list = new ArrayList<>();
        // File names arrive as one ';'-separated string, so "a.jpg;b.jpg" gives two grid items.
        // With no names the grid is hidden but still gets an adapter over the empty list.
        if (!detailData.getFileNames().isEmpty()&&!detailData.getFileNames().equals("")){
            picRecyclerView.setVisibility(View.VISIBLE);
            String [] fileNames = detailData.getFileNames().split(";");
            for (int i=0; i<fileNames.length;i++){
                list.add(fileNames[i]);
            }
        } else {
            picRecyclerView.setVisibility(View.GONE);
        }
        DiscussImageAdapter discussImageAdapter = new DiscussImageAdapter(list,context);
        picRecyclerView.setHasFixedSize(true);
        picRecyclerView.setAdapter(discussImageAdapter);

        // Status 0 to 3 advances the progress bar. Status 0 marks only the first point done and
        // leaves all lines gray. Each step up turns one more line blue and sets one more point to
        // the in-progress image, until status 3 colours all three lines and the finish point. Any
        // other value leaves the bar as the layout draws it.
        switch (detailData.getStatus()) {
            case 0:
                handingPoint.setImageResource(R.drawable.complaint_handing_finish_point);
                handingLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                businessProcessPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                businessProcessLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                resultAuditPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                resultAuditLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                finishPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                break;
            case 1://办理完成 状态
                handingPoint.setImageResource(R.drawable.complaint_handing_finish_point);
                handingLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                businessProcessPoint.setImageResource(R.drawable.complaint_handing);
                businessProcessLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                resultAuditPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                resultAuditLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                finishPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                break;
            case 2://业务流程办理完成
                handingPoint.setImageResource(R.drawable.complaint_handing_finish_point);
                handingLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                businessProcessPoint.setImageResource(R.drawable.complaint_handing);
                businessProcessLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                resultAuditPoint.setImageResource(R.drawable.complaint_handing);
                resultAuditLine.setBackgroundColor(ContextCompat.getColor(context,R.color.complaint_line_gray));
                finishPoint.setImageResource(R.drawable.complaint_handing_unfinish);
                break;
            case 3:
                handingPoint.setImageResource(R.drawable.complaint_handing_finish_point);
                handingLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                businessProcessPoint.setImageResource(R.drawable.complaint_handing);
                businessProcessLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                resultAuditPoint.setImageResource(R.drawable.complaint_handing);
                resultAuditLine.setBackgroundColor(ContextCompat.getColor(context,R.color.line_blue));
                finishPoint.setImageResource(R.drawable.complaint_handing);
                break;
        }

    }


    @Override
    public void afterInit(){
        super.afterInit();
        // Needs backButton already bound by initViews, so this must run after initData.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; a tap on it closes the screen.
        switch (v.getId()){
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
        }

    }
}
