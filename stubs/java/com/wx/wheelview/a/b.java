/*
 * Stand-in for WheelView's (com.wx.wheelview) adapter base, under the name the app's
 * WheelTextAdapter extends (com.wx.wheelview.a.b, the library's BaseWheelAdapter): a list adapter
 * over the wheel's data (the field a_3, set by WheelView.setWheelData) whose rows the subclass
 * makes in a(position, convertView, parent).
 */
package com.wx.wheelview.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class b<T> extends BaseAdapter {

    /** The wheel's data. */
    protected List<T> a_3 = new ArrayList<T>();

    /** Makes (or fills convertView as) the row of the data entry at position. */
    protected abstract View a(int position, View convertView, ViewGroup parent);

    /** Called by WheelView when its data is set. */
    public final void setData(List<T> data) {
        a_3 = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return a_3.size();
    }

    @Override
    public T getItem(int position) {
        return a_3.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }
}
