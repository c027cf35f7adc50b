/*
 * Applies a batch of hot-released bundles. It collects the ids to remove and the files to install,
 * hands both to the framework bundle manager through reflection, then refreshes bundle
 * descriptions. When the manager reports that the update took effect, it can load the new bundles,
 * notifies the lite process and sends a local broadcast of applied and removed names. Otherwise it
 * records every entity with KillProcess and marks that a restart is needed. KillProcess is paused
 * at the start and resumed only when the update takes effect. The outcome maps to SUCCESS,
 * SUCCESS_NEED_RESTART or FAILED.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessorExt;
import com.alipay.android.phone.mobilecommon.dynamicrelease.KillProcess;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 处理模块热发
 */
public class BundleProcessor implements DynamicReleaseProcessorExt {

    /**
     * Bundle更新的广播Action
     */
    private static final String BROADCAST_ACTION = "com.alipay.mobile.dynamicrelease.bundle.update";

    /**
     * Passed to KillProcess directly; its application context is the target of the reflective
     * bundle-manager calls and the local broadcast.
     */
    private Context mContext;

    public BundleProcessor(Context context) {
        mContext = context;
    }

    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> toBeUnProcessedEntities, List<DynamicReleaseEntity> toBeProcessedEntities) {
        DynamicReleaseProcessResult result = process(toBeUnProcessedEntities, toBeProcessedEntities);
        // Only FAILED yields false; an update deferred to a restart still counts as handled.
        return result == DynamicReleaseProcessResult.SUCCESS || result == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
    }

    @Override
    public DynamicReleaseProcessResult process(List<DynamicReleaseEntity> toBeUnProcessedEntities, List<DynamicReleaseEntity> toBeProcessedEntities) {
        // The previous kill flag is cleared and killing is paused before any work. Only the
        // effective-update path calls resumeKillProcess.
        KillProcess.getInstance(mContext).clearKillProcessFlag(mContext);
        KillProcess.getInstance(mContext).pauseKillProcess();
        /* to be removed bundle names */
        List<String> removeNames = new ArrayList<String>();
        // A null or empty list leaves removeNames empty, and an empty list is still passed to the
        // bundle manager.
        if (toBeUnProcessedEntities != null && !toBeUnProcessedEntities.isEmpty()) {
            for (DynamicReleaseEntity entity : toBeUnProcessedEntities) {
                removeNames.add(entity.resId);
            }
        }
        /* to be updated bundle names */
        List<String> applyNames = new ArrayList<String>();
        // updatePaths and applyNames are filled together, so index i in both refers to the same
        // entity.
        List<String> updatePaths = new ArrayList<String>();
        if (toBeProcessedEntities != null && !toBeProcessedEntities.isEmpty()) {
            for (DynamicReleaseEntity entity : toBeProcessedEntities) {
                updatePaths.add(entity.getLocation());
                applyNames.add(entity.resId);
            }
        }
        // set once the whole update ran without an exception
        boolean processed = false;
        // processed tells an exception apart from a completed run; isSuccess tells whether that
        // run took effect immediately.
        boolean isSuccess = false;
        try {
            /* update bundles and description-mangers */
            Context appContext = mContext.getApplicationContext();
            Object bundleManager = ReflectUtil.invokeMethod(appContext, "getBundleManager");
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(updatePaths=" + StringUtil.collection2String(updatePaths) + ", removeNames=" + StringUtil.collection2String(removeNames) + "), begin.");
            Bundle statisticsRes = new Bundle();
            Set<String> updatedBundleNames = new HashSet<String>();
            boolean smoothUpdate = false;
            // updatedBundleNames and statisticsRes are filled in by the call. Unboxing a null
            // result throws, and the outer catch handles it, giving FAILED.
            isSuccess = (Boolean) ReflectUtil.invokeMethod(bundleManager, "updateBundles", new Class[]{List.class, List.class, Set.class, boolean.class, boolean.class, Bundle.class}, new Object[]{updatePaths, removeNames, updatedBundleNames, false, smoothUpdate, statisticsRes});
            TraceLogger.d("DynamicRelease", "BundleManager.updateBundles(), end. updatedBundleNames=" + StringUtil.collection2String(updatedBundleNames) + ", effect=" + isSuccess);
            Object descriptionManager = ReflectUtil.invokeMethod("com.alipay.mobile.framework.DescriptionManager", "createInstance", new Class[]{Context.class}, new Object[]{appContext});
            // Descriptions are updated even when isSuccess is false, with that flag passed along.
            ReflectUtil.invokeMethod(descriptionManager, "updateDescriptionsFromMetaInfoCfg", new Class[]{Collection.class, Collection.class, boolean.class}, new Object[]{removeNames, updatedBundleNames, isSuccess});
            if (isSuccess) {
                /* 触发Bundle的Load操作 */
                try {
                    // Bundles are loaded only when the config value is exactly "on". Any error
                    // here, including a missing ConfigService, is logged and does not change the
                    // result.
                    ConfigService cfgService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                    if("on".equals(cfgService.getConfig("bundle_update_im_do_load_bundle"))){
                        for(String bundleName : updatedBundleNames){
                            LoggerFactory.getTraceLogger().info("DynamicRelease", "process.loadBundle for bundleName:" + bundleName);
                            LauncherApplicationAgent.getInstance().getMicroApplicationContext().loadBundle(bundleName);
                        }
                    }
                    else{
                        LoggerFactory.getTraceLogger().info("DynamicRelease", "process.loadBundle but off");
                    }
                } catch(Throwable e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
                /* 通知Liteprocess */
                try {
                    // statisticsRes from updateBundles is forwarded; a failure is only logged.
                    ReflectUtil.invokeMethod("com.alipay.mobile.liteprocess.LiteProcessApi", "notifyBundleUpdate", new Class[]{Bundle.class}, new Object[]{statisticsRes});
                } catch(Throwable e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
            }
            // When the update did not take effect, it is deferred to a restart. Every entity from
            // both lists with a non-null resId is recorded with its version.
            if (!isSuccess) {
                // delay to process these bundles
                KillProcess.setNeedRestart(mContext, true);
                if (toBeProcessedEntities != null) {
                    for (DynamicReleaseEntity be : toBeProcessedEntities) {
                        if (be != null && be.resId != null) {
                            KillProcess.getInstance(appContext).addParams(be.resId, be.resVersion);
                        }
                    }
                }
                if (toBeUnProcessedEntities != null) {
                    for (DynamicReleaseEntity be : toBeUnProcessedEntities) {
                        if (be != null && be.resId != null) {
                            KillProcess.getInstance(appContext).addParams(be.resId, be.resVersion);
                        }
                    }
                }
            } else {
                KillProcess.getInstance(mContext).resumeKillProcess();
            }
            if (isSuccess) {
                try {
                    Intent bundleApplyIntent = new Intent(BROADCAST_ACTION);
                    // Both lists were created as ArrayList above, so these casts succeed.
                    bundleApplyIntent.putStringArrayListExtra("applyBundles", (ArrayList<String>) applyNames);
                    bundleApplyIntent.putStringArrayListExtra("rollbackBundles", (ArrayList<String>) removeNames);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(bundleApplyIntent);
                } catch (Throwable e) {
                    TraceLogger.w("DynamicRelease", e);
                }
            }
            // Reached only when nothing escaped the try; the nested catches swallow their own
            // failures.
            processed = true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
            String stackTrace = Log.getStackTraceString(e);
            // A failure whose stack trace contains the "Last update not done" message skips the
            // per-entity failure logs but still returns FAILED. Otherwise removals are logged with
            // 0 and "Start|Fail", and updates with 1 and "Start|Download|Verify|Fail".
            if (stackTrace == null || !stackTrace.contains("Last update not done, wait till next launch.")) {
                if (toBeUnProcessedEntities != null && !toBeUnProcessedEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : toBeUnProcessedEntities) {
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, 0, "Start|Fail", e, entity.getLogParams());
                    }
                }
                if (toBeProcessedEntities != null && !toBeProcessedEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : toBeProcessedEntities) {
                        DynamicReleaseBehaveLogger.writeLog(DynamicResourceBizType.BUNDLE.name(), entity.resId, entity.resVersion, 1, "Start|Download|Verify|Fail", e, entity.getLogParams());
                    }
                }
            }
        }
        if (processed) {
            if (isSuccess) {
                return DynamicReleaseProcessResult.SUCCESS;
            }
            // A completed run that did not take effect sets the kill flag, so the update can apply
            // after the process restarts.
            KillProcess.getInstance(mContext).markKillProcessFlag();
            return DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
        }
        return DynamicReleaseProcessResult.FAILED;
    }
}
