/*
 * Lays out a fixed two-row screen for houses already associated with the user: a title row and a
 * row holding an inner one-column list built by HouseAlreadyListAdapter. When the status given to
 * the constructor is 200, the inner list shows the houses and gets the long-click listener passed
 * in here. Any other status hides the list and shows a fixed notice. The house list is passed
 * through by reference, so rebinding the list row after the caller changes it shows the new
 * contents.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.List;

public class HouseAlreadyAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Recreated on every bind of the list row.
     */
    private HouseAlreadyListAdapter listAdapter;
    private Activity activity;
    private List<HouseAssociatedItem> houses;
    private int status;
    /**
     * Shared value written by getAdapterItemViewType; positions past 1 return the last value
     * written.
     */
    private int viewType = 0;
    private HouseAlreadyListAdapter.OnItemLongClickListener longClickListener;
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns null; holders come only from the three-argument onCreateViewHolder below.
        return null;
    }

    public HouseAlreadyAdapter(Activity activity, List<HouseAssociatedItem> houses,HouseAlreadyListAdapter.OnItemLongClickListener longClickListener, int status) {
        this.activity = activity;
        this.houses = houses;
        this.longClickListener = longClickListener;
        this.status = status;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Type 0 builds the title row and type 1 the list row; any other type produces null.
        return viewType == 0 ? new HouseAlreadyAdapter.TitleViewHolder(activity,View.inflate(activity,R.layout.item_house_associated_title,null)) :
                viewType == 1 ? new HouseAlreadyAdapter.ListViewHolder(activity,View.inflate(activity,R.layout.item_house_listview,null)) :  null;
    }

    @Override
    public void  onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Only the list row is bound; the title holder sets nothing, so its content comes from its
        // layout.
        if (getAdapterItemViewType(position) == 0){
            final HouseAlreadyAdapter.TitleViewHolder viewHolder = (HouseAlreadyAdapter.TitleViewHolder) holder;
        }else if (getAdapterItemViewType(position) == 1){
            final HouseAlreadyAdapter.ListViewHolder viewHolder = (HouseAlreadyAdapter.ListViewHolder) holder;
            viewHolder.bind();
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows, however many houses exist.
        return 2;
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
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 2;
    }


    class TitleViewHolder extends RecyclerView.ViewHolder{
        private Context context;

        public TitleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder{
        private Activity activity;
        private View itemView;
        private TextView warningText;
        private RecyclerView recyclerView;
        public ListViewHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            recyclerView = (RecyclerView)itemView.findViewById(R.id.item_house_listview);
            warningText = (TextView) itemView.findViewById(R.id.item_house_waring);
            GridLayoutManager manager = new GridLayoutManager(activity, 1);
            recyclerView.setLayoutManager(manager);
            // The divider is added once per holder in the constructor, so rebinding does not stack
            // more dividers.
            recyclerView.addItemDecoration(new DividerListItemDecoration(activity, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(activity, R.color.background)));
        }

        public void bind() {
            if (status == 200) {
                warningText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                listAdapter = new HouseAlreadyListAdapter(activity, houses);
                recyclerView.setAdapter(listAdapter);
                // Setting the listener after setAdapter still works, because
                // HouseAlreadyListAdapter reads the field only when a long press happens.
                listAdapter.setOnItemLongClickListener(longClickListener);
            } else {
                warningText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                warningText.setText("您暂无已关联房屋");
            }
        }
    }

}
