/*
 * Stand-in for RxGalleryFinal's (cn.finalteam.rxgalleryfinal) crop listener: cropAfter receives
 * the path of the cropped image file; isActivityFinish says whether the picker closes after the
 * crop (true) or stays open for another pick (false).
 */
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    void cropAfter(Object result);

    boolean isActivityFinish();
}
