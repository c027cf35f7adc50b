/*
 * Wraps a Lottie animation view and a placeholder image in one FrameLayout and drives them from
 * parameters loaded by a CustomAssetsLoader. applyParams hands the params to the loader and
 * listens for its callbacks. Once bitmaps load or loading fails, setPlayerParams sets speed,
 * repeats and the composition or JSON, then either plays or falls back to the placeholder.
 * Playback commands run through the loader's waitLatchThenDo, and play() goes through a frame
 * controller when the JSON's players.frameControl section produced one. mProgress carries the
 * resume point between pause and play, and latestParamsTimestamp with latestLottieJsonMd5 detect a
 * fast re-init of the same JSON.
 */
package com.melvonex.antling.view.lottieview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.JsonReader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.android.phone.lottie.ImageAssetDelegate;
import com.alipay.android.phone.lottie.LottieAnimationView;
import com.alipay.android.phone.lottie.LottieImageAsset;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mobile.beehive.lottie.TraceUtils;
import com.mpaas.mobile.beehive.lottie.player.ILottieDataStatus;
import com.mpaas.mobile.beehive.lottie.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomLottiePlayer extends FrameLayout
        implements Animator.AnimatorListener, CustomAssetsLoader.IPreparePlayController, CustomILottiePlayer {
    /**
     * Key inside the players object whose array, when non-empty, yields a
     * CustomFramePlayController.
     */
    public static final String KEY_FRAME_CONTROL = "frameControl";
    public static final String KEY_PLAYERS = "players";
    protected LottieAnimationView mLottieAnimationView;
    protected CustomAssetsLoader mLoader;

    protected ILottieDataStatus mILottieDataStatus;
    protected OnFillVariableValueListener mVariableFilledListener;

    protected ImageView mPlaceholder;
    /**
     * Set only by the preparePlayController overloads; when present, play() and stop() go through
     * it instead of the plain progress path.
     */
    private CustomFramePlayController framePlayController;
    /**
     * Mirrors every listener added through addAnimatorListener, this player included, so destroy
     * can detach them all from the view.
     */
    protected List<Animator.AnimatorListener> listeners = new ArrayList<>();
    /**
     * Snapshot of isPlaying taken by detach; attach resumes only when it is true.
     */
    protected boolean mIsPlaying = false;

    /**
     * Resume point for play(): pause and goToAndStop store a position here, while stop and
     * goToAndPlay reset it to 0.
     */
    protected float mProgress = 0f;
    /**
     * lottieSource and source get the same constructor argument; lottieSource feeds the log lines
     * and source the trace calls.
     */
    protected String lottieSource = "";
    private String source;
    private static final String TAG = "LottiePlayer";

    /**
     * Time of the last goToAndPlay, or -1 after pause or stop; setPlayerParams compares it with
     * the clock to spot a quick re-init.
     */
    private long latestParamsTimestamp = -1;

    /**
     * MD5 of the last JSON string given to the view, compared with the next one to tell whether
     * the same animation is set again.
     */
    private String latestLottieJsonMd5 = null;

    /**
     * Created at most once, so repeated placeholder loads do not stack several update listeners on
     * the view.
     */
    private ValueAnimator.AnimatorUpdateListener mPlaceholderUpdateListener;

    public CustomLottiePlayer(Context context) {
        this(context, "unknown");
    }

    public CustomLottiePlayer(Context context, String source) {
        super(context);
        this.lottieSource = source;
        this.source = source;
        mLoader = new CustomAssetsLoader(getContext(), source);
        mLottieAnimationView = new LottieAnimationView(context);
        mPlaceholder = new ImageView(context);
        // The placeholder is added after the animation view, so the FrameLayout draws it on top
        // until it is hidden.
        addView(mLottieAnimationView);
        addView(mPlaceholder);
        // Registering through addAnimatorListener puts this player in listeners, so its repeat
        // handling is also removed by destroy.
        addAnimatorListener(this);
        mLottieAnimationView.setImageAssetsFolder("");
        LogUtils.i(TAG, "new LottiePlayer@" + this + " source : " + source);
    }

    @Override
    public void play() {
        // The command is handed to the loader's waitLatchThenDo instead of running at once, the
        // same route the other playback methods and setPlayerParams use.
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "play() " + lottieSource);
                trace("play");
                if (framePlayController != null) {
                    LogUtils.i(TAG, "framePlayController play() " + lottieSource);
                    framePlayController.play();
                } else {
                    LogUtils.i(TAG, "default play() " + lottieSource);
                    // Without a frame controller this resumes from mProgress; after a pause at 0.4
                    // it continues from 0.4.
                    goToAndPlay(mProgress);
                }
            }
        });
    }

    @Override
    public void play(final float startProgress, final float endProgress) {
        // Both ends are clamped to 0..1 before deferral, so (-0.5, 1.2) becomes (0, 1); nothing
        // keeps start below end.
        final float finalStartProgress = Math.min(Math.max(startProgress, 0f), 1f);
        final float finalEndProgress = Math.min(Math.max(endProgress, 0f), 1f);
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "play(" + finalStartProgress + "f, " + finalEndProgress + "f)" + lottieSource);
                trace("playFromMinToMaxProgress");
                mLottieAnimationView.playAnimation(finalStartProgress, finalEndProgress);
            }
        });
    }

    @Override
    public void play(final int startFrame, final int endFrame) {
        // Frame numbers are passed on without clamping, unlike the progress overload.
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "play(" + startFrame + ", " + endFrame + ")" + lottieSource);
                trace("playFromMinToMaxFrame");
                mLottieAnimationView.playAnimation(startFrame, endFrame);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Answers from the view's animating state, not from mIsPlaying, which only detach sets.
        return mLottieAnimationView.isAnimating();
    }

    @Override
    public void pause() {
        // Cleared at once, outside the deferred block, so a setPlayerParams after a pause never
        // counts as a quick re-init.
        latestParamsTimestamp = -1;
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "pause() " + lottieSource);
                trace("pause");
                // Captured before pausing so the next play() resumes from this point.
                mProgress = mLottieAnimationView.getProgress();
                mLottieAnimationView.pauseAnimation();
            }
        });
    }

    @Override
    public void stop() {
        // Same reset as pause, so a later setPlayerParams does not replay after a stop.
        latestParamsTimestamp = -1;
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "stop() " + lottieSource);
                trace("stop");
                if (framePlayController != null) {
                    // The frame controller is stopped first so it does not keep driving the view
                    // after the reset below.
                    framePlayController.stop();
                }
                mLottieAnimationView.setProgress(0);
                mProgress = 0f;
                mLottieAnimationView.cancelAnimation();
            }
        });
    }

    @Override
    public void goToAndStop(float progress) {
        final float finalProgress = Math.min(Math.max(progress, 0f), 1f);
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "goToAndStop(" + finalProgress + ") " + lottieSource);
                trace("goToAndStop");
                // Cancelling first keeps the animation from running on past the new position.
                mLottieAnimationView.cancelAnimation();
                setProgress(finalProgress);
                // Stored so a following play() starts here; goToAndStop(1.5) clamps to 1, and a
                // later play() resumes at 1.
                mProgress = finalProgress;
            }
        });
    }

    @Override
    public void goToAndPlay(float progress) {
        final float finalProgress = Math.min(Math.max(progress, 0f), 1f);
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "goToAndPlay(" + finalProgress + ") " + lottieSource);
                trace("goToAndPlay");
                // This timestamp arms the 300 ms same-JSON check in setPlayerParams.
                latestParamsTimestamp = System.currentTimeMillis();
                mLottieAnimationView.playAnimation();
                // Progress is applied after the animation starts, then mProgress is cleared, so
                // this jump is used once and a later plain play() begins at 0 unless pause stores
                // a new point.
                setProgress(finalProgress);
                mProgress = 0f;
            }
        });
    }

    @Override
    public void setProgress(float progress) {
        // Unlike most commands this runs at once, not through waitLatchThenDo, and clamps on its
        // own for direct callers.
        float min = Math.min(Math.max(progress, 0f), 1f);
        mLottieAnimationView.setProgress(min);
    }

    @Override
    public float getProgress() {
        return mLottieAnimationView.getProgress();
    }

    @Override
    public void setSpeed(float speed) {
        // Also written to the params, because onAnimationRepeat reads the speed from there to flip
        // it.
        mLoader.getParams().setSpeed(speed);
        mLottieAnimationView.setSpeed(speed);
        trace("setSpeed");
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        mLoader.getParams().setRepeatCount(repeatCount);
        // Any negative count means endless looping, and the view's repeat count is then left
        // untouched; the params keep the raw value either way.
        if (repeatCount < 0) {
            mLottieAnimationView.loop(true);
        } else {
            mLottieAnimationView.loop(false);
            mLottieAnimationView.setRepeatCount(repeatCount);
        }
    }

    @Override
    public long getDuration() {
        trace("getDuration");
        return mLottieAnimationView.getDuration();
    }

    @Override
    public void downgradeToPlaceholder() {
        // Posted to the main thread through H5Utils.runOnMain because it changes view visibility;
        // it does not wait on the loader.
        H5Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                trace("downgradeToPlaceholder");
                LogUtils.i(TAG, "downgradeToPlaceholder()." + mLoader.getParams().getPlaceholder());
                LogUtils.i(TAG, "downgradeToPlaceholder()." + lottieSource);
                mLottieAnimationView.cancelAnimation();
                mLottieAnimationView.setVisibility(GONE);
                mPlaceholder.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void applyParams(CustomLottieParams params) {
        // Both hooks are registered before mLoader.applyParams so callbacks raised during that
        // call reach this player.
        mLoader.setIPrepareController(this);
        mLoader.setOnDataStatusChangedListener(new CustomAssetsLoader.OnDataStatusChangedListener() {
            @Override
            public void onJsonReady() {

            }

            @Override
            public void onJsonLoadReady() {
                if (mILottieDataStatus != null) {
                    mILottieDataStatus.onDataLoadReady();
                }
            }

            @Override
            public void onJsonLoadFailed(String msg) {
                LogUtils.i(TAG, "onJsonLoadFailed : " + msg);
                // A failed JSON load still goes to setPlayerParams, which checks
                // mLoader.isLoadSuccess and falls back to the placeholder.
                setPlayerParams();
            }

            @Override
            public void onPlaceholderLoaded() {
                mPlaceholder.setVisibility(VISIBLE);
                if (mPlaceholderUpdateListener == null) {
                    mPlaceholderUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mPlaceholder.setVisibility(GONE);
                        }
                    };
                    mLottieAnimationView.addAnimatorUpdateListener(mPlaceholderUpdateListener);
                }
                mPlaceholder.setImageBitmap(mLoader.getParams().getPlaceHolderAsset().getBitmap());
            }

            @Override
            public void onBitmapsLoaded() {
                // Loaded, failed bitmaps and failed JSON all lead to setPlayerParams, the one
                // place the view is configured.
                setPlayerParams();
            }

            @Override
            public void onBitmapsLoadFailed(String msg) {
                LogUtils.i(TAG, "onBitmapsLoadFailed : " + msg);
                setPlayerParams();
            }
        });
        mLoader.applyParams(params);
    }

    @Override
    public void attach() {
        // Replays only a player that was running when detached, reapplying the params the loader
        // already holds.
        if (mIsPlaying) {
            applyParams(mLoader.getParams());
            play();
        }
    }

    @Override
    public void detach() {
        // Read before pause, because pausing would make isPlaying false.
        mIsPlaying = isPlaying();
        pause();
    }

    @Override
    public void destroy() {
        // Iterator.remove empties the list during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Animator.AnimatorListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            Animator.AnimatorListener listener = iterator.next();
            mLottieAnimationView.removeAnimatorListener(listener);
            iterator.remove();
        }
        mLottieAnimationView.cancelAnimation();
        mILottieDataStatus = null;
        for (Map.Entry<String, CustomLottieParams.Asset> entry :
                mLoader.getParams().getAssets().entrySet()) {
            CustomLottieParams.Asset asset = entry.getValue();
            Bitmap bitmap = asset.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Each asset's bitmap is recycled unless already recycled, and its bytes are
                // cleared, releasing image memory.
                bitmap.recycle();
            }
            asset.setBytes(null);
        }
    }

    @Override
    public LottieAnimationView getLottie() {
        return mLottieAnimationView;
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
        // Kept in listeners as well so destroy can remove it from the view later.
        mLottieAnimationView.addAnimatorListener(listener);
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        listeners.remove(listener);
        mLottieAnimationView.removeAnimatorListener(listener);
    }

    private void setPlayerParams() {
        // Called from each loader outcome callback; the body picks a real setup or the placeholder
        // fallback from mLoader.isLoadSuccess.
        mLoader.waitLatchThenDo(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "setPlayerParams....");
                if (mLoader.isLoadSuccess()) {
                    CustomLottieParams params = mLoader.getParams();
                    mLottieAnimationView.useHardwareAcceleration();
                    mLottieAnimationView.setImageAssetDelegate(mImageAssetDelegate);
                    setSpeed(params.getSpeed());
                    setRepeatCount(params.getRepeatCount());
                    // For optimized, endlessly looping animations
                    // CustomLottieHelper.setLottieRepeatCount is also applied after
                    // setRepeatCount.
                    if (params.isOptimize() && params.getRepeatCount() == -1) {
                        CustomLottieHelper.setLottieRepeatCount(mLottieAnimationView);
                    }
                    if (params.isAutoReverse()) {
                        // Auto-reverse turns each forward pass into a forward and backward pair,
                        // and onAnimationRepeat flips the speed sign on every repeat. For example,
                        // repeatCount 2 becomes 5 repeats, that is 3 forward and 3 backward
                        // passes. A looping (negative) count is left as set above, and the doubled
                        // count is not written back into the params.
                        if (params.getRepeatCount() >= 0) {
                            mLottieAnimationView.setRepeatCount(params.getRepeatCount() * 2 + 1);
                        }
                    }
                    // A prebuilt composition takes precedence; the JSON string is used only when
                    // none is present.
                    if (params.getLottieComposition() != null) { //优先LOTTIE产物本身
                        mLottieAnimationView.setComposition(params.getLottieComposition());
                    } else { //使用JSON串

                        if (!TextUtils.isEmpty(params.getLottieJson())) {
                            String lottieJson = params.getLottieJson();
                            mLottieAnimationView.setAnimationFromJson(lottieJson);

                            String md5 = MD5Util.encrypt(lottieJson);
                            long currTime = System.currentTimeMillis();
                            // Example: goToAndPlay at t=1000 ms, then the same JSON arrives at
                            // t=1200 ms with autoPlay off; 200 is at most 300 and the hashes
                            // match, so play() runs once. With latestParamsTimestamp at -1 the
                            // difference is the whole clock value, so the check fails.
                            if (!params.isAutoPlay() && currTime - latestParamsTimestamp <= 300 && StringUtils.equals(md5, latestLottieJsonMd5)) {
                                // 相同资源在300ms内重复初始化时，立刻播放一次
                                LogUtils.w(TAG, "相同资源在短时间多次初始化，时间间隔：" + (currTime - latestParamsTimestamp) + ",multiUpdateSwitchValue=300 @" + lottieSource);
                                play();
                            }
                            // Updated on every JSON setup, whether or not the quick replay fired.
                            latestLottieJsonMd5 = md5;

                        } else {
                            // This only logs; the setup below, including onDataReady, still
                            // follows.
                            LogUtils.e(TAG, "empty lottie json:  element id -> " + mLoader.getParams().getElementId());
                        }

                    }
                    // The quick replay above fires only when autoPlay is off, so this rule and
                    // that one never both call play().
                    if (params.isAutoPlay()) {
                        play();
                    }
                    LogUtils.i(TAG, "onDataReady " + lottieSource);
                    trace("createSuccess");
                    if (mILottieDataStatus != null) {
                        mILottieDataStatus.onDataReady();
                    }
                } else {
                    // On failure the player shows the placeholder and passes the loader's failure
                    // message to the status listener.
                    downgradeToPlaceholder();
                    LogUtils.i(TAG, "onDataFailed: " + mLoader.getFailedMessage() + ", " + lottieSource);
                    trace("createFail");
                    if (mILottieDataStatus != null) {
                        mILottieDataStatus.onDataFailed(mLoader.getFailedMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {
        LogUtils.i(TAG, "onAnimationStart," + lottieSource);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtils.i(TAG, "onAnimationEnd," + lottieSource);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.i(TAG, "onAnimationCancel," + lottieSource);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        LogUtils.i(TAG, "onAnimationRepeat," + lottieSource);
        // Each repeat negates the speed in both the params and the view through setSpeed, so
        // passes alternate direction.
        if (mLoader.getParams() != null && mLoader.getParams().isAutoReverse()) {
            setSpeed(mLoader.getParams().getSpeed() * -1);
        }
    }

    /**
     * Supplies image bitmaps to the view by asset id from the loader's params.
     */
    private ImageAssetDelegate mImageAssetDelegate = new ImageAssetDelegate() {
        @Override
        public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
            String id = lottieImageAsset.getId();
            CustomLottieParams.Asset asset = mLoader.getParams().getAssets().get(id);
            if (asset != null && asset.getBitmap() != null) {
                TraceUtils.trace("loadImageSuccess", id);
                LogUtils.i(TAG, "fetchBitmap success,id=" + id + "," + lottieSource);
                return asset.getBitmap();
            } else {
                LogUtils.e(TAG, "fetchBitmap failed,id=" + id + "," + lottieSource);
                TraceUtils.trace("loadImageFailed", id);
            }
            // A missing bitmap downgrades the whole player to the placeholder only when a
            // placeholder was configured.
            if (!TextUtils.isEmpty(mLoader.getParams().getPlaceholder())) {
                downgradeToPlaceholder();
            }
            // A 1x1 ALPHA_8 bitmap is returned instead of null so the view still has something to
            // draw for the missing image.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
    };

    public void fillVariableValue(Map<String, String> data) {
        // data must not be null, since it is logged through toString first.
        LogUtils.i(TAG, "fillVariableValue ->" + data.toString());
        // A registered listener takes over completely; otherwise the params are refilled, the JSON
        // is rebuilt from them and assets and play controller are prepared again.
        if (this.mVariableFilledListener != null) {
            this.mVariableFilledListener.onFillVariableValue(data);
        } else {
            mLoader.getParams().setLottieParams(data);
            mLoader.getParams().setupLottieJsonWithVariableParams();
            mLoader.prepareAssetsAndPlayController(mLoader.getParams().getLottieJson());
        }

    }

    public void setLottieDataStatus(ILottieDataStatus ILottieDataStatus) {
        this.mILottieDataStatus = ILottieDataStatus;
    }

    private void trace(String action) {
        if (this.mLoader.getParams() == null) {
            TraceUtils.trace(action, source, (Map<String, String>) null);
        } else {
            TraceUtils.trace(action, source, mLoader.getParams().getSourceData());
        }
    }


    /**
     * JSON from this parser type is ignored, so no frame controller comes from it.
     */
    @Override
    public void preparePlayController(com.alibaba.fastjson.JSONObject lottieJson) {
        // 不处理
    }

    @Override
    public void preparePlayController(JSONObject lottieJson) {
        //解析关键帧控制播放参数
        boolean hasPlayers = lottieJson.has(KEY_PLAYERS);
        LogUtils.i(TAG, "preparePlayControl : hasPlayers=" + hasPlayers + "," + this.lottieSource);
        // Only players.frameControl with at least one entry creates a controller; otherwise any
        // controller built earlier stays in place.
        if (hasPlayers) {
            try {
                JSONObject players = lottieJson.getJSONObject(KEY_PLAYERS);
                if (players != null) {
                    if (players.has(KEY_FRAME_CONTROL)) {
                        JSONArray frameControlArr = players.getJSONArray(KEY_FRAME_CONTROL);
                        if (frameControlArr != null && frameControlArr.length() > 0) {
                            LogUtils.i(TAG, "创建framePlayController," + this.lottieSource);
                            // 创建frameController
                            this.framePlayController = new CustomFramePlayController(frameControlArr, this);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed players section is only logged; play() keeps its plain progress path
                // unless a controller already exists.
                LogUtils.e(TAG, "解释Lottie播放控制参数异常:" + e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void preparePlayController(JsonReader reader) {
        //解析关键帧控制播放参数
        CustomFramePlayController.FramePlayCommand[] framePlayCommands = CustomLottieHelper.preparePlayControl(reader, this);
        // An empty command array leaves framePlayController unchanged.
        if (framePlayCommands.length > 0) {
            this.framePlayController = new CustomFramePlayController(framePlayCommands, this);
        }
    }

    /**
     * A listener set here replaces the default refill path in fillVariableValue.
     */
    public void setOnFillVariableValueListener(OnFillVariableValueListener listener) {
        this.mVariableFilledListener = listener;
    }

    public interface OnFillVariableValueListener {
        void onFillVariableValue(Map<String, String> map);
    }
}
