/*
 * Builds the home screen as a fixed seven-row RecyclerView in which each position has its own view
 * type: banner carousel, top ad bar, news list, policy list, guide list, lower ad bar and latest
 * issue. getAdapterItemViewType maps a position to the same number, onCreateViewHolder turns that
 * code into a holder, and onBindViewHolder casts the holder back and feeds it one slice of the
 * shared HomeModel. Sizes are computed once in the constructor by scaling from a 720-pixel-wide
 * design to the screen width, and the holders reuse those layout parameter objects. Most clicks
 * start activities straight from the adapter's context. The issue row instead reports through the
 * OnItemClickListener registered with setOnItemClickListener.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.activity.BannerDtailsActivity;
import com.dalrenix.votesystem.pro.home.activity.GuangDetailsActivity;
import com.dalrenix.votesystem.pro.home.activity.NewsActivity;
import com.dalrenix.votesystem.pro.home.activity.NewsDetailsActivity;
import com.dalrenix.votesystem.pro.home.activity.PolicyActivity;
import com.dalrenix.votesystem.pro.home.activity.PolicyDetialsActivity;
import com.dalrenix.votesystem.pro.home.entity.AdvertisingModel;
import com.dalrenix.votesystem.pro.home.entity.BannerModel;
import com.dalrenix.votesystem.pro.home.entity.HomeModel;
import com.dalrenix.votesystem.pro.home.entity.IssueModel;
import com.dalrenix.votesystem.pro.home.entity.NewsModel;
import com.dalrenix.votesystem.pro.home.entity.PolicyModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ImageLoader;
import com.dalrenix.votesystem.utils.ListViewUtils;
import com.dalrenix.votesystem.utils.ScreenUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnLoadImageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页适配器
 */

