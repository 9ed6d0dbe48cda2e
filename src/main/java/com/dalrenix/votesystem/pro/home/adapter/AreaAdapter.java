/*
 * Shows one grid cell per area entity and, when an open area is tapped, saves it as the user's
 * current county and moves to MainActivity. The adapter only maps list positions to holders; each
 * AreaViewHolder handles its own entity's display and click. The click handler writes the county
 * id, name and signature into the user preferences from VoteApp.getUserPrefs, which is where
 * getSavedCountyName in the other two adapters reads the name back. Areas whose isOpen value is
 * "0" are shown but only answer a tap with a toast.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.entity.AreaEntity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;

import java.util.List;

/**
 * 区域筛选列表适配器
 */
public class AreaAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<AreaEntity> entities;
    private int layoutId;
    /**
     * Mode string passed down from the parent adapter; it is only read inside the click handler.
     */
    private String mode;

    public AreaAdapter(Activity activity, List<AreaEntity> entities, int layoutId, String mode){
        this.activity = activity;
        this.entities = entities;
        this.layoutId = layoutId;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAreaViewHolder(parent, viewType);
    }

    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewType){
        // Each cell inflates the layout given to the constructor, which must contain
        // R.id.grid_area_itme_text because the holder looks that view up.
        View view = View.inflate(activity, layoutId, null);
        return new AreaViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((AreaViewHolder)viewHolder, position);
    }

    public void bindViewHolder(AreaViewHolder holder, int position){
        // RecyclerView only asks for positions below getItemCount, so the index is always within
        // the list.
        AreaEntity entity = entities.get(position);
        holder.bind(entity, position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells; the list itself must not be null, since its size is read
        // directly.
        return entities.size();
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private Activity activity;
        private TextView nameText;
        public SharedPreferences preferences;

        public AreaViewHolder(View itemView, Activity activity){
            super(itemView);
            this.activity = activity;
            this.itemView = itemView;
            // Per-user preference store where a chosen area is saved.
            preferences = VoteApp.getUserPrefs(activity);
            nameText = (TextView) itemView.findViewById(R.id.grid_area_itme_text);
        }

        public void bind(final AreaEntity entity, int position){
            // Only the exact string "0" counts as closed and keeps the layout's default text
            // colour; any other value, including null, is treated as open and drawn in black.
            if("0".equals(entity.getIsOpen())){
                nameText.setText(entity.getCountyName());
            }else{
                nameText.setText(entity.getCountyName());
                nameText.setTextColor(AreaAdapter.this.activity.getResources().getColor(R.color.black));
            }
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open state is checked again at tap time on the same entity captured by
                    // the listener.
                    if("0".equals(entity.getIsOpen())){
                        Toast.makeText(activity, "此区域未开通", Toast.LENGTH_SHORT).show();
                    }else{
                        // The saved county_name is what the search headers later show through
                        // getSavedCountyName.
                        preferences.edit().putString("county_id", entity.getCountyId()).commit();
                        preferences.edit().putString("county_name", entity.getCountyName()).commit();
                        preferences.edit().putString("signature", entity.getSignature()).commit();
                        if("1".equals(mode)) {
                            // Finishing the current activity after starting MainActivity removes
                            // the area picker from the back stack.
                            activity.startActivity(new Intent(activity, MainActivity.class));
                            activity.finish();
                        }else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                }
            });
        }

    }

}
