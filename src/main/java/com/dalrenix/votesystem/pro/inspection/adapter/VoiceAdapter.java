/*
 * Lists recorded voice clips, each drawn as a bar whose width grows with the clip's length and
 * labelled with its seconds. The screen width is read once, when the adapter is built, and sets
 * the bar's minimum width and its scale. Taps on a bar and on its cancel label both go to the
 * listener with the clip's path and the row's position; the listener decides between play and
 * delete by view id.
 */
package com.dalrenix.votesystem.pro.inspection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.pro.inspection.listener.OnItemActionListener;
import com.dalrenix.votesystem.pro.inspection.model.VoiceModel;

import java.util.List;

/*现场巡查->问题描述->添加语音列表adapter
 */

public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VoiceModel> voiceModels;
    /**
     * Bar width bounds in pixels, taken as 25% and 70% of the screen width in the constructor.
     */
    private int minWidth;
    private int maxWidth;
    private OnItemActionListener listener;


    public VoiceAdapter(Context context, List<VoiceModel> voiceModels, OnItemActionListener listener) {
        this.context = context;
        // The list is stored as given, so entries the caller adds or removes show up after a
        // notify or rebuild.
        this.voiceModels = voiceModels;
        this.listener = listener;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        maxWidth = (int) (outMetrics.widthPixels * 0.7f);
        minWidth = (int) (outMetrics.widthPixels * 0.25f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(context, R.layout.item_voice, null);
        return new VoiceItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((VoiceItemHolder) viewHolder).bind(voiceModels.get(position));
    }

    @Override
    public int getItemCount() {
        return voiceModels.size();
    }

    /**
     * 语音列表item
     */

    class VoiceItemHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private FrameLayout lengthLayout;
        private TextView timeText;
        private View animView;
        private TextView cancelText;

        public VoiceItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            lengthLayout = (FrameLayout) itemView.findViewById(R.id.voice_recorder_length);
            animView = itemView.findViewById(R.id.id_recorder_anim);
            timeText = (TextView) itemView.findViewById(R.id.problem_voice_time);
            cancelText = (TextView) itemView.findViewById(R.id.problem_voice_cancel);

        }

        public void bind(final VoiceModel voiceModel) {


            ViewGroup.LayoutParams layoutParams = lengthLayout.getLayoutParams();
            // Width is minWidth plus one ninetieth of maxWidth per second. On a 1080 px wide
            // screen maxWidth is 756 and minWidth 270, so a 30 s clip gives 270 + 8.4 × 30 = 522
            // px; the value is not capped, so clips over 90 s grow past minWidth + maxWidth.
            layoutParams.width = (int) (minWidth + (maxWidth / 90f * Float.parseFloat(voiceModel.getVoiceTime() + "")));
            lengthLayout.setLayoutParams(layoutParams);
            // A trailing double quote marks seconds, e.g. 30 shows as 30".
            timeText.setText(voiceModel.getVoiceTime() + "\"");

            lengthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, not bind time; the activity uses it to
                        // remove the clip from its list.
                        listener.onItemAction(v, voiceModel.getVoicePath(), getLayoutPosition());
                    }
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemAction(v, voiceModel.getVoicePath(), getLayoutPosition());
                    }
                }
            });

        }


    }
}
