/*
 * Shows an answered issue as three fixed rows: a title, an inner one-column RecyclerView of
 * radio-style items built by IssueAsweredDetailsOneAdapter, and a ListView of editable items built
 * by EditableIssueAdapter. Binding the radio row stores radioItems.size() + 1 in selectedCount,
 * and binding the edit row passes that number to EditableIssueAdapter.setOffset, so the edit row
 * relies on the radio row being bound first. The title text is read from the title field when the
 * title holder is built, so setTitle must be called before the RecyclerView creates that row.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;
import com.dalrenix.votesystem.utils.ListViewUtils;

import java.util.List;

public class IssueAsweredDetailsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and overwritten by every getAdapterItemViewType call; positions past 2 return the
     * last value written.
     */
    public int viewType = 1;
    private List<IssueDetailsItem> radioItems;
    private List<IssueDetailsItem> editItems;
    private String title;
    /**
     * Zero until the radio row binds; with four radio items it becomes 5.
     */
    private int selectedCount;

    public IssueAsweredDetailsAdapter(Context context, List<IssueDetailsItem> radioItems, List<IssueDetailsItem> editItems) {
        this.context = context;
        this.radioItems = radioItems;
        this.editItems = editItems;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns null; holders come only from the three-argument onCreateViewHolder below.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Type 1 is the radio row, 2 the edit row and 0 the title; any other type gives null. Each
        // layout is inflated with no parent.
        return viewType == 1 ? new RadioViewHolder(inflater.inflate(R.layout.item_issue_details_listview_radio, null), context) :
                viewType == 2 ? new EditViewHolder(inflater.inflate(R.layout.item_issue_details_listview_edit, null), context) :
                        viewType == 0 ? new TitleViewHolder(inflater.inflate(R.layout.item_issue_details_listview_title, null), context) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The title row is filled in its constructor, so only types 1 and 2 are bound here.
        if (getAdapterItemViewType(position) == 1) {
            RadioViewHolder viewHolder = (RadioViewHolder) holder;
            viewHolder.bind(radioItems);
        } else if (getAdapterItemViewType(position) == 2) {
            EditViewHolder viewHolder = (EditViewHolder) holder;
            viewHolder.bind(editItems);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three rows; getAdapterItemCount() reports zero.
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
        return 0;
    }

    /**
     * 单选多选列表
     */
    class RadioViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private View itemView;
        private RecyclerView radioList;

        public RadioViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            radioList = (RecyclerView) itemView.findViewById(R.id.item_issue_details_listview_radio);
            // A one-column grid, set once per holder.
            radioList.setLayoutManager(new GridLayoutManager(context, 1));
        }

        public void bind(List<IssueDetailsItem> items) {
            // A new inner adapter is built on each bind, so a rebind with a changed list shows the
            // new items.
            IssueAsweredDetailsOneAdapter oneAdapter = new IssueAsweredDetailsOneAdapter(context, items);
            radioList.setAdapter(oneAdapter);
            // The edit row's offset is the radio count plus one; with three radio items the edit
            // list is offset by 4.
            selectedCount = items.size() + 1;
        }
    }

    class EditViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private View itemView;
        private ListView listView;

        public EditViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            listView = (ListView) itemView.findViewById(R.id.item_issue_details_listview_edit);
        }

        public void bind(List<IssueDetailsItem> items) {
            EditableIssueAdapter adapter = new EditableIssueAdapter(context, items, R.layout.item_issue_details_listview_noanser);
            // If the edit row binds before any radio row has, the offset passed is still 0.
            adapter.setOffset(selectedCount);
            listView.setAdapter(adapter);
            // Called after setAdapter, so the helper works on a list that already has its adapter.
            ListViewUtils.setListViewHeightByChildren(listView, itemView);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView titleView;

        public TitleViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.item_issue_details_title);
            // Set once here from the current title; a later setTitle does not change a row that
            // already exists.
            titleView.setText(title);
        }
    }

    /**
     * Takes effect only for title rows constructed after this call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
