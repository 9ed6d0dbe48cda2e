/*
 * Base for the app's activities: onCreate removes the title bar, loads the user preferences and a
 * Gson instance, then calls the subclass hooks initView, initListener, initData and afterInit in
 * that order. It implements ResponseListener so subclasses can pass themselves to the HTTP layer,
 * and a failed request hides the shared loading dialog. It also offers navigation helpers, getters
 * for stored user values, runtime permission checks whose answers come back through
 * onRequestPermissionsResult, and logout, which clears the stored password and returns to the
 * login screen.
 */
package com.dalrenix.votesystem.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.ResponseListener;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.utils.PermissionSettingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener, ResponseListener {

    /**
     * Resolves to the runtime subclass's name, not BaseActivity, because getClass() is evaluated
     * on the actual instance.
     */
    public String className = getClass().getName();

    public SharedPreferences prefs;
    public Gson gson;
    public LoadingDialog loadingDialog;
    /**
     * setStateView compares against these exact strings, so pass one of these two fields as its
     * state argument.
     */
    public String erroState = "erro";
    public String noDataState = "nodata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass's initView sets the content view, since Android rejects
        // window feature requests made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // prefs and gson are set before the hooks below so that initView, initData and the getters
        // can already use them.
        prefs = VoteApp.getUserPrefs(this);
        gson = new Gson();
        initView();
        initListener();
        initData();
        afterInit();
    }

    public void afterInit() {
    }
    /**
     * 获取数据
     */
    public abstract void initData();

    /**
     * 绑定控件
     */
    public abstract void initView();

    public void onStartLoad() {
    }

    /**
     * 设置监听器
     */
    public void initListener() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts cls and then removes this activity, so Back from the new screen does not return here.
     */
    public void openActivityAndFinish(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        finish();
    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * A null bundle starts cls with no extras; isfinish decides whether this activity is finished
     * after the start.
     */
    public void openActivityWithExtras(Class<?> cls, Bundle bundle,
                                       boolean isfinish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        if (isfinish) {
            startActivity(intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onDataReceived(int requestId, String json) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Uses its own file, first_pref, separate from the _USERINFO file that prefs points to.
     */
    public static SharedPreferences getFirstPrefs(Context context) {
        return context.getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);

    }

    @Override
    public void onFileDownloaded(ResponseInfo<File> responseInfo) {

    }

    /**
     * Subclasses that override this should call super so a dialog opened with showLoading is
     * closed when a request fails.
     */
    @Override
    public void onRequestError(HttpException httpException) {
        hideLoading();
    }

    /**
     * Reads the _user_id key; this and the getters below return an empty string when the key was
     * never stored.
     */
    public String getUserToken() {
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

    public String getSendMessage() {
        return prefs.getString("send_message", "");
    }
    /**
     * Unlike the other getters, this one falls back to "0" when no signature has been saved.
     */
    public String getSignature() {
        return prefs.getString("signature", "0");
    }


    //===============================动态权限部分=============================================
    /** 校验某个权限是否开启 */
    protected boolean checkPermission(String permission, int requestCode) {
        // Below Android 6.0 (API 23) permissions are granted at install, so true is returned
        // without checking. On newer versions a missing permission triggers a system request and
        // false is returned; the user's answer arrives later in onRequestPermissionsResult with
        // the same requestCode.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, requestCode);
                flag = false;
            }
        }
        return flag;
    }

    /** 校验传入的一组权限是否全都开启 */
    protected boolean checkPermissions(String[] permissions, int requestCode) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denyPermissions = new ArrayList<String>();//存放未开启的权限
            // A null array skips the loop, so nothing is requested and true is returned.
            for (int i = 0; permissions != null && i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permissions[i]);
                }
            }
            int size = denyPermissions.size();
            if (size != 0) {
                // Only the missing permissions are requested, in one system dialog; for example,
                // with three asked and one already granted, two are requested under requestCode.
                String[] remainPermissions = denyPermissions.toArray(new String[size]);
                requestPermissions(remainPermissions, requestCode);
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //如果请求被取消，那么结果数组就为空
        if(grantResults.length == 0) {
            return;
        }
        switch (requestCode){
            // Codes 2, 4 and 7 look only at grantResults[0], so for a request of several
            // permissions only the first one's answer decides whether the settings dialog appears.
            case 2:
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    PermissionSettingDialog permissionSet = new PermissionSettingDialog(this);
                    permissionSet.showWarningDialog("提示", "访问文件权限被禁止，无法使用其功能。是否开启该权限？(步骤：应用信息->权限->'勾选'语音)");
                }
                break;
            case 4:
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    PermissionSettingDialog permissionSet = new PermissionSettingDialog(this);
                    permissionSet.showWarningDialog("提示", "语音录制和访问文件权限被禁止，无法使用其功能。是否开启该权限？(步骤：应用信息->权限->'勾选'语音)");
                }
                break;
            case 7:
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    PermissionSettingDialog permissionSet = new PermissionSettingDialog(this);
                    permissionSet.showWarningDialog("语音录制", "语音录制权限被禁止，无法使用语音录制功能能。是否开启该权限？(步骤：应用信息->权限->'勾选'语音)");
                }
                break;
            default:
                // Any other request code goes to the FragmentActivity implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    //=============================END=====================================================

    /**
     * 显示加载中提示
     */
    protected void showLoading() {
        // The dialog is created once per activity and reused; the isShowing check keeps repeated
        // calls from showing it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载中提示
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing while the activity is destroyed keeps a dialog that is still on screen from
        // outliving its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置加载失败界面背景
     */
    public void setStateView(String state, TextView tv) {
        // Any state other than these two leaves the view as it was; this method never hides it.
        if (state.equals("erro")) {// 加载错误
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.loading_erro);
        } else if (state.equals("nodata")) {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.no_data);
        }
    }


    public void logout() {
        // commit() writes synchronously, so the cleared password is stored before the login screen
        // starts; other keys such as _user_id stay.
        prefs.edit().putString("_user_pwd", "")
                .commit();
        this.finish();
        startActivity(new Intent(this, LoginsActivity.class));
    }

}
