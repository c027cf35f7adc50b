/*
 * Fetches agent recommendations off the calling thread. It runs the recommendAgent call on the
 * urgent executor from TaskScheduleService and converts the protobuf result to a JSONObject with
 * fastjson. The callback gets null when the call returns null.
 */
package com.mpaas.ai.connection.rpc;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.ai.connection.RpcProxyManager;
import com.mpaas.ai.connection.RpcRequestCallback;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.result.AgentRecResultPB;
import com.mpaas.ai.kernel.common.Utils;

import java.util.concurrent.Executor;

public class MaRpcRequestImpl implements MaRpcRequest {

    @Override
    public void requestRecommendAgent(String userId, String sceneCode, JSONObject extInfo, RpcRequestCallback callback) {
        Executor executor = getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking call, which is why it runs inside the executor task.
                AgentRecResultPB agentRecResultPB = RpcProxyManager.getInstance().recommendAgent(userId, sceneCode, Utils.getExtInfo(extInfo));
                JSONObject obj = null;
                if (agentRecResultPB != null) {
                    Log.i("MaRpcRequestImpl", "agentRecResultPB: " + JSONObject.toJSONString(agentRecResultPB));
                    // fastjson turns a bean into a JSONObject, so the cast holds for this result
                    // type.
                    obj = (JSONObject) JSONObject.toJSON(agentRecResultPB);
                }
                // Called even when the result is null, and on the executor thread rather than the
                // caller's, so UI work needs its own hand-off.
                callback.callback(obj);
            }
        });
    }

    /**
     * The service is looked up on every call; it is protected so subclasses can supply another
     * executor.
     */
    protected Executor getExecutor() {
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        return scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
    }
}
