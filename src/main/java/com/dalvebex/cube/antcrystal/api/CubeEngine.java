/*
 * Holds one static engine object that owns the rendering engine and the template loader and turns
 * card configs into CubeCards. init loads native libraries, creates the engine, collects resource
 * paths and initializes the loader with them and the engine id. createCard and createCards do
 * nothing until the loader is initialized. createCards tags each config with a uid and sends one
 * batch query; the loader callback finds the config by that uid, stores the template bytes and
 * builds the CubeCard handed to the caller. The remaining methods forward views, modules, widgets,
 * units, fonts, scroll state and cache cleanup to the engine or loader.
 */
package com.dalvebex.cube.antcrystal.api;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.template.CKTemplateCallback;
import com.dalvebex.cube.antcrystal.template.CrystalQueryInfo;
import com.dalvebex.cube.antcrystal.template.CrystalTemplateLoader;
import com.dalvebex.cube.antcrystal.util.CKSignUtil;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubebridge.api.engine.CKEngineAction;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubebridge.api.engine.CKGlobalObjectManager;
import com.dalvebex.cube.cubecore.api.CKFalconView;
import com.dalvebex.cube.cubecore.api.ICKEngine;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用于创建引擎，一个引擎可以创建多个卡片
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeEngine {

    /**
     * 单例
     */
    private static volatile CubeEngine instance;

    /**
     * 引擎
     */
    private CKFalconEngine falconEngine = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private CubeEngine() {
    }

    /**
     * 实现单例
     * @return
     */
    private static CubeEngine getInstance() {
        // Double-checked locking on the volatile field, so only the first caller creates the
        // object.
        if (instance == null) {
            synchronized (CubeEngine.class) {
                if (instance == null) {
                    instance = new CubeEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 用于初始化交付和crystal引擎
     * @param config 初始化配置信息
     * @param initConfig
     * @param application
     */
    private void init(CubeEngineConfig config, CubeInitConfig initConfig, Application application) {
        // A failure to load either library is printed and swallowed, and engine creation still
        // goes ahead.
        try {
            // 加载iwasm
            CKClassUtils.loadLibrary(application, "iwasm", false);
            // 加载antcrystal
            CKClassUtils.loadLibrary(application, "antcrystal", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 创建交付引擎
        falconEngine = (CKFalconEngine) CubeKit.createEngineIfNecessary(CubeKit.CKEngineType.CKEngineTypeFalcon, initConfig, "", application).getResult();

        // 添加资源路径 String[] resourcePath
        List<String> pathList = new ArrayList<String>();
        // The single resource path comes first, followed by list entries that differ from it. For
        // example, path "a" with list ["a","b"] gives ["a","b"]; repeats inside the list itself
        // are kept.
        if (!TextUtils.isEmpty(config.getResourcePath())) {
            pathList.add(config.getResourcePath());
        }
        if (config.getResourcePaths() != null && config.getResourcePaths().size() > 0) {
            for (String tmpPath : config.getResourcePaths()) {
                if (!TextUtils.equals(config.getResourcePath(), tmpPath)) {
                    pathList.add(tmpPath);
                }
            }
        }
        // 用资源路径和引擎id初始化模板加载器
        CrystalTemplateLoader.init(pathList.toArray(new String[0]), falconEngine.getEngineId());
        CKLogUtil.i("CrystalEngine", "init");
    }

    /**
     * 解析CubeCardConfig，产生CubeCard
     * @param config
     * @param callback
     */
    public void createCard(CubeCardConfig config, CCardCallback callback) {
        // On a null config or an uninitialized loader this returns without ever invoking the
        // callback.
        if (!CrystalTemplateLoader.isInit() || config == null) {
            CKLogUtil.e("CrystalEngine", "createCard templateLoader == null || configs == null");
            return;
        }
        CKLogUtil.i("CrystalEngine", "createCard");
        List<CubeCardConfig> cardList = new ArrayList<>();
        cardList.add(config);
        createCards(cardList, callback);
    }

    /**
     * 解析config List，产生CubeCard List
     * @param cardConfigs
     * @param callback
     */
    public void createCards(List<CubeCardConfig> cardConfigs, final CCardCallback callback) {
        // Same early return as createCard: the callback is not called.
        if (!CrystalTemplateLoader.isInit() || cardConfigs == null) {
            CKLogUtil.e("CrystalEngine", "createCards templateLoader == null || configs == null");
            return;
        }
        CKLogUtil.i("CrystalEngine", "createCards");
        // Filled below before the query is sent. The loader callback uses it to map each uid back
        // to its config.
        final HashMap<String, CubeCardConfig> mapConfigs = new HashMap<>();
        // The engine present at call time is captured for cards built later in the callback.
        final CKFalconEngine ckFalconEngine = falconEngine;

        CKTemplateCallback ckTemplateCallback = new CKTemplateCallback() {
            @Override
            public void onLoaded(byte[] data, int result, int type, String cardUid, String version) {
                CubeCardConfig config = mapConfigs.get(cardUid);
                // result and type are used as ordinals of CubeCardResultCode and CCardType, so the
                // loader must report codes within those enums' ranges.
                if (result == CubeCardResultCode.CubeCardResultSucc.ordinal() && data != null) {
                    // Only an empty version is replaced; a version set by the caller is kept.
                    if (TextUtils.isEmpty(config.getVersion())) {
                        config.setVersion(version);
                    }
                    config.setTemplateContent(data);
                    CubeCard card = new CubeCard(config, (ICKEngine) ckFalconEngine);
                    callback.onLoaded(card, CCardType.values()[type], config, CubeCardResultCode.values()[result]);
                } else {
                    // On failure the caller still gets the config and the result code, with a null
                    // card.
                    callback.onLoaded(null, CCardType.values()[type], config, CubeCardResultCode.values()[result]);
                }
            }

            @Override
            public void onRemove(boolean result) {
            }
        };

        // The arrays are sized by the whole list, so null configs, which are skipped, leave
        // trailing null slots. For example, [cfgA, null] gives arrays of length 2 with slot 1
        // null.
        String[] templates = new String[cardConfigs.size()];
        String[] versions = new String[cardConfigs.size()];
        String[] uids = new String[cardConfigs.size()];
        CrystalQueryInfo[] queryInfos = new CrystalQueryInfo[cardConfigs.size()];

        int index = 0;
        for (CubeCardConfig config : cardConfigs) {
            if (config == null) {
                continue;
            }

            // The uid comes from the config's hashCode. The same config object listed twice gets
            // one uid and one map entry.
            String cardUid = String.valueOf(config.hashCode());
            config.setCardUid(cardUid);
            mapConfigs.put(config.getCardUid(), config);

            CrystalQueryInfo queryInfo = new CrystalQueryInfo(config, callback);
            templates[index] = config.getTemplateId();
            versions[index] = config.getVersion();
            uids[index] = config.getCardUid();
            queryInfos[index] = queryInfo;
            index++;
            CKLogUtil.i("CrystalEngine", "createCards " + config.getTemplateId() + " " + config.getVersion() + " " + config.getCardUid());
        }

        // One batch call covers every config; results arrive per uid through ckTemplateCallback.
        CrystalTemplateLoader.queryBatch(templates, versions, uids, ckTemplateCallback, queryInfos);
    }

    /**
     * 产生一个CubeView view
     * @param context
     * @return
     */
    public CubeView createView(Context context) {
        // Returns null when no engine exists, i.e. before init or after destroy.
        if (falconEngine == null) {
            return null;
        }
        // 创建falcon view
        CKFalconView ckFalconView = (CKFalconView) falconEngine.createView(context);
        // 包装为CubeView
        CubeView view = new CubeView(context, ckFalconView);
        CKLogUtil.i("CrystalEngine", "createView ");
        return view;
    }

    /**
     * 设置自定义单位
     * @param unit
     * @param value
     */
    public void setCustomUnit(String unit, float value) {
        // Ignored when no engine exists.
        if (falconEngine == null) {
            return;
        }

        falconEngine.setCustomUnit(unit, value);
        CKLogUtil.i("CrystalEngine", "setCustomUnit " + unit + " " + value);
    }

    /**
     * 注册Module
     * @param modules
     * @param bundle
     */
    public void registerModule(Collection<CubeModuleModel> modules, Bundle bundle) {
        if (falconEngine == null) {
            return;
        }

        // modules must be non-null once an engine exists, because it is iterated without a check.
        Collection<CKModuleModel> ckModules = new LinkedList<>();
        for (CubeModuleModel item : modules) {
            CKModuleModel ckItem = new CKModuleModel(item.type, item.fullClsName, item.methods);
            // 注册CubeModuleInner
            ckItem.delegateClsName = "com.dalvebex.cube.antcrystal.module.CubeModuleInner";
            // Each module is delegated to CubeModuleInner and marked global, then registered with
            // both the engine and the global object manager.
            ckItem.global = true;
            ckModules.add(ckItem);
            CKLogUtil.i("CubeEngine", "registerModule " + item.type + " " + item.fullClsName);
        }
        falconEngine.registerModule(ckModules, bundle);
        CKGlobalObjectManager.addModules(ckModules);
    }

    /**
     * 注册自定义控件
     * @param widgets
     */
    public void registerWidgets(Collection<CubeWidgetInfo> widgets) {
        // A null collection or a missing engine skips registration entirely.
        if (widgets != null && falconEngine != null) {
            List<CKWidgetInfo> ckWidgets = new ArrayList<>();
            for (CubeWidgetInfo item : widgets) {
                CKWidgetInfo newItem = new CKWidgetInfo(item.getTag(), item.getClassName(), item.getMethods(), false);
                ckWidgets.add(newItem);
            }

            falconEngine.registerWidgets(ckWidgets);
            CKGlobalObjectManager.addWidgets(ckWidgets);
        }

    }

    /**
     * 发送event
     * @param data
     * @param eventName
     * @param ext
     */
    public void sendEvent(Map<String, Object> data, String eventName, Map<String, Object> ext) {
        // A static call, so it does not depend on this object's engine.
        CKFalconEngine.sendEvent(data, eventName, ext);
    }

    /**
     * 从缓存中删除
     * @param templateId
     * @param path
     * @param callback
     */
    public void cleanCache(String templateId, String path, final CCacheCallback callback) {
        // Removes one template's cache. Only onRemove reports back, and onLoaded is ignored.
        CrystalTemplateLoader.cleanTemplate(false, templateId, path, new CKTemplateCallback() {
            @Override
            public void onLoaded(byte[] data, int result, int type, String cardUid, String version) {
            }

            // The result is forwarded only when a callback was given.
            public void onRemove(boolean result) {
                if (callback != null)
                    callback.onRemoveCompleted(result);
            }
        });
    }

    /**
     * 清除所有的cache
     * @param callback
     */
    public void cleanAllCahce(final CCacheCallback callback) {
        // Passing true with empty id and path clears every cached template.
        CrystalTemplateLoader.cleanTemplate(true, "", "", new CKTemplateCallback() {
            @Override
            public void onLoaded(byte[] data, int result, int type, String cardUid, String version) {
            }

            public void onRemove(boolean result) {
                if (callback != null)
                    callback.onRemoveCompleted(result);
            }
        });
    }


    /**
     * 做滑动状态的判断
     * @param state
     */
    public void notifyScrollState(CCardScrollState state) {
        if (falconEngine == null) {
            return;
        }

        // Idle and scrolling each map to an engine code; any other state is ignored.
        switch (state) {
            case CCardScrollStateIdle:
                falconEngine.notifyScrollingState(CKEngineAction.CKEngineActionCode.ActionCodeIdle);
                return;
            case CCardScrollStateScrolling:
                falconEngine.notifyScrollingState(CKEngineAction.CKEngineActionCode.ActionCodeScroll);
                break;
            default:
                break;
        }

    }

    /**
     * 设置自定义字体路径
     *
     * @param pathMap
     */
    public void loadCustomFonts(HashMap<String, String> pathMap) {
        // A missing engine or a null or empty map skips font loading.
        if (falconEngine == null || pathMap == null || pathMap.size() == 0) {
            return;
        }

        falconEngine.loadFonts(pathMap);
    }

    /**
     * 析构
     */
    private void destroy() {
        // Sets the field to null so later calls see no engine and return early.
        if (falconEngine!=null){
            falconEngine.destroy();
            falconEngine = null;
        }

        // The loader is torn down even when no engine existed.
        CrystalTemplateLoader.destroy();
        CKLogUtil.i("CrystalEngine", "destroy");
    }

    /**
     * Null before init or after destroy.
     */
    public CKFalconEngine getInnerEngine() {
        return falconEngine;
    }

    /**
     * The path is the app cache directory plus "/cubeCrystal/" plus a directory derived from
     * cardUid. Any exception is logged and null is returned.
     */
    public String findCachePath(String cardUid) {
        try {
            String directory = CKSignUtil.getDirectory(cardUid);
            return LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir() + "/cubeCrystal/" + directory;
        } catch (Exception e) {
            CKLogUtil.e("CrystalEngine", "findCachePath error", e);
        }
        return null;
    }
}
