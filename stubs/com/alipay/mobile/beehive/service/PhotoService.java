// Stand-in for the beehive photo browser service (outside media service, not served): shows the
// photo at "previewPosition" with the system's image viewer (a VIEW intent).
package com.alipay.mobile.beehive.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class PhotoService {

    public void browsePhoto(Context context, List<PhotoInfo> photos, Bundle params, PhotoBrowseListener listener) {
        int position = params.getInt("previewPosition", 0);
        if (position < 0 || position >= photos.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(photos.get(position).getPhotoPath()), "image/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no image viewer on the device
        }
    }
}
