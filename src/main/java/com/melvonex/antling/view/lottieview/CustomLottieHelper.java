/*
 * Provides static helpers for Lottie animations. The repeat count of a LottieAnimationView is
 * sized to the device's RAM tier, which getDeviceLevel reads once into a static field and caches.
 * getResourceWithUrl turns bundle, relative-page, http, file: and 32-character id references into
 * an InputStream passed to a WrapResponseListener. Id references are downloaded, unzipped and
 * searched for a .json file, either on a background thread with listener error codes or
 * synchronously with the same codes returned. The remaining methods parse asset maps and
 * frame-control commands from Lottie JSON and substitute parameter strings into raw Lottie text.
 */
package com.melvonex.antling.view.lottieview;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.JsonReader;

import com.alipay.android.phone.lottie.LottieAnimationView;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.mobile.common.logging.api.DeviceHWInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.cdp.api.MCdpApi;
import com.mpaas.cdp.util.AdLog;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;
import com.mpaas.mobile.beehive.lottie.util.LogUtils;
import com.mpaas.mobile.beehive.lottie.util.MultiThreadUtils;
import com.mpaas.mobile.beehive.lottie.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomLottieHelper {

    private static final String TAG = "LottieHelper";

    public static final int DEVICE_LOW = 1;
    public static final int DEVICE_MIDDLE = 2;
    public static final int DEVICE_HIGH = 3;
    /**
     * DEVICE_DEFAULT equals DEVICE_LOW, so a device whose RAM could not be read is handled like a
     * low-tier one.
     */
    public static final int DEVICE_DEFAULT = DEVICE_LOW;

    /**
     * 1024^3 = 1073741824 still fits in an int; the tier thresholds multiply it by doubles, so 2.5
     * * GB is computed without int overflow.
     */
    private static final int GB = 1024 * 1024 * 1024;

    /**
     * 经验值；不同设备性能对应的循环播放结束时间
     */
    private static final int HIGH_DEVICE_LOTTIE_PLAY_TIME_SECOND = 300;

    private static final int MIDDLE_DEVICE_LOTTIE_PLAY_TIME_SECOND = 60;

    /**
     * -100 marks "not read yet" and makes getDeviceLevel call initDeviceInfo once; 0 and -1 from
     * the read are treated as unknown.
     */
    private static long mTotalRam = -100;

    /**
     * Does nothing when the duration is 0, which also avoids dividing by zero. High and middle
     * tiers loop for about 300 s and 60 s: a 2000 ms animation gets 300000/2000 = 150 repeats on a
     * high device, and a 3000 ms one gets 60000/3000 = 20 on a middle device.
     */
    static void setLottieRepeatCount(LottieAnimationView lottieAnimationView){
        long duration = lottieAnimationView.getDuration();
        if (duration != 0) {
            int count = 0;
            final int deviceLevel = getDeviceLevel();
            switch (deviceLevel){
                case DEVICE_HIGH:
                    // Math.round on a double yields a long, so the result is cast down to int.
                    count = (int) Math.round(HIGH_DEVICE_LOTTIE_PLAY_TIME_SECOND * 1000.0 / duration);
                    break;
                case DEVICE_MIDDLE:
                    count = (int) Math.round(MIDDLE_DEVICE_LOTTIE_PLAY_TIME_SECOND * 1000.0 / duration);
                    break;
            }
            // Low/default devices keep count 0. A middle or high device whose rounded count is 0,
            // such as middle with a 150000 ms animation (60000/150000 = 0.4, rounding to 0), is
            // given 1 instead.
            if (deviceLevel == DEVICE_DEFAULT || count > 0){
                lottieAnimationView.setRepeatCount(count);
            } else {
                count = 1;
                lottieAnimationView.setRepeatCount(1);
            }
            LogUtils.d(TAG, "setLottieRepeatCount count:" + count
                    + " duration:" + duration
                    + " deviceLevel:" + deviceLevel);
        }
    }

    /**
     * The thresholds compare against GB, so the stored total is taken as bytes: under 2.5 GB is
     * low, under 3.5 GB is middle and anything larger is high. For example, 3 GB returns
     * DEVICE_MIDDLE.
     */
    public static int getDeviceLevel(){
        if(mTotalRam == -100) {
            initDeviceInfo();
        }
        if(mTotalRam == 0 || mTotalRam == -1) {
            return DEVICE_DEFAULT;
        } else {
            if(mTotalRam < 2.5 * GB) {
                return DEVICE_LOW;
            } else if(mTotalRam < 3.5 * GB) {
                return DEVICE_MIDDLE;
            }  else {
               return DEVICE_HIGH;
            }
        }
    }

    /**
     * Reads total memory through the application context from MCdpApi; the value stays in
     * mTotalRam for every later call.
     */
    private static void initDeviceInfo() {
        mTotalRam = DeviceHWInfo.getTotalMemory(MCdpApi.API.api().getApplicationContext());
    }

    public static void getResourceWithUrl(String url, final DownloadFileUtils.WrapResponseListener listener){
        LogUtils.d(TAG, "getResourceWithUrl -> url: " + url);
        // A bundle reference is split at its first slash. For "android-phone-foo/lottie/a.json",
        // the bundle is "android-phone-foo" and the asset path inside that bundle's resources is
        // "lottie/a.json".
        if(url.startsWith("android-phone") && url.contains("/")){
            int index = url.indexOf('/');
            String bundleName = url.substring(0, index);
            LogUtils.d(TAG, "getResourceWithUrl -> bundleName: " + bundleName);
            Resources resources =
                    LauncherApplicationAgent.getInstance().getBundleContext()
                            .getResourcesByBundle(bundleName);
            String resPath = url.substring(index + 1);
            LogUtils.d(TAG, "getResourceWithUrl -> resPath: " + resPath);
            try {
                // Any failure while opening the asset, including null resources for an unknown
                // bundle, is caught and reported through onError.
                listener.onSuccess(resources.getAssets().open(resPath));
            }catch (Exception e){
                e.printStackTrace();
                listener.onError(e.toString());
            }
        }else if(url.startsWith("/")){
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            if (h5Service == null) {
                LogUtils.e(TAG, "h5Service is null");
                listener.onGetResponse(null);
                return;
            }
            H5Session topSession = h5Service.getTopSession();
            if (topSession == null) {
                LogUtils.e(TAG, "topSession is null");
                listener.onGetResponse(null);
                return;
            }
            H5ContentProvider h5ContentProvider = topSession.getWebProvider();
            if (h5ContentProvider == null) {
                LogUtils.e(TAG, "h5ContentProvider is null");
                listener.onGetResponse(null);
                return;
            }

            // If the session has no url parameter, abUrl stays empty and is passed to getContent
            // unchanged.
            String abUrl = "";
            String h5Url = H5Utils.getString(topSession.getParams(), "url");
            if (!TextUtils.isEmpty(h5Url)) {
                abUrl = H5Utils.getAbsoluteUrlV2(h5Url, url, null);
            }
            LogUtils.d(TAG, "abUrl: " + abUrl);
            h5ContentProvider.getContent(abUrl, listener);
        }else if(url.startsWith("http")){
            DownloadFileUtils.getFileFromUrl(url, listener);
        }else if(url.startsWith("file:")){
            try {
                listener.onSuccess(new FileInputStream(url.substring("file:".length())));
            }catch (Exception e){
                e.printStackTrace();
                listener.onError(e.toString());
            }
        }else if(url.length() == 32) {
            LogUtils.d(TAG, "getResourceWithUrl -> url is djangoId.");
            getResourceFromDjangoId(url, "", listener);
        }else{
            LogUtils.d(TAG, "getResourceWithUrl -> url type is wrong.");
            listener.onError("url type is wrong.");
        }
    }

    /**
     * Download, unzip and lookup all run on a background thread, so every listener callback
     * arrives on that thread. Each failure first sets a distinct error code: 1 no response, 7 md5
     * mismatch, 2 unzip failed, 3 no folder, 4 no .json, 5 empty file, 6 stream open failed.
     */
    public static void getResourceFromDjangoId(final String djangoId, final String md5, final DownloadFileUtils.WrapResponseListener listener){

        MultiThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Blocking call; acceptable here because it runs off the caller's thread.
                APFileDownloadRsp result = DownloadFileUtils.loadMeidaSync(djangoId, md5);
                if(result == null){
                    listener.setErrorCode(1);
                    listener.onError("rsp is null.");
                }else{
                    // 4: MD5 of the downloaded file does not match
                    if(result.getRetCode() == 4){
                        listener.setErrorCode(7);
                        listener.onError("loadMeidaSync CODE_ERR_FILE_MD5_WRONG.");
                    }else {
                        boolean unzipRes = false;
                        // Unzipping happens only when the returned cloud id equals the requested
                        // one; otherwise unzipRes stays false and the mismatch is reported as code
                        // 2.
                        if (TextUtils.equals(result.getFileReq().getCloudId(), djangoId)) {
                            unzipRes = DownloadFileUtils.unzipLottieSync(djangoId, result.getFileReq().getSavePath());
                        } else {
                            AdLog.w(TAG, "下载文件结果不一致，返回文件id为：" + result.getFileReq().getCloudId() + ",djangoId=" + djangoId);
                        }
                        if(!unzipRes){
                            listener.setErrorCode(2);
                            listener.onError("unzip is failed.");
                        }else{
                            File lottieDir = DownloadFileUtils.getLottieFolder(djangoId);
                            if(lottieDir == null || !lottieDir.exists()){
                                listener.setErrorCode(3);
                                listener.onError("lottieDir is null.");
                            }else{
                                // Only names ending in .json count. listFiles returns no defined
                                // order, so when several match, files[0] is whichever came first.
                                File[] files = lottieDir.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".json");
                                    }
                                });
                                if(files == null || files.length == 0){
                                    listener.setErrorCode(4);
                                    listener.onError("there is no lottie file in lottieDir.");
                                }else{
                                    File lottieFile = files[0];
                                    // A zero-length file is rejected with code 5 before any stream
                                    // is opened.
                                    if(lottieFile.length() == 0){
                                        listener.setErrorCode(5);
                                        listener.onError("lottie file is empty.");
                                    }else {
                                        LogUtils.d(TAG, "lottie file path: " + lottieFile.getAbsolutePath());
                                        try {
                                            // The open stream is handed to the listener; failing
                                            // to open it gives code 6.
                                            listener.onSuccess(new FileInputStream(lottieFile));
                                        } catch (Exception e) {
                                            listener.setErrorCode(6);
                                            listener.onError(e.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and blocks while downloading. It returns the same codes as the
     * async variant, with 0 meaning a non-empty .json exists. It has no code 6 because no stream
     * is opened, and it unzips without comparing the returned cloud id.
     */
    public static int getResourceFromDjangoIdSync(String djangoId, String md5){
        APFileDownloadRsp result = DownloadFileUtils.loadMeidaSync(djangoId, md5);
        if(result == null){
            return 1;
        }else{
            // 4: MD5 of the downloaded file does not match
            if(result.getRetCode() == 4){
                return 7;
            }else{
                boolean unzipRes = DownloadFileUtils.unzipLottieSync(djangoId, result.getFileReq().getSavePath());
                if(!unzipRes){
                    return 2;
                }else{
                    File lottieDir = DownloadFileUtils.getLottieFolder(djangoId);
                    if(lottieDir == null || !lottieDir.exists()){
                        return 3;
                    }else{
                        File[] files = lottieDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".json");
                            }
                        });
                        if(files == null || files.length == 0){
                            return 4;
                        }else{
                            File lottieFile = files[0];
                            if(lottieFile.length() == 0){
                                return 5;
                            }else {
                                LogUtils.d(TAG, "lottie file path: " + lottieFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Maps each asset id to its relative file path. For u "/images" and p "img_0.png", the entry
     * is "images/img_0.png"; without u, only p is used. Assets lacking p are skipped, a repeated
     * id overwrites the earlier entry, and a JSONException ends parsing but still returns the
     * entries gathered so far.
     */
    public static HashMap<String, String> getAssetsFromJson(JSONObject lottieJson) {
        String path, id;
        org.json.JSONObject obj;
        HashMap<String, String> assetsMap = new HashMap<String, String>();
        try {
            JSONArray jsonArray = lottieJson.getJSONArray("assets");
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = (org.json.JSONObject) jsonArray.get(i);
                if (obj.has("p")) {
                    path = "";
                    if (obj.has("u")) {
                        path = (String) obj.opt("u");
                        // Only one leading slash is removed, and a trailing slash is ensured so p
                        // can be appended directly.
                        if (path.startsWith("/")) {
                            path = path.substring(1, path.length());
                        }
                        if (!path.endsWith("/")) {
                            path += '/';
                        }
                    }
                    id = (String) obj.opt("id");
                    assetsMap.put(id, path + obj.opt("p").toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assetsMap;
    }

    /*
     * stream读取配置文件
     */
    public static HashMap<String, String> prepareAssets(JsonReader theJsonJReader) {
        String path, id;
        HashMap<String, String> assetsMap = new HashMap<String, String>();
        try {
            // The reader must be positioned at the start of the assets array. An IOException is
            // rethrown unchecked, so the caller gets no partial map.
            theJsonJReader.beginArray();
            while(theJsonJReader.hasNext()) {
                theJsonJReader.beginObject();
                String fileName = "";
                path = "";
                id="";
                // Keys may appear in any order because each is stored separately until the object
                // ends; unknown keys are skipped so the reader stays aligned.
                while (theJsonJReader.hasNext()) {
                    String name=theJsonJReader.nextName();
                    switch(name){
                        case "p":
                            fileName =theJsonJReader.nextString();break;
                        case "u":
                            path=theJsonJReader.nextString();
                            if (path.startsWith("/")) {
                                path = path.substring(1, path.length());
                            }
                            if (!path.endsWith("/")) {
                                path += '/';
                            }
                            break;
                        case "id":
                            id=theJsonJReader.nextString();break;
                        default:
                            theJsonJReader.skipValue();
                    }
                }
                theJsonJReader.endObject();
                // Objects without a non-empty p are dropped; id defaults to an empty string when
                // absent.
                if(!TextUtils.isEmpty(fileName)) {
                    assetsMap.put(id, path + fileName);
                }
            }
            theJsonJReader.endArray();
        }catch (IOException e){
            throw new RuntimeException(e);
        }

        return assetsMap;
    }

    /**
     * Expects the reader at the start of the top-level object and uses only its frameControl
     * array. For {"frameControl":[{"start":0,"end":30,"repeatCount":2}]}, it builds one command
     * with 0, 30 and 2.
     */
    public static CustomFramePlayController.FramePlayCommand[] preparePlayControl(JsonReader reader, CustomLottiePlayer animation) {
        List<CustomFramePlayController.FramePlayCommand> cmds = new ArrayList<CustomFramePlayController.FramePlayCommand>();
        int start, end, repeatCount;
        try {
            //read main
            reader.beginObject();
            while (reader.hasNext()) {
                //read key
                String name = reader.nextName();
                switch (name) {
                    case "frameControl":
                        reader.beginArray();
                        start = end = repeatCount = 0;
                        while (reader.hasNext()) {
                            reader.beginObject();
                            // Reset per element, so a key missing from one command defaults to 0
                            // instead of inheriting the previous element's value.
                            start = end = repeatCount = 0;
                            while (reader.hasNext()) {
                                String query = reader.nextName();
                                switch (query) {
                                    case "start":
                                        start = reader.nextInt();
                                        break;
                                    case "end":
                                        end = reader.nextInt();
                                        break;
                                    case "repeatCount":
                                        repeatCount = reader.nextInt();
                                        break;
                                    default:
                                        reader.skipValue();
                                }
                            }
                            reader.endObject();
                            cmds.add(new CustomFramePlayController.FramePlayCommand(animation, start, end, repeatCount));
                        }
                        reader.endArray();
                        break;
                    default:
                        // Every other top-level key is skipped so parsing continues past it.
                        reader.skipValue();
                }
            }
            reader.endObject();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Commands stay in document order; when frameControl is absent, the result is an empty
        // array.
        return cmds.toArray(new CustomFramePlayController.FramePlayCommand[cmds.size()]);
    }

    /**
     *替换动画资源参数值
     * @param lottieJSONStr lottie动画资源string
     * @param lottieParams lottie自定义参数值
     * @return 替换后的lottie动画资源string
     */
    public static String replaceLottieStringWithParams(String lottieJSONStr, Map<String,String> lottieParams){
        if(TextUtils.isEmpty(lottieJSONStr)){
            LogUtils.w(TAG,"replaceLottieStringWithParams: lottie json is empty ");
            return lottieJSONStr;
        }
        if(lottieParams == null || lottieParams.isEmpty()){
            LogUtils.w(TAG,"replaceLottieStringWithParams: lottie params is empty ");
            return lottieJSONStr;
        }

        // The timing covers only copying keys and values into arrays, not the replacement itself.
        long start = System.currentTimeMillis();
        // tokens[i] is paired with strings[i], which depends on keySet() and values() of the same
        // map iterating in matching order.
        String [] tokens = lottieParams.keySet().toArray(new String[0]);
        String [] strings = lottieParams.values().toArray(new String[0]);
        long end = System.currentTimeMillis();
        LogUtils.i(TAG,"replaceLottieStringWithParams use time : " + (end-start));

        return StringUtils.replaceEach(lottieJSONStr,tokens,strings);
    }
}
