/*
 * Lays out an issue's question form as four fixed rows: a title, a nested list of single-choice
 * questions, a list of fill-in questions and a submit button. Each position equals its view type;
 * onCreateViewHolder builds the matching holder, and onBindViewHolder binds the choice, fill-in
 * and submit rows from the two lists given to the constructor. Binding the choice row records
 * optionCount, which the fill-in row then uses as its question offset. Binding the fill-in row
 * replaces editItems with its list adapter's items, so the results depend on the rows binding in
 * position order. The submit button hands both lists to the OnSubmitListener.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;
import com.dalrenix.votesystem.utils.ListViewUtils;

import java.util.List;

/**
 * 专题详情适配器
 */

public class IssueDetailsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The questions passed to the choice row. The submit row forwards this same list.
     */
    private List<IssueDetailsItem> radioItems;
    /**
     * Starts as the constructor's list. It is replaced with the fill-in list adapter's items each
     * time that row binds.
     */
    private List<IssueDetailsItem> editItems;
    /**
     * Starts at 1 and is rewritten by getAdapterItemViewType, so it always holds the type of the last
     * position asked for.
     */
    public int viewType = 1;
    /**
     * Stays 0 until the choice row binds. After that it holds the number of choice questions plus
     * one.
     */
    private int optionCount;
    private OnItemClickListener onItemClickListener;
    private OnSubmitListener submitListener;
    /**
     * Read only when TitleHolder is constructed, so setTitle must run before the title row's
     * holder is created.
     */
    private String title;


    public IssueDetailsAdapter(Context context, List<IssueDetailsItem> radioItems, List<IssueDetailsItem> editItems, OnSubmitListener submitListener) {
        this.context = context;
        this.radioItems = radioItems;
        this.editItems = editItems;
        this.submitListener = submitListener;
        inflater.from(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View parent) {
        // This adapter builds its holders in the three-argument onCreateViewHolder below, not
        // here.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        //单选
        if (viewType == 1) {
            return new RadioHolder(inflater.inflate(R.layout.item_issue_details_listview_radio, null), context);
            //填空
        } else if (viewType == 2) {
            return new EditListHolder(inflater.inflate(R.layout.item_issue_details_listview_edit, null), context);
            //标题
        } else if (viewType == 0) {
            return new TitleHolder(inflater.inflate(R.layout.item_issue_details_listview_title, null), context);

        } else if (viewType == 3) {//确认提交

            return new IssueDetailsAdapter.SubmitHolder(inflater.inflate(R.layout.item_issue_details_listview_buttom, null), context);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Position 0 has no bind branch, because the title text is set when its holder is created.
        if (getAdapterItemViewType(position) == 1) {
            RadioHolder radioHolder = (RadioHolder) holder;
            radioHolder.bindRadioList(radioItems);

        } else if (getAdapterItemViewType(position) == 2) {
            EditListHolder editListHolder = (EditListHolder) holder;
            editListHolder.bindEditList(editItems);

        } else if (getAdapterItemViewType(position) == 3) {
            IssueDetailsAdapter.SubmitHolder submitHolder = (IssueDetailsAdapter.SubmitHolder) holder;
            submitHolder.bindSubmit(radioItems, editItems);
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with the four cases in getAdapterItemViewType and with the four holder types.
        return 4;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Maps each position to the view type of the same number: 0 is the title and 3 is the
        // submit button.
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

            case 3:
                viewType = 3;
                break;

            // Leaves viewType unchanged, so any unknown position repeats the previous type.
            default:
                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    //单选表
    class RadioHolder extends RecyclerView.ViewHolder {
        private Context context;
        private RecyclerView radioList;
        private View itemView;

        public RadioHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            radioList = (RecyclerView) itemView.findViewById(R.id.item_issue_details_listview_radio);
            //选择是一列排列
            radioList.setLayoutManager(new GridLayoutManager(context, 1));
        }

        public void bindRadioList(List<IssueDetailsItem> list) {
            IssueDetailsOneAdapter adapter = new IssueDetailsOneAdapter(IssueDetailsAdapter.this.context, list);
            radioList.setAdapter(adapter);
            // With 3 choice questions, optionCount becomes 4. That value reaches the fill-in row
            // only if this bind happens first.
            optionCount = list.size() + 1;


        }
    }

    //填空
    class EditListHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ListView listView;
        private View itemView;

        public EditListHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            listView = (ListView) itemView.findViewById(R.id.item_issue_details_listview_edit);
        }

        public void bindEditList(List<IssueDetailsItem> list) {
            IssueDetailsListAdapter adapter = new IssueDetailsListAdapter(IssueDetailsAdapter.this.context, list, R.layout.item_issue_details_listview_noanser);
            // Passes the count recorded by the choice row. If that row has not bound yet, the
            // offset is 0.
            adapter.setQuestionOffset(optionCount);
            listView.setAdapter(adapter);


            ListViewUtils.setListViewHeightByChildren(listView, itemView);

            // Replaces the adapter-level list. The submit row then forwards these items if it
            // binds after this row.
            editItems = adapter.getItems();
        }

    }

    //标题表
    class TitleHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView titleView;

        public TitleHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.item_issue_details_title);
            // The text is set only here, from the adapter's title at creation time. A later
            // setTitle does not update an existing holder.
            titleView.setText(title);
        }
    }

    //提交按钮
    class SubmitHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Button submitButton;

        public SubmitHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            submitButton = (Button) itemView.findViewById(R.id.item_discuss_details_btn);

        }

        /**
         * Captures the lists passed in at bind time. Reassigning the adapter's fields afterwards
         * does not change what the button sends until this row binds again.
         */
        public void bindSubmit(final List<IssueDetailsItem> radioItems,final List<IssueDetailsItem> editItems) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Calls the listener given to the constructor with the clicked view and both
                    // captured lists.
                    submitListener.onSubmit(v, radioItems, editItems);

                }
            });
        }


    }

    public interface OnItemClickListener {

    }

    //提交按钮的接口回调
    public interface OnSubmitListener {
        void onSubmit(View v, List<IssueDetailsItem> radioItems, List<IssueDetailsItem> editItems);

    }

    //设置点击监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes effect only for title holders created after this call.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
