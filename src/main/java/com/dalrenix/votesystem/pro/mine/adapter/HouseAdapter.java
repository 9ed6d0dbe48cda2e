/*
 * Lays out a fixed three-row screen for choosing houses to associate: a title row, a row holding
 * an inner one-column list of HouseAssociatedItem entries, and a row with a confirm button. The
 * inner list is built by HouseListAdapter over the same list object this adapter holds, so
 * checkbox taps there change the items the button later hands to HouseSelectListener.onSelect. The
 * list row shows houses only when the status given to the constructor is 200; otherwise it shows a
 * fixed notice. setAllChecked lets the caller flip every item's check flag and redraw the inner
 * list.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.List;

public class HouseAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder>{
    /**
     * Replaced with a new instance each time the list row binds or setAllChecked runs.
     */
    private HouseListAdapter listAdapter;
    private Context context;
    private List<HouseAssociatedItem> houses;
    /**
     * Assigned by ListViewHolder's constructor rather than here, so it stays null until the list
     * row has been created.
     */
    private RecyclerView listView;
    private HouseSelectListener selectListener;
    /**
     * Status supplied by the caller; only the value 200 makes the list row show houses.
     */
    private int status;
    /**
     * Written by getAdapterItemViewType on each call; positions outside 0 to 2 get whatever value
     * the previous call left.
     */
    private int viewType = 0;
    private boolean showCheckbox;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns null; holders are made only by the three-argument onCreateViewHolder below.
        return null;
    }

    public HouseAdapter(Context context, List<HouseAssociatedItem> houses, HouseSelectListener selectListener, int status,  boolean showCheckbox) {
        this.context = context;
        this.houses = houses;
        this.selectListener = selectListener;
        this.status = status;
        this.showCheckbox = showCheckbox;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Types 0, 1 and 2 map to the title, list and button rows, and any other type yields null.
        // Each row is inflated with no parent view.
        return viewType == 0 ? new HouseAdapter.TitleViewHolder(context,View.inflate(context,R.layout.item_house_associated_title,null)) :
                viewType == 1 ? new HouseAdapter.ListViewHolder(context,View.inflate(context,R.layout.item_house_listview,null)) :
                        viewType == 2 ? new HouseAdapter.ButtonViewHolder(context,View.inflate(context,R.layout.item_house_associated_buttom,null)) :  null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The title row needs no binding; only the list and button rows are bound.
        if (getAdapterItemViewType(position) == 0){
            final HouseAdapter.TitleViewHolder viewHolder = (HouseAdapter.TitleViewHolder) holder;
        }else if (getAdapterItemViewType(position) == 1){
            final HouseAdapter.ListViewHolder viewHolder = (HouseAdapter.ListViewHolder) holder;
            viewHolder.bind();
        }else if (getAdapterItemViewType(position) == 2){
            final HouseAdapter.ButtonViewHolder viewHolder = (HouseAdapter.ButtonViewHolder) holder;
            viewHolder.bind();
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, however many houses there are; the houses themselves live in the
        // inner list.
        return 3;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        switch (position) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
            case 2:
                viewType = 2;
                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 3;
    }


    class TitleViewHolder extends RecyclerView.ViewHolder{
        private Context context;

        public TitleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder{
        private Context context;
        private View itemView;
        private TextView warningText;
        public ListViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            // Stores the inner RecyclerView in the outer adapter's field so setAllChecked can
            // reach it later.
            listView = (RecyclerView) itemView.findViewById(R.id.item_house_listview);
            warningText = (TextView) itemView.findViewById(R.id.item_house_waring);
            GridLayoutManager manager = new GridLayoutManager(context, 1);
            listView.setLayoutManager(manager);
            // The divider is added in the constructor, which runs once per holder, so rebinding
            // does not stack extra dividers.
            listView.addItemDecoration(new DividerListItemDecoration(context, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(context, R.color.background)));
        }

        public void bind() {
            if (status == 200) {
                warningText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // HouseListAdapter keeps the list it is given, and getHouses returns that same
                // reference. So the reassignment below leaves houses pointing at the list whose
                // check flags the inner checkboxes update.
                listAdapter = new HouseListAdapter(context,houses,showCheckbox);
                listView.setAdapter(listAdapter);
                houses = listAdapter.getHouses();
            } else {
                warningText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                warningText.setText("您暂无房屋可关联");
            }
        }
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder{
        private Context context;
        private Button button;
        public ButtonViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            button = (Button) itemView.findViewById(R.id.house_associated_btn);
        }
        public void bind() {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is read at click time, so the listener sees every check made since
                    // the last bind, unchecked items included.
                    selectListener.onSelect(view,houses);
                }
            });

        }
    }

    /**
     * Sets every house's check flag to allChecked, stores the new showCheckbox and rebuilds the
     * inner adapter so the checkboxes redraw. listView must already have been created by the list
     * row. An empty house list simply gets an empty inner adapter.
     */
    public void setAllChecked(boolean allChecked,boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        for (int i = 0; i < houses.size(); i++) {
            if (allChecked) {
                houses.get(i).setCheck(true);
            } else {
                houses.get(i).setCheck(false);
            }
        }
        listAdapter = new HouseListAdapter(context,houses,showCheckbox);
        listView.setAdapter(listAdapter);
    }

    /**
     * Receives the clicked button and the whole house list, checked and unchecked alike, so the
     * receiver has to read each item's check flag.
     */
    public interface HouseSelectListener {
        void onSelect(View view,List<HouseAssociatedItem>houses );
    }
}
