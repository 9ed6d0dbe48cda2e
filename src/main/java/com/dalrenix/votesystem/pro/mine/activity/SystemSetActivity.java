/*
 * Shows the system settings screen and runs its network actions: it displays the cache size, the
 * installed version and the message-reminder switch, and it opens the agreement, about, feedback,
 * password and privacy screens. The actionType field links the steps. onClick or the confirm
 * dialog sets it, onStartLoad picks the request from it, and onDataReceived switches on the same
 * numbers. A version check (2) stores the server's VersionItem. Only when that check leads to the
 * confirm dialog can a download (3) fetch that item's link into apkFilePath. onFileDownloaded then
 * passes the file to ApkInstaller.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.mine.parser.ApkInstaller;
import com.dalrenix.votesystem.pro.mine.parser.VersionResponse;
import com.dalrenix.votesystem.pro.mine.entity.VersionItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.FileUtils;
import com.dalrenix.votesystem.utils.LoadingDialog;

import java.io.File;

/**
 * 类描述：    系统设置页面
 */
public class SystemSetActivity extends BaseActivity {

    private ImageButton leftButton;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private TextView usersText, opinionText, aboutText, cacheText, versionText, passwordText;
    private RelativeLayout updateLayout, deleteLayout;
    private ToggleButton messageToggle;
    private TextView privacyText;


    /**
     * Static fields are initialised in textual order, so sdCardDir must stay above updateDir and
     * apkFilePath, which are built from it; all three are fixed once when the class loads and do
     * not follow later changes in storage state.
     */
    private static final String sdCardDir = getSdCardPath();
    private static final String updateDir = sdCardDir +"/updatedemo/";
    private static final String apkFilePath =  updateDir+ "Vote"+".apk";
    /**
     * Installed version filled by loadVersionName; it stays null if the package lookup fails, and
     * both the version label and isUpdateRequired read it.
     */
    private String versionName;
    /**
     * Selects the request onStartLoad sends: 1 saves the reminder setting, 2 checks the version, 3
     * downloads the APK.
     */
    private int actionType;
    /**
     * Set only by the version-check response; the download step reads its link, so a check must
     * have succeeded before action 3 runs.
     */
    private VersionItem versionItem;
    private String cacheSize;

    @Override
    public void initView() {
        setContentView(R.layout.activity_system_set);
    }

    @Override
    public void initData() {
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.setting_system);

        usersText = (TextView) findViewById(R.id.system_set_users);
        messageToggle = (ToggleButton) findViewById(R.id.toggleButton);
        updateLayout = (RelativeLayout) findViewById(R.id.system_set_update);
        opinionText = (TextView) findViewById(R.id.system_set_opion);
        aboutText = (TextView) findViewById(R.id.system_set_me);
        deleteLayout = (RelativeLayout) findViewById(R.id.system_set_delete);
        cacheText = (TextView) findViewById(R.id.system_set_cache);
        versionText = (TextView) findViewById(R.id.system_set_version_update);
        passwordText = (TextView) findViewById(R.id.system_set_password);
        privacyText = (TextView) findViewById(R.id.system_set_privacy);

        // The label text matters beyond display: clearCache compares it with the placeholder it
        // writes after clearing.
        cacheSize = FileUtils.getCacheSize(this);
        cacheText.setText(cacheSize);

