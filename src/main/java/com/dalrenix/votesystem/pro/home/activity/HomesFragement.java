/*
 * Builds the home tab as one pull-to-refresh list. Its rows are stacked header views (banner, top
 * ad, news, policy, second ad, questionnaire) over a single placeholder item, and they are filled
 * through a chain of HTTP requests. requestStep selects the request that onLoadComplete sends and
 * also serves as that request's id. onDataReceived parses the reply for that id, fills its header,
 * sets the next step and calls onLoadComplete again, so requests go out one at a time in the order
 * 1, 2, 3, 6, 7. Pull-to-refresh and some activity results restart the chain at step 1 or step 7.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.adapter.NewsItemListAdapter;
import com.dalrenix.votesystem.pro.home.adapter.TestItemAdapter;
import com.dalrenix.votesystem.pro.home.parser.BannerListResponse;
import com.dalrenix.votesystem.pro.home.parser.GuangListResponse;
import com.dalrenix.votesystem.pro.home.parser.IssueDetailResponse;
import com.dalrenix.votesystem.pro.home.parser.NewsListResponse;
import com.dalrenix.votesystem.pro.home.parser.VoteDetailResponse;
import com.dalrenix.votesystem.pro.home.parser.VoteRelationResponse;
import com.dalrenix.votesystem.pro.home.parser.PolicyListResponse;
import com.dalrenix.votesystem.pro.home.entity.BannerItem;
import com.dalrenix.votesystem.pro.home.entity.GuangItem;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;
import com.dalrenix.votesystem.pro.home.entity.PolicyItem;
import com.dalrenix.votesystem.pro.home.entity.TestItem;
import com.dalrenix.votesystem.pro.home.entity.VoteItem;
import com.dalrenix.votesystem.pro.main.activity.VoteDetailActivity;
import com.dalrenix.votesystem.pro.main.activity.VoteListActivity;
import com.dalrenix.votesystem.pro.mine.activity.PropertyRelationActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ListViewUtils;
import com.dalrenix.votesystem.utils.ScreenUtils;
import com.dalrenix.votesystem.view.XListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnLoadImageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页fragment类
 *
 */
public class HomesFragement extends BaseFragment{
	// 最外层布局参数
	private RelativeLayout.LayoutParams guangLayoutParams;
	/**
	 * Sized 300 by 200 units of a 720-wide design through scaleByScreen, and set on the vote and
	 * questionnaire images.
	 */
	private RelativeLayout.LayoutParams imageLayoutParams;

	//上下文
	private Context activityContext;

	//顶部标题栏
	private LinearLayout titleBar;
	private TextView titleText;

	//主要ListView
	private XListView mainListView;

	// 空数据
	private TestItem testItem;
	/**
	 * Backing list for the placeholder adapter; each run of initTestAdapter replaces it with a
	 * fresh one-item list.
	 */
	List<TestItem> testItems;
	private TestItemAdapter testAdapter;
	
	//请求步骤
	private int requestStep = 1;
	
	//Banner
	private LinearLayout bannerLayout;
	private Banner banner;
	/**
	 * Filled by the step-1 reply and read by both setupBanner and the banner click handler, so
	 * index i here matches banner slide i.
	 */
	List<BannerItem> bannerItems;

	//广告1
	private RelativeLayout guangLayout;
	private ImageView guangIcon;
	private ImageButton guangHidden;
	/**
	 * Filled by the step-2 reply and read again when the step-3 reply arrives, so step 2 must
	 * finish before step 3. Item 0 feeds the top ad and item 1, when present, feeds the second ad.
	 */
	public List<GuangItem> guangItems;

	//广告2
	private RelativeLayout guangTwoLayout;
	private ImageView guangTwoIcon;
	private ImageButton guangTwoHidden;
	//政策发布
	private LinearLayout policyHeader;
	private TextView policyMore;
	private ListView policyListView;
	public List<PolicyItem> policyItems;
	//新闻列表
	private LinearLayout newsHeader;
	private TextView newsMore;
	private ListView newsListView;
	public List<NewsItem> newsItems;

