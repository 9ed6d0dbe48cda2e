/*
 * Shows each issue as a read-only row: a numbered title and a disabled text field holding the
 * saved answer. Rows are drawn through the base list adapter's `convert` callback. The number
 * shown is shifted by an offset that the caller sets with `setOffset`.
 */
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
    private Context context;
    private int offset = 0;
    private int nextIndex = offset + 1;
    private List<IssueDetailsItem> issues;
    public EditableIssueAdapter(Context context, List<IssueDetailsItem> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.issues = datas;
        LogUtils.e("问题："+issues.size());
    }

    @Override
    public void convert(ViewHolder holder, IssueDetailsItem issue) {
        LogUtils.e("进入可编辑");
        // The number is `offset + position`, where `position` comes from the base adapter, so with
        // offset 3 the row at position 0 reads "*3.". `setOffset` must be called before rows are
        // bound, because it does not refresh the list itself.
        holder.setText(R.id.item_issue_details_other, "*" + (offset + position) + "." + issue.getTitle());
        EditText answerText = (EditText) holder.findView(R.id.item_issue_details_other_question);
        answerText.setText(issue.getAnswered());
        // Disabling the field keeps the stored answer visible but stops the user from editing it.
        answerText.setEnabled(false);
    }

    public void setOffset (int offset) {
        this.offset = offset;
    }
}
