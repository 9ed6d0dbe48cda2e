/*
 * Starts the system package installer for an APK that a download wrote to disk. The path is taken
 * from the download response's result file. Nothing happens if that file is not present.
 */
package com.dalrenix.votesystem.pro.mine.parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public class ApkInstaller {
    private Context context;
    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void installApk(ResponseInfo<File> response) {
        File file = new File(response.result.toString());
        System.out.println("saveFileName的文件："+response.result.toString());
        System.out.println("安装的文件："+file);
        // The install intent is only sent when the downloaded file exists. A missing file ends the
        // method quietly, with no error shown.
        if (file.exists()) {
            System.out.println("开始安装");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            // NEW_TASK lets the activity start even when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println(""+Uri.parse("file://" + file.toString()));
            context.startActivity(intent);
        }
    }
}
