/*
 * Loads the Lottie JSON for a view from the first source set in its params: inline JSON, a URL
 * path, or a djangoId download. It then streams the JSON once, handing the "players" value to an
 * IPreparePlayController and collecting the "assets" map. Each asset is either decoded from a
 * base64 data string or downloaded from a URL built from assetsPath or the local lottie folder,
 * and stored in the params' asset map. A CountDownLatch sized to the asset count tracks
 * completion, and waitLatchThenDo waits on it off the main thread. Progress goes to an
 * OnDataStatusChangedListener, so the listener and controller should be set before applyParams.
 */
package com.melvonex.antling.view.lottieview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mobile.beehive.lottie.TraceUtils;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;
import com.mpaas.mobile.beehive.lottie.util.LogUtils;
import com.mpaas.mobile.beehive.lottie.util.MultiThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAssetsLoader {

    private static final String TAG = "AssetsLoader";
    private String mSource;

    private Context mContext;

    private CustomLottieParams mParams;
    /**
     * Starts at zero so waitLatchThenDo returns at once when no assets were counted; a latch sized
     * to the asset count replaces it once assets are found.
     */
    private CountDownLatch mBitmapLatch = new CountDownLatch(0);

    private IPreparePlayController mIPrepareController;

    private OnDataStatusChangedListener mListener;
    /**
     * Identifier used only in log and failure messages, in the form id@source@context.
     */
    private String mLottieSource;

    //预加载资源是否全部完成
    private boolean mIsLoadSuccess = true;
    /**
     * Asset failures keep the first reason written here, while processError always overwrites it.
     */
    private String mFailedMessage = "";

    public CustomAssetsLoader(Context context, String lottieSource) {
        this.mContext = context;
        this.mSource = lottieSource;
    }

    public void setOnDataStatusChangedListener(OnDataStatusChangedListener listener) {
        this.mListener = listener;
    }

    public void setIPrepareController(IPreparePlayController iPrepareController) {
        this.mIPrepareController = iPrepareController;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    public CustomLottieParams getParams() {
        return mParams;
    }

    public String getFailedMessage() {
        return mFailedMessage;
    }

    public void applyParams(CustomLottieParams params) {
        if (params == null) {
            LogUtils.e(TAG, "applyParams: params is null.");
            return;
        }
        LogUtils.d(TAG, "applyParams ->" + params.toString());

        mParams = params;
        // Default identifier; it is replaced below when a path is used.
        mLottieSource = mParams.getDjangoId() + "@" + mSource + "@" + mContext;

        // The placeholder download starts first and runs independently of the JSON load.
        preparePlaceHolder(params.getPlaceholder());
        if (!TextUtils.isEmpty(mParams.getLottieJson())) {
            parseAssetsFromParams();
        } else {
            String path = mParams.getPath();
            if (TextUtils.isEmpty(path)) {
                String djangoId = mParams.getDjangoId();
                LogUtils.i(TAG, "applyParams: path is empty." + mLottieSource);
                if (TextUtils.isEmpty(djangoId)) {
                    LogUtils.e(TAG, "applyParams: djangoId is empty." + mLottieSource);
                    return;
                }
                parseAssetsFromDjangoId(djangoId, mParams.getMd5());
            } else {
                // source 由 path + mSource + context 组成
                mLottieSource = path + "@" + mSource + "@" + mContext;
                parseLottieFromUrl(path);
            }
        }
    }

    /**
     * A variable lottie without lottie params stops at onJsonLoadReady and prepares no assets.
     * Otherwise the JSON is announced through onJsonReady and then parsed for assets and players,
     * with variables substituted first in the variable case.
     */
    private void parseAssetsFromParams() {
        if (mParams.isVariableLottie()) {
            LogUtils.i(TAG, "this is variable lottie");
            if (mParams.getLottieParams() != null) {
                LogUtils.i(TAG, "variable param is set , send dataReady event...");
                mParams.setupLottieJsonWithVariableParams();
                if (mListener != null) {
                    mListener.onJsonReady();
                }
                prepareAssetsAndPlayController(mParams.getLottieJson());
            } else {
                LogUtils.i(TAG, "variable param is not set , send dataLoadReady event...");
                if (mListener != null) {
                    mListener.onJsonLoadReady();
                }
            }
        } else {
            LogUtils.i(TAG, "this is not variable lottie");

            if (mListener != null) {
                mListener.onJsonReady();
            }

            prepareAssetsAndPlayController(mParams.getLottieJson());
        }
    }

    /**
     * On success, stores this id's lottie folder so that getBitmapsFromAssets can resolve relative
     * asset names to local files.
     */
    private void parseAssetsFromDjangoId(final String djangoId, String md5) {
        CustomLottieHelper.getResourceFromDjangoId(djangoId, md5, new DownloadFileUtils.WrapResponseListener() {
            @Override
            public void onSuccess(InputStream inputStream) {
                mParams.setLottieFile(DownloadFileUtils.getLottieFolder(djangoId));
                parseParams(inputStream);
            }

            @Override
            public void onError(String errorMsg) {
                processError("parseLottieFromDjangoId failed:" + errorMsg);
            }
        });
    }

    private void parseLottieFromUrl(final String url) {
        LogUtils.d(TAG, "parseLottieFromUrl : " + url + "," + mLottieSource);
        CustomLottieHelper.getResourceWithUrl(url, new DownloadFileUtils.WrapResponseListener() {
            @Override
            public void onSuccess(InputStream inputStream) {
                parseParams(inputStream);
            }

            @Override
            public void onError(String msg) {
                processError("parseLottieFromUrl failed:" + msg);
            }
        });
    }

    /**
     * Reads the stream into text, substitutes the lottie params, stores the result as the lottie
     * JSON and re-enters parseAssetsFromParams. Any exception is routed to processError.
     */
    private void parseParams(InputStream inputStream) {
        LogUtils.d(TAG, "parseLottieFromUrl." + mLottieSource);
        try {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String lottieData = new String(buffer);
            LogUtils.d(TAG, "[" + mParams.getElementId() + "] origin json -> " + lottieData);
            lottieData = CustomLottieHelper.replaceLottieStringWithParams(lottieData, mParams.getLottieParams());
            mParams.setLottieJson(lottieData);
            parseAssetsFromParams();
        } catch (Exception e) {
            LogUtils.d(TAG, "Exception=" + e.getMessage());
            processError("parseParams failed:" + e);
        }
    }

    /**
     * Routes asset preparation to the streaming JsonReader parser.
     */
    void prepareAssetsAndPlayController(String assets) {
        prepareAssetsAndPlayControllerSyncByJsonReader(assets);
    }

    private void prepareAssetsSyncByJSONObject(String assets) {
        JSONObject lottieJO = null;
        try {
            lottieJO = new JSONObject(assets);
        } catch (JSONException e) {
            LogUtils.e(TAG, "prepare assets error：" + e.getMessage());
        }
        if (lottieJO != null) {
            if (mIPrepareController != null) {
                mIPrepareController.preparePlayController(lottieJO);
            }
            final HashMap<String, String> mutableAssets = CustomLottieHelper.getAssetsFromJson(lottieJO);
            //资源图片为空，回调完成监听器方法
            if (!lottieJO.has("assets") || mutableAssets.isEmpty()) {
                LogUtils.i(TAG, "prepareAssetsAndPlayControllerSyncByJSONObject : empty assets");
                onBitmapLoaded();
                return;
            }

            //设置assets的并发计数
            mBitmapLatch = new CountDownLatch(mutableAssets.size());

            for (Map.Entry<String, String> entry : mutableAssets.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                LogUtils.d(TAG, "lottie asset -> " + key + ": " + value + "," + mLottieSource);

                getBitmapsFromAssets(key, value);
            }

            //回调资源加载监听器
            onBitmapLoaded();
        }
    }

    /**
     * Streams the top-level object once. "assets" goes to CustomLottieHelper.prepareAssets,
     * "players" goes to the controller, and every other value is skipped. A parse error reports
     * through processError and returns before any asset loading starts.
     */
    private void prepareAssetsAndPlayControllerSyncByJsonReader(String lottieJSON) {
        // Empty JSON returns silently, so neither onBitmapsLoaded nor an error callback fires.
        if (TextUtils.isEmpty(lottieJSON)) {
            return;
        }
        StringReader stringReader = new StringReader(lottieJSON);
        final JsonReader jsonReader = new JsonReader(stringReader);
        HashMap<String, String> assetsMap = null;
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "assets":
                        assetsMap = CustomLottieHelper.prepareAssets(jsonReader);
                        break;
                    case "players":
                        if (mIPrepareController != null) {
                            // The controller reads from the shared reader and must consume the
                            // whole players value so the loop resumes at the next name.
                            mIPrepareController.preparePlayController(jsonReader);
                        }
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        } catch (IOException e) {
            processError("JsonReader解释异常: ->" + e);
            LogUtils.e(TAG, "error lottie -> " + lottieJSON);
            return;
        } catch (AssertionError e) {
            processError("JsonReader解释出错: ->" + e);
            return;
        } finally {
            // Closes the reader on every path, including the early returns from both catch blocks.
            try {
                jsonReader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "prepareAssetsAndPlayController jsonReader.close error:" + e.getMessage());
            }
        }
        // No assets means loading is already complete: onBitmapsLoaded fires at once and the
        // existing latch is left in place.
        if (assetsMap == null || assetsMap.isEmpty()) {
            LogUtils.i(TAG, "prepareAssetsAndPlayControllerSyncByJSONObject : empty assets");
            onBitmapLoaded();
            return;
        }
        //设置assets的并发计数
        mBitmapLatch = new CountDownLatch(assetsMap.size());

        // The latch gets one count per asset, and each getBitmapsFromAssets call counts down once
        // whether it succeeds or fails. For example, three assets give a latch of 3 that opens
        // after three callbacks. onBitmapsLoaded fires right after the loads start, so completion
        // must be awaited through waitLatchThenDo.
        for (Map.Entry<String, String> entry : assetsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            LogUtils.d(TAG, "lottie asset -> " + key + ": " + value + "," + mLottieSource);

            getBitmapsFromAssets(key, value);
        }

        //回调资源加载监听器
        onBitmapLoaded();
    }


    private void onBitmapLoaded() {
        if (mListener != null) {
            mListener.onBitmapsLoaded();
        }
    }

    /**
     * Base64 data is decoded synchronously and counts down immediately, while any other value is
     * treated as a URL and counts down in the download callback. Either way the asset map gets an
     * entry for the key.
     */
    private void getBitmapsFromAssets(final String key, final String value) {
        if (value.contains(";base64,")) {
            // Keeps only the text after the marker, e.g. "data:image/png;base64,<payload>" yields
            // "<payload>".
            String base64Path = value.substring(value.indexOf(";base64,") + ";base64,".length());
            LogUtils.d(TAG, "base64 -> " + base64Path);
            byte[] inputStream = null;

            try {
                inputStream = Base64.decode(base64Path, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
            //base64解析异常
            if (inputStream == null || inputStream.length == 0) {
                // A failed or empty decode marks the load as failed but still stores the asset and
                // counts down, so the latch is never left waiting on this key.
                mIsLoadSuccess = false;
                // Only the first failure reason is kept.
                if (TextUtils.isEmpty(mFailedMessage)) {
                    mFailedMessage = "Base64 decode failed.";
                }
                LogUtils.e(TAG, "getBitmapsFromAssets: base64 decode failed." + mLottieSource);
            }

            //asset.base64字节流保存
            mParams.getAssets().put(key, new CustomLottieParams.Asset(inputStream));
            mBitmapLatch.countDown();
        } else {
            String url;
            //事件监测，资源预下载
            TraceUtils.trace("preDownloadUrl", value, key);

            // assetsPath 为空且存在本地 lottie 文件时使用本地文件
            if (TextUtils.isEmpty(mParams.getAssetsPath()) && mParams.getLottieFile() != null) {
                // Relative names resolve against the downloaded lottie folder; for example, folder
                // /data/x and value img_0.png give file:/data/x/img_0.png.
                url = "file:" + mParams.getLottieFile().getAbsolutePath() + File.separator + value;
            } else {
                // assetsPath is joined to the value without a separator, so the prefix must supply
                // its own.
                url = mParams.getAssetsPath() + value;
            }
            LogUtils.d(TAG, "url -> " + url);
            CustomLottieHelper.getResourceWithUrl(url, new DownloadFileUtils.WrapResponseListener() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    LogUtils.e(TAG, "getBitmapsFromAssets success ");

                    //预下载成功
                    TraceUtils.trace("downloadUrlSuccess", value, key);

                    //保存下载的资源流
                    mParams.getAssets().put(key, new CustomLottieParams.Asset(inputStream));
                    mBitmapLatch.countDown();
                }

                @Override
                public void onError(String msg) {
                    // Failure stores null for the key and still counts down, so waiting ends once
                    // every asset has answered.
                    mIsLoadSuccess = false;
                    if (TextUtils.isEmpty(mFailedMessage)) {
                        mFailedMessage = msg;
                    }

                    TraceUtils.trace("downloadUrlFailed", value, key);
                    LogUtils.e(TAG, "getBitmapsFromAssets error-> " + msg);
                    //assets.base64 = null
                    mParams.getAssets().put(key, null);
                    mBitmapLatch.countDown();
                }
            });
        }
    }

    /**
     * Waits at most 10 seconds on a background thread, then runs success on the main thread even
     * if the latch timed out; a timeout clears isLoadSuccess, so callers must check it. Only an
     * interrupt reports onBitmapsLoadFailed.
     */
    void waitLatchThenDo(final Runnable success) {
        MultiThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 10-second limit covers all assets together and is counted from when this
                    // wait begins.
                    if (!mBitmapLatch.await(10, TimeUnit.SECONDS)) {
                        mIsLoadSuccess = false;
                        if (TextUtils.isEmpty(mFailedMessage)) {
                            mFailedMessage = "latch timeout," + mLottieSource;
                        }
                    }
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) {
                                success.run();
                            }
                        }
                    });
                } catch (final InterruptedException e) {
                    // An interrupt skips success and reports onBitmapsLoadFailed instead;
                    // mFailedMessage is not updated on this path.
                    mIsLoadSuccess = false;
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onBitmapsLoadFailed("latch timeout," + mLottieSource + e.getLocalizedMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the placeholder in parallel with the JSON. A non-empty stream is stored in params,
     * and onPlaceholderLoaded is posted to the main thread. Errors are only logged and leave
     * mIsLoadSuccess unchanged.
     */
    private void preparePlaceHolder(String placeHolder) {
        if (TextUtils.isEmpty(placeHolder)) {
            LogUtils.i(TAG, "setPlaceHolder: url is empty." + mSource);
            return;
        }
        CustomLottieHelper.getResourceWithUrl(placeHolder, new DownloadFileUtils.WrapResponseListener() {

            @Override
            public void onSuccess(InputStream inputStream) {
                try {
                    // A stream reporting zero available bytes is treated as an empty response and
                    // dropped.
                    if (inputStream == null || inputStream.available() == 0) {
                        LogUtils.e(TAG, "preparePlaceHolder -> onGetResponse: decode bitmap failed.");
                        return;
                    }

                    mParams.setPlaceHolderAsset(new CustomLottieParams.Asset(inputStream));
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onPlaceholderLoaded();
                            }
                        }
                    });
                } catch (IOException e) {
                    LogUtils.e(TAG, "IOException -> " + e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.e(TAG, "preparePlaceHolder error -> " + msg);
            }

        });
    }

    /**
     * Marks the whole load as failed and reports onJsonLoadFailed. Unlike asset failures, it
     * overwrites any earlier message.
     */
    private void processError(String msg) {
        LogUtils.e(TAG, "Lottie处理出错了：" + msg + "," + mLottieSource);

        mIsLoadSuccess = false;
        mFailedMessage = msg;
        if (mListener != null) {
            mListener.onJsonLoadFailed(msg);
        }
    }

    /**
     * Receives the "players" data in whichever JSON form the caller parsed; the JsonReader
     * overload must consume exactly the players value.
     */
    public interface IPreparePlayController {

        void preparePlayController(com.alibaba.fastjson.JSONObject json);

        void preparePlayController(JSONObject jsonObject);

        void preparePlayController(JsonReader jsonReader);
    }

    /**
     * onPlaceholderLoaded and onBitmapsLoadFailed are posted to the main thread; the others run on
     * the thread that triggered them.
     */
    public interface OnDataStatusChangedListener {

        /**
         * Sent for variable lottie JSON that still lacks lottie params; no assets are prepared in
         * that case.
         */
        void onJsonLoadReady();

        /**
         * Sent once the JSON text is final and before its assets are parsed.
         */
        void onJsonReady();

        void onJsonLoadFailed(String msg);

        void onPlaceholderLoaded();

        /**
         * Fires once asset loading has started, or when there are no assets, not when the
         * downloads finish.
         */
        void onBitmapsLoaded();

        void onBitmapsLoadFailed(String msg);
    }
}
