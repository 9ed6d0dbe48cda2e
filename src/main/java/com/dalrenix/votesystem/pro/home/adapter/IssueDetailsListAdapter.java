/*
 * Shows a list of questions, each with a numbered title and an EditText whose typed text is
 * written straight back into its IssueDetailsItem as the answer. The list passed in therefore
 * holds the answers, and getItems hands it back for reading. questionOffset shifts the printed
 * numbers and is read on every bind, so it should be set before the rows are drawn.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseListAdapter;
import com.dalrenix.votesystem.base.ViewHolder;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;

import java.util.List;

public class IssueDetailsListAdapter extends BaseListAdapter<IssueDetailsItem> {

    private Context context;
    private List<IssueDetailsItem> items;
    /**
     * Added to position in each title: with offset 3, a row at position 2 reads "*5." followed by
     * the title. Zero until setQuestionOffset is called.
     */
    private int questionOffset = 0;

    public IssueDetailsListAdapter(Context context, List<IssueDetailsItem> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        this.items = dataList;
        LogUtils.e("问题：" + items.size());
    }

    @Override
    public void convert(ViewHolder holder, final IssueDetailsItem data) {
        LogUtils.e("进入可编辑");
        holder.setText(R.id.item_issue_details_other, "*" + (questionOffset + position) + "." + data.getTitle());
        EditText editText = (EditText) holder.findView(R.id.item_issue_details_other_question);
        // A reused EditText drops the watcher of the item it showed before (kept in its tag) and
        // shows this item's answer; the new watcher then writes into this item only.
        editText.removeTextChangedListener((TextWatcher) editText.getTag());
        // The text is loaded after the old watcher is removed and before the new one is added, so
        // showing this answer writes into no item.
        editText.setText(data.getGainAnswer());
        editText.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces the whole answer with the field's current text, so the item
                // always matches what the field shows.
                data.setGainAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.addTextChangedListener((TextWatcher) editText.getTag());
    }

    public List<IssueDetailsItem> getItems() {
        return items;
    }

    public void setQuestionOffset(int offset) {
        this.questionOffset = offset;
    }

}
