/*
 * Stand-in for RxGalleryFinal's single-pick-and-crop helper (cn.finalteam.rxgalleryfinal):
 * getInstance(activity).openRadioGalleryWithCrop(subscriber).onCropImageResult(listener) opens the
 * system's image picker for one image; the subscriber gets it as an ImageRadioResultEvent, then
 * the image is cropped to the largest centred square (scaled down to at most 1024 pixels a side)
 * and saved as a JPEG in getCropOutputDir(), and the listener's cropAfter gets the saved file's
 * path. When the listener's isActivityFinish() says false, the picker opens again for another pick.
 * After a camera shot into fileImagePath, scanCameraImage adds it to the media store and hands its
 * path to a MediaScanner.ScanCallback; cropImage crops any image file the same way, for the
 * listener last given to onCropImageResult.
 */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RxGalleryFinalApi {

    private static final int MAX_CROP_SIDE = 1024;

    /**
     * The file a camera shot for this library is written to. The app takes its shots through its
     * own PhotoPicker, so nothing here sets it.
     */
    public static File fileImagePath;

    static IRadioImageCheckedListener sCropListener;
    private static Context sAppContext;

    private final Activity mActivity;

    private RxGalleryFinalApi(Activity activity) {
        mActivity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new RxGalleryFinalApi(activity);
    }

    public RxGalleryFinalApi openRadioGalleryWithCrop(RxBusResultSubscriber<ImageRadioResultEvent> subscriber) {
        RxGalleryFinal pick = RxGalleryFinal.with(mActivity).maxSize(1);
        pick.radioSubscriber = subscriber;
        pick.openGallery();
        return this;
    }

    public RxGalleryFinalApi onCropImageResult(IRadioImageCheckedListener listener) {
        sCropListener = listener;
        return this;
    }

    /** Adds the camera shot in fileImagePath to the media store, then calls back with its path. */
    public static void scanCameraImage(Activity activity, MediaScanner.ScanCallback callback) {
        sAppContext = activity.getApplicationContext();
        MediaScanner.scan(activity, new String[]{fileImagePath.getPath()}, callback);
    }

    /** The directory cropped images are saved in: "crop" in the app's cache directory. */
    public static String getCropOutputDir() {
        return new File(sAppContext.getCacheDir(), "crop").getPath();
    }

    /** Crops the image at inputPath into outputDir and hands the new file's path to the crop listener. */
    public static void cropImage(Activity activity, String outputDir, String inputPath) {
        sAppContext = activity.getApplicationContext();
        try {
            String cropped = crop(inputPath, new File(outputDir));
            if (sCropListener != null) {
                sCropListener.cropAfter(cropped);
            }
        } catch (IOException e) {
            Log.e("RxGalleryFinal", "Could not crop " + inputPath, e);
        }
    }

    /** Saves the largest centred square of the image as a JPEG in outputDir and returns its path. */
    static String crop(String inputPath, File outputDir) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, bounds);
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_CROP_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap image = BitmapFactory.decodeFile(inputPath, options);
        if (image == null) {
            throw new IOException("Not an image: " + inputPath);
        }
        int cropSide = Math.min(image.getWidth(), image.getHeight());
        int outSide = Math.min(cropSide, MAX_CROP_SIDE);
        Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - cropSide) / 2,
                (image.getHeight() - cropSide) / 2, cropSide, cropSide);
        Bitmap scaled = Bitmap.createScaledBitmap(square, outSide, outSide, true);
        outputDir.mkdirs();
        File out = new File(outputDir, "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        return out.getPath();
    }
}