	//-----------最新的问卷调查
	private LinearLayout issueHeader;
	private RelativeLayout issueContent;
	private TextView issueMore;
	private ImageView issueIcon;
	private TextView issueTitle;
	private TextView issueTime;
	/**
	 * Set from the step-7 reply; the card's click handler reads it at click time, not when the
	 * card was built.
	 */
	private IssueItem currentIssue;
	private LinearLayout issueNoWarning;
	//当前投票
	private TextView voteMore;
	private RelativeLayout voteContent;
	private LinearLayout voteNoRelation;
	private ImageView voteIcon;
	private TextView voteTitle;
	private TextView voteCount;
	private ImageButton voteDetailButton;
	private ImageButton voteRelationButton;
	private LinearLayout voteNoWarning;
	/**
	 * Replaced by the vote replies and read by the detail button handler at click time, so a click
	 * uses whatever vote is current then.
	 */
	private VoteItem currentVote;

	/**
	 * Holds the last "refresh" extra returned to onActivityResult. Any value other than "1",
	 * including a missing extra, triggers a reload.
	 */
	private String refreshFlag="1";

	@Override
	public int getLayoutId() {
		return R.layout.fragment_homes;
	}

	@Override
	public void initViews(View rootView) {
		//上下文
		activityContext = getActivity();
		//顶部标题
		titleBar = (LinearLayout) rootView.findViewById(R.id.titlbar_textimage);
		titleText=(TextView) rootView.findViewById(R.id.titlbar_textimage_left);
		titleBar.setVisibility(View.VISIBLE);
		// The title shows the selected county name; onActivityResult sets it again after result
		// code 4.
		titleText.setText(getCountyName());
		initLayoutParams();
		//ListView
		mainListView = (XListView) rootView.findViewById(R.id.test_listview);

		// Header views appear in the list in the order they are added here: banner, top ad, news,
		// policy, second ad, questionnaire.
		bannerLayout = (LinearLayout) View.inflate(getContext(),R.layout.itme_home_banner,null);
		banner=(Banner) bannerLayout.findViewById(R.id.banner);
		mainListView.addHeaderView(bannerLayout);

		//引导
		guangLayout = (RelativeLayout) View.inflate(getContext(),R.layout.item_home_guang,null);
		guangIcon = (ImageView) guangLayout.findViewById(R.id.item_home_guang_icon);
		// Both ad icons get the same LayoutParams instance, so changing it resizes both.
		guangIcon.setLayoutParams(guangLayoutParams);
		guangHidden = (ImageButton) guangLayout.findViewById(R.id.item_home_guang_hidden);
		mainListView.addHeaderView(guangLayout);

		//新闻资讯
		newsHeader = (LinearLayout) View.inflate(getContext(),R.layout.item_home_news,null);
		newsMore = (TextView) newsHeader.findViewById(R.id.item_home_news_more);
		newsListView=(ListView) newsHeader.findViewById(R.id.item_home_news_listview);
		mainListView.addHeaderView(newsHeader);

		//政策资讯
		policyHeader = (LinearLayout) View.inflate(getContext(),R.layout.item_home_policy,null);
		policyMore = (TextView) policyHeader.findViewById(R.id.item_home_policy_more);
		policyListView=(ListView) policyHeader.findViewById(R.id.item_home_policy_listview);
		mainListView.addHeaderView(policyHeader);

		//引导2
		guangTwoLayout = (RelativeLayout) View.inflate(getContext(),R.layout.item_home_guang_two,null);
		guangTwoIcon = (ImageView) guangTwoLayout.findViewById(R.id.item_home_guang_two_icon);
		guangTwoIcon.setLayoutParams(guangLayoutParams);
		guangTwoHidden = (ImageButton) guangTwoLayout.findViewById(R.id.item_home_guang_two_hidden);

		mainListView.addHeaderView(guangTwoLayout);

		//最新民意调查
		issueHeader= (LinearLayout) View.inflate(getContext(),R.layout.item_home_issus,null);
		issueContent=(RelativeLayout) issueHeader.findViewById(R.id.item_home_issues_all_content);
		issueMore=(TextView) issueHeader.findViewById(R.id.item_home_issus_more);
		issueIcon=(ImageView)issueHeader.findViewById(R.id.item_home_issus_icon);
		issueTitle=(TextView) issueHeader.findViewById(R.id.item_home_issus_title);
		issueTime=(TextView)issueHeader.findViewById(R.id.item_home_issus_time);
		issueNoWarning=(LinearLayout)issueHeader.findViewById(R.id.item_home_issue_no_waring);


		mainListView.addHeaderView(issueHeader);

		//不开启加载更多
		mainListView.setPullLoadEnable(false);
		// requestStep is still 1 here, so this call starts the chain at the banner request. The
		// loading view stays up until the step-7 reply arrives.
		showLoading();
		onLoadComplete();
		// The adapter holds one placeholder row beneath the headers, both before loading and after
		// a failed request.
		initTestAdapter();
	}
	
