package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.widget.EditText;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;

import java.util.List;

public class EditableIssueAdapter extends BaseListAdapter<IssueDetailsItem>{
    private Context context8;
    private int offset = 0;
    private int nextIndex = offset + 1;
    private List<IssueDetailsItem> issues;
    public EditableIssueAdapter(Context context8, List<IssueDetailsItem> datas, int layoutId) {
        super(context8, datas, layoutId);
        this.context8 = context8;
        this.issues = datas;
        LogUtils.e("问题："+issues.size());
    }

    @Override
    public void convert(ViewHolder holder, IssueDetailsItem t) {
        LogUtils.e("进入可编辑");
        holder.setText2(R.id.item_issue_details_other, "*" + (offset + position) + "." + t.getTitle());
        EditText et = (EditText) holder.findView(R.id.item_issue_details_other_question);
        et.setText(t.getAnswered());
        et.setEnabled(false);
    }

    public void setOffset (int offset) {
        this.offset = offset;
    }
}
