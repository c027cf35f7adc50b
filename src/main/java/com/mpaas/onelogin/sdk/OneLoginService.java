/*
 * Runs a one-tap login flow through the OneLoginHelper SDK. initLoginPreLoad fetches a token ahead
 * of time. startService either uses a still-valid fetched token to open the login screen, or runs
 * the preload again with a callback that carries the request forward. When the helper returns a
 * token, a background thread hashes it into a sign and sends it to the RPC gateway with an
 * RSA-wrapped random key. The gateway's answer is mapped to result codes on the caller's
 * ICallback. Failures are reported on their own threads as LogReportRequest records, and
 * RpcServiceHolder.client must be set before any gateway call.
 */
package com.mpaas.onelogin.sdk;

import android.app.Activity;
import android.util.Log;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.mpaas.onelogin.rpc.data.LogReportRequest;

import java.io.InputStream;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import core.OneLoginPreloader;
import core.RpcClient;
import core.RpcServiceHolder;
import crypto.RsaKeyParser;
import logging.Logger;
import logging.LoggerRegistry;
import tracking.LogCollector;
import util.Base64Util;
import util.OneLoginConfigBuilder;

public final class OneLoginService implements com.mpaas.onelogin.sdk.interfaces.IService {
    /**
     * Used for preloading, reading assets and showing the login screen, and passed to the
     * callbacks created here.
     */
    public final Activity activity;

