/*
 * Part of the RxGalleryFinal stand-in (cn.finalteam.rxgalleryfinal): a screen without a face that
 * starts the system's image picker (ACTION_GET_CONTENT, image/*) for the waiting pick of
 * RxGalleryFinal, turns the picked images into files (a content:// image is copied into the
 * app's cache directory) and hands them on: several to the ImageMultipleResultEvent subscriber,
 * or one to the ImageRadioResultEvent subscriber and then cropped for RxGalleryFinalApi's crop
 * listener. It must be declared in the manifest (a translucent theme suits it).
 */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends Activity {

    private static final String TAG = "RxGalleryFinal";
    private static final int REQUEST_PICK = 1;

    private RxGalleryFinal mPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPick = RxGalleryFinal.sPending;
        if (mPick == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            startPicker();
        }
    }

    private void startPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mPick.radioSubscriber == null) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            close();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<MediaBean> picked = new ArrayList<MediaBean>();
        try {
            for (int i = 0; i < uris.size() && picked.size() < mPick.maxSize; i++) {
                picked.add(new MediaBean(toFile(uris.get(i), i)));
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not read the picked image", e);
            close();
            return;
        }
        if (mPick.radioSubscriber == null) {
            mPick.multipleSubscriber.onNext(new ImageMultipleResultEvent(picked));
            close();
            return;
        }
        if (picked.isEmpty()) {
            close();
            return;
        }
        String path = picked.get(0).getOriginalPath();
        mPick.radioSubscriber.onNext(new ImageRadioResultEvent(picked.get(0)));
        IRadioImageCheckedListener cropListener = RxGalleryFinalApi.sCropListener;
        try {
            String cropped = RxGalleryFinalApi.crop(path, new File(RxGalleryFinalApi.getCropOutputDir()));
            if (cropListener != null) {
                cropListener.cropAfter(cropped);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not crop " + path, e);
        }
        if (cropListener == null || cropListener.isActivityFinish()) {
            close();
        } else {
            startPicker();
        }
    }

    /** The picked image as a file path: a file:// path as it is, other images copied to the cache. */
    private String toFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "rxgalleryfinal");
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "."
                + (extension != null ? extension : "jpg"));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file.getPath();
    }

    private void close() {
        if (RxGalleryFinal.sPending == mPick) {
            RxGalleryFinal.sPending = null;
        }
        finish();
    }
}
