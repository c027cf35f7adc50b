package com.mpaas.cube.extension.jsapi.mp;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * MPCube API 注册表
 *
 * <p>单例模式的 API 注册表，用于存储对外提供的 API 接口。
 *
 * <p>API 接口支持：
 * <ul>
 *   <li>注册：通过 {@link #registerApi(String, ApiHandler)} 注册</li>
 *   <li>同步调用：使用 {@link #callSyncApi(String, JSONObject, String, CubeCard)} 调用</li>
 *   <li>异步调用：使用 {@link #callAsyncApi(String, JSONObject, CubeJSCallback, String, CubeCard)} 调用</li>
 * </ul>
 *
 * <p>使用线程池异步执行异步 API。
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class MPCubeApiRegistry
{

    /**
     * 单例实例
     */
    private static final MPCubeApiRegistry INSTANCE = new MPCubeApiRegistry();

    /**
     * API 注册表，使用线程安全的 ConcurrentHashMap。
     * key 为 API 名称，value 为 API 处理器
     */
    private final ConcurrentHashMap<String, ApiHandler> apiRegistry = new ConcurrentHashMap<>();

    /**
     * 线程池，用于异步执行异步 API。
     */
    private Executor executor;


    // 私有构造函数，防止外部实例化
    private MPCubeApiRegistry()
    {
    }

    /**
     * 获取单例实例
     *
     * @return MPCubeApiRegistry 单例实例
     */
    public static MPCubeApiRegistry getInstance()
    {
        return INSTANCE;
    }

    /**
     * 注册 API
     *
     * <p><strong>注意：</strong>此方法只存储 API 处理器，同名 API 会被覆盖。
     *
     * @param apiName API 名称
     * @param handler API 处理器
     */
    public void registerApi(String apiName, ApiHandler handler)
    {
        // ConcurrentHashMap rejects null keys and values, so a null name or handler throws
        // NullPointerException here.
        apiRegistry.put(apiName, handler);
    }

    /**
     * 通过 API 名称调用同步 API。
     *
     * <p>返回结果：
     * <ul>
     *   <li>成功：API 处理器的返回值</li>
     *   <li>失败：{@code {success: false, code: 'ERROR_CODE', msg: '错误信息'}}</li>
     * </ul>
     *
     * @param apiName API 名称
     * @param param   调用参数
     * @param cardUid 卡片唯一标识符
     * @param cubeCard Cube 卡片实例
     * @return 调用结果
     */
    public Object callSyncApi(String apiName, JSONObject param, String cardUid, CubeCard cubeCard)
    {
        try
        {
            // A null apiName makes this lookup throw NullPointerException. The catch below turns
            // that into INTERNAL_ERROR.
            ApiHandler apiHandler = apiRegistry.get(apiName);
            if (apiHandler == null)
            {
                return buildResponse(false, "API_NOT_FOUND", "未注册的 API: " + apiName, null);
            }

            // The handler's value is returned unchanged and may be any object, including null.
            // Anything it throws becomes INTERNAL_ERROR.
            return apiHandler.handle(param, cardUid, cubeCard);

        }
        catch (Exception e)
        {
            // Only Exception is caught, so Errors still propagate. An exception without a message
            // gives the text "null" after the colon.
            return buildResponse(false, "INTERNAL_ERROR", "处理同步 API 时发生错误: " + e.getMessage(), null);
        }
    }

    /**
     * 通过 API 名称调用异步 API。
     *
     * <p>使用线程池异步执行。
     *
     * @param apiName  API 名称
     * @param param    调用参数
     * @param callback 回调函数
     * @param carUid   卡片唯一标识符
     * @param cubeCard Cube 卡片实例
     */
    public void callAsyncApi(final String apiName, final JSONObject param, final CubeJSCallback callback, final String carUid, final CubeCard cubeCard)
    {
        // The lookup runs on the calling thread. An unknown name is answered right away on that
        // thread, while a found handler runs later on the executor thread.
        final ApiHandler apiHandler = apiRegistry.get(apiName);
        if (apiHandler == null)
        {
            callback.invoke(buildResponse(false, "API_NOT_FOUND", "未注册的 API: " + apiName, null));
        }
        else
        {
            getExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // handleAsync is responsible for invoking the callback on success. If it
                        // invokes the callback and then throws, the callback fires a second time
                        // with the error.
                        apiHandler.handleAsync(param, callback, carUid, cubeCard);
                    }
                    catch (Exception e)
                    {
                        callback.invoke(buildResponse(false, "INTERNAL_ERROR", "处理异步 API 时发生错误: " + e.getMessage(), null));
                    }
                }
            });
        }
    }

    /**
     * 构建 API 调用结果响应对象。
     *
     * <p>code、msg、data 仅在非 null 时写入。
     *
     * @param success 是否成功
     * @param code    错误码
     * @param msg     错误信息
     * @param data    返回数据
     * @return 构建的响应对象
     */
    protected JSONObject buildResponse(boolean success, String code, String msg, Object data)
    {
        // Example: buildResponse(false, "API_NOT_FOUND", msg, null) gives {"success": false,
        // "code": "API_NOT_FOUND", "msg": msg} with no "data" key.
        JSONObject response = new JSONObject();
        response.put("success", success);

        if (code != null)
        {
            response.put("code", code);
        }
        if (msg != null)
        {
            response.put("msg", msg);
        }

        if (data != null)
        {
            response.put("data", data);
        }

        return response;
    }

    /**
     * 获取线程池（延迟初始化，线程安全）。
     *
     * @return 线程池
     */
    protected synchronized Executor getExecutor()
    {
        // Being synchronized, the service is looked up only once. The URGENT executor is then
        // cached for the life of the singleton.
        if (executor == null)
        {
            executor = ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
        }

        return executor;
    }

    /**
     * 检查指定的 API 是否已注册。
     *
     * @param apiName API 名称
     * @return 如果 API 已注册返回 true，否则返回 false
     */
    public boolean containsKey(String apiName)
    {
        // This only reports the current state. A handler can still be registered or replaced
        // between this check and a later call.
        return apiRegistry.containsKey(apiName);
    }

    /**
     * API 处理器接口
     *
     * <p>用于处理 API 调用的回调接口，支持同步和异步两种调用方式。
     *
     */
    @MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
    public interface ApiHandler
    {
        /**
         * 处理同步 API 调用
         *
         * @param param   调用参数
         * @param cardUid 卡片唯一标识符
         * @param cubeCard Cube 卡片实例
         * @return 调用结果
         */
        Object handle(JSONObject param, String cardUid, CubeCard cubeCard);

        /**
         * 处理异步 API 调用
         *
         * @param param    调用参数
         * @param callback 回调函数
         * @param cardUid  卡片唯一标识符
         * @param cubeCard Cube 卡片实例
         */
        void handleAsync(JSONObject param, CubeJSCallback callback, String cardUid, CubeCard cubeCard);
    }
}
