/*
 * Builds request payloads and small helpers for an Android client: reading the debuggable flag,
 * checking whether an Activity is alive, converting dp to px, and wrapping values in JSON.
 * getInjectSystemInfo merges device and app details with a business object into a caller's JSON
 * params. getBizInfo supplies that business object from the first card-data inject handler it
 * finds. Other helpers set up an OkHttp builder with the platform's default X509 trust manager,
 * read, append to or truncate text files, and turn a JSONObject into the key/value entry list used
 * by the RPC model.
 */
package com.mpaas.ai.kernel.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.mpaas.ai.agent.AgentImpl;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.expression.widget.LuiCardInterfaceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class Utils {
    private static String TAG = "MA_Utils";

    //是否debug
    private static Boolean isDebug = null;

    /**
     * Caches the manifest debuggable flag in the static isDebug field after the first successful
     * lookup, so later calls skip the PackageManager.
     */
    public static boolean isDebug() {
        // 返回本地保存的isDebug
        if (isDebug != null) return isDebug;
        Context host = LauncherApplicationAgent.getInstance().getApplicationContext();
        // Returns false without caching, so a later call made once the application context exists
        // can still read the real flag.
        if (host == null) {
            return false;
        }
        try {
            // 读取AndroidManifest.xml中android:debuggable的值
            isDebug = ((host.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Throwable t) {
            MALogger.e("Utils", "exception detail", t);
        }
        // 如果isDebug为空，赋值为false
        if (isDebug == null) {
            isDebug = false;
        }
        return isDebug;
    }

    /**
     * 检查页面是否存活
     * @param activity 页面实例
     * @return 是否存活
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        // A destroyed Activity is rejected first; otherwise the result depends on whether it is
        // finishing.
        if (activity.isDestroyed()) {
            return false;
        }
        return !activity.isFinishing();
    }

    //dp转px
    public static int dpToPx(final Context context, final float sp) {
        // Scales by densityDpi / 160 and rounds, so 10 at densityDpi 480 gives round(10 * 3.0) =
        // 30 px.
        return Math.round(sp * (context.getResources().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /** UI类型转字符串
     * @return 字符串
     */
    public static String getSectionViewTypeStr(int type) {
        // For type 3 this returns the JSON text {"type":3}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        return jsonObject.toJSONString();
    }

    /**
     * Parses params, adds an "inject" object holding "systemInfo" (platform, OS version, model,
     * app version name, screen width and height) and "biz", and returns the parsed object with
     * that key set.
     */
    public static JSONObject getInjectSystemInfo(Context context, AgentImpl agentImpl, String params) {
        String clientVersion = "";
        JSONObject paramsJson = JSONObject.parseObject(params);
        JSONObject inject = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        systemInfo.put("platform", "Android");
        systemInfo.put("deviceVersion", DeviceInfo.getInstance().getOsVersion());
        systemInfo.put("mobileInfo", DeviceInfo.getInstance().getmMobileModel());
        // If the package lookup fails, clientVersion stays as the empty string rather than
        // aborting the payload.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            clientVersion = info.versionName;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        systemInfo.put("clientVersion", clientVersion);
        // Screen sizes from MFSystemInfo are passed through dpToPx, so they are reported as
        // rounded pixel counts for this device's density.
        systemInfo.put("screenWidth", Utils.dpToPx(context, MFSystemInfo.getPortraitScreenWidth()));
        systemInfo.put("screenHeight", Utils.dpToPx(context, MFSystemInfo.getPortraitScreenHeight()));
        inject.put ("systemInfo", systemInfo);
        inject.put("biz", getBizInfo(agentImpl));
        paramsJson.put("inject", inject);
        return paramsJson;
    }

    /**
     * Picks the inject handler by priority: the agent's query first, then the agent itself, then
     * the global LuiCardInterfaceManager handler; with none registered it returns an empty object
     * so "biz" is never null.
     */
    private static JSONObject getBizInfo(AgentImpl agentImpl) {
        // query>agent>注册接口
        if (agentImpl.getQuery().getCardDataInjectHandler() != null && agentImpl.getQuery().getCardDataInjectHandler() != null) {
            return agentImpl.getQuery().getCardDataInjectHandler().getBizInject (null);
        } else if (agentImpl.getCardDataInjectHandler() != null) {
            return agentImpl.getCardDataInjectHandler().getBizInject (null);
        } else if (LuiCardInterfaceManager.getCardDataInjectHandler() != null) {
            return LuiCardInterfaceManager.getCardDataInjectHandler().getBizInject (null);
        } else {
            return new JSONObject();
        }
    }

    /**
     * 使用系统默认证书校验
     * @param builder OkHttpClient.Builder
     */
    public static void setSslTrustManager(OkHttpClient.Builder builder) {
        // Replaces the builder's SSL socket factory with one backed by the platform's default X509
        // trust manager; on any failure the builder is left unchanged.
        try {
            //获取系统默认的证书信任管理器。
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // Without an X509 manager there is nothing to pair with the socket factory, so the
            // builder is returned untouched.
            if (trustManager == null) {
                MALogger.e("no X509TrustManager available");
                return;
            }

            // 安装这个证书信任管理器.
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            // OkHttp receives the trust manager together with the socket factory it backs.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            MALogger.e(e.toString());
        }
    }

    /**
     * Joins all lines with their line separators removed, so a two-line file "a\nb" returns "ab";
     * a missing file throws FileNotFoundException to the caller.
     */
    public static String readFileText(String filePathAndName) throws IOException {
        File file = new File(filePathAndName);
        FileInputStream f = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(f);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line=reader.readLine())!= null){
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
    /**2、创建文件写入字符串
     *
     * @param filePathAndName
     * @param fileContent
     */

    public static void writeFileText(String filePathAndName, String fileContent){
        File file = new File(filePathAndName);
        try {
            // The true flag appends to existing content instead of overwriting; the file is
            // created if it does not exist.
            FileWriter fileWriter = new FileWriter(file,true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(fileContent);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**3、将文件内容清空
     *
     * @param filePathAndName
     */

    public static void clearFileText(String filePathAndName){
        File file = new File(filePathAndName);
        try {
            // Opening with append set to false truncates the file to zero length, creating it if
            // absent; writing an empty array adds nothing.
            FileOutputStream fileOutputStream = new FileOutputStream(file,false);
            fileOutputStream.write(new byte[0]);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts each top-level key of the JSON object into an EntryStringString and stores the list
     * as the map's entries.
     */
    public static MapStringString getExtInfo(JSONObject jsonObject) {
        MapStringString mapStringString = new MapStringString();
        List<EntryStringString> entryStringStringList = new ArrayList<>();
        // For null input the new MapStringString is returned before entries is assigned.
        if (jsonObject == null) {
            return mapStringString;
        }
        for (String key: jsonObject.keySet()) {
            EntryStringString entryStringString = new EntryStringString();
            entryStringString.key = key;
            // getString turns non-string values such as numbers or nested objects into their text
            // form.
            entryStringString.value = jsonObject.getString(key);
            entryStringStringList.add(entryStringString);
        }
        mapStringString.entries = entryStringStringList;
        return mapStringString;
    }
}