public class HomeAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, for dpToPx, for image loading and for starting every activity. Holders
     * that do not keep their own context fall back to this field.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, and each bind reads its lists again. A row that rebinds shows whatever
     * the model holds at that moment.
     */
    private HomeModel homeModel;
    /**
     * Built once and shared by every holder that applies it, so a change to one of these objects
     * affects every view using it.
     */
    private LinearLayout.LayoutParams bannerParams;
    private RelativeLayout.LayoutParams issueImageParams, advertImageParams;
    /**
     * Overwritten on each getAdapterItemViewType call. For a position outside 0 to 6 the method
     * returns whatever value was stored last.
     */
    public int viewType = 0;
    /**
     * Stays null until setOnItemClickListener runs. The issue row checks it at click time, so the
     * listener may be set after binding.
     */
    private HomeAdapter.OnItemClickListener onItemClickListener;


    /**
     * On a 1080-pixel-wide screen, dpToPx multiplies by 1.5. The banner becomes 1080 by 450 with a
     * right margin of 18 and a bottom margin of 22 (22.5 truncated). The ad image is 1080 by 150,
     * and the issue image is 450 by 300.
     */
    public HomeAdapter(Context context, HomeModel homeModel) {
        this.context = context;
        this.homeModel = homeModel;
        inflater = LayoutInflater.from(context);

        //banner布局参数
        bannerParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), dpToPx(300));
        bannerParams.rightMargin = dpToPx(12);
        bannerParams.bottomMargin = dpToPx(15);

        //广告条布局参数
        advertImageParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), dpToPx(100));
        advertImageParams.rightMargin = dpToPx(15);
        advertImageParams.leftMargin = dpToPx(15);
        bannerParams.bottomMargin = dpToPx(15);

        //专题图片布局参数
        issueImageParams = new RelativeLayout.LayoutParams(dpToPx(300), dpToPx(200));
        issueImageParams.rightMargin = dpToPx(15);
        issueImageParams.leftMargin = dpToPx(20);
        issueImageParams.topMargin = dpToPx(15);
        issueImageParams.bottomMargin = dpToPx(15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Codes must match what getAdapterItemViewType returns; a code outside 0 to 6 yields null
        // here.
        if (viewType == 0) { //轮播图
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // resolved against the RecyclerView.
            return new BannerHolder(inflater.inflate(R.layout.itme_home_banner, null), context);
        } else if (viewType == 1) { //广告条
            return new GuangAltHolder(inflater.inflate(R.layout.item_home_guang, null), context);
        } else if (viewType == 2) { //调研消息
            return new NewsHolder(inflater.inflate(R.layout.item_home_news, null), context);
        } else if (viewType == 3) { //政策法规
            // Codes 3 and 4 share PolicyHolder and its layout. Only bindPolicy's type argument
            // makes the two rows differ.
            return new PolicyHolder(inflater.inflate(R.layout.item_home_policy, null), context);
        } else if (viewType == 4) { //维权指南
            return new PolicyHolder(inflater.inflate(R.layout.item_home_policy, null), context);
        } else if (viewType == 5) { //广告条
            return new GuangHolder(inflater.inflate(R.layout.item_home_guang, null), context);
        } else if (viewType == 6) { //最新专题
            return new IssueHolder(inflater.inflate(R.layout.item_home_issus, null), context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // getAdapterItemViewType runs again on each branch test, each call rewriting the public
        // viewType field.
        if (getAdapterItemViewType(position) == 0) {
            // Each cast holds only while onCreateViewHolder maps the same code to this holder
            // class. Change both places together.
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.bindBanners(homeModel.getBannerDatas());

        } else if (getAdapterItemViewType(position) == 1) {
            GuangAltHolder guangAltHolder = (GuangAltHolder) holder;
            // When there are no ads, the top bar is left unbound and shows only what its layout
            // gives.
            if (homeModel.getGuangDatas().size() != 0) {
                guangAltHolder.bindAdvert(homeModel.getGuangDatas().get(0));
            }

        } else if (getAdapterItemViewType(position) == 2) {
            NewsHolder newsHolder = (NewsHolder) holder;
            newsHolder.bindNews(homeModel.getNewsDatas());

        } else if (getAdapterItemViewType(position) == 3) {
            PolicyHolder policyHolder = (PolicyHolder) holder;
            policyHolder.bindPolicy(homeModel.getPolicyDatas(), "policy");

        } else if (getAdapterItemViewType(position) == 4) {
            PolicyHolder guidePolicyHolder = (PolicyHolder) holder;
            guidePolicyHolder.bindPolicy(homeModel.getGuideDatas(), "guide");

        } else if (getAdapterItemViewType(position) == 5) {
            GuangHolder guangHolder = (GuangHolder) holder;
            if (homeModel.getGuangDatas().size() != 0) {
                // With two or more ads, the second call replaces the image and both click
                // listeners, so this row ends up showing ad 1 while the top bar shows ad 0. With a
                // single ad, both rows show ad 0.
                guangHolder.bindAdvert(homeModel.getGuangDatas().get(0));
            }
            if (homeModel.getGuangDatas().size() > 1) {
                guangHolder.bindAdvert(homeModel.getGuangDatas().get(1));
            }

        } else if (getAdapterItemViewType(position) == 6) {
            IssueHolder issueHolder = (IssueHolder) holder;
            issueHolder.bindIssue(homeModel.getIssueDatas());

        }
    }

    @Override
    public int getItemCount() {
        // Must agree with getAdapterItemCount and with the seven cases in getAdapterItemViewType.
        // Adding a row means changing all of them and onCreateViewHolder as well.
        return 7;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Maps each position to the view type of the same number: 0 is the banner and 6 is the
        // latest issue.
        switch (position) {

            case 0:
                viewType = 0;
                break;

            case 1:
                viewType = 1;
                break;

            case 2:
                viewType = 2;
                break;

            case 3:
                viewType = 3;
                break;

            case 4:
                viewType = 4;
                break;

            case 5:
                viewType = 5;
                break;

            case 6:
                viewType = 6;
                break;

            // Leaves viewType unchanged, so any unknown position repeats the previous type.
            default:

                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 7;
    }


    //Banner条
    class BannerHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Banner banner;

        public BannerHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            banner = (Banner) itemView.findViewById(R.id.banner);
        }

        /**
         * Builds two parallel lists, so image i and title i come from the same entry. A null list
         * throws on the first size call.
         */
        public void bindBanners(final List<BannerModel.DataBean> datas) {
            //设置样式
            banner.setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE_INSIDE);
            //设置动画
            banner.setBannerAnimation(Transformer.Accordion);
            List<String> images = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                images.add(datas.get(i).getPicture());
            }
            for (int i = 0; i < datas.size(); i++) {
                titles.add(datas.get(i).getName());
            }
            banner.setBannerTitleList(titles);//标题
            //设置图片列表
            banner.setImages(images, new OnLoadImageListener() {
                @Override
                public void OnLoadImage(ImageView view, Object url) {//加载banner
                    // Checked on each image load; when the holder has no context, the slide stays
                    // empty.
                    if (BannerHolder.this.context != null) {
                        // The url passed in is one element of the images list, a relative path
                        // joined to the base picture address.
                        Glide.with(BannerHolder.this.context).load(ApiUrls.pictureUrl + url).centerCrop().into(view);
                        LogUtils.e("路径：" + ApiUrls.pictureUrl + url);
                    }

                }
            });
            //设置banner点击事件
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click position is treated as 1-based. With 3 banners, clicks 1 to 3 open
                    // entries 0 to 2, and any higher number is ignored.
                    if (position - 1 < datas.size()) {
                        Intent intent = new Intent(BannerHolder.this.context, BannerDtailsActivity.class);
                        intent.putExtra("bannerId", datas.get(position - 1).getId());
                        BannerHolder.this.context.startActivity(intent);
                    }

                }
            });
        }


    }

    //通栏广告栏
    class GuangHolder extends RecyclerView.ViewHolder {
        /**
         * Loads images and starts activities through the adapter's context field, not a context of
         * its own.
         */
        private ImageView iconView;
        private ImageButton hiddenButton;

        public GuangHolder(View itemView, Context context) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_home_guang_icon);
            // All ad images share advertImageParams, so both ad rows have the same size and side
            // margins.
            iconView.setLayoutParams(advertImageParams);
            hiddenButton = (ImageButton) itemView.findViewById(R.id.item_home_guang_hidden);
        }

        /**
         * Sets a new image and new listeners on every call. A later call for the same holder fully
         * replaces the earlier one.
         */
        public void bindAdvert(final AdvertisingModel.DataBean data) {
            loadImage(data.getPicture());
            hiddenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding removes both the image and the button from layout. bindAdvert never
                    // makes them visible again, so a hidden bar stays hidden while this holder is
                    // reused.
                    iconView.setVisibility(View.GONE);
                    hiddenButton.setVisibility(View.GONE);
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GuangDetailsActivity.class);
                    // The activity receives the ad's URL under the key id and its name under the
                    // key name.
                    intent.putExtra("id", data.getUrl());
                    intent.putExtra("name", data.getName());
                    context.startActivity(intent);
                }
            });

        }

        public void loadImage(String icon) {
            // The picture field holds a relative path, so the base address is put in front of it
            // before loading.
            ImageLoader.loadImage(context, ApiUrls.pictureUrl + icon, iconView);

        }
    }

    //置顶广告栏
    class GuangAltHolder extends RecyclerView.ViewHolder {
        /**
         * Same behaviour as GuangHolder, used for the top bar, which only ever binds the first ad.
         */
        private ImageView iconView;
        private ImageButton hiddenButton;

        public GuangAltHolder(View itemView, Context context) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_home_guang_icon);
            iconView.setLayoutParams(advertImageParams);
            hiddenButton = (ImageButton) itemView.findViewById(R.id.item_home_guang_hidden);
        }

        public void bindAdvert(final AdvertisingModel.DataBean data) {
            loadImage(data.getPicture());
            hiddenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconView.setVisibility(View.GONE);
                    hiddenButton.setVisibility(View.GONE);
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GuangDetailsActivity.class);
                    intent.putExtra("id", data.getUrl());
                    intent.putExtra("name", data.getName());
                    context.startActivity(intent);
                }
            });

        }

        public void loadImage(String icon) {
            ImageLoader.loadImage(context, ApiUrls.pictureUrl + icon, iconView);

        }
    }

    //调研消息栏
    class NewsHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView moreView;
        private ListView listView;

        public NewsHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            moreView = (TextView) itemView.findViewById(R.id.item_home_news_more);
            listView = (ListView) itemView.findViewById(R.id.item_home_news_listview);
        }

        /**
         * A new list adapter is created on each bind, so the rows always match the list given this
         * time.
         */
        public void bindNews(final List<NewsModel.DataBean> list) {
            NewsListAdapter adapter = new NewsListAdapter(context, list, R.layout.item_home_news_content);
            listView.setAdapter(adapter);
            // Runs after setAdapter so that it works from the new adapter's rows.
            ListViewUtils.setListViewHeightByChildren(listView, null);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsActivity.class);
                    context.startActivity(intent);
                }
            });

            //点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, NewsDetailsActivity.class);
                    // The tapped position indexes the same list the adapter was built from, so row
                    // n opens entry n.
                    intent.putExtra("newsId", list.get(position).getId());
                    context.startActivity(intent);
                }
            });

        }
    }

    //政策、维权指南栏
    class PolicyHolder extends RecyclerView.ViewHolder {
        private TextView nameView, moreView;
        private ListView listView;
        private Context context;
        private Drawable drawable;

        public PolicyHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            nameView = (TextView) itemView.findViewById(R.id.home_policy_name);
            moreView = (TextView) itemView.findViewById(R.id.item_home_policy_more);
            listView = (ListView) itemView.findViewById(R.id.item_home_policy_listview);
        }

        /**
         * Any type other than "policy" is treated as the guide list, including an unknown string.
         */
        public void bindPolicy(final List<PolicyModel.DataBean> list, final String type) {
            //选择是否政策或维权
            if (type.equals("policy")) {
                drawable = context.getResources().getDrawable(R.drawable.home_policy_icom);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would not be displayed.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawables(drawable, null, null, null);
                nameView.setText(R.string.policy_name);

            } else {
                drawable = context.getResources().getDrawable(R.drawable.home_guide);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawables(drawable, null, null, null);
                nameView.setText(R.string.guide_name);
            }

            PolicyListAdapter listAdapter = new PolicyListAdapter(context, list, R.layout.item_home_policy_content);
            listView.setAdapter(listAdapter);
            ListViewUtils.setListViewHeightByChildren(listView, null);

            //跳转政策列表页面
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PolicyHolder.this.context, PolicyActivity.class);
                    // Passes the same policy or guide type on, so the list page opens the matching
                    // category.
                    if (type.equals("policy")) {
                        intent.putExtra("name", "policy");
                    } else {
                        intent.putExtra("name", "guide");
                    }
                    PolicyHolder.this.context.startActivity(intent);
                }
            });

            //跳转政策详情页面
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PolicyHolder.this.context, PolicyDetialsActivity.class);
                    intent.putExtra("policyId", list.get(position).getId());
                    if (type.equals("policy")) {
                        intent.putExtra("name", "policy");
                    } else {
                        intent.putExtra("name", "guide");
                    }
                    PolicyHolder.this.context.startActivity(intent);
                }
            });
        }
    }

    //最新专题栏
    class IssueHolder extends RecyclerView.ViewHolder {
        /**
         * Loads images through the adapter's context. Its content click and its more click both go
         * through the adapter's shared listener.
         */
        private TextView moreView, titleView, timeView;
        private ImageView iconView;
        private RelativeLayout contentLayout;
        private IssueModel.DataBean issueData;
        private LinearLayout noWarningLayout;

        public IssueHolder(View itemView, Context context) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_home_issues_all_content);
            moreView = (TextView) itemView.findViewById(R.id.item_home_issus_more);
            iconView = (ImageView) itemView.findViewById(R.id.item_home_issus_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_home_issus_title);
            timeView = (TextView) itemView.findViewById(R.id.item_home_issus_time);
            noWarningLayout = (LinearLayout) itemView.findViewById(R.id.item_home_issue_no_waring);
        }

        public void bindIssue(final IssueModel issueModel) {
            // A null data object switches the row to the empty-state layout instead of the
            // content.
            if (issueModel.getData() != null) {
                // Both visibilities are set in each branch so that a reused holder does not keep
                // the state of its previous bind.
                contentLayout.setVisibility(View.VISIBLE);
                noWarningLayout.setVisibility(View.GONE);
                titleView.getPaint().setFakeBoldText(true);//字体加粗
                titleView.setText(issueModel.getData().getTitle());
                timeView.setText(issueModel.getData().getCreatetime());
                // Shares issueImageParams, giving the cover a fixed size: 450 by 300 on a
                // 1080-pixel screen.
                iconView.setLayoutParams(issueImageParams);
                ImageLoader.loadImage(context, ApiUrls.pictureUrl + issueModel.getData().getTitleImg(), iconView);

                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so a listener registered after binding still
                        // receives the click.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, issueModel.getData());
                        }
                    }
                });
            } else {
                contentLayout.setVisibility(View.GONE);
                noWarningLayout.setVisibility(View.VISIBLE);
            }

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the more link through the same listener, passing the holder's
                        // issueData field as the data.
                        onItemClickListener.onItemClick(v,issueData);
                    }
                }
            });

        }
    }

    //跳转页面的接口回调
    public interface OnItemClickListener {
        /**
         * Receives the clicked view and the issue data tied to it.
         */
        void onItemClick(View v, IssueModel.DataBean data);

    }

    //按720宽度的设计稿换算为屏幕像素
    private int dpToPx(int dp) {
        // Multiplies before dividing so integer division keeps precision: 15 * 1080 / 720 = 22,
        // whereas 15 / 720 * 1080 would give 0.
        return dp * ScreenUtils.getScreenWidth(context) / 720;
    }

    //设置点击监听
    public void setOnItemClickListener(HomeAdapter.OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener. Passing null turns off the issue row's click callbacks.
        this.onItemClickListener = onItemClickListener;
    }
}
