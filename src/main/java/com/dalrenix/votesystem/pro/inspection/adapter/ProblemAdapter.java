/*
 * Lists inspection items, each with a picture, a name and a pass/fail radio pair. Each item's
 * answer is kept in its DataBean's selectRadio: 0 for none, 1 for pass, 2 for fail. When the user
 * picks an answer, the bean is updated first. The listener then gets the checked id, the bean, the
 * whole list, the adapter position and the previous selectRadio. A tap on the picture sends the
 * same listener checkId 0 and a previous value of -1. Holders restore the stored answer before the
 * change listener is attached again.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.inspection.model.ProblemModel;

import java.util.List;

public class ProblemAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ProblemModel.DataBean> dataList;
    private ProblemItemClickListener itemClickListener;
    /**
     * Public and reassigned in every holder constructor, so it points at the image of the row
     * created most recently, not of any given item.
     */
    public ImageView problemImage;

    /**
     * .
     * 定义一个item的点击事件监听器，所属事件必须放在一个接口内，并且该接口本身要实现事件的抽象方法。
     * 该接口会放回你希望的得到的参数，这里是点击的控件、选中项和数据对象
     * 该接口会作为adapter的set方法的参数放到你的activity或者fragment中。
     */
    public interface ProblemItemClickListener {
        void onItemClick(View v, int checkId, ProblemModel.DataBean problemModel,
                         List<ProblemModel.DataBean> dataList, int adapterPositon, int selectRadio);
    }

    public ProblemAdapter(Activity activity, List<ProblemModel.DataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    //获取viewholder，该holder定义了要填充什么数，该方法会在onCreateViewHolder中被调用
    public ProblemViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the item root's layout_ attributes
        // apply.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_problem, viewGroup, false);
        return new ProblemViewHolder(itemView, activity);
    }

    //holder填入数据，该方法在onBindViewHolder中调用
    public void bindItemHolder(ProblemViewHolder problemViewHolder, int position) {
        problemViewHolder.bind(dataList.get(position));
    }

    //recyclerview中有多少项
    @Override
    public int getItemCount() {
        // dataList is held by reference and must be non-null.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ProblemViewHolder) holder, position);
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
    public void setOnItemClickListener(ProblemItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * holder定义要填充什么数据，怎样填充数据
     */
    class ProblemViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private View itemView;

        private ImageView imageView;//本条目的图片
        private TextView contentText;
        private RadioButton yesButton;
        private RadioButton noButton;
        private RadioGroup radioGroup;

        public ProblemViewHolder(View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;

            problemImage = itemView.findViewById(R.id.problem_img);
            imageView = problemImage;
            contentText = itemView.findViewById(R.id.problem_content);
            radioGroup = itemView.findViewById(R.id.problem_group);
            yesButton = itemView.findViewById(R.id.problem_yes);
            noButton = itemView.findViewById(R.id.problem_no);
        }

        public void bind(ProblemModel.DataBean problemModel) {
            // Paths containing "vote" are loaded from local storage with Glide; any other path
            // shows the bundled placeholder drawable. A null path throws here.
            if (problemModel.getImgPath().contains("vote")) {
                Uri uri = Uri.parse("file://" + problemModel.getImgPath());
                Glide.with(activity)
                        .load(uri)
                        .centerCrop()
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.one);
            }

            radioGroup.setOnCheckedChangeListener(null);//先移除旧监听，避免复用时回调到上一条数据
            // These checks run while no listener is set, so they do not write back to the model. A
            // value other than 0, 1 or 2 leaves whatever the recycled row showed last.
            if (problemModel.getSelectRadio() == 1) {
                yesButton.setChecked(true);
            } else if (problemModel.getSelectRadio() == 2) {
                noButton.setChecked(true);
            } else if (problemModel.getSelectRadio() == 0) {
                noButton.setChecked(false);
                yesButton.setChecked(false);
            }

            contentText.setText(problemModel.getName());
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    Log.e("log", "点击的id:" + checkedId);
                    // The old answer is taken before the update, so the listener can tell a first
                    // answer from a change. For example, if the stored value is 0 and the user
                    // taps fail, the model becomes 2 and the callback gets 0.
                    int selectRadio = problemModel.getSelectRadio();//原始状态
                    // Any checked id other than problem_yes is stored as fail.
                    if (checkedId == R.id.problem_yes) {
                        problemModel.setSelectRadio(1);//合格
                    } else {
                        problemModel.setSelectRadio(2);//不合格
                    }
                    if (itemClickListener != null) {//接口不为空
                        // The view argument is null here, while the image click below passes its
                        // view, checkId 0 and -1; that is how the two events are told apart.
                        itemClickListener.onItemClick(null, checkedId, problemModel, dataList, ProblemViewHolder.this.getAdapterPosition(), selectRadio);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {//接口不为空
                        itemClickListener.onItemClick(v, 0, problemModel, dataList, ProblemViewHolder.this.getAdapterPosition(), -1);
                    }
                }
            });
        }
    }
}
