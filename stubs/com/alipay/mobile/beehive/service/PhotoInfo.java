// Stand-in for the beehive photo item (outside media service, not served).
package com.alipay.mobile.beehive.service;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
