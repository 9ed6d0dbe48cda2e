/*
 * Shows one text row per already-associated house, giving its location. Tapping a row opens
 * HouseDetailInfoActivity with the house id under the key "houseId". A long press is passed, with
 * the item and its position, to the OnItemLongClickListener if one has been set. The row count
 * comes from houses.size() at each call, so the list the caller passed in stays the live source.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.activity.HouseDetailInfoActivity;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;

import java.util.List;

public class HouseAlreadyListAdapter  extends BaseRecyclerAdapter {
    private Activity activity;
    private List<HouseAssociatedItem> houses;
    private OnItemLongClickListener longClickListener;

    public HouseAlreadyListAdapter(Activity activity, List<HouseAssociatedItem> houses) {
        this.activity = activity;
        this.houses = houses;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Delegates to createViewHolder, which returns null; real holders come from
        // createItemViewHolder.
        return createViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemViewHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because createItemViewHolder is the only source of holders in this
        // adapter.
        bindItemViewHolder((ItemViewHolder) holder, position, isItem);
    }

    @Override
    public int getAdapterItemCount() {
        return houses.size();
    }

    public ItemViewHolder createViewHolder(View view) {
        return null;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new ItemViewHolder(activity, View.inflate(activity, R.layout.item_house_already_text, null));
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position, boolean isItem) {
        // position indexes houses directly, so it must stay below houses.size(), which is the
        // count getAdapterItemCount reports.
        holder.bind(houses.get(position),position);
    }

    /**
     * May be called after setAdapter, because the field is read only when a long press happens.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private View itemView;
        private TextView locationText;

        public ItemViewHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            locationText = (TextView) itemView.findViewById(R.id.item_house_already_text);
        }

        public void bind(final HouseAssociatedItem item,final int position) {
            if (houses.size() == 0) {
                locationText.setText("没有已关联房屋");
            } else {
                locationText.setText(item.getLocation());
                // Each listener captures this bind's item, so a rebind replaces it with one for
                // the new item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("houseId", item.getHouseId());
                        Intent intent = new Intent(activity, HouseDetailInfoActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // With no listener set, the long press is still consumed.
                        if (longClickListener!=null){
                            longClickListener.onItemLongClick(view,item,position);
                        }
                        // Returning true consumes the long press, so Android does not also deliver
                        // a click for it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Called with the pressed view, the house, and the position the row had when it was bound.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, HouseAssociatedItem item,int position);
    }
}
