/*
 * Shows the installed version and checks the server for a newer one, downloading and installing
 * the APK when the user agrees. requestType picks what onStartLoad does: 1 posts a version query,
 * and 2 removes any earlier file at apkPath and downloads versionItem's link there. onDataReceived
 * parses the query, compares versions, and either reports that the app is current or offers the
 * update. Confirming sets requestType to 2 and calls onStartLoad again, and onFileDownloaded
 * passes the file to ApkInstaller. currentVersion is filled in initData and must be set before any
 * comparison.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.mine.entity.VersionItem;
import com.dalrenix.votesystem.pro.mine.parser.ApkInstaller;
import com.dalrenix.votesystem.pro.mine.parser.VersionResponse;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.LoadingDialog;

import java.io.File;

public class AboutUsActivity extends BaseActivity {

	private RelativeLayout titleBar;
	private ImageButton leftButton;
	private TextView titleText;

	private TextView versionText;

	private int requestType = 1;
	private VersionItem versionItem;
	private String currentVersion;

	/**
	 * Computed once when the class loads; if external storage is not mounted this is "" and
	 * apkPath becomes "/updatedemo/Vote.apk".
	 */
	private static final String storageDir = getStorageDir();
	private static final String updateDir = storageDir + "/updatedemo/";
	private static final String apkPath = updateDir + "Vote.apk";

	@Override
	public void initView() {
		setContentView(R.layout.activity_about_us);
	}

	@Override
	public void initData() {
		titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
		leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
		titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText(R.string.about_us);

		versionText = (TextView) findViewById(R.id.about_us_version);
		loadVersionName();
		// If loadVersionName could not find the package, currentVersion is still null here.
		versionText.setText("版本号  " + currentVersion);
	}

	@Override
	public void onStartLoad() {
		switch (requestType) {
			case 1:
				HttpRequester versionRequester = new HttpRequester(this);
				RequestParams versionParams = new RequestParams();
				versionParams.addHeader("tokenId", getUserToken());
				versionRequester.postRequest(requestType, ApiUrls.versionUrl, versionParams, this);
				break;
			case 2:
				HttpRequester downloadRequester = new HttpRequester(this);
				File file = new File(apkPath);
				if (file.exists()) {
					// Clears any earlier download so the new file is written at the same path from
					// scratch.
					file.delete();
				}
				// versionItem comes from an earlier case 1 response; the dialog that sets
				// requestType to 2 is only shown after one.
				downloadRequester.downloadFile(apkPath, versionItem.getLinkUrl(), this);
				break;
		}
	}

	@Override
	public void onFileDownloaded(ResponseInfo<File> responseInfo) {
		new ApkInstaller(this).installApk(responseInfo);
	}

	@Override
	public void onDataReceived(int requestCode, String result) {
		switch (requestCode) {
			case 1:
				VersionResponse versionResponse = new VersionResponse(this);
				versionResponse.parse(result);
				versionItem = versionResponse.version;
				// A substring test: a server string that includes the installed name, e.g. "1.2.3"
				// against installed "1.2.3", counts as current without parsing numbers.
				if (versionItem.getVersion().contains(currentVersion)) {
					// Each branch closes the loading dialog before it updates the screen.
					LoadingDialog.dismissLoading();
					versionText.setText("当前已是最新版本");
				} else {
					if (hasNewVersion()) {
						LoadingDialog.dismissLoading();
						showUpdateDialog("提示", "是否下载最新版本");
					} else {
						LoadingDialog.dismissLoading();
						versionText.setText("当前已是最新版本");
					}
				}
				break;
		}
	}

	@Override
	public void afterInit() {
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_imageText_leftimage:
				finish();
				break;

			default:
				break;
		}
	}

	// 获取版本号
	public void loadVersionName() {
		try {
			// On NameNotFoundException the stack trace is printed and currentVersion stays unset.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.dalrenix.votesystem", 0);
			currentVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 判断是否有更新版本
	public boolean hasNewVersion() {
		// Both strings need at least three dot-separated integer parts; fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] splits = currentVersion.split("\\.");
		int firstCurrent = Integer.parseInt(splits[0]);
		int secondCurrent = Integer.parseInt(splits[1]);
		int thirdCurrent = Integer.parseInt(splits[2]);

		splits = versionItem.getVersion().split("\\.");
		int firstNew = Integer.parseInt(splits[0]);
		int secondNew = Integer.parseInt(splits[1]);
		int thirdNew = Integer.parseInt(splits[2]);

		// True when any part of the current version is below the matching server part. Current
		// "1.2.3" against server "1.2.4" gives 3 < 4, so true; equal strings give false.
		if (firstCurrent < firstNew || secondCurrent < secondNew || thirdCurrent < thirdNew) {
			return true;
		} else {
			return false;
		}
	}

	// 获取外置存储卡的根目录
	public static String getStorageDir() {
		// Returns the external storage root as a string, or "" when the card is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? "" : sdDir.toString();
	}

	public void showUpdateDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Switching the type first routes onStartLoad to the download branch; the
						// field stays 2 afterwards.
						requestType = 2;
						onStartLoad();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

}
