/*
 * Launches a camera app from an Activity or a support Fragment and reports the photo through a
 * callback. One shared instance holds the current callback and the file the photo should land in.
 * A caller sets a callback with withCallback or setFragmentCallback, each of which clears the
 * other, then calls the matching start method, then forwards its onActivityResult here.
 * cameraIntent creates the target file under the cache's camera directory and hands it to the
 * camera as the output. The result comes back as a file Uri of that same file.
 */
package com.dalrenix.votesystem.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 拍照取图：为 Activity 或 Fragment 打开相机，照片写入应用缓存下的 camera 目录，
 * 在 onActivityResult 中把照片文件的 Uri（file://）交给回调
 */
public class PhotoPicker {

    /** 拍照的请求码（避开页面自用的 1、2、3 和相册的 19001） */
    private static final int REQUEST_CAMERA = 19101;

    /**
     * Created lazily without locking, and its callback and photoFile carry over from one use to
     * the next.
     */
    private static PhotoPicker instance;

    private ActivityCallback activityCallback;
    private FragmentCallback fragmentCallback;
    /**
     * Set by cameraIntent on each launch and read in onActivityResult, so a second launch before
     * the result arrives replaces it.
     */
    private File photoFile;

    public static PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    /**
     * 结果回调
     */
    public interface ResultCallback {
        void onCancelled();

        void onImageResult(@Nullable Uri imageUri);

        void onFailure(@NonNull String failureMessage);
    }

    /**
     * 在 Activity 中拍照的回调
     */
    public interface ActivityCallback extends ResultCallback {
        @NonNull
        Activity getActivity();
    }

    /**
     * 在 Fragment 中拍照的回调
     */
    public interface FragmentCallback extends ResultCallback {
        Fragment getFragment();
    }

    public PhotoPicker withCallback(ActivityCallback callback) {
        activityCallback = callback;
        fragmentCallback = null;
        return this;
    }

    public PhotoPicker setFragmentCallback(FragmentCallback callback) {
        fragmentCallback = callback;
        activityCallback = null;
        return this;
    }

    /**
     * 为 withCallback 给出的 Activity 打开相机
     */
    public void startCameraForActivity() {
        // Requires withCallback to have been called first, because activityCallback is otherwise
        // null.
        Activity activity = activityCallback.getActivity();
        try {
            activity.startActivityForResult(cameraIntent(activity), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            activityCallback.onFailure("没有可用的相机");
        }
    }

    /**
     * 为 setFragmentCallback 给出的 Fragment 打开相机，结果回到该 Fragment 的 onActivityResult
     */
    public void startCameraForFragment() {
        Fragment fragment = fragmentCallback.getFragment();
        try {
            // The target file is created from the fragment's host Activity, so the fragment must
            // be attached when this runs.
            fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fragmentCallback.onFailure("没有可用的相机");
        }
    }

    /**
     * 页面的 onActivityResult 中调用；只处理本类打开的相机
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // At most one of the two callbacks is set, because each setter clears the other.
        ResultCallback callback = activityCallback != null ? activityCallback : fragmentCallback;
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancelled();
        } else if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.length() > 0) {
            callback.onImageResult(Uri.fromFile(photoFile));
        } else {
            callback.onFailure("拍照失败");
        }
    }

    private Intent cameraIntent(Context context) {
        // An existing directory is fine, since the result of mkdirs is not checked.
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp gives each launch its own file name.
        photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output target is the file passed through ImageUtils.toContentUri, and the grant
        // flags let the camera app read and write that Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.toContentUri(photoFile, context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
