/*
 * Shows a house's fund bill records in a list. Each row holds four text fields: date, owner, type
 * and amount. The holder looks up those views once, and each bind copies one bill model's values
 * into them. The adapter reads from the list it was given, so changes to that list appear after
 * the usual RecyclerView notify calls.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.entity.MyHouseBillJsonModel;

import java.util.List;

public class MyHouseBillsAdapter extends RecyclerView.Adapter<MyHouseBillsAdapter.ViewHolder> {
    private List<MyHouseBillJsonModel> bills;
    private Context context;

    public MyHouseBillsAdapter(List<MyHouseBillJsonModel> bills, Context context) {
        this.bills = bills;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_fund_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One bill model fills one row, with fields matched one to one to the four cached views.
        MyHouseBillJsonModel billModel = bills.get(position);
        holder.dateView.setText(billModel.getBusinessDate());
        holder.hostNameView.setText(billModel.getOwner());
        holder.typeView.setText(billModel.getType());
        // Adding "" picks the String overload of setText. A numeric amount is therefore shown as
        // text and never taken for a resource id.
        holder.moneyView.setText(billModel.getAccrual()+"");
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are looked up once per holder, so binding does no repeated view searches.
         */
        TextView dateView, hostNameView, typeView, moneyView;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.date_text_view);
            hostNameView = (TextView) itemView.findViewById(R.id.host_name_text_view);
            typeView = (TextView) itemView.findViewById(R.id.type_of_fund);
            moneyView = (TextView) itemView.findViewById(R.id.num_of_money);
        }
    }
}
