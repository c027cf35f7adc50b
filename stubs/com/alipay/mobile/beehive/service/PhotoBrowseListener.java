// Stand-in for the beehive photo browser listener (outside media service, not served).
package com.alipay.mobile.beehive.service;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public interface PhotoBrowseListener {
    boolean onBottomMenuClick(Activity activity, List<PhotoInfo> photos, PhotoMenu menuInfo);

    boolean onLongPressMenuClick(Activity activity, PhotoInfo photoInfo, PhotoMenu menuInfo);

    boolean onPhotoDelete(List<PhotoInfo> photos, Bundle params);
}
