/*
 * Wraps one rendering instance, built from loaded template bytes plus the config's data,
 * environment and size, and exposes it to callers as a card. The constructor builds the instance.
 * It records the instance id in two static maps of CubeModuleInner, one mapping to cardUid and one
 * to a weak reference of this card. It then sends a created action and installs a listener that
 * forwards layout changes and tap event logs to the card's own listeners. After construction,
 * renderView attaches the instance to a CubeView, and the other methods act on that same instance.
 * recycle removes the map entries and releases the instance, after which every instance-backed
 * method only logs or returns early.
 */
package com.dalvebex.cube.antcrystal.api;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.module.CubeModuleInner;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.CKInstanceAction;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKInstance;
import com.dalvebex.cube.cubecore.api.CKInstanceConfig;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.ICKEngine;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于加载的模板后产生一个card对象，card对象是一个加载的模板系统表示
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeCard {

    /**
     * Card Id：放入到CubeModuleInner CKInstance --- String(cardUid)
     */
    private String cardUid;
    /**
     * 监听布局高度的变化listener
     */
    private CCardLayoutChangeListener cardLayoutChangeListener;
    /**
     * 监听事件的listener
     */
    private CCardEventListener cardEventListener;
    /**
     * 创建card的config对象
     */
    private CubeCardConfig cubeCardConfig;

    /**
     * 是否置灰
     */
    private boolean grayFilter;

    /**
     * 初始化：new 一 CKInstanceConfig 为构造函数的参数
     */
    private CKFalconInstance instance = null;

    /**
     * card绑定的view
     */
    private CubeView view;

    /**
     * 注册到instance上的事件listener
     */
    private CKFalconInstance.CKFalconEventListener eventListener = null;

    /**
     * Runs only once the config already carries template bytes, which CubeEngine sets just before
     * calling. Missing env data becomes an empty string and a missing ext option becomes a null
     * map.
     */
    protected CubeCard(CubeCardConfig config, ICKEngine engine) {
        String envDataStr = config.getEnvData() != null ? config.getEnvData().toJSONString(): "";
        Map extMap = config.getExtOption() != null ? config.getExtOption().getInnerMap() : null;

        CKInstanceConfig instanceConfig = new CKInstanceConfig();
        instanceConfig.setSupportDarkMode(true);

        // The meta string is read from the raw template bytes through the engine's static getMeta,
        // and its result is cast to String.
        String meta = (String)CKFalconEngine.getMeta(config.getTemplateContent()).getResult();
        instanceConfig
                .setFalconTemplate(config.getTemplateContent())
                .setTemplateUniqeId(config.getTemplateId() + "@" + config.getVersion())
                .setTemplateVersion(config.getVersion())
                .setMeta(meta)
                .setHeight(config.getHeight())
                .setWidth(config.getWidth())
                .setFalconData(config.getData() == null ? null : config.getData().toString())
                .setExtOption(extMap)
                .setFalconLocalEnv(envDataStr);

        this.cardLayoutChangeListener = config.getLayoutChangeListener();
        this.cardEventListener = config.getEventListener();
        // A final copy is kept for the listener to compare against, because the instance field
        // itself is set to null by recycle.
        final CKFalconInstance innerInstance = instance = new CKFalconInstance(instanceConfig, engine, false);

        this.cardUid = config.getCardUid();

        // 放入到CubeModuleInner
        CubeModuleInner.cardInstanceIdMap.put(instance.getId(), this.cardUid);
        // A weak reference keeps this static map from holding the card alive. Both map entries are
        // keyed by the instance id and are removed again in recycle.
        CubeModuleInner.cardObjectMap.put(instance.getId(), new WeakReference<CubeCard>(this));
        CKInstanceAction action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionCreated, null);
        // The created action goes out before the event listener is attached below.
        instance.notify(action);

        // 初始化：new 一 CrystalEventListener 为instance的arg的参数
        final CubeCard cardInstance = this;
        eventListener = new CKFalconInstance.CKFalconEventListener() {

            @Override
            public void onLayout(Rect rect, CKInstance ckInstance) {
                CKLogUtil.i("CubeCard",  "layoutSize change " + rect.width() + " " + rect.height() + " instance id " + ((CKFalconInstance)ckInstance).getId());
                // Forwards only layouts of this card's own instance. The listener field is read at
                // callback time, so setCardLayoutChangeListener takes effect for later layouts.
                if ( cardLayoutChangeListener != null &&  ckInstance == innerInstance) {
                    cardLayoutChangeListener.onLayout(rect, cardInstance);
                }
            }

            @Override
            public boolean onEvent(CKFalconInstance.CKFalconEvent event, CKInstance instance) {
               // Returns false for every event. Card listeners are reached only through
               // onEventLog.
               return false;
            }

            // A tap performance record is started and committed at once, keyed by instance id. The
            // engine event is then copied into a CubeEvent for the card listener, if one is set.
            @Override
            public void onEventLog(CKFalconInstance.CKFalconEvent event, CKInstance instance) {
                // enter the PerformanceType.CKAnalyzerCrystalTapEvent
                CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerCrystalTapEvent, ((CKFalconInstance)instance).getId()); // CKAnalyzerCrystalTapEvent is start
                // exit the PerformanceType.CKAnalyzerCrystalTapEvent
                CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerCrystalTapEvent, "", ((CKFalconInstance)instance).getId(), null); // CKAnalyzerCrystalTapEvent is end

                if (cardEventListener != null) {
                    CubeEvent event1 = new CubeEvent(
                            event.getElementRef(),
                            event.getEventName(),
                            event.getBindData(),
                            event.getElementParams(),
                            event.getNode());
                    cardEventListener.onEventLog(event1, cardInstance);
                }
            }
        };
        CKLogUtil.i("CubeCard", "construct template " + config.getTemplateId() + " " + config.getVersion() + "instance id " + ((CKFalconInstance)instance).getId());

        // Attached after the created notification, so that notification reaches no listener set
        // here.
        instance.setEventListener(eventListener);

        // Stores the caller's own config object, so getCubeCardConfig returns the same reference
        // the caller passed in.
        this.cubeCardConfig = config;
    }


    /**
     * 在view渲染卡片
     * @param cubeView
     */
    public void renderView(CubeView cubeView) {
        // Rendering needs a live instance and a view with a content view. The gray flag is applied
        // first, so setGrayFilter must come before renderView to have any effect.
        if (cubeView != null && instance != null && cubeView.getContentView() != null && (cubeView instanceof CubeView)) {
            cubeView.setGray(grayFilter);
            view = cubeView;
            CKLogUtil.i("CubeCard",  "render view instance id " + instance.getId());
            instance.renderView(view.getContentView(), "");
        } else {
            CKLogUtil.e("CubeCard", "render view is not a valid CrystalView instance id " + (instance != null ? instance.getId() : null));
        }
    }

    /**
     * 得到卡片的大小
     * @return
     */
    public Rect getSize() {
        // Null once recycle has run.
        return instance == null ? null : instance.getSize();
    }

    /**
     * The view last passed to a successful renderView. It is null before rendering and after
     * recycle.
     */
    public CubeView getBindView() {
        return view;
    }

    /**
     * 通知卡片状态，因为在不同的状态下（例如出现、消失），卡片的显示是不一样的
     * @param state
     */
    public void notifyState(CCardState state) {
        if (instance == null)
            return;

        CKInstanceAction action = null;
        // Maps each of the four card states to the matching instance action.
        switch (state) {
            case CCardStateAppear:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionAppear, null);
                break;
            case CCardStateDisappear:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionDisappear, null);
                break;
            case CCardStateBackGround:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionBackGround, null);
                break;
            case CCardStateForeGround:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionForeGround, null);
                break;
            // Any other state yields no action, and the method returns without notifying.
            default:
                break;
        }
        if (action == null)
            return;

        instance.notify(action);

    }

    /**
     * 更新卡片数据
     * @param data
     */
    public void updateData(JSONObject data) {
        // With null data or a recycled card, this only logs and nothing is sent.
        if (instance == null || data == null) {
            CKLogUtil.i("CubeCard", "updateData instance id " + (instance != null ? instance.getId() : null) + " null");
        } else {
            CKLogUtil.i("CubeCard", "updateData instance id " + instance.getId());
            String arg = data.toString();
            // The JSON text is sent together with its String hashCode, so identical text always
            // yields the same value.
            instance.update(arg, null, arg.hashCode(), 0, null);
        }
    }

    public void callJsFunction(String functionName, Object... vars){
        // A null or empty function name, or a recycled card, makes the call a silent no-op.
        if (instance != null && !TextUtils.isEmpty(functionName)){
            instance.callJsFunction(functionName, vars);
        }
    }

    /**
     * The callback must be non-null, because the wrapper invokes it without a check whenever a
     * result arrives.
     */
    public void callJsFunction(String functionName, final CJSFunctionCallback callback, Object... vars){
        if (instance != null && !TextUtils.isEmpty(functionName)){
            CKScene.OnJsFunctionListener onJsFunctionListener = new CKScene.OnJsFunctionListener() {
                @Override
                public void onJsFunctionCallback(Object ret) {
                    callback.onJsFunctionCallback(ret);
                }
            };
            instance.callJsFunction(functionName, onJsFunctionListener, vars);
        }
    }

    /**
     * 回收Card，解绑从Card到View的管线
     */
    public void recycle() {
        if (instance != null) {
            CKLogUtil.i("CubeCard", "recycle instance id " + instance.getId());
            String instanceId = instance.getId();

            // The page-view performance record for this instance is applied before teardown.
            CKMonitorUtil.applyPerformance(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconPV, "", instanceId, null, -1L); // CKAnalyzerFalconPV
            CubeModuleInner.cardInstanceIdMap.remove(instance.getId());
            CubeModuleInner.cardObjectMap.remove(instance.getId());
            // The listener is detached before the instance is recycled, so later engine callbacks
            // cannot reach this card.
            instance.setEventListener(null);
            instance.recycle();
        }

        // These fields are cleared even if the instance was already null, so a second recycle only
        // resets null fields.
        instance = null;
        eventListener = null;
        view = null;
    }

    /**
     * 获取cardUid
     * @return
     */
    public String getCardUid() {
        return this.cardUid;
    }

    /**
     * 获取card的配置信息
     * @return
     */
    public CubeCardConfig getCubeCardConfig() {
        return this.cubeCardConfig;
    }

    /**
     * 置灰控制
     * @param value
     */
    public void setGrayFilter(boolean value) {
        // Read only in renderView, so it applies at the next render.
        grayFilter = value;
    }

    /**
     *  获取模板中曝光的日志
     * @param callback
     */
    public void getExploreLog(final CNodeExploreCallback callback) {
        if (instance == null || callback == null)
            return;

        List<String> names = new ArrayList<String>();
        // Only nodes registered under the name "exposure" are queried.
        names.add("exposure");
        instance.queryNodesByNames(names, new CKFalconInstance.CKNodeQueryResultListener() {
            @Override
            public void onQueryResult(HashMap<String, ArrayList<CKNode>> map) {
                List<CubeExploreLog> list = new ArrayList<CubeExploreLog>();
                if (map != null) {
                    Iterator<HashMap.Entry<String, ArrayList<CKNode>>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        ArrayList<CKNode> valueList = iterator.next().getValue();
                        if (valueList != null) {
                            for (CKNode node : valueList) {
                                // Nodes with zero width or height are skipped. For example, a node
                                // whose rect is 100 by 0 is skipped.
                                if (node.getRect().width() > 0.0F && node.getRect().height() > 0.0F) {
                                    // The log name is the node's "ref" attribute, or an empty
                                    // string when the node has no attributes.
                                    String name = node.getAttributes() != null ? node.getAttributes().getStringAttr("ref") : "";
                                    CubeExploreLog exp = CubeExploreLog.fromNode(instance, name, node);
                                    list.add(exp);
                                }
                            }
                        }
                    }
                }
                // The callback always runs, with an empty list when the map is null or no node is
                // visible.
                callback.onResult(list);
            }
        });
    }

    /**
     * 得到CKFalconInstance
     * @return
     */
    public CKFalconInstance getInnerInstance() {
        // Null after recycle.
        return this.instance;
    }

    /**
     * 设置监听高度变化的listener
     * @param loac
     */
    public void setCardLayoutChangeListener(CCardLayoutChangeListener loac) {
        // The constructor's listener reads this field at each layout, so a replacement applies to
        // later layouts.
        this.cardLayoutChangeListener = loac;
    }

    /**
     * 设置监听事件的listener
     * @param ecl
     */
    public void setCardEventListener(CCardEventListener ecl) {
        // Read at each tap event log, so a replacement applies to later events.
        this.cardEventListener = ecl;
    }
}
