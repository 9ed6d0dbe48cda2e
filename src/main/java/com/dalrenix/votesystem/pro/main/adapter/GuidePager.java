/*
 * Pages a fixed list of guide views in a ViewPager, adding and removing each view by its position.
 * The button on the last page opens the login screen and closes the current activity.
 */
package com.dalrenix.votesystem.pro.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;

import java.util.List;

/**
 * 引导页的adapter
 */

public class GuidePager extends PagerAdapter {
    private List<View> pages;
    private Activity activity;

    public GuidePager(List<View> pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        // 最后一页的按钮进入登录页
        if (position == pages.size() - 1) {
            // The lookup runs on the whole ViewPager, so it returns the first attached view that
            // has this id.
            TextView btn = (TextView) container.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, LoginsActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                }
            });
        }
        return pages.get(position); // 返回该对象，
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a view matches its key only by
        // identity.
        return view == object;
    }
}
