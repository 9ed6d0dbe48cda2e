/*
 * Shows a paged list of complaints for the user's region and opens an editor for adding one.
 * onStartLoad sends request 1 for page 1, and loadNextPage sends request 2 for page pageNo + 1.
 * onDataReceived turns either response into ComplaintModel rows appended to complaints, the list
 * shared with the adapter, then copies the server's pageNo and maxPageNum. Pull-to-refresh clears
 * the list and reloads page 1 after a 3-second delay. Load-more stops once pageNo equals
 * maxPageNum. Coming back from the editor under request code 1 also clears the list and reloads
 * it.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.mine.adapter.ComplaintAdapter;
import com.dalrenix.votesystem.pro.mine.entity.ComplaintModel;
import com.dalrenix.votesystem.pro.opinion.entity.ComplaintListDataModel;
import com.dalrenix.votesystem.pro.opinion.entity.ComplaintListJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends BaseActivity {
	Bundle bundle;
	Context context;
	Gson gson;
	private RelativeLayout titleBar;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleText;
	private XRecyclerView recyclerView;
	private ComplaintAdapter adapter;
	private List<ComplaintModel> complaints;
	private String userId;
	/**
	 * The page number last reported by the server; it starts at 1 before any response.
	 */
	private int pageNo;
	/**
	 * Total pages reported by the server; it is 0 until the first response arrives.
	 */
	private int maxPageNum;

	@Override
	public void initView() {
		setContentView(R.layout.activity_complain);
		context = this;
	}

	@Override
	public void initData() {
		gson = new Gson();
		titleBar = (RelativeLayout) findViewById(R.id.titlbar_textsix_right);
		titleBar.setVisibility(View.VISIBLE);
		leftButton = (ImageButton) findViewById(R.id.titlebar_siximageText_leftimage);
		titleText = (TextView) findViewById(R.id.titlbar_textsixright_centertext);
		titleText.setText("意见建议");
		rightButton = (ImageButton) findViewById(R.id.titlbar_textsixright_right_image);

		rightButton.setImageResource(R.drawable.complain);

		bundle = getIntent().getExtras();
		// The starting Intent must carry extras; getExtras returns null otherwise, and this line
		// then throws.
		userId = bundle.getString("userId");

		pageNo = 1;
		complaints = new ArrayList<ComplaintModel>();
		onStartLoad();

		recyclerView = (XRecyclerView) findViewById(R.id.complain_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// The adapter is given the same list object, so adding to complaints and notifying updates
		// the rows.
		adapter = new ComplaintAdapter(complaints, context);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a margin_one gap under every item.
				outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.margin_one);
			}
		});

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// The Handler is created on the UI thread, so the runnable runs there after 3000
				// ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing first makes the reloaded page 1 replace the rows instead of
						// adding to them.
						complaints.clear();
						onStartLoad();
						// This notify shows the cleared list; the reloaded rows are announced as
						// onDataReceived adds them.
						adapter.notifyDataSetChanged();
						recyclerView.refreshComplete();
					}
				}, 3000);
			}

			@Override
			public void onLoadMore() {
				// With pageNo 3 and maxPageNum 3 loading stops. Before any response pageNo is 1
				// and maxPageNum is 0, so page 2 would be requested.
				if (pageNo == maxPageNum) {
					recyclerView.loadMoreComplete();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadNextPage();
							adapter.notifyDataSetChanged();
							recyclerView.loadMoreComplete();
						}
					}, 3000);
				}
			}
		});
	}

	private void loadNextPage() {
		HttpRequester requester = new HttpRequester(context);
		RequestParams params = new RequestParams();
		params.addHeader("tokenId", getUserToken());
		params.addBodyParameter("regionCode", getCountyId());
		// The addition happens before the string concatenation, so pageNo 2 sends "3".
		params.addBodyParameter("pageNo", pageNo + 1 + "");
		params.addBodyParameter("pageSize", "10");
		// Request code 2 sends the response to the appending branch in onDataReceived.
		requester.postRequest(2, ApiUrls.complaintListUrl, params, this);
	}

	@Override
	public void onStartLoad() {
		HttpRequester requester = new HttpRequester(context);
		RequestParams params = new RequestParams();
		params.addHeader("tokenId", getUserToken());
		params.addBodyParameter("regionCode", getCountyId());
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "10");
		requester.postRequest(1, ApiUrls.complaintListUrl, params, this);
	}

	@Override
	public void onDataReceived(int requestCode, String result) {
		super.onDataReceived(requestCode, result);
		switch (requestCode) {
			case 1:
				ComplaintListJsonModel complaintListJsonModel = gson.fromJson(result, ComplaintListJsonModel.class);
				List<ComplaintListDataModel> list = complaintListJsonModel.getData();
				for (int i = 0; i < list.size(); i++) {
					ComplaintListDataModel complaintData = list.get(i);
					ComplaintModel complaintModel = new ComplaintModel();
					complaintModel.setUserName(complaintData.getAppUser().getNickname());
					// Any status other than 3 shows "建议受理"; status 3 shows "完成".
					if (complaintData.getStatus() != 3) {
						complaintModel.setComplaintStatus("建议受理");
					} else {
						complaintModel.setComplaintStatus("完成");
					}
					complaintModel.setUserPhoto(complaintData.getAppUser().getUserface());// 保存头像的url
					complaintModel.setComplaintDate(complaintData.getUpdateTime());// 修改时间
					complaintModel.setDetail(complaintData.getContent());// 意见内容
					complaintModel.setComplaintId(complaintData.getId());
					complaintModel.setFileName(complaintData.getFileNames());// 文件名
					complaints.add(complaintModel);
					adapter.notifyDataSetChanged();
				}
				// The server's page number is taken as is, so a reload of page 1 resets paging for
				// load-more.
				pageNo = complaintListJsonModel.getPageNo();
				maxPageNum = complaintListJsonModel.getMaxPageNum();
				Log.e("页数", pageNo + "   " + maxPageNum);
				break;
			case 2:
				ComplaintListJsonModel nextPageJsonModel = gson.fromJson(result, ComplaintListJsonModel.class);
				List<ComplaintListDataModel> nextPageList = nextPageJsonModel.getData();
				for (int i = 0; i < nextPageList.size(); i++) {
					ComplaintListDataModel complaintData = nextPageList.get(i);
					ComplaintModel complaintModel = new ComplaintModel();
					complaintModel.setUserName(complaintData.getAppUser().getNickname());
					// This uses the same labels as case 1, but only for statuses 0 to 3; any other
					// status leaves the row's status unset.
					switch (complaintData.getStatus()) {
						case 0:
						case 1:
						case 2:
							complaintModel.setComplaintStatus("建议受理");
							break;
						case 3:
							complaintModel.setComplaintStatus("完成");
							break;
					}
					complaintModel.setUserPhoto(complaintData.getAppUser().getUserface());
					complaintModel.setComplaintDate(complaintData.getUpdateTime());
					complaintModel.setDetail(complaintData.getContent());
					complaintModel.setComplaintId(complaintData.getId());
					complaintModel.setFileName(complaintData.getFileNames());
					complaints.add(complaintModel);
					adapter.notifyDataSetChanged();
				}
				// The pageNo reported for the next page becomes the base for the following
				// load-more.
				pageNo = nextPageJsonModel.getPageNo();
				maxPageNum = nextPageJsonModel.getMaxPageNum();
				break;
		}
	}

	@Override
	public void afterInit() {
		super.afterInit();
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.titlebar_imageText_rightimage:
				// Both right-image ids open the editor with request code 1, which onActivityResult
				// matches.
				startActivityForResult(new Intent(context, EditSuggestActivity.class), 1);
				break;
			case R.id.titlebar_siximageText_leftimage:
				finish();
				break;
			case R.id.titlbar_textsixright_right_image:
				startActivityForResult(new Intent(context, EditSuggestActivity.class), 1);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads whatever the resultCode is, so coming back without saving reloads it
		// too.
		switch (requestCode) {
			case 1:
				Log.e("建议完成", requestCode + "");
				complaints.clear();
				onStartLoad();
				adapter.notifyDataSetChanged();
				break;
		}
	}
}
