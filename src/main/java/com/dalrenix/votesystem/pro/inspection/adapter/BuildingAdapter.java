/*
 * Lists BuildingModel.DataBean entries as rows of names and hands a tap on a name to an optional
 * listener along with that building's bean. The RecyclerView callbacks forward to createItemHolder
 * and bindItemHolder. Because the listener is looked up only when a click happens, it may be
 * registered at any time.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.inspection.model.BuildingModel;

import java.util.List;

public class BuildingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Used by reference and required to be non-null; both the count and each bind read it.
     */
    private List<BuildingModel.DataBean> dataList;
    private BuildingItemClickListener itemClickListener;

    /**
     * .
     * 定义一个item的点击事件监听器，所属事件必须放在一个接口内，并且该接口本身要实现事件的抽象方法。
     * 该接口会放回你希望得到的参数，这里是点击的数据对象。
     * 该接口会作为adapter的set方法的参数放到你的activity或者fragment中。
     */
    public interface BuildingItemClickListener {
        void onItemClick(View v, BuildingModel.DataBean buildingModel);
    }

    public BuildingAdapter(Context context, List<BuildingModel.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    //获取viewholder，该holder定义了要填充什么数，该方法会在onCreateViewHolder中被调用
    public BuildingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root means the row's root layout_ attributes are ignored.
        return new BuildingViewHolder(context, View.inflate(context, R.layout.item_building, null));
    }

    //holder填入数据，该方法在onBindViewHolder中调用
    public void bindItemHolder(BuildingViewHolder viewHolder, int position) {
        // The bound position indexes the same list that getItemCount sizes.
        viewHolder.bind(dataList.get(position));
    }

    //recyclerview中有多少项
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(((BuildingViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 要使用点击监听功能，需要在实现具体功能的activity或者fragment中为adapter添加该方法./
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(BuildingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * holder定义要填充什么数据，怎样填充数据
     */
    class BuildingViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        private TextView nameText;

        public BuildingViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;

            nameText = itemView.findViewById(R.id.item_building_name);
        }

        public void bind(BuildingModel.DataBean building) {
            nameText.setText(building.getName());
            // Rebinding replaces the click listener, so a reused holder always reports the
            // building it currently displays.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while no listener is registered.
                    if (itemClickListener != null) {//接口不为空
                        itemClickListener.onItemClick(v, building);
                    }
                }
            });
        }
    }
}
