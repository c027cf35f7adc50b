/*
 * Static entry point: agent returns a new AgentBuilder for the given context, and maRpcRequest
 * returns a new MaRpcRequestImpl on each call.
 */
package com.mpaas.ai;

import android.content.Context;

import com.mpaas.ai.agent.AgentBuilder;
import com.mpaas.ai.connection.rpc.MaRpcRequest;
import com.mpaas.ai.connection.rpc.MaRpcRequestImpl;

/**
 * MA的外部入口，此类公开所有MA形式的方法。
 */
public class MA {

    /**
     * 以Builder形式编译配置项
     */
    public static AgentBuilder agent(Context context) {
        return new AgentBuilder(context);
    }

    public static MaRpcRequest maRpcRequest() {
        return new MaRpcRequestImpl();
    }

}
