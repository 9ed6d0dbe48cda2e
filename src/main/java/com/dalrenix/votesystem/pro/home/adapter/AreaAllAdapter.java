/*
 * Builds a fixed five-row area picker screen: a search header, a title and grid of cities, then a
 * title and grid of counties. The row position alone chooses the view type, and onCreateViewHolder
 * and onBindViewHolder both depend on that mapping. Each grid row holds a nested three-column
 * RecyclerView driven by a new AreaAdapter, which saves the tapped area. The header switches
 * between a display field and an editable field, and reports edits and search-button presses to an
 * AreaAllClickListener. That listener is set from outside through setOnItemClickListener.
 */
package com.dalrenix.votesystem.pro.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
 * 区域筛选所有列表
 */
public class AreaAllAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<AreaEntity> cities;
    private List<AreaEntity> counties;
    /**
     * Stays null until setOnItemClickListener is called; search events raised before then are
     * dropped.
     */
    private AreaAllClickListener listener;
    private LayoutInflater inflater;
    /**
     * Shared across calls: getAdapterItemViewType writes it and returns it, so its value is
     * whatever the last queried position produced.
     */
    public int viewType = 0;
    /**
     * Query shown again in the editable field when the header binds, so an earlier search stays
     * visible.
     */
    private String searchText;
    private String mode;
    public SharedPreferences preferences;

    public AreaAllAdapter(Activity activity, List<AreaEntity> cities, List<AreaEntity> counties, String searchText, String mode){
        preferences = VoteApp.getUserPrefs(activity);
        this.activity = activity;
        this.cities = cities;
        this.counties = counties;
        this.searchText = searchText;
        this.mode = mode;
        // from is a static method, so calling it through the still-null field works and returns an
        // inflater for the activity.
        inflater = inflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        //0: 搜索框+当前县市名称
        //1: 省会城市
        //2: 省会列表
        //3: 所有县市
        //4: 所有县市列表
        RecyclerView.ViewHolder holder = null;
        // Types 1 and 3 share the title holder and types 2 and 4 share the grid holder; only the
        // bind step tells them apart. Any other type yields a null holder.
        if(viewType == 0){
            holder = new AreaAllSearchHolder(inflater.inflate(R.layout.item_aera_header, null), activity);
        }else if(viewType == 1){
            holder = new AreaAllTitleHolder(inflater.inflate(R.layout.item_area_title, null), activity);
        }else if(viewType == 2){
            holder = new AreaAllListHolder(inflater.inflate(R.layout.item_area_listview_city, null), activity);
        }else if(viewType == 3){
            holder = new AreaAllTitleHolder(inflater.inflate(R.layout.item_area_title, null), activity);
        }else if(viewType == 4) {
            holder = new AreaAllListHolder(inflater.inflate(R.layout.item_area_listview_city, null), activity);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int realPosition, boolean isItem) {
        // The casts rely on getAdapterItemViewType() giving the type onCreateViewHolder() built the
        // holder for.
        if(getAdapterItemViewType(realPosition) == 0){
            ((AreaAllSearchHolder)viewHolder).bind();
        }else if(getAdapterItemViewType(realPosition) == 1){
            ((AreaAllTitleHolder)viewHolder).setTitle(R.string.area_city);
        }else if(getAdapterItemViewType(realPosition) == 2){
            ((AreaAllListHolder)viewHolder).bindList(cities, R.layout.item_area);
        }else if(getAdapterItemViewType(realPosition) == 3){
            ((AreaAllTitleHolder)viewHolder).setTitle(R.string.area_county);
        }else if(getAdapterItemViewType(realPosition) == 4){
            ((AreaAllListHolder)viewHolder).bindList(counties, R.layout.item_area);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Positions 0 to 4 map to the same number. A position outside that range leaves viewType
        // unchanged, so after position 3 was queried, a call with 7 returns 3.
        switch(position){
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
            case 2:
                viewType = 2;
                break;
            case 3:
                viewType = 3;
                break;
            case 4:
                viewType = 4;
                break;
        }
        return viewType;
    }

    @Override
    public int getAdapterItemCount() {
        return 4;
    }

    @Override
    public int getItemCount() {
        //0: 搜索框+当前县市名称
        //1: 省会城市
        //2: 省会列表
        //3: 所有县市
        //4: 所有县市列表
        return 5;
    }

    class AreaAllTitleHolder extends RecyclerView.ViewHolder{

        private Context context;
        private View itemView;
        private TextView titleText;

        public AreaAllTitleHolder(View itemView, Context context){
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.area_titles);
        }

        public void setTitle(int strRes){
            //省会城市标题
            //所有县市标题
            titleText.setText(strRes);
        }

    }

    class AreaAllListHolder extends RecyclerView.ViewHolder{

        private Context context;
        private RecyclerView listView;

        public AreaAllListHolder(View itemView, Context context){
            super(itemView);
            this.context = context;
            listView = (RecyclerView) itemView.findViewById(R.id.item_area_listview);
            // Each grid row lays out its areas three per line, for example seven areas fill rows
            // of 3, 3 and 1.
            listView.setLayoutManager(new GridLayoutManager(context, 3));
        }

        public void bindList(List<AreaEntity> list, int layoutId){
            // A new AreaAdapter is built on every bind with the current list and mode, so grid
            // taps save the selection and open MainActivity.
            AreaAdapter adapter = new AreaAdapter(activity, list, layoutId, mode);
            listView.setAdapter(adapter);
        }
    }

    class AreaAllSearchHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        private EditText searchInput;
        private EditText searchInputTwo;
        private ImageView searchButton;
        private Context context;
        private View itemView;
        private RelativeLayout container;
        private String typedText;
        private TextView countyNameText;

        public AreaAllSearchHolder(View itemView, Context context){
            super(itemView);
            this.context = context;
            this.itemView = itemView;
            searchInput = (EditText) itemView.findViewById(R.id.area_search_content);
            countyNameText = (TextView) itemView.findViewById(R.id.area_county_name);
            searchInputTwo = (EditText) itemView.findViewById(R.id.area_search_content_two);
            searchButton = (ImageView) itemView.findViewById(R.id.area_search_all);
            container = (RelativeLayout) itemView.findViewById(R.id.area_relative);
        }

        public void bind(){
            // Shows the county saved by an earlier grid tap, or nothing when none has been chosen.
            countyNameText.setText(getSavedCountyName());
            // A first value; the search button reads the typed query from searchInputTwo.
            typedText = searchInput.getText().toString();
            //点击搜索后再点击输入框，输入框中依然有搜索的值
            searchInputTwo.setText(searchText);
            searchInputTwo.requestFocus();
            // Places the cursor after the restored query; for a query of length 3 the selection
            // index is 3.
            searchInputTwo.setSelection(searchInputTwo.getText().length());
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
                // Empty text, such as the field after it is cleared, is never forwarded as a
                // search change.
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
                // Tapping the display field or its container switches the header to edit mode. It
                // clears the old query, shows the editable field and search button, and moves
                // focus to that field.
                case R.id.area_search_content:
                    searchInputTwo.setText("");
                    searchInput.setVisibility(View.GONE);
                    searchInputTwo.setVisibility(View.VISIBLE);
                    searchInputTwo.requestFocus();
                    searchButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.area_relative:
                    searchInputTwo.setText("");
                    searchInput.setVisibility(View.GONE);
                    searchInputTwo.setVisibility(View.VISIBLE);
                    searchInputTwo.requestFocus();
                    searchButton.setVisibility(View.VISIBLE);
                    break;
                case R.id.area_search_all:
                    // The typed query is kept for onSearchClick before the input is cleared;
                    // clearing it does not notify the listener.
                    typedText = searchInputTwo.getText().toString();
                    searchInputTwo.setText("");
                    // After a search the header returns to display mode until the user taps it
                    // again.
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


    /**
     * onSearchClick receives the button view and the query read at the moment of the press;
     * onSearchChanged receives each non-empty edit of the editable field.
     */
    public interface AreaAllClickListener {
        void onSearchClick(View view, String text);

        void onSearchChanged(String newText);
    }

    public void setOnItemClickListener(AreaAllClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the county_name key written by AreaAdapter's click handler; returns an empty string
     * when it was never written.
     */
    public String getSavedCountyName() {
        return preferences.getString("county_name", "");
    }

}
