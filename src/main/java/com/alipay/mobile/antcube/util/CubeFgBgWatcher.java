/*
 * Forwards process background transitions to the CKFalconPageT2 singleton. The single instance
 * registers one callback with ProcessFgBgWatcher in its constructor, so nothing is watched until
 * instance() is first called. Foreground moves are ignored.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class CubeFgBgWatcher {

    public static CubeFgBgWatcher instance() {
        return InstanceHolder.INSTANCE;
    }

    @MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first instance() call, so the JVM's class
         * initialization builds the watcher and registers its callback once, without explicit
         * locking.
         */
        private static final CubeFgBgWatcher INSTANCE = new CubeFgBgWatcher();
    }

    private CubeFgBgWatcher() {
        ProcessFgBgWatcher.getInstance().registerCallback(new
                ProcessFgBgWatcher.FgBgCallback() {
                    @Override
                    public void onMoveToForeground(String reason) {

                    }

                    @Override
                    public void onMoveToBackground(String reason) {
                        CKFalconPageT2.instance().onBackground();
                    }
                });
    }


}
