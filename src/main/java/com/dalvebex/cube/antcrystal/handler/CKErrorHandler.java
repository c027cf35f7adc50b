/*
 * Receives engine errors, may forward them to a custom handler, and reports every one to the
 * monitor logger under "Biz_cube", keyed by the error code's name. The engine type fixed at
 * construction decides the engine_type field. When the error carries a page instance id that
 * CKPageInstanceManger still knows, the report also gets that page's app tag, bundle url, biz
 * code, template id and JS support. setExceptionListener wraps a CExceptionListener so it can act
 * as the custom handler.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CExceptionInfo;
import com.dalvebex.cube.antcrystal.api.CExceptionListener;
import com.dalvebex.cube.antcrystal.api.CExceptionType;
import com.dalvebex.cube.antcrystal.module.CubeModuleInner;
import com.dalvebex.cube.antcrystal.third.LoggerFactory;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误处理适配
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKErrorHandler implements ICKExceptionHandler {
    /**
     * Optional; while null, errors are only reported, not forwarded. Each call to
     * setExceptionHandler or setExceptionListener replaces the handler set before it.
     */
    private ICKExceptionHandler mExceptionHandler;

    CubeKit.CKEngineType mEngineType;

    public CKErrorHandler(CubeKit.CKEngineType engineType) {
        mEngineType = engineType;
    }

    /**
     * 设置自定义错误处理
     * 
     * @param handler 自定义错误处理
     */
    public void setExceptionHandler(ICKExceptionHandler handler) {
        mExceptionHandler = handler;
    }

    /**
     * 设置卡片错误监听: each error the custom handler would see goes to the listener, with the card
     * uid of the engine instance it came from.
     */
    public void setExceptionListener(final CExceptionListener listener) {
        // The wrapper turns the error's page instance id into a card uid through
        // CubeModuleInner.cardInstanceIdMap, and passes a null uid when the error has no page id.
        // The wrapper ignores crash info.
        setExceptionHandler(new ICKExceptionHandler() {
            @Override
            public void error(CKException ex) {
                String pageInstanceId = ex.getPageInstanceId();
                listener.onException(new CExceptionInfo(CExceptionType.CRYSTAL_EXCEPTION, ex.getTitle(), ex.toString())
                        .setCardUid(pageInstanceId == null ? null : CubeModuleInner.cardInstanceIdMap.get(pageInstanceId)));
            }

            @Override
            public void onCrashInfo(CKCrashInfo crashInfo) {
            }
        });
    }

    /**
     * 错误处理
     */
    public void error(CKException ex) {
        // White-screen errors skip the custom handler but still reach the monitor report below.
        if (mExceptionHandler != null && ex.getErrCode() != CKErrorType.WHITE_SCREEN) {
            mExceptionHandler.error(ex);
        }
        Map<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("version", CubeKit.getVersion());
        extraInfo.put("fail_code", ex.getTitle());
        extraInfo.put("fail_reason", ex.toString());
        extraInfo.put("engine_type",
            (mEngineType == CubeKit.CKEngineType.CKEngineTypeFalcon) ? "FALCON_WALLET" : "TINY_APP");
        // Page details are added only when the id is non-empty and the manager still returns a
        // page. Otherwise the report has just the version, code, reason and engine type.
        if (!TextUtils.isEmpty(ex.getPageInstanceId())) {
            CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(ex.getPageInstanceId());
            if (pageInstance != null) {
                extraInfo.put("appId", pageInstance.getExtraAppTag());
                extraInfo.put("pageUrl", pageInstance.getBundleUrl());
                String bizCode = pageInstance.getBizCode();
                String templateId = pageInstance.getTemplateId();
                // An empty biz code or template id is reported as "unknown", so these two fields
                // are never blank. appId and pageUrl are put exactly as the page returns them.
                bizCode = TextUtils.isEmpty(bizCode) ? "unknown" : bizCode;
                templateId = TextUtils.isEmpty(templateId) ? "unknown" : templateId;
                String supportJs = pageInstance.isSupportJs() ? "true" : "false";
                extraInfo.put("biz_code", bizCode);
                extraInfo.put("template_id", templateId);
                extraInfo.put("support_js", supportJs);
                CKLogUtil
                    .i("error print " + pageInstance.getExtraAppTag() + " url " + pageInstance.getBundleUrl() + "error "
                        + ex);
            }
        }
        LoggerFactory.getMonitorLogger().mtBizReport("Biz_cube", ex.getErrCode().name(), "0", extraInfo);
    }

    /**
     * 获取Crash信息
     */
    @Override
    public void onCrashInfo(CKCrashInfo crashInfo) {

    }
}
