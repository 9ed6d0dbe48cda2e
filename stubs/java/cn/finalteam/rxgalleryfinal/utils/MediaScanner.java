/*
 * Stand-in for RxGalleryFinal's (cn.finalteam.rxgalleryfinal) media scanner: adds files to the
 * system's media store and, once all are scanned, hands their paths to a ScanCallback on the main
 * thread.
 */
package cn.finalteam.rxgalleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class MediaScanner {

    public interface ScanCallback {
        void onScanCompleted(String[] paths);
    }

    public static void scan(Context context, final String[] paths, final ScanCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    private int mScanned;

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        synchronized (this) {
                            if (++mScanned < paths.length) {
                                return;
                            }
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onScanCompleted(paths);
                            }
                        });
                    }
                });
    }
}
