/*
 * Receives the OnePassHelper result of a number-verification attempt for one certifyId and turns
 * it into an ICallback outcome. On success it cancels the helper and starts a new thread that
 * wraps a fresh key with OneLoginService.encryptRandomKey, hashes the process id with that key,
 * and sends the access code to the gateway's localVerifyStandard. On failure it reports the error
 * with stage 2 and calls onError 6002. Both branches use the service, callback, activity and
 * certifyId captured by the constructor.
 */
package com.mpaas.onelogin.sdk;

import android.app.Activity;
import android.util.Log;

import com.geetest.onepassv2.OnePassHelper;
import com.geetest.onepassv2.listener.OnePassListener;
import com.mpaas.onelogin.rpc.data.LogReportRequest;

import java.util.HashMap;

import core.RpcClient;
import core.RpcServiceHolder;
import logging.LoggerRegistry;
import tracking.LogCollector;

public final class OnePassCallback extends OnePassListener {
    public final OneLoginService service;
    public final com.mpaas.onelogin.sdk.interfaces.ICallback callback;
    public final Activity activity;
    public final String certifyId;

    public OnePassCallback(OneLoginService service, String certifyId, com.mpaas.onelogin.sdk.interfaces.ICallback callback, Activity activity) {
        this.service = service;
        this.certifyId = certifyId;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onTokenSuccess(org.json.JSONObject result) {
        // The result carries the access code, so only the process id is logged
        Log.i("onePassUI", "onTokenSuccess:" + result.optString("process_id"));
        try {
            Log.i("onePassUI", "开始请求 checkgateway:" + result.optString("process_id"));
            // cancel runs right after the thread starts without waiting for it, and flush below
            // runs whether or not this block throws.
            new Thread(() -> verifyOnePass(activity, result, certifyId, callback)).start();
            OnePassHelper.with().cancel();
        } catch (Exception e) {
            e.printStackTrace();
            LogCollector.instance.report("onePassException", "onePassException", "false", "Exception", Log.getStackTraceString(e));
        }
        LogCollector.flush();
    }

    @Override
    public void onTokenFail(org.json.JSONObject result) {
        Log.e("onePassUI", "onTokenFail:" + result.toString());
        LoggerRegistry.logger.log(6, null, "onePassUI", "本机认证失败");
        String status;
        String msg;
        try {
            // code is required. If it is missing, the JSONException is rethrown and the callback
            // and cleanup below are skipped.
            status = result.getString("code");
            msg = result.optString("metadata");
            String processId = result.optString("process_id");
            
            LogReportRequest req = new LogReportRequest();
            req.certifyId = certifyId;
            req.processId = processId;
            // Stage 2 marks reports from this flow, while OneLoginService reports failures with
            // stage 1.
            req.stage = 2;
            req.errorMessage = msg;
            req.errorCode = status;
            OneLoginService.reportLog(req);
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        // Every failure gives 6002, whatever the code, with metadata as the message.
        callback.onError("6002", msg);
        LogCollector.instance.report("onePassUI onTokenFail", "status", "onTokenFail:" + status, "message", msg);
        LogCollector.flush();
        OnePassHelper.with().cancel();
    }

    private void verifyOnePass(Activity activity, org.json.JSONObject result, String certifyId, com.mpaas.onelogin.sdk.interfaces.ICallback callback) {
        try {
            HashMap<String, String> hashMap = OneLoginService.encryptRandomKey(this.service, activity);
            String contentSign = hashMap.get("contentSign");
            String randomBase64Code = hashMap.get("randomBase64Code");

            String processId = result.getString("process_id");
            // accesscode is required, so its absence throws and ends as onError 6002 in the catch
            // below.
            String authMode = result.getString("accesscode");
            // Unlike the one-tap flow, the hash covers only the process id and the Base64 key, not
            // the access code.
            String secret = processId + randomBase64Code;

            String sign = null;
            try {
                byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(secret.getBytes());
                StringBuilder sb = new StringBuilder();
                for (int b = 0; b < digest.length; b++) {
                    // Each byte becomes two lowercase hex digits. For example, 0x05 gives "105"
                    // and then "05".
                    sb.append(Integer.toString((digest[b] & 0xFF) + 0x100, 16).substring(1));
                }
                sign = sb.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            HashMap<String, String> map2 = new HashMap<>();
            map2.put("processId", processId);
            map2.put("accessCode", authMode);
            map2.put("sign", sign);

            com.mpaas.onelogin.rpc.data.OnePassDataGwRequest tokenRequest = new com.mpaas.onelogin.rpc.data.OnePassDataGwRequest();
            tokenRequest.certifyId = certifyId;
            tokenRequest.content = com.alibaba.fastjson.JSON.toJSONString(map2);
            tokenRequest.contentSig = contentSign;

            RpcClient client = RpcServiceHolder.client;
            if (client == null) {
                throw new RuntimeException("should call setupRpcService First");
            }
            // Answers with the same response type as the one-tap gateway call, and only its
            // retCode is read.
            com.mpaas.onelogin.rpc.data.OneLoginDataGwResponse tokenResult = client.facade.localVerifyStandard(tokenRequest);

            String code = tokenResult.retCode;
            // OK gives onResponse 9000. Any other retCode, or an exception above, gives onError
            // 6002.
            if ("OK".equals(code)) {
                callback.onResponse("9000", "验证成功");
            } else {
                callback.onError("6002", "验证失败");
            }
            LogCollector.instance.report("onePassUIData", "status", "success", "content", com.alibaba.fastjson.JSON.toJSONString(tokenResult));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("6002", "验证失败");
            LogCollector.instance.report("onePassException", "onePassException", "false", "Exception", Log.getStackTraceString(e));
        }
    }
}
