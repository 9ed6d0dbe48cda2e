/*
 * Prepares pictures for upload. It opens a multi-select gallery, loads images downsampled by
 * powers of two, turns them upright from EXIF data and writes them as JPEG files into cache/temp.
 * correctAndSaveImage chains loadScaledBitmap, the rotation and saveBitmapToTempFile.
 * saveBitmapToTempFile records the temp directory in a static field that clearTempDir later
 * empties. Signature bitmaps are halved separately, and toContentUri exposes a file through the
 * app's FileProvider.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * 图片选择、压缩与保存
 */
public class ImageUtils {

    /** 压缩后图片的最大边长（像素） */
    private static final int MAX_SIDE = 1280;

    /** 压缩图片的临时目录（应用缓存下的 temp），上传结束后由 clearTempDir 清空 */
    private static File tempDir;

    /**
     * 打开相册多选图片，选中的结果交给 subscriber
     *
     * @param maxCount 最多可选的张数
     */
    public static void openImageSelector(Context context, int maxCount,
                                         RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        // maxSize limits how many pictures can be picked to maxCount.
        RxGalleryFinal.with(context)
                .maxSize(maxCount)
                .subscribe(subscriber)
                .openGallery();
    }

    /**
     * 按比例缩小读入图片，使最长边不超过 MAX_SIDE
     */
    public static Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only the dimensions into options and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits. A 4000x3000 photo tries 4000, then
        // 2000, then 1000, stops at 4 and decodes near 1000x750. An unreadable file leaves both
        // sizes at -1, so the loop is skipped and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片以 JPEG 保存到临时目录，返回文件路径（失败时为 null）
     */
    public static String saveBitmapToTempFile(Context context, Bitmap bitmap) {
        // Reassigned on every save, so clearTempDir knows the directory only after at least one
        // save in this process.
        tempDir = new File(context.getCacheDir(), "temp");
        tempDir.mkdirs();
        try {
            // createTempFile inserts a unique part between "img_" and ".jpg", so repeated saves
            // never overwrite each other.
            File file = File.createTempFile("img_", ".jpg", tempDir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Writes JPEG at quality 80. The finally block closes the stream even when
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            Log.e("ImageUtils", "保存图片失败", e);
            // Null tells the caller that nothing was saved.
            return null;
        }
    }

    /**
     * 删除临时目录下的全部文件
     */
    public static void clearTempDir() {
        if (tempDir == null) {
            return;
        }
        // Deletes only direct children; the directory itself stays for the next save.
        File[] files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 签名图片缩小为原来的一半
     */
    public static Bitmap compressAndScaleBitmap(Bitmap bitmap) {
        // Integer halving drops the odd pixel, and the floor of 1 keeps a 1-pixel side from
        // reaching 0, which createScaledBitmap would reject. For example, 301x1 becomes 150x1.
        int width = Math.max(1, bitmap.getWidth() / 2);
        int height = Math.max(1, bitmap.getHeight() / 2);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 按照片的拍摄方向（EXIF）转正并压缩，保存到临时目录，返回新文件的路径
     */
    public static String correctAndSaveImage(String path, Context context) {
        // Decodes at reduced size first, so the rotation below works on a bitmap whose longest
        // side is at most MAX_SIDE.
        Bitmap bitmap = loadScaledBitmap(path);
        int degrees = 0;
        try {
            // Any tag other than the three right-angle rotations, mirrored ones included, leaves
            // degrees at 0 and the image as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // When the EXIF read fails, the error is logged and the image is saved without
            // rotation.
            Log.e("ImageUtils", "读取图片方向失败：" + path, e);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy replaces the reference, and filter true smooths the transform. At
            // 90 or 270 degrees the width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return saveBitmapToTempFile(context, bitmap);
    }

    /**
     * 文件的 content:// 地址（通过 FileProvider），用于交给相机等其他应用
     */
    public static Uri toContentUri(File file, Context context) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider under that authority.
        return FileProvider.getUriForFile(context, AuthorityUtils.getFileProviderAuthority(context), file);
    }
}
