package com.mpaas.cube.extension.jsapi.mp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;
import com.mpaas.cube.adapter.api.nofity.MPCardNotifyCenter;
import com.mpaas.cube.adapter.api.util.JSONUtils;

/**
 * mPaaS 扩展 Module，在 MP 层实现。
 *
 * <p>提供以下能力：
 * <ul>
 *   <li>通知中心功能（postNotify/addNotify/removeNotify）</li>
 *   <li>获取状态栏高度</li>
 *   <li>通用 API 调用机制（callSync/callAsync）</li>
 * </ul>
 *
 * <p>对外方法名列表由 {@link #getMethods()} 提供。
 *
 * <p>扩展模块通过 {@link MPCubeApiRegistry#registerApi(String, MPCubeApiRegistry.ApiHandler)} 注册 API。
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class MPCubeModule extends CubeModule
{

    public static String TAG = "MPCube_MPModule";

    /**
     * 获取状态栏高度
     *
     * <p>返回值（px 和 rpx）：
     * <ul>
     *   <li>success: true</li>
     *   <li>statusBarHeight: Number — 状态栏高度（px）</li>
     *   <li>statusBarHeightRpx: Number — 状态栏高度（rpx）</li>
     * </ul>
     *
     * <p>错误返回：
     * <ul>
     *   <li>success: false — 上下文为空</li>
     *   <li>msg: String — 错误信息</li>
     * </ul>
     *
     * @param param    参数（无参数）
     * @param callback 回调函数
     */
    @JsMethod(uiThread = true)
    public void getStatusBarHeight(JSONObject param, CubeJSCallback callback)
    {
        JSONObject result = new JSONObject();
        // The card, its bound view and that view's context must all be present. If any one is
        // missing, the reply is success false with "context is null".
        if (cubeCard != null && cubeCard.getBindView() != null && cubeCard.getBindView().getContext() != null)
        {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(cubeCard.getBindView().getContext());
            result.put("success", true);
            result.put("statusBarHeight", statusBarHeight);
            result.put("statusBarHeightRpx", StatusBarUtils.pxToRpx(statusBarHeight));
            // With a null callback the result is built and then discarded.
            if (callback != null)
            {
                callback.invoke(result);
            }
        }
        else
        {
            result.put("success", false);
            result.put("msg", "context is null");
            if (callback != null)
            {
                callback.invoke(result);
            }

        }
    }

    /**
     * 发布通知
     *
     * @param param    通知参数
     * @param callback 回调函数
     */
    @JsMethod(uiThread = false)
    public void postNotification(JSONObject param, CubeJSCallback callback)
    {
        // Notifications are addressed by name plus instance id. A missing name falls back to an
        // empty string rather than failing.
        String instanceId = this.buildInstanceId(param);
        String name = JSONUtils.getString(param, "name", "");
        // A missing data value becomes an empty object, so postNotify always receives non-null
        // data.
        JSONObject data = JSONUtils.getJSONObject(param, "data", new JSONObject());
        MPCardNotifyCenter.getInstance().postNotify(name, instanceId, data, callback);
    }

    /**
     * 添加通知监听器
     *
     * @param param    通知参数
     * @param callback 回调函数
     */
    @JsMethod(uiThread = false)
    public void addNotifyListener(JSONObject param, CubeJSCallback callback)
    {
        String instanceId = this.buildInstanceId(param);
        String name = JSONUtils.getString(param, "name", "");
        // To remove this listener later, removeNotifyListener must resolve the same name and
        // instance id.
        MPCardNotifyCenter.getInstance().addNotify(name, instanceId, callback);
    }

    /**
     * 移除通知监听器
     *
     * @param param    通知参数
     * @param callback 回调函数
     */
    @JsMethod(uiThread = false)
    public void removeNotifyListener(JSONObject param, CubeJSCallback callback)
    {
        String instanceId = this.buildInstanceId(param);
        String name = JSONUtils.getString(param, "name", "");
        MPCardNotifyCenter.getInstance().removeNotify(name, instanceId, callback);
    }

    /**
     * 同步调用 API
     *
     * <p>通过 API 名称调用已注册的 API 接口。
     *
     * @param apiName API 名称
     * @param param   参数
     * @return 调用结果
     */
    @JsMethod(uiThread = false)
    public Object callSync(String apiName, JSONObject param)
    {
        // The module's own cardUid and cubeCard are passed along, so the handler sees the calling
        // card. The result, whether the handler's value or an error object, goes straight back to
        // JS.
        return MPCubeApiRegistry.getInstance().callSyncApi(apiName, param, this.cardUid, this.cubeCard);
    }

    /**
     * 异步调用 API
     *
     * <p>通过 API 名称调用已注册的异步 API 接口。
     *
     * @param apiName    API 名称
     * @param param      参数
     * @param jsCallback 回调函数
     */
    @JsMethod(uiThread = false)
    public void callAsync(String apiName, JSONObject param, CubeJSCallback jsCallback)
    {
        // Returns at once. The handler runs on the registry's executor, and the reply arrives only
        // through jsCallback.
        MPCubeApiRegistry.getInstance().callAsyncApi(apiName, param, jsCallback, this.cardUid, this.cubeCard);
    }

    /**
     * 构建实例 ID
     *
     * @param param JSON 参数
     * @return 实例 ID
     */
    protected String buildInstanceId(JSONObject param)
    {
        // The card uid is given as the fallback when the param has no instanceId.
        String instanceId = JSONUtils.getString(param, "instanceId", this.cardUid);
        if (TextUtils.isEmpty(instanceId))
        {
            // When both are empty, each call gets a new id, "cid_" followed by the current millis.
            // An add and a later remove made this way then get different ids.
            instanceId = "cid_" + System.currentTimeMillis();
        }

        return instanceId;
    }

    public static String[] getMethods()
    {
        // Each entry is the exact name of a @JsMethod above.
        return new String[]{"getStatusBarHeight", "postNotification", "addNotifyListener", "removeNotifyListener", "callSync", "callAsync"};
    }
}
