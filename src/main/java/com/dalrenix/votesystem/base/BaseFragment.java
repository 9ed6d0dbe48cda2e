/*
 * Base for the app's fragments, mirroring BaseActivity: onCreateView loads the user preferences
 * and a Gson instance, inflates the layout from getLayoutId once and calls initViews on it, then
 * calls bindViews and initData on every view creation. As a ResponseListener it hides the shared
 * loading dialog when a request fails. It also offers getters for stored user values, a loading
 * dialog, state backgrounds and logout, which clears the stored password, finishes the host
 * activity and opens the login screen.
 */
package com.dalrenix.votesystem.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.ResponseListener;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;

import java.io.File;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, ResponseListener {
    public SharedPreferences prefs;
    public Gson gson;
    public LoadingDialog loadingDialog;
    private View rootView;
    public String className = getClass().getName();
    public String erroState = "erro";
    public String noDataState = "nodata";
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs after the fragment is attached, so getActivity() returns the host here;
        // showToast relies on this field.
        context = getActivity();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // prefs and gson are rebuilt on each view creation, before initViews and initData run.
        prefs = VoteApp.getUserPrefs(getContext());
        gson = new Gson();
        // rootView lives as long as the fragment instance, so when the view is created again (for
        // example on return from the back stack) the same view is reused and initViews runs only
        // once, while bindViews and initData run every time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        bindViews(rootView);
        initData();
        return rootView;
    }

    /** 获取布局Id */
    public abstract int getLayoutId();

    /** 初始化布局控件 */
    public abstract void initViews(View mainView);

    /** 绑定布局控件 */
    public  void bindViews(View mainView) {}

    /** 获取布局数据 */
    public  void initData() {}

    public void onLoadComplete() {
    }

    @Override
    public void onClick(View v) {

    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }




    @Override
    public void onFileDownloaded(ResponseInfo<File> responseInfo) {
    }

    @Override
    public void onRequestError(HttpException httpException) {
        hideLoading();
    }

    @Override
    public void onDataReceived(int requestId, String json) {

    }

    /**
     * Reads the same _user_id key that BaseActivity exposes as getUserToken.
     */
    public String getUserId() {
        return prefs.getString("_user_id", "");
    }

    public String getMobile() {
        return prefs.getString("mobile", "");
    }

    public String getUserPwd() {
        return prefs.getString("_user_pwd", "");
    }

    public String getCountyName() {
        return prefs.getString("county_name", "");
    }

    public String getCountyId() {
        return prefs.getString("county_id", "");
    }

    public String getRefresh() {
        return prefs.getString("refresh", "");
    }

    public String getSignature() {
        return prefs.getString("signature", "0");
    }


    protected void showLoading() {
        // LoadingDialog.show casts its context to Activity, so this depends on getContext()
        // returning the host activity.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void setStateView(String state, TextView tv) {
        if (state.equals("erro")) {// 加载错误
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.loading_erro);
        } else if (state.equals("nodata")) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.no_data);
        }
    }

    /**
     * Needs an attached fragment, because getActivity() is used both to finish the host and to
     * build the intent.
     */
    public void logout() {
        prefs.edit().putString("_user_pwd", "")
                .commit();
        getActivity().finish();
        startActivity(new Intent(getActivity(), LoginsActivity.class));
    }
}
