// Stand-in for the mPaaS storage center (not served): one folder per file kind under the app's
// external files folder (its internal one when there is none).
package com.alipay.android.phone.mobilesdk.storagecenter;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class StorageApi {
    private static final StorageApi INSTANCE = new StorageApi();

    public static StorageApi getInstance() {
        return INSTANCE;
    }

    public StorageManager getStorageManager() {
        return new StorageManager(LauncherApplicationAgent.getInstance().getApplicationContext());
    }

    public static class StorageManager {
        private final Context context;

        StorageManager(Context context) {
            this.context = context;
        }

        public File getExternalDataDir(FileCategory category) {
            File base = context.getExternalFilesDir(null);
            File dir = new File(base != null ? base : context.getFilesDir(), category.name().toLowerCase());
            dir.mkdirs();
            return dir;
        }
    }
}
