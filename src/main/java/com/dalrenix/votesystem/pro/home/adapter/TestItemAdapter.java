/*
 * Binds each TestItem's name into the row's test_name text view through the base list adapter.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.TestItem;
import com.dalrenix.votesystem.utils.ScreenUtils;

import java.util.List;

public class TestItemAdapter extends BaseListAdapter<TestItem> {

    private Context context;
    private LinearLayout.LayoutParams itemParams;

    public TestItemAdapter(Context context, List<TestItem> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        // context is assigned just above because toScreenPx reads that field. On a 1080-pixel
        // screen, 300 by 200 becomes 450 by 300 pixels.
        itemParams = new LinearLayout.LayoutParams(toScreenPx(300), toScreenPx(200));
    }

    @Override
    public void convert(ViewHolder holder, TestItem data) {
        holder.setText(R.id.test_name,data.getName());
    }

    /**
     * 获取屏幕适配像素
     */
    private int toScreenPx(int dp) {
        // Integer division truncates: 300 on a 1000-wide screen gives 300000 / 720 = 416.
        return ScreenUtils.getScreenWidth(context) * dp / 720;
    }
}
