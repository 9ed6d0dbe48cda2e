/*
 * Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.RxGalleryFinal), the image picker:
 * with(context).maxSize(n).subscribe(subscriber).openGallery() opens the system's image picker
 * (through PickImageActivity, which must be declared in the manifest), lets the user pick several
 * images, keeps at most n of them, copies each into the app's cache directory when it is not a
 * plain file, and hands them to the subscriber as an ImageMultipleResultEvent. Nothing is
 * delivered when the user backs out. One pick runs at a time; a new one replaces a waiting one.
 * The single pick with crop of RxGalleryFinalApi runs through here too.
 */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    /** The pick that PickImageActivity serves. */
    static RxGalleryFinal sPending;

    final Context context;
    int maxSize = Integer.MAX_VALUE;
    RxBusResultSubscriber<ImageMultipleResultEvent> multipleSubscriber;
    /** Set for a single pick, which is then cropped (see RxGalleryFinalApi). */
    RxBusResultSubscriber<ImageRadioResultEvent> radioSubscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** The most images one pick returns. */
    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        this.multipleSubscriber = subscriber;
        return this;
    }

    public void openGallery() {
        sPending = this;
        Intent intent = new Intent(context, PickImageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
