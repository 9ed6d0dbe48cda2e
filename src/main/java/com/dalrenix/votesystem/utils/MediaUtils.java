/*
 * Groups media helpers: video thumbnails, JPEG saving, clock-style duration text and a download
 * speed reading. The two static methods need no instance. getNetSpeed keeps its previous byte
 * count and time in fields, so each instance measures speed between its own successive calls.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 视频缩略图、播放时间格式、网速
 */
public class MediaUtils {

    /**
     * Byte total and elapsedRealtime from the previous getNetSpeed call; lastTime 0 marks that no
     * call has happened yet.
     */
    private long lastRxBytes;
    private long lastTime;

    /**
     * 视频缩略图，缩放到 width x height；取不到画面时返回 null
     *
     * @param kind MediaStore.Video.Thumbnails.MINI_KIND 或 MICRO_KIND
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame once it is cropped, so only the
        // returned bitmap stays usable.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 把图片保存为 dir/fileName（JPEG）
     */
    public static File saveBitmap(Bitmap bitmap, String dir, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("没有图片可保存");
        }
        File folder = new File(dir);
        // Creates any missing parent folders. FileOutputStream then overwrites an existing file of
        // the same name.
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 毫秒转成 "分:秒"，超过一小时为 "时:分:秒"
     */
    public String formatDuration(int millis) {
        // 3725000 ms is 3725 s, which gives 1:02:05; 65000 ms gives 01:05. Leftover milliseconds
        // are dropped, not rounded.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 本应用自上次调用以来的下载速度，例如 "12kb/s"
     */
    public String getNetSpeed(Context context) {
        long rxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // Without per-app counters the total is taken as 0, so every reading then stays at 0.
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = 0;
        }
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        // The first call only records a baseline and reports 0. A byte count lower than the last
        // one also reports 0.
        if (lastTime > 0 && now > lastTime && rxBytes >= lastRxBytes) {
            // 51200 bytes over 2000 ms is 51200*1000/2000 = 25600 bytes per second, and dividing
            // by 1024 gives 25kb/s. Integer division truncates at each step.
            speed = (rxBytes - lastRxBytes) * 1000 / (now - lastTime) / 1024;
        }
        lastRxBytes = rxBytes;
        lastTime = now;
        return speed + "kb/s";
    }
}
