/*
 * Lists the runtime permissions for recording audio and writing to external storage, so they can
 * be requested together.
 */
package com.dalrenix.votesystem.utils;

import android.Manifest;

/**
 * 录音、存取文件所需的权限（请求码 4 的提示即针对这两项）
 */
public class Permissions {

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
