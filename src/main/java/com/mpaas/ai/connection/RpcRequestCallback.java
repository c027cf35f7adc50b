/*
 * Callback interface that receives one response as a fastjson object.
 */
package com.mpaas.ai.connection;

import com.alibaba.fastjson.JSONObject;

public interface RpcRequestCallback {

    void callback(JSONObject response);
}
