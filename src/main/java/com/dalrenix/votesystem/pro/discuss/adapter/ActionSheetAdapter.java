/*
 * Supplies the rows of a list-style action sheet. setData copies the item and checked lists into
 * the adapter's own lists and refreshes. getView fills each row's text, colour and check mark. A
 * row click hands the row's position to the registered RecyclerItemClickListener. Checked state is
 * matched by text, not by position.
 */
package com.dalrenix.votesystem.pro.discuss.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.discuss.entity.RecyclerItemClickListener;
import com.dalrenix.votesystem.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetAdapter extends BaseAdapter {
        private List<ActionSheetItem> items = new ArrayList<>();
        /**
         * Texts of the checked rows, compared with ActionSheetItem.text by equals, so two items
         * with the same text are both shown checked.
         */
        private List<String> checkedItems = new ArrayList<>();
        private RecyclerItemClickListener itemClickListener;

        /**
         * Replaces both lists rather than appending to them. A null item list leaves the sheet
         * empty, and a null or empty checked list leaves no row checked. Elements are copied, so
         * later edits to the caller's lists are not seen until setData runs again.
         */
        public void setData(List<ActionSheetItem> itemList, ArrayList<String> checkedList) {
            items.clear();
            checkedItems.clear();
            if (itemList != null) {
                items.addAll(itemList);
            }
            if (checkedList != null && checkedList.size() > 0) {
                checkedItems.addAll(checkedList);
            }
            notifyDataSetChanged();
        }

        public void setItemClickListener(RecyclerItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? "" : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.common_action_sheet_item, parent, false);
            }
            TextView textView = (TextView) rowView.findViewById(R.id.item_tv);
            ImageView checkImage = (ImageView) rowView.findViewById(R.id.item_image);
            textView.setText(items.get(position).text);
            // colorRes is a colour resource id, resolved here through the context's resources.
            textView.setTextColor(context.getResources().getColor(items.get(position).colorRes));
            // A row shows the check mark when its text is in the checked list.
            if (checkedItems.contains(items.get(position).text)) {
                ViewUtils.show(checkImage);
            } else {
                ViewUtils.hide(checkImage);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the position captured for this bind; the listener looks up the
                        // item itself.
                        itemClickListener.onRecyclerItemClick(position);
                    }
                }
            });
            return rowView;
        }

        public static class ActionSheetItem {
            public String text;
            public int colorRes;

            /**
             * Defaults the text colour to R.color.black.
             */
            public ActionSheetItem(String text) {
                this(text, R.color.black);
            }

            public ActionSheetItem(String text, @ColorRes int colorRes) {
                this.text = text;
                this.colorRes = colorRes;
            }
        }
    }
