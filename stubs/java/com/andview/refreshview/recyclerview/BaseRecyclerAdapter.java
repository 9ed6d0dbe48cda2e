/*
 * Stand-in for XRefreshView's adapter base, com.andview.refreshview.recyclerview.BaseRecyclerAdapter:
 * a RecyclerView.Adapter whose subclass makes and binds its item holders through the three-argument
 * onCreateViewHolder/onBindViewHolder (isItem is true for the adapter's own items) and gives its
 * item count and view types through getAdapterItemCount/getAdapterItemViewType.
 * getViewHolder(View) is the library's hook for a custom header or footer view; this stand-in
 * adds none, so it does not ask for it.
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }
}