    /**
     * @param activity current context
     */
    public OneLoginService(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initLoginPreLoad(Map<String, Object> config) {
        Activity context = this.activity;
        Log.d("ServiceImpl", "initLoginPreLoad: ");
        // Without a certifyId the call does nothing, and String.valueOf turns a null mapped value
        // into the text "null" rather than throwing.
        if (config.containsKey("certifyId")) {
            String certifyId = String.valueOf(config.get("certifyId"));
            // init runs before preload, and the LogCollector fields are assigned before preload
            // starts, so events raised from its callback can carry them.
            OneLoginPreloader.init(context, config);
            LogCollector.instance.packageName = context.getPackageName();
            LogCollector.instance.certifyId = certifyId;
            OneLoginPreloader.preload(context, certifyId, new PreLoadCallback(this, context));
        }
    }

    @Override
    public void startService(Map<String, Object> config, com.mpaas.onelogin.sdk.interfaces.ICallback callback) {
        Activity context = this.activity;
        if (config.containsKey("certifyId")) {
            String certifyId = String.valueOf(config.get("certifyId"));
            if (config.containsKey("serviceType")) {
                String serviceType = String.valueOf(config.get("serviceType"));
                // True only when a token fetched by an earlier preload can still be used, which
                // lets the screen open without a new preload.
                boolean isPreLoadSuccess = OneLoginHelper.with().isPreGetTokenResultValidate();
                Log.d("ServiceImpl", "startService:preGetTokenResultValidate: " + isPreLoadSuccess + "----serviceType:" + serviceType);
                if (isPreLoadSuccess) {
                    // Only ONE_LOGIN goes straight to the login screen with the cached token, and
                    // the return skips the preload below.
                    if (serviceType.equals("ONE_LOGIN")) {
                        Logger logger = LoggerRegistry.logger;
                        logger.tag.set("BehaviorLogger");
                        logger.log(4, null, "click", "startOneLoginSDK");
                        requestOneLogin(context, config, certifyId, callback);
                        return;
                    }
                    // Any other serviceType discards the cached token, so the preload below
                    // fetches a fresh one.
                    OneLoginHelper.with().deletePreResultCache();
                }
            }
            // Reached when serviceType is missing, the cached token is not valid, or the type is
            // not ONE_LOGIN. StartServiceCallback receives config, certifyId and callback so the
            // flow can continue after the preload.
            OneLoginPreloader.init(context, config);
            LogCollector.instance.packageName = context.getPackageName();
            LogCollector.instance.certifyId = certifyId;
            OneLoginPreloader.preload(context, certifyId, new StartServiceCallback(this, context, config, certifyId, callback));
        }
    }

    // Encrypts a fresh random 16-byte key with the bundled RSA public key
    public static HashMap<String, String> encryptRandomKey(OneLoginService serviceImpl, android.content.Context context) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        String publicKeyContent = "";
        try {
            StringBuilder sb = new StringBuilder();
            InputStream input = context.getResources().getAssets().open("future-key-public.key");
            byte[] buffer = new byte[1024];
            // Reads the asset in chunks of up to 1024 bytes until read returns -1, appending each
            // chunk as decoded text.
            while (true) {
                int read = input.read(buffer);
                if (-1 == read) {
                    break;
                }
                sb.append(new String(buffer, 0, read));
            }
            publicKeyContent = sb.toString();
        } catch (Exception ignored) {
        }
        byte[] encryptedBytes;
        try {
            // Any parse or cipher error is rethrown as RuntimeException, which the verify methods
            // catch and turn into onError 6002.
            RSAPublicKey publicKey = RsaKeyParser.parse(publicKeyContent);
            Cipher cipherInstance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipherInstance.init(1, publicKey);
            encryptedBytes = cipherInstance.doFinal(randomBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // The raw key goes under randomBase64Code, where the verify code hashes it into the sign.
        // Its RSA ciphertext goes under contentSign and is sent as contentSig.
        hashMap.put("randomBase64Code", Base64Util.encode(randomBytes));
        hashMap.put("contentSign", Base64Util.encode(encryptedBytes));
        return hashMap;
    }

    public static void reportLog(LogReportRequest req) {
        // Runs the RPC on a new thread so the caller does not wait, and the outcome is only
        // logged.
        new Thread(() -> sendLogReport(req)).start();
    }

    public static void sendLogReport(LogReportRequest req) {
        try {
            RpcClient client = RpcServiceHolder.client;
            // With no client, the exception is caught below and printed, so the report is dropped.
            if (client == null) {
                throw new RuntimeException("should call setupRpcService First");
            }
            // Only an OK retCode is logged, and any other reply is ignored.
            if ("OK".equals(client.facade.logReport(req).retCode)) {
                android.util.Log.e("d", "埋点上报成功:" + req.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestOneLogin(Activity activity, Map<String, Object> loginConfig, String certifyId, com.mpaas.onelogin.sdk.interfaces.ICallback callback) {
        try {
            LogCollector.instance.report("startOneLoginUI");
            OneLoginHelper.with().requestToken(activity, OneLoginConfigBuilder.build(activity, loginConfig), new AbstractOneLoginListener() {
                @Override // com.geetest.onelogin.listener.AbstractOneLoginListener
                public void onResult(org.json.JSONObject jsonObject) {
                    try {
                        // Any status other than 200 is a failure. Its errorCode is reported with
                        // stage 1 and mapped to a caller code, and the auth screen is torn down
                        // before returning.
                        if (jsonObject.getInt("status") != 200) {
                            // If errorCode is absent, getString throws. The catch below prints it
                            // and the cleanup after it still runs, but no callback is made.
                            String status = jsonObject.getString("errorCode");
                            String msg = jsonObject.optString("metadata");
                            String processId = jsonObject.optString("process_id");
                            
                            LogReportRequest req = new LogReportRequest();
                            req.certifyId = certifyId;
                            req.processId = processId;
                            req.errorCode = status;
                            req.errorMessage = msg;
                            req.stage = 1;
                            reportLog(req);
                            
                            // -20301 and -20302 both become onResponse 9001, -20303 becomes
                            // onResponse 9002, and every other errorCode becomes onError 6001. For
                            // example, errorCode -20303 gives onResponse("9002", metadata).
                            if ("-20301".equals(status) || "-20302".equals(status)) {
                                callback.onResponse("9001", msg);
                            } else if ("-20303".equals(status)) {
                                callback.onResponse("9002", msg);
                            } else {
                                callback.onError("6001", msg);
                            }
                            LogCollector.instance.report("oneLoginUIFail", "oneLoginUIFail", status, "message", msg);
                            OneLoginHelper.with().dismissAuthActivity();
                            LogCollector.flush();
                            OneLoginHelper.with().cancel();
                            return;
                        }
                        // Verification runs on a new thread, and the screen is dismissed and the
                        // helper cancelled right after without waiting for its result.
                        new Thread(() -> verifyOneLogin(activity, jsonObject, certifyId, callback)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same cleanup as the failure branch, reached after handing off to
                    // verification or after an exception above.
                    OneLoginHelper.with().dismissAuthActivity();
                    LogCollector.flush();
                    OneLoginHelper.with().cancel();
                }

                        private void verifyOneLogin(Activity activity, org.json.JSONObject result, String certifyId, com.mpaas.onelogin.sdk.interfaces.ICallback callback) {
                            try {
                                // A fresh key is made for each attempt, so the sign and the
                                // contentSig sent together come from the same key.
                                HashMap<String, String> keys = OneLoginService.encryptRandomKey(OneLoginService.this, activity);
                                String contentSign = keys.get("contentSign");
                                String randomBase64Code = keys.get("randomBase64Code");

                                String processId = result.getString("process_id");
                                String token = result.getString("token");
                                // The hashed text is the process id, Base64 key and token joined
                                // with no separators.
                                String secret = processId + randomBase64Code + token;

                                String sign = null;
                                try {
                                    byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(secret.getBytes());
                                    StringBuilder sb = new StringBuilder();
                                    for (int b = 0; b < digest.length; b++) {
                                        // Adding 0x100 before formatting gives three hex digits,
                                        // and dropping the first keeps two with any leading zero.
                                        // For example, byte 0x0A becomes 0x10A, then "10a", then
                                        // "0a", so the 16-byte MD5 gives 32 lowercase hex
                                        // characters.
                                        sb.append(Integer.toString((digest[b] & 0xFF) + 0x100, 16).substring(1));
                                    }
                                    sign = sb.toString();
                                } catch (java.security.NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }

                                HashMap<String, String> map2 = new HashMap<>();
                                map2.put("processId", processId);
                                map2.put("token", token);
                                // optString yields an empty string when authcode is missing.
                                // process_id and token, read with getString above, must exist, or
                                // the attempt ends as 6002.
                                map2.put("authCode", result.optString("authcode"));
                                map2.put("sign", sign);

                                com.mpaas.onelogin.rpc.data.OneLoginDataGwRequest tokenRequest = new com.mpaas.onelogin.rpc.data.OneLoginDataGwRequest();
                                tokenRequest.certifyId = certifyId;
                                tokenRequest.content = com.alibaba.fastjson.JSON.toJSONString(map2);
                                tokenRequest.contentSig = contentSign;

                                RpcClient client = RpcServiceHolder.client;
                                if (client == null) {
                                    throw new RuntimeException("should call setupRpcService First");
                                }
                                com.mpaas.onelogin.rpc.data.OneLoginDataGwResponse tokenResult = client.facade.oneLoginDataStandard(tokenRequest);
                                
                                String retCode = tokenResult.retCode;
                                // Only retCode OK gives onResponse 9000. Any other value, or an
                                // exception anywhere above, gives onError 6002.
                                if ("OK".equals(retCode)) {
                                    callback.onResponse("9000", "验证成功");
                                } else {
                                    callback.onError("6002", "验证失败");
                                }
                                LogCollector.instance.report("oneLoginUIData", "status", "success", "content", com.alibaba.fastjson.JSON.toJSONString(tokenResult));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError("6002", "验证失败");
                                LogCollector.instance.report("oneLoginUIException", "oneLoginUIException", "fail", "exception", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onPrivacyClick(String privacyName, String privacyUrl) {
                            // The superclass handling runs first, then the link is passed on to
                            // the caller.
                            super.onPrivacyClick(privacyName, privacyUrl);
                            callback.onPrivacyClick(privacyName, privacyUrl);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Catches errors thrown while building the config or starting the token request, which
            // are reported without calling the callback.
            LogCollector.instance.report("oneLoginUIException", "oneLoginUIException", "false", "Exception", Log.getStackTraceString(e));
        }
    }
}
