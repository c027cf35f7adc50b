/*
 * Screenshots a single view by copying pixels from its window's Surface, and checks whether a cube
 * view is in a state worth capturing. A static initializer looks up the hidden getViewRootImpl
 * method and the ViewRootImpl.mSurface field by reflection, once. capture runs only when those
 * lookups succeeded and the device is on API 24 or later. It then asks PixelCopy for the whole
 * window and, on the given handler, crops the view's area before calling back.
 */
package com.alipay.mobile.antcube.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.api.CKBaseView;
import com.dalvebex.cube.cubecore.jni.CKScene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class CaptureUtil {
    /**
     * Set only when both reflective lookups below succeed; while it is false, capture returns
     * without calling back or logging.
     */
    private static boolean available = false;
    private static Method getViewRootImplMethod;
    private static Field surfaceField;

    static {
        try {
            getViewRootImplMethod = View.class.getDeclaredMethod("getViewRootImpl");
            getViewRootImplMethod.setAccessible(true);
            Class viewRootImplClass = Class.forName("android.view.ViewRootImpl");
            surfaceField = viewRootImplClass.getDeclaredField("mSurface");
            surfaceField.setAccessible(true);
            available = true;
        } catch (Exception e) {
            AntCubeLog.e("CaptureUtil sinit fail", e);
        }
    }
    @MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
    public static interface CaptureCallback {
        void onSuccess(Bitmap bitmap);
    }

    public static void capture(final View view, Handler handler, final CaptureCallback captureCallback) {
        // PixelCopy.request needs API 24 (N), so older devices return here without calling back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AntCubeLog.e("capture sdk version too low :" + Build.VERSION.SDK_INT);
            return;
        }
        if (available) {
            try {
                ViewParent viewParent = (ViewParent) getViewRootImplMethod.invoke(view);
                if (viewParent == null) {
                    AntCubeLog.e("capture viewRootImpl null");
                    return;
                }
                Surface mSurface = (Surface) surfaceField.get(viewParent);
                // Sized to the root view because PixelCopy copies the whole window surface, not
                // just this view.
                final Bitmap cache = Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(),
                        Bitmap.Config.ARGB_4444);
                final long startTime = System.currentTimeMillis();
                final int[] location = new int[2];
                // The position is read before the copy starts, so the crop uses where the view was
                // when capture was requested.
                view.getLocationInWindow(location);
                PixelCopy.request(mSurface, cache, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // When the view matches the window size, the full copy is passed on
                            // as-is; otherwise the view's rectangle is cut out. For example, a
                            // 1080x400 view at (0, 300) in a 1080x2340 window yields a 1080x400
                            // bitmap from rows 300 to 699.
                            if (view.getWidth() != cache.getWidth() || view.getHeight() != cache.getHeight()) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = Bitmap.createBitmap(cache, location[0], location[1], view.getWidth(), view.getHeight());
                                    captureCallback.onSuccess(bitmap);
                                } catch (Exception e) {
                                    AntCubeLog.e("CaptureUtil createBitmap fail " + Arrays.toString(location) + ":" +
                                            view.getWidth() + "," + view.getHeight() + "," + cache.getWidth() + "," + cache.getHeight(), e);
                                }
                            } else {
                                captureCallback.onSuccess(cache);
                            }
                        } else {
                            // On a failed copy the callback is not invoked, so callers get no
                            // signal beyond this log.
                            AntCubeLog.i("onPixelCopyFinished fail:" + copyResult);
                        }
                    }
                }, handler);
                // Measures only how long the request call itself blocks, not the asynchronous copy
                // that finishes later on the handler.
                long endTime = System.currentTimeMillis();
                AntCubeLog.i("getBitmap block:" + (endTime - startTime));
            } catch (Exception e) {
                AntCubeLog.e("CaptureUtil capture fail", e);
            }
        }
    }

    /**
     * Returns true only for a CKBaseView whose scroll distance is zero and whose page state is
     * neither STATE_DISAPPEAR nor STATE_DESTROY; each rejection logs its reason.
     */
    public static boolean vailidateView(View view) {
        if (!((Object) view instanceof CKBaseView)) {
            AntCubeLog.e("onHighAvailableCheck view not CKBaseView");
            return false;
        }
        CKBaseView ckBaseView = (CKBaseView) (Object) view;
        if (ckBaseView.getScrollDistance() != 0) {
            AntCubeLog.e("onHighAvailableCheck already scrolled");
            return false;
        }
        if (ckBaseView.getPageState() == CKScene.PAGE_STATE.STATE_DISAPPEAR ||
                ckBaseView.getPageState() == CKScene.PAGE_STATE.STATE_DESTROY) {
            AntCubeLog.e("onHighAvailableCheck already disappear or destroy");
            return false;
        }
        return true;
    }
}
