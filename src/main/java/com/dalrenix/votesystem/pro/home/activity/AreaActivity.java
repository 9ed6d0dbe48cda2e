/*
 * Lets the user pick an area from a list filled by two requests made one after the other,
 * districts first and counties second, and lets typed text replace that list with search matches.
 * requestStep drives everything: onStartLoad sends the request for the current step, and
 * onDataReceived parses the reply and then either moves to the next step or builds an adapter. The
 * lists and the keyword are kept in fields, so the full list can be rebuilt after a search or an
 * error without asking the server again. Back and the title button both leave for MainActivity.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.adapter.AreaAllAdapter;
import com.dalrenix.votesystem.pro.home.adapter.AreaSearchAdapter;
import com.dalrenix.votesystem.pro.home.entity.AreaEntity;
import com.dalrenix.votesystem.pro.home.parser.AreaListResponse;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择民间的市和县
 */
public class AreaActivity extends BaseActivity implements AreaAllAdapter.AreaAllClickListener, AreaSearchAdapter.AreaSearchClickListener {

    private RecyclerView recyclerView;
    private ImageButton leftButton;
    private TextView titleText;
    private RelativeLayout titleBar;
    private AreaAllAdapter allAdapter;
    private AreaSearchAdapter searchAdapter;
    /**
     * Taken from the "flag" extra, or "" when the intent has no extras. Only "1" shows the back
     * button, and the value is handed on to both adapters.
     */
    private String flag;
    private List<AreaEntity> provinceList = new ArrayList<>();
    private List<AreaEntity> cityList = new ArrayList<>();
    private List<AreaEntity> searchResults = new ArrayList<>();
    /**
     * 1 asks for districts, 2 for counties and 3 searches by name. Any other value makes
     * onStartLoad send nothing. After the first search the value stays 3.
     */
    private int requestStep = 1;
    /**
     * Null until onSearchChanged first runs, so the first full list is built with a null keyword.
     */
    private String keyword;

    @Override
    public void initView() {
        setContentView(R.layout.activity_aera);
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        leftButton.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.area_name);
        recyclerView = (RecyclerView) findViewById(R.id.area_listview);
        // With one span the grid is a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getString("flag");
        } else {
            flag = "";
        }
        if("1".equals(flag)){
            leftButton.setVisibility(View.VISIBLE);
        }

        // The loading view stays up until the counties reply or a search reply arrives.
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                openActivityAndFinish(MainActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen: it opens MainActivity and closes this one.
        openActivityAndFinish(MainActivity.class);
    }

    @Override
    public void onStartLoad() {
        // Every step sends the user token as the tokenId header. The step number passed to
        // postRequest is the one the switch in onDataReceived matches on.
        if (requestStep == 1) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            requester.postRequest(requestStep, ApiUrls.findDistrictsCqUrl, params, this);
        } else if (requestStep == 2) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            requester.postRequest(requestStep, ApiUrls.findCountiesCqUrl, params, this);
        } else if (requestStep == 3) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            // Only the search carries a body: the name typed so far.
            params.addBodyParameter("name", keyword);
            requester.postRequest(requestStep, ApiUrls.findRegionByNameUrl, params, this);
        }
    }

    @Override
    public void onDataReceived(int requestStep, String json) {
        switch (requestStep) {
            case 1:
                // The counties request is sent before the districts reply is parsed. provinceList
                // is assigned afterwards in this same call, and case 2 reads it from that field.
                this.requestStep = 2;
                onStartLoad();
                AreaListResponse provinceResponse = new AreaListResponse(this);
                provinceResponse.parse(json);//解析
                provinceList = provinceResponse.areas;
                break;
            case 2:
                AreaListResponse cityResponse = new AreaListResponse(this);
                cityResponse.parse(json);//解析
                cityList = cityResponse.areas;
                // Both lists go into one adapter here, so the full list appears only after the
                // second reply. A failure in either step goes through onRequestError instead.
                allAdapter = new AreaAllAdapter(this, provinceList, cityList, keyword, flag);
                recyclerView.setAdapter(allAdapter);
                hideLoading();
                allAdapter.setOnItemClickListener(this);
                break;
            case 3:
                // Each search reply builds a new adapter that replaces whatever the list showed,
                // whether the full list or earlier matches.
                hideLoading();
                AreaListResponse searchResponse = new AreaListResponse(this);
                searchResponse.parse(json);//解析
                searchResults = searchResponse.areas;
                searchAdapter = new AreaSearchAdapter(this, searchResults, keyword, flag);
                recyclerView.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(this);

                break;
        }
    }

    @Override
    public void onRequestError(HttpException e) {
        super.onRequestError(e);
        // On failure the full list is shown again with whatever was loaded so far, which may be
        // empty lists, and its search box searches as in the other two places that build it.
        allAdapter = new AreaAllAdapter(this, provinceList, cityList, keyword, flag);
        recyclerView.setAdapter(allAdapter);
        allAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onSearchClick(View view, String text) {
        switch (view.getId()) {
            case R.id.area_search_all:
                // Rebuilds the full list from the lists already held, without a new request. Taps
                // on other views are ignored.
                allAdapter = new AreaAllAdapter(this, provinceList, cityList, keyword, flag);
                recyclerView.setAdapter(allAdapter);
                allAdapter.setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onSearchChanged(String newText) {
        showLoading();
        // Each change of text sends a new search. keyword is saved first because onStartLoad and
        // the new adapter both read it.
        this.keyword = newText;
        requestStep = 3;
        onStartLoad();
    }


}
