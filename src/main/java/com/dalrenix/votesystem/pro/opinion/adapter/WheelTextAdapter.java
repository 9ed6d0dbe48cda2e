/*
 * Supplies the rows of a wheel picker, with each row showing one string from the base adapter's
 * list. When the wheel passes back a row view, its cached holder is reused, so the layout is
 * inflated and the text view looked up only for new rows.
 */
package com.dalrenix.votesystem.pro.opinion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.dalrenix.votesystem.R;

/**
 * 文本适配器
 */
public class WheelTextAdapter extends BaseWheelAdapter<String> {
    private Context context;

    public WheelTextAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        WheelTextHolder holder = null;
        if (convertView == null) {
            holder = new WheelTextHolder();
            // Inflated with no parent, so the wheel view sets the row's layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_view_text, null);
            holder.textView = (TextView) convertView.findViewById(R.id.wheelview_text_view);
            // The holder is stored as the view's tag so a reused row skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (WheelTextHolder) convertView.getTag();
        }
        // mList belongs to BaseWheelAdapter and is indexed by the wheel position.
        holder.textView.setText(mList.get(position));
        return convertView;
    }

    static class WheelTextHolder{
        TextView textView;
    }
}
