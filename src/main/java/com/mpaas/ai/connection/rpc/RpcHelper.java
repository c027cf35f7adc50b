/*
 * Makes one blocking gateway call to the operation "com.mpaas.lui.invoke" through
 * SimpleRpcService. The single parameter is a JSON array holding one object, which wraps device,
 * app and query fields under "_requestBody". The gateway URL is overridden with the mPaaS
 * properties value when that value is non-empty. The reply string is parsed into a JSONObject.
 */
package com.mpaas.ai.connection.rpc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.ta.utdid2.device.UTDevice;

public class RpcHelper {

    public static JSONObject getLuiDsl(String query, String userId){
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());

        // The invoke context belongs to this proxy, so the gateway URL set below applies to its
        // calls.
        SimpleRpcService simpleRpcService = rpcService.getRpcProxy(SimpleRpcService.class);
        RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(simpleRpcService);
        String mpaasapi = MpaasPropertiesUtil.getMpaasapi(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
        // When the property is empty, the proxy keeps its default gateway.
        if (!TextUtils.isEmpty(mpaasapi)) {
            rpcInvokeContext.setGwUrl(mpaasapi);
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.add(createLuiRequest(query, userId));
        // Blocks until the gateway replies, so callers must not run this on the main thread.
        String resultString = simpleRpcService.executeRPC("com.mpaas.lui.invoke", jsonArray.toJSONString(), null);
        // fastjson returns null for a null or empty reply, and callers handle that case.
        return JSON.parseObject(resultString);
    }

    private static JSONObject createLuiRequest(String query, String userId) {

        JSONObject requestBody = new JSONObject();
        requestBody.put("platform", "android");
        // Each device field is read at call time, so it reflects the current network type and app
        // state.
        requestBody.put("productVersion", LoggerFactory.getLogContext().getProductVersion());
        requestBody.put("utdid", UTDevice.getUtdid(LauncherApplicationAgent.getInstance().getApplicationContext()));
        requestBody.put("phoneBrand", DeviceInfo.getInstance().getmMobileBrand());
        requestBody.put("osVersion", DeviceInfo.getInstance().getOsVersion());
        requestBody.put("clientId", DeviceInfo.getInstance().getClientId());
        requestBody.put("phoneModel", DeviceInfo.getInstance().getmMobileModel());
        requestBody.put("netType", NetUtil.getNetworkType(LauncherApplicationAgent.getInstance().getApplicationContext()));

        //用户Id
        requestBody.put("userId", userId);
        //自然语言文本
        requestBody.put("query", query);
        //交互上下文
        requestBody.put("context", "");
        requestBody.put("appId", "YOUR_APP_ID");
        requestBody.put("workspaceId", "default");

        JSONObject obj = new JSONObject();
        // The gateway reads the fields from this wrapper key, not from the top level.
        obj.put("_requestBody", requestBody);

        return obj;

    }
}
