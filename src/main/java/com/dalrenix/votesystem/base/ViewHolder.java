/*
 * Row holder for list adapters: it inflates a row layout, tags the row view with itself so a
 * recycled view yields the same holder, and caches child views by id so each one is looked up at
 * most once per row.
 */
package com.dalrenix.votesystem.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    private SparseArray<View> views;
    private View convertView;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this holder from a recycled convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // convertView must have been built by this class, because its tag is cast to
            // ViewHolder.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view's real class, or a
     * ClassCastException happens at the assignment.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }


    /**
     * Returns this so that calls can be chained.
     */
    public ViewHolder setText(int viewId, String value) {
        TextView tv = findView(viewId);
        tv.setText(value);
        return this;
    }


}
