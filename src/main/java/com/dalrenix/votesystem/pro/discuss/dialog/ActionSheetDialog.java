/*
 * Shows a bottom-anchored dialog with a list of choices and a cancel button. The constructor
 * inflates the layout, puts an ActionSheetAdapter on the list and makes cancel dismiss the dialog.
 * Callers then pass in items and a click listener, which are only forwarded to the adapter.
 */
package com.dalrenix.votesystem.pro.discuss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.adapter.ActionSheetAdapter;
import com.dalrenix.votesystem.pro.discuss.entity.RecyclerItemClickListener;
import com.dalrenix.votesystem.view.FullListView;

import java.util.List;

public class ActionSheetDialog extends Dialog {

    private Button cancelButton;
    private TextView titleView;
    private FullListView listView;
    private ActionSheetAdapter adapter;

    public ActionSheetDialog(Context context) {
        // A theme id of 0 selects the default ActionSheetDialog style.
        this(context, 0);
    }

    public ActionSheetDialog(Context context, int themeId) {
        super(context, themeId == 0 ? R.style.ActionSheetDialog : themeId);
        // Places the dialog at the bottom of the screen, centered horizontally.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setCancelable(true);
        // A back press or a tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_action_sheet_dialog, null);
        listView = (FullListView) contentView.findViewById(R.id.dialog_list);
        cancelButton = (Button) contentView.findViewById(R.id.dialog_btn_cancel);
        titleView = (TextView) contentView.findViewById(R.id.dialog_tip_title);
        adapter = new ActionSheetAdapter();
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    public void setOnItemClickListener(RecyclerItemClickListener itemClickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);
        }
    }

    public void setItems(List<ActionSheetAdapter.ActionSheetItem> data) {
        if (adapter != null) {
            // Replaces the adapter's items with the given list.
            adapter.setData(data, null);
        }
    }
}
