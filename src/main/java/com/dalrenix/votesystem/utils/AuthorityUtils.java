/*
 * Builds the FileProvider authority by appending ".fileprovider" to the app's package name;
 * package a.b gives a.b.fileprovider.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;

/**
 * FileProvider 的 authority，与 AndroidManifest.xml 中声明的一致
 */
public class AuthorityUtils {

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
