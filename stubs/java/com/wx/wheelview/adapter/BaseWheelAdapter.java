/*
 * Stand-in for WheelView's (com.wx.wheelview) adapter base, BaseWheelAdapter, which the app's
 * WheelTextAdapter extends: a list adapter over the wheel's data (the field mList, set by
 * WheelView.setWheelData) whose rows the subclass makes in bindView(position, convertView, parent).
 */
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    /** The wheel's data. */
    protected List<T> mList = new ArrayList<T>();

    /** Makes (or fills convertView as) the row of the data entry at position. */
    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    /** Called by WheelView when its data is set. */
    public final void setData(List<T> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
