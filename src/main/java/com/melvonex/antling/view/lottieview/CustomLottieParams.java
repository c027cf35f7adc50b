package com.melvonex.antling.view.lottieview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieComposition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * What a CustomLottiePlayer plays: the Lottie JSON (inline, from a path or url, or from a django
 * id), the values of its variables, its image assets, and how it plays (repeat count, speed,
 * auto play).
 */
public class CustomLottieParams {

    private String lottieJson;
    private String path;
    private String assetsPath;
    private String djangoId;
    private String md5;
    private String elementId;
    private String placeholder;
    private File lottieFile;
    private LottieComposition lottieComposition;
    private Map<String, String> lottieParams;
    private Map<String, String> sourceData;
    private boolean variableLottie;
    private boolean autoPlay;
    private boolean autoReverse;
    private boolean optimize;
    private int repeatCount;
    private float speed = 1.0f;
    private Asset placeHolderAsset;
    private final Map<String, Asset> assets = new HashMap<>();

    public String getLottieJson() {
        return lottieJson;
    }

    public void setLottieJson(String lottieJson) {
        this.lottieJson = lottieJson;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String getDjangoId() {
        return djangoId;
    }

    public String getMd5() {
        return md5;
    }

    public String getElementId() {
        return elementId;
    }

    /** The url of the picture shown while the animation can't be. */
    public String getPlaceholder() {
        return placeholder;
    }

    public File getLottieFile() {
        return lottieFile;
    }

    /** The folder the JSON was unpacked into; relative image assets are read from it. */
    public void setLottieFile(File lottieFile) {
        this.lottieFile = lottieFile;
    }

    public LottieComposition getLottieComposition() {
        return lottieComposition;
    }

    /** The variable values, each key the token it replaces in the JSON. */
    public Map<String, String> getLottieParams() {
        return lottieParams;
    }

    public void setLottieParams(Map<String, String> lottieParams) {
        this.lottieParams = lottieParams;
    }

    public Map<String, String> getSourceData() {
        return sourceData;
    }

    public boolean isVariableLottie() {
        return variableLottie;
    }

    /** Puts the variable values into the JSON. */
    public void setupLottieJsonWithVariableParams() {
        lottieJson = CustomLottieHelper.replaceLottieStringWithParams(lottieJson, lottieParams);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoReverse() {
        return autoReverse;
    }

    public boolean isOptimize() {
        return optimize;
    }

    /** -1 repeats endlessly, 0 plays once, n plays n more times. */
    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Asset getPlaceHolderAsset() {
        return placeHolderAsset;
    }

    public void setPlaceHolderAsset(Asset placeHolderAsset) {
        this.placeHolderAsset = placeHolderAsset;
    }

    /** The loaded image assets by their id in the JSON; null where one failed. */
    public Map<String, Asset> getAssets() {
        return assets;
    }

    /** One image's bytes, decoded into a bitmap when first asked for. */
    public static class Asset {
        private byte[] bytes;
        private Bitmap bitmap;

        public Asset(byte[] bytes) {
            this.bytes = bytes;
        }

        /** Reads the stream to its end and closes it. */
        public Asset(InputStream inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = inputStream) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                this.bytes = out.toByteArray();
            } catch (IOException | NullPointerException e) {
                this.bytes = null;
            }
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public Bitmap getBitmap() {
            if (bitmap == null && bytes != null && bytes.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            return bitmap;
        }
    }
}
