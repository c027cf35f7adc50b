/*
 * Turns a list of template request maps into an RPC call for template info and hands the outcome
 * to native code through callbackWithInfo. sendRequest copies templateId, requestVersion and
 * sdkVersion from each map into a request param. It asks CubeServiceProvider for the response,
 * then serialises each returned CKTemplateInfo into a JSON array string. Every path after the
 * parameter check calls the callback exactly once.
 */
package com.dalvebex.cube.antcrystal.util;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKRpcUtil {

    /**
     * Null or empty params return before any callback, so whoever waits on callbackID gets no
     * answer in that case.
     */
    private static void sendRequest(String service, List<Object> object, long callbackID, String md5) {
        if (object == null || object.isEmpty()) {
            CKLogUtil.e("CKRpcUtil", "params null");
            return;
        }

        List<CKTemplateInfo.CKTemplateInfoRequestParam> param = new ArrayList<>();
        // The double cast is unchecked: each element is cast to Map as the loop reads it, so a
        // non-map element throws ClassCastException, as does a non-String value under one of the
        // three keys; a missing key leaves that field null.
        for (Map<String, Object> map : (List<Map<String, Object>>) (List<?>) object) {
            CKTemplateInfo.CKTemplateInfoRequestParam p = new CKTemplateInfo.CKTemplateInfoRequestParam();
            p.templateId = (String) map.get("templateId");
            p.requestVersion = (String) map.get("requestVersion");
            p.sdkVersion = (String) map.get("sdkVersion");
            param.add(p);
        }

        if (CubeServiceProvider.getInstance() == null) {
            CKLogUtil.e("CKRpcUtil", "CrystalServiceProvider.getInstance() == null");
            callbackWithInfo(callbackID, null, false, "");
            return;
        }
        CKTemplateInfo.CKTemplateInfoResponse response = CubeServiceProvider.getInstance().getTemplateInfoFromRpc(param);
        // A null response or one flagged unsuccessful is reported as failure with the fixed
        // message "response fail" and a null result.
        if (response == null || !response.success) {
            CKLogUtil.e("CKRpcUtil", "response fail.");
            callbackWithInfo(callbackID, null, false, "response fail");
            return;
        }

        List<CKTemplateInfo> result = response.data;
        // An empty data list is not treated as failure: the callback carries the response's own
        // success flag and message, only with a null result.
        if (result == null || result.isEmpty()) {
            CKLogUtil.e("CKRpcUtil", "result null.");
            callbackWithInfo(callbackID, null, response.success, response.message);
            return;
        }

        JSONArray resultJson = new JSONArray();
        for (CKTemplateInfo info : result) {
            // Null entries are skipped, and an entry whose put throws JSONException is dropped
            // after printing the trace, so the array can hold fewer items than response.data; with
            // org.json a null getter value leaves that key out.
            if (info == null) {
                continue;
            }
            JSONObject infoJson = new JSONObject();
            try {
                infoJson.put("templateId", info.getTemplateId());
                infoJson.put("version", info.getTemplateResourceVersion());
                infoJson.put("extend", info.getExtendInfo());
                infoJson.put("downloadUrl", info.getFileUrl());
                infoJson.put("md5", info.getFileMd5());
                resultJson.put(infoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String resultString = resultJson.toString();
        CKLogUtil.i("CKRpcUtil", "callback ok " + resultString);
        callbackWithInfo(callbackID, resultString, response.success, response.message);
    }

    /**
     * Implemented natively; result is either null or the JSON array string built in sendRequest.
     */
    private static native void callbackWithInfo(long callbackID, Object result, boolean success, String message);
}
