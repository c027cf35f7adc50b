/*
 * Resolves the absolute path of the external data directory that the storage center gives the
 * LIBRARY file category, for callers that need a file-system location.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.android.phone.mobilesdk.storagecenter.FileCategory;
import com.alipay.android.phone.mobilesdk.storagecenter.StorageApi;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class CKFileUtils {
    public static String getExternalFilesDir() {
        return StorageApi.getInstance().getStorageManager().getExternalDataDir(FileCategory.LIBRARY).getAbsolutePath();
    }
}
