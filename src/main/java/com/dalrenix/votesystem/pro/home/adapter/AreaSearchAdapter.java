/*
 * Builds the two-row search results screen: a search header followed by one grid of all matching
 * areas. As in AreaAllAdapter, the row position chooses the view type and the holders are cast on
 * that basis. The grid row wraps a three-column nested RecyclerView backed by AreaAdapter, so
 * tapping an open area saves it and moves to MainActivity. The header opens straight into edit
 * mode with the last query restored. It reports edits and search-button presses to an
 * AreaSearchClickListener set through setOnItemClickListener.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.entity.AreaEntity;

import java.util.List;

/**
 * 区域筛选之搜索列表
 */
public class AreaSearchAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<AreaEntity> items;
    /**
     * Null until setOnItemClickListener is called; header events are ignored while it is null.
     */
    private AreaSearchClickListener listener;
    /**
     * Written by getAdapterItemViewType on each call and returned from it, so it keeps the last
     * mapped type.
     */
    public int viewType = 0;
    private String searchText;
    private String mode;
    public SharedPreferences preferences;

    public AreaSearchAdapter(Activity activity, List<AreaEntity> items, String searchText, String mode){
        preferences = VoteApp.getUserPrefs(activity);
        this.activity = activity;
        this.items = items;
        this.searchText = searchText;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        //0: 搜索框+当前县市名称
        //1: 所有区域列表
        RecyclerView.ViewHolder holder = null;
        // Any type other than 0 or 1 gives a null holder.
        if(viewType == 0){
            holder = new AreaSearchHeaderHolder(View.inflate(activity, R.layout.item_aera_header, null), activity);
        }else if(viewType == 1){
            holder = new AreaSearchListHolder(View.inflate(activity, R.layout.item_area_listview_city, null), activity);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int realPosition, boolean isItem) {
        // Row 1 binds the whole items list into one grid rather than one row per item.
        if(getAdapterItemViewType(realPosition) == 0){
            ((AreaSearchHeaderHolder)viewHolder).bind();
        }else if(getAdapterItemViewType(realPosition) == 1){
            ((AreaSearchListHolder)viewHolder).bindList(items, R.layout.item_area);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Only positions 0 and 1 are mapped; any other position returns the type left from the
        // previous call.
        switch(position){
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 2;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    class AreaSearchHeaderHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        private EditText searchInput;
        private EditText searchInputTwo;
        private ImageView searchButton;
        private Context context;
        private View itemView;
        private RelativeLayout container;
        private String typedText;
        private TextView countyNameText;

        public AreaSearchHeaderHolder(View itemView, Context context){
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            searchInput = (EditText) itemView.findViewById(R.id.area_search_content);
            countyNameText = (TextView) itemView.findViewById(R.id.area_county_name);
            searchInputTwo = (EditText) itemView.findViewById(R.id.area_search_content_two);
            searchButton = (ImageView) itemView.findViewById(R.id.area_search_all);
            container = (RelativeLayout) itemView.findViewById(R.id.area_relative);
        }

        /**
         * Unlike the AreaAllAdapter header, this one shows the editable field and search button
         * straight away, because the screen is already a search.
         */
        public void bind(){
            countyNameText.setText(getSavedCountyName());
            //点击搜索后再点击输入框，输入框中依然有搜索的值
            searchInputTwo.setText(searchText);
            // Cursor goes after the restored query, for example to index 4 for a four-character
            // query.
            searchInputTwo.setSelection(searchInputTwo.getText().length());
            searchInput.setVisibility(View.GONE);
            searchInputTwo.setVisibility(View.VISIBLE);
            searchInputTwo.requestFocus();
            searchButton.setVisibility(View.VISIBLE);

            // A first value; the search button reads the typed query from searchInputTwo.
            typedText = searchInput.getText().toString();
            searchInputTwo.addTextChangedListener(this);
            searchInput.setOnClickListener(this);
            container.setOnClickListener(this);
            searchButton.setOnClickListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchName = s.toString();
            if (!"searchName".contains(searchName)) {
                // Empty text, such as after the field is cleared, is not passed on.
                if (searchName.length() > 0) {
                    if (listener != null) {
                        listener.onSearchChanged(searchName);
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Here a tap on the display field or container only switches back to edit mode and
                // keeps any text already in the editable field.
                case R.id.area_search_content:
                    searchInput.setVisibility(View.GONE);
                    searchInputTwo.setVisibility(View.VISIBLE);
                    searchInputTwo.requestFocus();
                    searchButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.area_relative:
                    searchInput.setVisibility(View.GONE);
                    searchInputTwo.setVisibility(View.VISIBLE);
                    searchInputTwo.requestFocus();
                    searchButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.area_search_all:
                    // The typed query is kept for onSearchClick before the input is cleared.
                    typedText = searchInputTwo.getText().toString();
                    // Clearing fires onTextChanged with empty text, which the length check drops,
                    // so the listener sees only the final query.
                    searchInputTwo.setText("");
                    searchInput.setVisibility(View.VISIBLE);
                    searchInputTwo.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onSearchClick(v, typedText);
                    }
                    break;
            }
        }
    }

    class AreaSearchListHolder extends RecyclerView.ViewHolder{

        private Activity activity;
        private RecyclerView listView;

        public AreaSearchListHolder(View itemView, Activity activity){
            super(itemView);
            this.activity = activity;
            listView = (RecyclerView) itemView.findViewById(R.id.item_area_listview);
            // The results grid shows three areas per line.
            listView.setLayoutManager(new GridLayoutManager(activity, 3));
        }

        public void bindList(List<AreaEntity> list, int layoutId){
            // Built again on each bind; the activity and mode are handed on so that a tap saves
            // the area and closes this screen.
            AreaAdapter adapter = new AreaAdapter(activity, list, layoutId, mode);
            listView.setAdapter(adapter);
        }
    }

    /**
     * onSearchClick gets the search button and the query captured before clearing; onSearchChanged
     * gets each non-empty edit.
     */
    public interface AreaSearchClickListener {
        void onSearchClick(View view, String text);

        void onSearchChanged(String newText);
    }

    public void setOnItemClickListener(AreaSearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the county name saved by AreaAdapter, or an empty string when no area has been
     * chosen yet.
     */
    public String getSavedCountyName() {
        return preferences.getString("county_name", "");
    }

}
