/*
 * Generic list adapter that keeps the caller's item list, inflates rows from one layout through
 * ViewHolder and leaves filling each row to the subclass's convert.
 */
package com.dalrenix.votesystem.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so changes the caller makes to its list show up after
     * notifyDataSetChanged.
     */
    public List<T> items;
    public LayoutInflater inflater;
    private int layoutId;
    /**
     * Set in getView just before convert is called, so convert can read the current row's position
     * from it.
     */
    public int position;//当前item

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and its holder when convertView is non-null; otherwise inflates
        // layoutId.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId, position);
        this.position = position;
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

}