	@Override
	public void initData() {
		// The fragment itself is the click listener; onClick routes by view id.
		titleText.setOnClickListener(this);
		// Only refresh is used from this listener, since load-more was turned off in initViews.
		mainListView.setXListViewListener(new PullRefreshListener());
	}


	class PullRefreshListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts the whole chain from the banner. The spinner is stopped by
			// refreshListView once step 7 replies or a request fails.
			requestStep=1;
			onLoadComplete();
		}

		@Override
		public void onLoadMore() {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.titlbar_textimage_left:
				// Tapping the county name opens the area picker with flag "1" and finishes the
				// host activity.
				Intent areaIntent=new Intent(activityContext, AreaActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("flag","1");
				areaIntent.putExtras(bundle);
				startActivity(areaIntent);
				getActivity().finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onLoadComplete() {
		// Each case builds a fresh requester and sends tokenId as a header and regionCode in the
		// body. requestStep is passed as the request id so onDataReceived can tell which reply
		// arrived. No request is sent for a step outside 1 to 8.
		switch (requestStep){
			case 1:
				//获取广告Banner
				HttpRequester bannerRequester = new HttpRequester(getContext());
				RequestParams bannerParams = new RequestParams();
				bannerParams.addHeader("tokenId",getUserId());
				bannerParams.addBodyParameter("regionCode", getCountyId());
				// Banner list for the current region; its reply comes back with id 1.
				bannerRequester.postRequest(requestStep, ApiUrls.advertisListUrl,bannerParams, this);
				break;
			case 2:
				//获取广告
				HttpRequester bannerNewsRequester = new HttpRequester(getContext());
				RequestParams bannerNewsParams =new RequestParams();
				bannerNewsParams.addHeader("tokenId",getUserId());
				bannerNewsParams.addBodyParameter("regionCode", getCountyId());
				// Page 1 with size 2 fetches at most the two ads used by the top and second ad
				// slots.
				bannerNewsParams.addBodyParameter("pageNo","1");
				bannerNewsParams.addBodyParameter("pageSize","2");
				bannerNewsRequester.postRequest(requestStep,ApiUrls.bannerUrl,bannerNewsParams,this);
				break;
			case 3:
				//获取新闻资讯
				HttpRequester newsRequester = new HttpRequester(getContext());
				RequestParams newsParams =new RequestParams();
				newsParams.addHeader("tokenId",getUserId());
				newsParams.addBodyParameter("regionCode", getCountyId());
				// At most four items for the home news block.
				newsParams.addBodyParameter("pageNo","1");
				newsParams.addBodyParameter("pageSize","4");
				newsRequester.postRequest(requestStep,ApiUrls.newsListUrl,newsParams,this);
				break;
			case 4:
				// 获取当前投票
				HttpRequester currentVoteRequester= new HttpRequester(getContext());
				RequestParams currentVoteParams = new RequestParams();
				currentVoteParams.addHeader("tokenId",getUserId());
				currentVoteParams.addBodyParameter("regionCode", getCountyId());
				currentVoteParams.addBodyParameter("tel","13000000000");
				currentVoteRequester.postRequest(requestStep, ApiUrls.associatedHousesUrl,currentVoteParams,this);
				break;
			case 5:
				// 获取最新投票详情
				HttpRequester voteDetailsRequester=  new HttpRequester(getContext());
				RequestParams voteDetailsParams= new RequestParams();
				voteDetailsParams.addHeader("tokenId",getUserId());
				voteDetailsParams.addBodyParameter("regionCode", getCountyId());
				voteDetailsParams.addBodyParameter("pageNo","1");
				voteDetailsParams.addBodyParameter("pageSize","1");
				voteDetailsRequester.postRequest(requestStep, ApiUrls.canVoteByUserIdUrl,voteDetailsParams,this);
				break;
			case 6:
				//获取政策发布
				HttpRequester policyRequester=  new HttpRequester(getContext());
				RequestParams policyParams= new RequestParams();
				policyParams.addHeader("tokenId",getUserId());
				policyParams.addBodyParameter("regionCode", getCountyId());
				policyParams.addBodyParameter("pageNo","1");
				// At most four items for the policy block.
				policyParams.addBodyParameter("pageSize","4");
				policyRequester.postRequest(requestStep, ApiUrls.policyListUrl,policyParams,this);
				break;
			case 7:
				//获取问卷调查
				HttpRequester issueRequester= new HttpRequester(getContext());
				RequestParams issueParams =new RequestParams();
				issueParams.addHeader("tokenId",getUserId());
				issueParams.addBodyParameter("regionCode", getCountyId());
				// Only the region is sent, with no paging; the reply fills the single
				// questionnaire card.
				issueRequester.postRequest(requestStep,ApiUrls.questionnaireUrl,issueParams,this);
				break;
			case 8:
				HttpRequester guangRequester= new HttpRequester(getContext());
				RequestParams guangParams =new RequestParams();
				guangParams.addHeader("tokenId",getUserId());
				guangParams.addBodyParameter("regionCode", getCountyId());
				guangParams.addBodyParameter("pageNo","1");
				guangParams.addBodyParameter("pageSize","4");
				guangRequester.postRequest(requestStep,ApiUrls.policyListUrl,guangParams,this);
				break;


		}

	}
	@Override
	public void onDataReceived(int urlID, String jsonString) {
		// Every reply is logged with its step id before it is parsed.
		Log.e("log",  "类型" + urlID+"数据:"+jsonString);
		// Each handled case sets requestStep before calling onLoadComplete, so the next request
		// goes out only after this reply is processed. Step 7 sends nothing further, and an id
		// with no case here ends the chain silently.
		switch (urlID) {
			case 1://获取广告
				//解析
				BannerListResponse bannerJsonParser= new BannerListResponse(getContext());
				bannerJsonParser.parse(jsonString);
				bannerItems=bannerJsonParser.banners;
				//刷新bannner
				setupBanner();
				requestStep = 2;
				onLoadComplete();
				break;
			case 2://获取广告
				//解析
				GuangListResponse guangJsonParser= new GuangListResponse(getContext());
				guangJsonParser.parse(jsonString);
				guangItems=guangJsonParser.items;
				//显示广告
				if (guangItems.size()>0){
					showGuangTop(guangItems.get(0));
				}
				requestStep = 3;
				onLoadComplete();
				break;
			case 3://获取新闻资讯
				//解析
				NewsListResponse newsJsonParser= new NewsListResponse(getContext());
				newsJsonParser.parse(jsonString);
				newsItems=newsJsonParser.newsList;
				//刷新
				setupNews();

				// The second ad uses item 1 of the step-2 list, so it appears only when that list
				// had at least two entries. With one entry, only the top ad is shown.
				if (guangItems.size()>1){
					showGuangTwo(guangItems.get(1));
				}

				// Continues directly with the policy request.
				requestStep=6;
				onLoadComplete();
				break;
			case 4://当前投票
				VoteRelationResponse voteRelationParser= new VoteRelationResponse(getContext());
				voteRelationParser.parse(jsonString);
				// Reply code 202 carries a vote to show at once, while 203 first needs the step-5
				// detail request. Any other code sends nothing further, so the chain stops here.
				if (voteRelationParser.code==202){
					currentVote=voteRelationParser.vote;
					//更新当前投票界面
					updateVoteCard();

					requestStep =6;
					onLoadComplete();
				}else if (voteRelationParser.code==203){
					currentVote=voteRelationParser.vote;
					requestStep=5;
					onLoadComplete();
				}

				break;
			case 5://投票详情
				VoteDetailResponse voteDetailJsonParser= new VoteDetailResponse(getContext());
				voteDetailJsonParser.parse(jsonString);
				currentVote = voteDetailJsonParser.vote;

				updateVoteCard();

				requestStep=6;
				onLoadComplete();
				break;
			case 6://政策发布
				//解析
				PolicyListResponse policyListResponse= new PolicyListResponse(getContext());
				policyListResponse.parse(jsonString);
				policyItems= policyListResponse.policies;
				//刷新
				setupPolicy();
				requestStep=7;
				onLoadComplete();
				break;

			case 7://最新的问卷调查
				// The spinner is stopped and the loading view hidden before the reply is parsed.
				refreshListView();
				hideLoading();
				IssueDetailResponse currentIssueJsonParser = new IssueDetailResponse(getContext());
				currentIssueJsonParser.parse(jsonString);
				currentIssue = currentIssueJsonParser.issue;
				updateIssueCard();
				break;
		}
	}


	//初始化整体布局参数
	public void initLayoutParams() {
		// The ad is the full screen width wide and 100 design units high, with 15-unit side and
		// bottom margins. On a 1080-pixel screen that gives 1080 by 150 with 22-pixel margins.
		guangLayoutParams =new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext()), scaleByScreen(100));
		guangLayoutParams.rightMargin=scaleByScreen(15);
		guangLayoutParams.leftMargin=scaleByScreen(15);
		guangLayoutParams.bottomMargin=scaleByScreen(15);

		imageLayoutParams =new RelativeLayout.LayoutParams(scaleByScreen(300),scaleByScreen(200));
		imageLayoutParams.rightMargin=scaleByScreen(15);
		imageLayoutParams.leftMargin=scaleByScreen(20);
		imageLayoutParams.topMargin=scaleByScreen(15);
		imageLayoutParams.bottomMargin=scaleByScreen(15);
	}//初始化适配器
	public void initTestAdapter(){
		// The loop runs once, so the list holds exactly one item.
		testItems = new ArrayList<TestItem>();

		for (int i = 0; i <1 ; i++) {
			testItem = new TestItem();
			testItem.setName("");
			testItems.add(testItem);
		}
		testAdapter = new TestItemAdapter(getContext(),testItems,R.layout.item_home);
			mainListView.setAdapter(testAdapter);
	}
	
	public void setupBanner(){
		//图片
		banner.setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE_INSIDE);
		banner.setBannerAnimation(Transformer.Accordion);
		//轮播图
		List<String> images=new ArrayList<>();
		//标题
		List<String> titles=new ArrayList<>();
		// Images and titles are gathered in two passes over the same list, so titles.get(i) and
		// images.get(i) describe the same banner item.
		for (int i = 0; i < bannerItems.size(); i++) {
			images.add(bannerItems.get(i).getImagePath());
		}

		for (int i = 0; i < bannerItems.size(); i++) {
			titles.add(bannerItems.get(i).getImageTitle());
		}
		banner.setBannerTitleList(titles);   // 标题显示设置
		banner.setImages(images, new OnLoadImageListener() {
			@Override
			public void OnLoadImage(ImageView view, Object path) {
				// Skipped when activityContext is null. Each path is prefixed with
				// ApiUrls.pictureUrl before loading.
				if (activityContext != null) {
					Glide.with(getContext())
							.load(ApiUrls.pictureUrl + path)
							.centerCrop()
							.into(view);

					LogUtils.e("路径：" + ApiUrls.pictureUrl + path);
				}
			}
		});
		banner.setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void OnBannerClick(int position) {
				// The click position is treated as one-based: position 1 opens bannerItems.get(0),
				// and a position past the last item opens nothing.
				if (position-1 < bannerItems.size()){
					Intent intent=new Intent(getContext(),BannerDtailsActivity.class);
					intent.putExtra("bannerId",bannerItems.get(position-1).getId());	//id
					startActivity(intent);

				}
			}
		});

	}

	/**
	 * Shows the top ad image and its close button. Close sets both to GONE so they take no space.
	 * Tapping the image opens the ad detail screen with the item's url under "id" and its name
	 * under "name".
	 */
	public void showGuangTop(GuangItem guangItem){
		guangIcon.setVisibility(View.VISIBLE);
		guangHidden.setVisibility(View.VISIBLE);

		guangHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guangIcon.setVisibility(View.GONE);
				guangHidden.setVisibility(View.GONE);
			}
		});

		guangIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activityContext,GuangDetailsActivity.class);
				intent.putExtra("id",guangItem.getUrl());
				intent.putExtra("name",guangItem.getName());
				activityContext.startActivity(intent);
			}
		});

		Glide.with(getContext())
				.load(ApiUrls.pictureUrl + guangItem.getImagePath())
				.into(guangIcon);
	}

	/**
	 * Same wiring as showGuangTop, but for the second ad header, which sits between the policy and
	 * questionnaire blocks.
	 */
	public void showGuangTwo(GuangItem guangItem){
		guangTwoIcon.setVisibility(View.VISIBLE);
		guangTwoHidden.setVisibility(View.VISIBLE);

		guangTwoHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guangTwoIcon.setVisibility(View.GONE);
				guangTwoHidden.setVisibility(View.GONE);
			}
		});

		guangTwoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activityContext,GuangDetailsActivity.class);
				intent.putExtra("id",guangItem.getUrl());
				intent.putExtra("name",guangItem.getName());
				activityContext.startActivity(intent);
			}
		});

		Glide.with(getContext())
				.load(ApiUrls.pictureUrl + guangItem.getImagePath())
				.into(guangTwoIcon);
	}

	public void setupNews(){
		// A new adapter is built for each news reply, replacing the previous one.
		NewsItemListAdapter adapter=new NewsItemListAdapter(getContext(),newsItems,R.layout.item_home_news_content);
		newsListView.setAdapter(adapter);
		// Runs after setAdapter, so the new rows are already in place when the list's height is
		// set.
		ListViewUtils.setListViewHeightByChildren(newsListView,null);
		newsMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newsIntent= new Intent(getContext(),NewsActivity.class);
				activityContext.startActivity(newsIntent);
			}
		});
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position is the row index inside the nested news list, so it indexes newsItems
				// directly.
				Intent intent=new Intent(activityContext,NewsDetailsActivity.class);
				intent.putExtra("newsId",newsItems.get(position).getId());
				activityContext.startActivity(intent);
			}
		});
	}

	public void setupPolicy(){

	}

	/**
	 * Picks one of three states from the vote status. Status 200 shows the card with purpose, vote
	 * count and image, and wires the detail button to the vote id. Status 202 shows the
	 * property-link prompt and hides the "more" link. Any other status shows the no-vote warning.
	 */
	public void updateVoteCard(){
		voteIcon.setLayoutParams(imageLayoutParams);
		if (currentVote.getSatus()==200){
			voteContent.setVisibility(View.VISIBLE);
			voteNoWarning.setVisibility(View.GONE);
			voteNoRelation.setVisibility(View.GONE);
			voteMore.setVisibility(View.VISIBLE);
			voteTitle.getPaint().setFakeBoldText(true);
			voteTitle.setText(currentVote.getPurpose());
			// For example, 37 total votes gives "已有37人进行投票".
			voteCount.setText("已有"+currentVote.getTotalVotes()+"人进行投票");
			ImageLoader.loadImage(getContext(), ApiUrls.pictureUrl + currentVote.getFileName(),voteIcon);
			voteDetailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(getContext(),VoteDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("voteId",currentVote.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}else if (currentVote.getSatus()==202){
			voteNoWarning.setVisibility(View.GONE);
			voteContent.setVisibility(View.GONE);
			voteNoRelation.setVisibility(View.VISIBLE);
			voteMore.setVisibility(View.GONE);
			voteRelationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(getContext(),PropertyRelationActivity.class);
					startActivity(intent);
				}
			});
		}else {
			voteNoWarning.setVisibility(View.VISIBLE);
			voteContent.setVisibility(View.GONE);
			voteNoRelation.setVisibility(View.GONE);
		}

		// Set in every state, even when 202 has hidden the link; it opens the full vote list.
		voteMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getContext(),VoteListActivity.class);
				startActivity(intent);
			}
		});
	}

	public void updateIssueCard(){
		// Status 200 shows the questionnaire card; any other status shows the empty warning
		// instead.
		if (currentIssue.getSatus()==200){
				issueContent.setVisibility(View.VISIBLE);
			issueNoWarning.setVisibility(View.GONE);

			issueTitle.setText(currentIssue.getIssueTile());
			issueTime.setText(currentIssue.getIssueTime());
			issueIcon.setLayoutParams(imageLayoutParams);

			ImageLoader.loadImage(getContext(), ApiUrls.pictureUrl + currentIssue.getImageIcon(),issueIcon);

			issueContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(activityContext,IssueDetailsActivity.class);
					Bundle bundle=new Bundle();
					// Opens the questionnaire detail with request code 2, passing index "1" plus
					// the id, neighbourhood id and title.
					bundle.putString("index",1+"");
					bundle.putString("issueId",currentIssue.getId());
					bundle.putString("neighbourhoodId",currentIssue.getNeighbourhoodId());
					bundle.putString("title",currentIssue.getIssueTile());
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
				}
			});
		}else {
			issueContent.setVisibility(View.GONE);
			issueNoWarning.setVisibility(View.VISIBLE);
		}

		issueMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(activityContext,IssueActivity.class);
				// Request code 1; the outcome returns through onActivityResult.
				startActivityForResult(intent,1);
			}
		});
	}

	//按720宽度的设计尺寸换算为当前屏幕尺寸
	private int scaleByScreen(int size){
		// Converts a size from a 720-pixel-wide design to the current screen using integer math
		// that truncates. For example, 200 on a 1080-wide screen gives 1080*200/720 = 300.
		return ScreenUtils.getScreenWidth(getContext())*size/720;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		// Dispatch is on resultCode, not requestCode. Each case reads the "refresh" extra and
		// reloads unless it equals "1". A missing extra also reloads, since getString then returns
		// null.
		switch (resultCode){
			case 1:
				bundle=data.getExtras();
				refreshFlag =bundle.getString("refresh");
				if (!"1".equals(refreshFlag)){
					showLoading();
					// Results 1 and 2 re-run only step 7, which refreshes the questionnaire card
					// and ends the chain.
					requestStep=7;
					onLoadComplete();
				}
				break;
			case 2:
				bundle=data.getExtras();
				refreshFlag =bundle.getString("refresh");
				if (!"1".equals(refreshFlag)){
					showLoading();
					requestStep=7;
					onLoadComplete();
				}
				break;
			case 4:
				bundle=data.getExtras();
				refreshFlag =bundle.getString("refresh");
				if (!"1".equals(refreshFlag)){
					// Result 4 re-reads the county name into the title and reloads every block
					// from step 1, sending getCountyId() again.
					titleText.setText(getCountyName());
					showLoading();
					requestStep=1;
					onLoadComplete();
				}
				break;
		}

	}
	private void refreshListView() {
		mainListView.stopRefresh();
		// Stamps the list with the time of this load, for example "更新时间:14:05:09".
		mainListView.setRefreshTime("更新时间:"+getCurrentTime());
	}

	public String getCurrentTime(){
		// 24-hour hours, minutes and seconds in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		Date curDate =	new Date(System.currentTimeMillis());
		return format.format(curDate);
	}
	@Override
	public void onRequestError(HttpException error) {
		super.onRequestError(error);
		// On a failed request the list falls back to the single placeholder row and the refresh
		// indicator stops. No next step is requested, so the chain ends at the step that failed.
		initTestAdapter();
		refreshListView();

	}

}
