/*
 * Measures and deletes files on disk. getCacheSize sums the image disk cache through getSize and
 * formats the total. deleteRecursively walks a tree depth-first, removing children before their
 * parent, and deleteFile removes a single regular file.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理
 * 删除单个文件
 */
public class FileUtils {

    /**
     * 图片缓存（Glide 的磁盘缓存目录）的大小，例如 "1.25MB"；没有缓存时返回 "无"
     */
    public static String getCacheSize(Context context) {
        long size = getSize(new File(context.getCacheDir(), "image_manager_disk_cache"));
        // Also covers a missing or empty directory, since getSize returns 0 when nothing is
        // listed.
        if (size <= 0) {
            return "无";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        // 1310720 bytes gives 1.25MB. 1536 bytes is caught by the KB branch above and gives
        // 1.50KB.
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /**
     * 删除目录下的全部文件
     *
     * @param path       文件或目录
     * @param deleteSelf 是否连同目录本身一起删除
     */
    public static void deleteRecursively(String path, boolean deleteSelf) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion. Each
        // child is deleted with deleteSelf true.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child.getPath(), true);
            }
        }
        if (deleteSelf) {
            // Runs only after the children are handled, since a directory must be empty before it
            // can be deleted.
            file.delete();
        }
    }

    /**
     * 删除文件，成功返回 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without deleting anything.
        return file.isFile() && file.delete();
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
