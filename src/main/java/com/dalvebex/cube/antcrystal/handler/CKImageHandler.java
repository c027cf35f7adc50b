package com.dalvebex.cube.antcrystal.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片加载适配: a URL (http, https, file) or a file path is decoded off the main thread and set
 * on the view on it. An image that can't be read leaves the view empty.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKImageHandler implements ICKImageHandler {
    @Override
    public void loadImage(final String url, final ImageView target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    CKLogUtil.e("CKImageHandler", "load " + url + " failed", e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.setImageBitmap(bitmap);
                    }
                });
            }
        }, "cube-image").start();
    }
}
