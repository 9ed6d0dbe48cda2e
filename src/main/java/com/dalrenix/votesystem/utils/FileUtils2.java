package com.dalrenix.votesystem.utils;

import java.io.File;

/**
 * 删除单个文件
 */
public class FileUtils2 {

    /**
     * 删除文件，成功返回 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
