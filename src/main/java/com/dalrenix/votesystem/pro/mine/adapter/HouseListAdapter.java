/*
 * Shows one row per house with its location and a checkbox, and is used inside HouseAdapter's list
 * row. Each checkbox is drawn from its item's check flag, and every tap writes the new state back
 * into that item. The list object itself therefore records the selection, read later through
 * getHouses or by anything holding the same list. Tapping the location text, not the whole row,
 * opens HouseDetailInfoActivity with the house id under "houseId".
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.activity.HouseDetailInfoActivity;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;

import java.util.List;

public class HouseListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<HouseAssociatedItem> houses;
    private boolean showCheckbox;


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
        // The cast holds because createItemViewHolder is the only source of holders here.
        bindItemViewHolder((ItemViewHolder) holder, position, isItem);
    }

    public HouseListAdapter(Context context, List<HouseAssociatedItem>  houses,  boolean showCheckbox) {
        this.context = context;
        this.houses = houses;
        this.showCheckbox = showCheckbox;
    }

    public ItemViewHolder createViewHolder(View view) {
        return null;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Rows are inflated with no parent view.
        return new ItemViewHolder(context, View.inflate(context, R.layout.item_house_associated, null));

    }

    public void bindItemViewHolder(ItemViewHolder holder, int position, boolean isItem) {
        // position indexes houses directly and must stay below the count from getAdapterItemCount.
        holder.bind(houses.get(position));
    }

    @Override
    public int getAdapterItemCount() {
        return houses.size();
    }

    /**
     * Returns the same list object given to the constructor, including any check flags changed by
     * taps.
     */
    public List<HouseAssociatedItem> getHouses() {
        return houses;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;
        private TextView locationText;
        private CheckBox checkBox;

        public ItemViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.item_house_associated_checkbox);
            locationText = (TextView) itemView.findViewById(R.id.item_house_associated_text);
        }


        public void bind(final HouseAssociatedItem item) {
            locationText.setText(item.getLocation());
            // Every branch sets the box from item.isCheck(), so a recycled row always shows the
            // current item's state, not the previous item's.
            if (showCheckbox == true) {
                if (TextUtils.isEmpty(item.getAppUserid())) {
                    checkBox.setChecked(item.isCheck());
                }else {
                    checkBox.setChecked(item.isCheck());
                }

            } else {
                checkBox.setChecked(item.isCheck());
            }
            // A click listener fires only on user taps, not on the setChecked calls above, so
            // binding never changes an item's flag. A tap then copies the new state into the item;
            // for example, one tap on an unchecked box marks its item checked.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.setCheck(checkBox.isChecked());
                }
            });
            // Only the location text opens the detail screen, so a tap on the checkbox only
            // toggles the selection.
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId", item.getHouseId());
                    Intent intent = new Intent(context, HouseDetailInfoActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
    }
}
