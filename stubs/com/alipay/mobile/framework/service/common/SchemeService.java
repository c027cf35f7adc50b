// Stand-in for the mPaaS scheme service (the host program's router, not served): a scheme uri
// (alipays://, zhixiaobao://) goes to the system as a VIEW intent; 0 when an activity took it.
package com.alipay.mobile.framework.service.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SchemeService {
    private final Context context;

    public SchemeService(Context context) {
        this.context = context;
    }

    public int process(Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 0;
        } catch (ActivityNotFoundException e) {
            return -1;
        }
    }
}
