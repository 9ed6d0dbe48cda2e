/*
 * Stand-in for the youth Banner (com.youth.banner.Banner, 1.x): an image carousel on a ViewPager.
 * setImages makes one ImageView page per entry of the list and has the caller load each picture
 * through OnLoadImageListener; the pages then turn by themselves every 2 seconds while the banner
 * is on screen, and by dragging. With more than one image the pager holds a copy of the last
 * image before the first and a copy of the first after the last, so it turns round endlessly.
 * A click reports the number of the clicked image counted from 1, the copies included (they
 * report the image they copy). Banner style 5 (the only style the app uses) shows a bar at the
 * bottom with the current image's title and a dot per image, the current one white; other styles
 * show the pictures alone.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnLoadImageListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** Title and circle indicator together in one bar inside the banner. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    private static final long DELAY_TIME = 2000;

    private final ViewPager mViewPager;
    private final LinearLayout mBar;
    private final TextView mTitleView;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    };
    private final List<View> mPages = new ArrayList<View>();
    private int mCount;
    private int mBannerStyle;
    private Transformer mTransformer;
    private List<String> mTitles = new ArrayList<String>();
    private OnBannerClickListener mClickListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                transformPages();
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on a copy jumps to the image it copies.
                if (mCount > 1 && position == 0) {
                    mViewPager.setCurrentItem(mCount);
                } else if (mCount > 1 && position == mCount + 1) {
                    mViewPager.setCurrentItem(1);
                } else {
                    showCurrent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag holds the automatic turning; it goes on from the page the drag left.
                mHandler.removeCallbacks(mAutoPlay);
                if (state == ViewPager.SCROLL_STATE_IDLE && isAttachedToWindow()) {
                    mHandler.postDelayed(mAutoPlay, DELAY_TIME);
                }
            }
        });

        int padding = dp(6);
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setPadding(dp(10), padding, dp(10), padding);
        mBar.setBackgroundColor(0x66000000);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mBar.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBar.setVisibility(GONE);
        addView(mBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        // In this stub only style 5 shows anything over the pictures; in the youth Banner the
        // styles from 1 to 4 also show a circle or number indicator, some with a title.
        mBar.setVisibility(bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE && mCount > 0 ? VISIBLE : GONE);
    }

    public void setBannerAnimation(Transformer transformer) {
        mTransformer = transformer;
    }

    public void setBannerTitleList(List<String> titles) {
        mTitles = titles;
        showCurrent();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mClickListener = listener;
    }

    /** Makes the pages for these images, loads each through the listener and starts turning. */
    public void setImages(List<?> images, OnLoadImageListener loadImageListener) {
        mHandler.removeCallbacks(mAutoPlay);
        mCount = images.size();
        mPages.clear();
        int pageCount = mCount > 1 ? mCount + 2 : mCount;
        for (int page = 0; page < pageCount; page++) {
            // Page 0 and the last page are the copies of the last and the first image.
            final int index = mCount > 1 ? (page + mCount - 1) % mCount : page;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.OnBannerClick(index + 1);
                    }
                }
            });
            loadImageListener.OnLoadImage(imageView, images.get(index));
            mPages.add(imageView);
        }

        mIndicator.removeAllViews();
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            mIndicator.addView(dot, lp);
        }
        setBannerStyle(mBannerStyle);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewGroup) container).addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewGroup) container).removeView((View) object);
            }
        });
        if (mCount > 1) {
            mViewPager.setCurrentItem(1);
        }
        showCurrent();
        if (isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlay, DELAY_TIME);
        }
    }

    /** The index in the image list of the shown page. */
    private int currentIndex() {
        int page = mViewPager.getCurrentItem();
        return mCount > 1 ? (page + mCount - 1) % mCount : page;
    }

    private void showCurrent() {
        int index = currentIndex();
        mTitleView.setText(mTitles != null && index < mTitles.size() ? mTitles.get(index) : "");
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == index ? Color.WHITE : Color.GRAY);
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    /** Applies the animation to every page by where it stands against the pager's scroll. */
    private void transformPages() {
        int width = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
        if (mTransformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            float position = (page.getLeft() - mViewPager.getPaddingLeft() - mViewPager.getScrollX()) / (float) width;
            mTransformer.transformPage(page, position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mAutoPlay);
        mHandler.postDelayed(mAutoPlay, DELAY_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }
}
