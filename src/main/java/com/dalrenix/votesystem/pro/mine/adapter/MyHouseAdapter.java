/*
 * Lists the user's houses by location. Tapping a row opens the house detail screen for that house.
 * Each bind fills the address and attaches a click listener that captures the bound model. The
 * listener passes the house id in a Bundle, so the detail screen knows which house to load.
 */
package com.dalrenix.votesystem.pro.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.mine.activity.HouseDetailInfoActivity;
import com.dalrenix.votesystem.pro.mine.entity.HouseJsonDetailModel;

import java.util.List;

public class MyHouseAdapter extends RecyclerView.Adapter<MyHouseAdapter.ViewHolder> {
    private List<HouseJsonDetailModel> houses;
    private Context context;

    public MyHouseAdapter(List<HouseJsonDetailModel> houses, Context context) {
        this.houses = houses;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_my_house, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so that the anonymous listener below can capture the model for this exact
        // position.
        final HouseJsonDetailModel houseModel = houses.get(position);
        holder.addressView.setText(houseModel.getLocation());
        // A new listener is set on every bind, which replaces the one from the row's earlier
        // position when the holder is reused.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Log.e("houseId",houseModel.getHouseId());
                // The detail screen receives the id under the key "houseId". The reading side must
                // use the same key.
                bundle.putString("houseId", houseModel.getHouseId());
                Intent houseDetailIntent = new Intent(context, HouseDetailInfoActivity.class);
                houseDetailIntent.putExtras(bundle);
                // The launch uses the context given to the constructor, not the row view's
                // context.
                context.startActivity(houseDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return houses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;

        public ViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.address_text_view);
        }
    }
}
