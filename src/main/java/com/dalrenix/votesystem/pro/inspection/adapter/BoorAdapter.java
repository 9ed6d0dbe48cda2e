/*
 * Shows each PopInpBoorModel.DataBean as a row holding the bean's name, and passes a tap on that
 * text to an optional listener along with the tapped bean. RecyclerView's create and bind
 * callbacks delegate to createItemHolder and bindItemHolder. The listener field is read at click
 * time, so it can be set after the adapter is attached.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.inspection.model.PopInpBoorModel;

import java.util.List;

public class BoorAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Held by reference and must be non-null, since getItemCount and bind read it directly.
     */
    private List<PopInpBoorModel.DataBean> dataList;
    private BoorItemClickListener itemClickListener;

    /**
     * .
     * 定义一个item的点击事件监听器，所属事件必须放在一个接口内，并且该接口本身要实现事件的抽象方法。
     * 该接口会放回你希望得到的参数，这里是点击的数据对象。
     * 该接口会作为adapter的set方法的参数放到你的activity或者fragment中。
     */
    public interface BoorItemClickListener {
        void onItemClick(View v, PopInpBoorModel.DataBean dataBean);
    }

    public BoorAdapter(Activity activity, List<PopInpBoorModel.DataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    //获取viewholder，该holder定义了要填充什么数，该方法会在onCreateViewHolder中被调用
    public BoorViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the item's root element are not
        // applied.
        View view = View.inflate(activity, R.layout.item_boor, null);
        return new BoorViewHolder(view, activity);
    }

    //holder填入数据，该方法在onBindViewHolder中调用
    public void bindItemHolder(BoorViewHolder viewHolder, int position) {
        // Position comes straight from RecyclerView and indexes the same list getItemCount
        // measures.
        viewHolder.bind(dataList.get(position));
    }

    //recyclerview中有多少项
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(((BoorViewHolder) holder), position);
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
    public void setOnItemClickListener(BoorItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * holder定义要填充什么数据，怎样填充数据
     */
    class BoorViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private View itemView;

        private TextView nameText;

        public BoorViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;

            nameText = itemView.findViewById(R.id.boor_name);
        }

        public void bind(PopInpBoorModel.DataBean dataBean) {
            nameText.setText(dataBean.getName());
            // A fresh listener is set on each bind, so a recycled holder reports the bean it now
            // shows rather than the one it first showed.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (itemClickListener != null) {//接口不为空
                        itemClickListener.onItemClick(v, dataBean);
                    }
                }
            });
        }
    }
}