        // Must run before the next line, which reads versionName.
        loadVersionName();
        versionText.setText("当前版本 " + versionName);
        // Only the stored value "1" turns the switch on; any other value, or none, leaves it off.
        if ("1".equals(getSendMessage())) {
            messageToggle.setChecked(true);
        } else {
            messageToggle.setChecked(false);
        }
    }

    @Override
    public void afterInit() {
        passwordText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        usersText.setOnClickListener(this);
        messageToggle.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        opinionText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_imageText_leftimage: {
                finish();
            }
            break;
            case R.id.system_set_users: {
                openActivity(UserAgreementActivity.class);
            }
            break;
            case R.id.system_set_me: {
                openActivity(AboutUsActivity.class);
            }
            break;
            case R.id.system_set_opion: {
                openActivity(FeedBackActivity.class);
            }
            break;
            // Each branch of the action-2 case in onDataReceived dismisses this dialog once the
            // check returns.
            case R.id.system_set_update: {
                LoadingDialog.showLoading(this, "正在检测是否有新版本……");
                actionType = 2;
                onStartLoad();
            }
            break;
            case R.id.system_set_delete: {
                clearCache();
            }
            break;
            case R.id.system_set_password: {
                openActivity(ChangPasswordActivity.class);
            }
            break;
            case R.id.toggleButton: {
                // The request is sent before the switch state is saved; this class's
                // onDataReceived has no case 1, so the reply does not change the saved value,
                // which always follows the switch.
                actionType = 1;
                onStartLoad();
                if (messageToggle.isChecked()) {
                    prefs.edit().putString("send_message", "1").commit();
                    showToast("打开消息提醒");
                } else {
                    prefs.edit().putString("send_message", "0").commit();
                    showToast("关闭消息提醒");
                }
            }
            break;
            case R.id.system_set_privacy:
                openActivity(PrivacyActivity.class);
                break;
        }
    }

    @Override
    public void onStartLoad() {
        switch (actionType) {
            case 1: {
                HttpRequester requester = new HttpRequester(SystemSetActivity.this);
                RequestParams params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("userid", getMobile());
                requester.postRequest(actionType, ApiUrls.noticeUrl, params, this);
            }
            break;
            case 2: {
                HttpRequester requester = new HttpRequester(SystemSetActivity.this);
                RequestParams params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                requester.postRequest(actionType, ApiUrls.versionUrl, params, this);
            }
            break;
            case 3: {
                HttpRequester requester = new HttpRequester(SystemSetActivity.this);
                // An earlier APK at the fixed path is deleted first so the download does not land
                // on an old file.
                File apkFile = new File(apkFilePath);
                if(apkFile.exists()){
                    apkFile.delete();
                }
                // versionItem comes from the latest version check; the confirm dialog that leads
                // here is only shown after one.
                requester.downloadFile(apkFilePath, versionItem.getLinkUrl(), this);
            }
            break;
        }
    }

    @Override
    public void onFileDownloaded(ResponseInfo<File> responseInfo) {
        // Runs when the action-3 download finishes and hands the downloaded file's response
        // straight to the installer.
        new ApkInstaller(this).installApk(responseInfo);

    }

    @Override
    public void onDataReceived(int actionType, String data) {
        switch (actionType) {
            case 2: {
                VersionResponse versionResponse = new VersionResponse(this);
                versionResponse.parse(data);
                versionItem = versionResponse.version;
                // If the server's version string contains the installed name, for example "1.2.3"
                // against installed "1.2.3", the app counts as current without parsing; only
                // otherwise does isUpdateRequired compare numbers.
                if(versionItem.getVersion().contains(versionName)) {
                    LoadingDialog.dismissLoading();
                    versionText.setText("当前已是最新版本");
                } else if(isUpdateRequired()){
                    LoadingDialog.dismissLoading();
                    showConfirmDialog("提示", "是否下载最新版本");
                } else {
                    LoadingDialog.dismissLoading();
                    versionText.setText("当前已是最新版本");
                }



            }
            break;
        }
    }

    public void clearCache() {
        // The placeholder label is the one the delayed task below writes, so a second tap after
        // clearing only shows a toast.
        if ("无".equals(cacheText.getText().toString())) {
            showToast("暂无缓存");
        } else {
            LoadingDialog.showLoading(this, "正在清理缓存……");
            final String cachePath = getCacheDir() + "/image_manager_disk_cache";
            // The deletion runs after a fixed 2000 ms on a Handler bound to the calling UI thread;
            // cacheSize is recomputed but the label is set to the placeholder rather than the new
            // size.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteRecursively(cachePath, true);
                    cacheSize = FileUtils.getCacheSize(SystemSetActivity.this);
                    cacheText.setText("无");
                    LoadingDialog.dismissLoading();
                }
            }, 2000);
        }
    }

    /**
     * Reads versionName for the fixed package name; if the name is not found the exception is only
     * printed and versionName keeps its previous value, which is null on the first call.
     */
    public void loadVersionName() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.dalrenix.votesystem", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both versions as three dot-separated integers; fewer parts or non-digits throw.
     * Examples: installed 1.2.5 against server 1.3.0 gives equal majors, and 2 >= 3 fails, so
     * true; installed 1.3.5 against 1.3.2 gives equal majors with 3 >= 3 and 5 >= 2, so false;
     * installed 2.0.0 against 1.9.9 is false by the major alone.
     */
    public boolean isUpdateRequired(){
        boolean update = true;
        String[] oldSplits = versionName.split("\\.");
        int oldMajor = Integer.parseInt(oldSplits[0]);
        int oldMinor = Integer.parseInt(oldSplits[1]);
        int oldPatch = Integer.parseInt(oldSplits[2]);
        String[] versionSplits = versionItem.getVersion().split("\\.");
        int newMajor = Integer.parseInt(versionSplits[0]);
        int newMinor = Integer.parseInt(versionSplits[1]);
        int newPatch = Integer.parseInt(versionSplits[2]);

        if(oldMajor >= newMajor) {
            if(oldMajor > newMajor) {
                update = false;
            } else if (oldMinor >= newMinor && oldPatch >= newPatch) {
                update = false;
            }
        }
        return update;
    }

    public static String getSdCardPath(){
        // Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it
        // returns an empty string, which the static path fields then prefix unchanged.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if(exist){
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

    /**
     * The positive button switches to action 3 and starts the download before closing; the
     * negative button only closes, leaving actionType at 2.
     */
    public void showConfirmDialog(String title, String body) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        actionType = 3;
                        onStartLoad();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
}
