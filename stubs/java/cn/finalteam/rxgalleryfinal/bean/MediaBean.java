/*
 * Stand-in for RxGalleryFinal's (cn.finalteam.rxgalleryfinal) picked-media record: the path of a
 * picked image as a file on this device.
 */
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {

    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
