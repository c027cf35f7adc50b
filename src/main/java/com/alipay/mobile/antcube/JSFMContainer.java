/*
 * JSFMContainer reads the cube.js asset into memory once and caches the bytes. get() loads or
 * returns the cached array, while free() returns the same array and drops the cache, so the next
 * get() reads the asset again.
 */
package com.alipay.mobile.antcube;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class JSFMContainer {

    /**
     * null before the first load, after free(), or after a failed load; a failed load is retried
     * on the next get().
     */
    private static byte[] jsfm = null;

    public static synchronized byte[] get() {
        if (jsfm == null) {
            jsfm = getPresetCubeJsFm(LauncherApplicationAgent.getInstance().getApplicationContext());
        }
        return jsfm;
    }

    /**
     * Goes through get() so it loads the asset when nothing is cached, and returns the array while
     * JSFMContainer stops holding it.
     */
    public static byte[] free() {
        byte[] ret = get();
        jsfm = null;
        return ret;
    }

    /**
     * Copies the asset into a growing byte array in chunks of up to 1048576 bytes until read
     * returns -1. On IOException it logs and returns null, and the stream is closed in both cases.
     */
    private static byte[] getPresetCubeJsFm(Context context) {
        InputStream stream = null;

        byte[] bytes;
        try {
            stream = context.getResources().getAssets().open("cube.js");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1048576];

            int read;
            while((read = stream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            bytes = output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("cb_JSFMContainer", "getPresetCubeJsFm error : ", e);
            return null;
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return bytes;
    }
}
