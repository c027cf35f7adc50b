/*
 * Hosts one CustomLottiePlayer that fills this vertical LinearLayout, feeds it animation
 * parameters and forwards playback controls to it. Animation data can come from assets text, a raw
 * resource entry, a JSON string or a complete params object. The player calls back into this view
 * through ILottieDataStatus; those callbacks set the isLoaded and isDataReady flags that gate the
 * play methods, and onDataReady starts playback itself. Async asset reads run on one shared
 * background thread and post their results back through View.post, and mAssetsLoadId lets only the
 * newest load apply. Window attach and detach, visibility changes and release() drive the player's
 * lifecycle, and release() leaves mLottiePlayer null so the null-checked controls do nothing.
 */
package com.melvonex.antling.view.lottieview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mobile.beehive.lottie.player.ILottieDataStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lottie 视图
 * <p>
 * 封装 CustomLottiePlayer，提供：
 * 1. 数据加载方式（assets 文件、raw 资源、JSON 字符串）
 * 2. 播放控制（播放、暂停、恢复、取消、跳转）
 * 3. 参数配置（循环次数、速度）
 * 4. 视图生命周期（挂载、卸载、释放）
 * 5. 动画监听（开始、结束、取消、重复）
 *
 * 使用方法：
 * 1. 在布局文件中添加 CustomLottieView
 * 2. 调用 setAnimation(R.raw.animation)，数据就绪后在 onDataReady() 中自动播放
 * 3. 或者配置 CustomLottieParams 后调用 setLottieParams()
 */
public class CustomLottieView extends LinearLayout implements ILottieDataStatus, Animator.AnimatorListener {

    /**
     * Log tag passed to every MPLogger call in this class.
     */
    private String TAG = "CustomLottieView";

    /**
     * Static, so all instances share this single worker thread. Asset reads from every
     * CustomLottieView queue in submission order, and one slow read delays the reads queued behind
     * it.
     */
    private static final ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    /**
     * External receiver of the data status callbacks, which are forwarded after this view updates
     * its own flags. Only one can be set, and release() clears it.
     */
    private ILottieDataStatus mILottieDataStatusListener;

    /**
     * Becomes null after release(), which is why the public controls null-check it before use.
     */
    private CustomLottiePlayer mLottiePlayer;

    /**
     * One shared params object that the asset loaders and the speed and repeat setters change in
     * place and then reapply in full. setLottieParams replaces it, and release() sets it to null.
     */
    private CustomLottieParams mLottieParams;

    /**
     * Set to true only by onDataReady. The play methods accept either this flag or isDataReady, so
     * playback is allowed once onDataLoadReady has fired, even before onDataReady.
     */
    private boolean isLoaded = false;
    private boolean isDataReady = false;
    /**
     * This field and the next two record the last values passed to setLooping, setSpeed and
     * setRepeatCount; the player gets those values through mLottieParams instead.
     */
    private boolean isLooping = false;
    private float speed = 1.0f;
    private int repeatCount = 0;
    private String animationPath = null;  // assets 或原始资源路径
    private String assetsPath = null;     // assets 文件路径
    /**
     * Every load entry point increments this counter. The async loaders capture the new value and
     * drop their UI-thread step if it has since changed. For example, an async load takes id 3,
     * setAnimationFromJson raises the counter to 4, and the async load's posted runnable sees 3 !=
     * 4 and returns.
     */
    private int mAssetsLoadId = 0;        // 最近一次 assets 加载的序号

    public CustomLottieView(Context context) {
        super(context);
        init();
    }

    public CustomLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this. It creates the params object and the player, registers
     * this view for the player's data and animator callbacks, and adds the player as the only
     * child.
     */
    private void init() {
        setOrientation(VERTICAL);

        mLottieParams = new CustomLottieParams();
        mLottiePlayer = new CustomLottiePlayer(getContext(), "CustomLottieView");
        // Registering this view here means the player's data callbacks reach the flag-setting
        // methods below before anything reaches the external listener.
        mLottiePlayer.setLottieDataStatus(this);

        // 添加动画监听器，用于追踪动画状态
        mLottiePlayer.addAnimatorListener(this);

        // MATCH_PARENT in both directions so the player takes the whole area of this layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(mLottiePlayer, layoutParams);
    }

    @Override
    public void onDataLoadReady() {
        // Setting this already lets playAnimation and resumeAnimation pass their data check.
        isDataReady = true;
        MPLogger.debug(TAG, "onDataLoadReady: 开始加载动画数据");
        if (mILottieDataStatusListener != null) {
            mILottieDataStatusListener.onDataLoadReady();
        }
    }

    /**
     * Marks the data as both loaded and ready, notifies the external listener first, and then
     * calls play(). Playback therefore starts here whatever autoPlay value was applied.
     */
    @Override
    public void onDataReady() {
        isLoaded = true;
        isDataReady = true;
        MPLogger.debug(TAG, "onDataReady: 动画数据已就绪，开始播放");

        if (mILottieDataStatusListener != null) {
            mILottieDataStatusListener.onDataReady();
        }

        if (mLottiePlayer != null) {
            mLottiePlayer.play();
        }
    }


    @Override
    public void onDataFailed(String errorMsg) {
        // Both flags are cleared, so the play methods return early until a later load reaches
        // onDataLoadReady or onDataReady.
        isLoaded = false;
        isDataReady = false;
        MPLogger.error(TAG, "onDataFailed: 动画数据加载失败 - " + errorMsg);
        if (mILottieDataStatusListener != null) {
            mILottieDataStatusListener.onDataFailed(errorMsg);
        }
    }

    // ==================== 数据加载方法 ====================

    /**
     * 设置 assets 中的 Lottie 动画
     *
     * @param assetsPath assets 目录下的文件路径（如 "antling/animation.json", "aliant/animation.json"）
     */
    public void setAnimationFromAssets(String assetsPath) {
        // Any async load still in flight now fails its id check and discards its result.
        mAssetsLoadId++;
        String path = assetsPath;
        animationPath = path;
        this.assetsPath = path;
        MPLogger.debug(TAG, "setAnimationFromAssets: 开始从 assets 读取文件 path=" + path);

        try {
            // 从 assets 读取文件内容
            String jsonContent = loadJsonFromAssets(path);
            // loadJsonFromAssets returns null when the read throws, for example for a missing
            // file, and returns an empty string for an empty file. Both cases are reported as
            // empty content.
            if (jsonContent == null || jsonContent.isEmpty()) {
                MPLogger.error(TAG, "setAnimationFromAssets: 读取的 JSON 内容为空");
                if (mILottieDataStatusListener != null) {
                    mILottieDataStatusListener.onDataFailed("JSON 内容为空");
                }
                return;
            }

            MPLogger.debug(TAG, "setAnimationFromAssets: 读取 JSON 成功，长度=" + jsonContent.length());

            // 使用 jsonContent 设置动画
            mLottieParams.setLottieJson(jsonContent);
            mLottieParams.setAssetsPath(path);
            mLottieParams.setAutoPlay(false);  // 不自动播放，由 onDataReady 回调决定播放
            // -1 means infinite looping, as documented on setRepeatCount. Speed is also reset to
            // 1.0, which overwrites any earlier setSpeed value.
            mLottieParams.setRepeatCount(-1);
            mLottieParams.setSpeed(1.0f);

            // 应用参数到 Player
            mLottiePlayer.applyParams(mLottieParams);
            // attach runs only after applyParams, so the player is attached with the new
            // parameters already in place.
            mLottiePlayer.attach();
        } catch (Exception e) {
            MPLogger.error(TAG, "setAnimationFromAssets: 读取 assets 文件失败 - " + e.getMessage());
            if (mILottieDataStatusListener != null) {
                mILottieDataStatusListener.onDataFailed(e.getMessage());
            }
        }
    }

    /**
     * 设置 assets 中的 Lottie 动画（只应用参数，不挂载播放器）
     *
     * @param assetsPath assets 目录下的文件路径（如 "antling/animation.json", "aliant/animation.json"）
     */
    public void setAnimationFromAssetsNoPlay(String assetsPath) {
        // Does the same work as setAnimationFromAssets without calling attach. Loading then
        // depends on a later attach, such as the one in onAttachedToWindow. Its log messages reuse
        // the setAnimationFromAssets label.
        mAssetsLoadId++;
        String path = assetsPath;
        animationPath = path;
        this.assetsPath = path;
        MPLogger.debug(TAG, "setAnimationFromAssets: 开始从 assets 读取文件 path=" + path);

        try {
            // 从 assets 读取文件内容
            String jsonContent = loadJsonFromAssets(path);
            if (jsonContent == null || jsonContent.isEmpty()) {
                MPLogger.error(TAG, "setAnimationFromAssets: 读取的 JSON 内容为空");
                if (mILottieDataStatusListener != null) {
                    mILottieDataStatusListener.onDataFailed("JSON 内容为空");
                }
                return;
            }

            MPLogger.debug(TAG, "setAnimationFromAssets: 读取 JSON 成功，长度=" + jsonContent.length());

            // 使用 jsonContent 设置动画
            mLottieParams.setLottieJson(jsonContent);
            mLottieParams.setAssetsPath(path);
            mLottieParams.setAutoPlay(false);  // 不自动播放，由 onDataReady 回调决定播放
            mLottieParams.setRepeatCount(-1);
            mLottieParams.setSpeed(1.0f);

            // 应用参数到 Player
            mLottiePlayer.applyParams(mLottieParams);
        } catch (Exception e) {
            MPLogger.error(TAG, "setAnimationFromAssets: 读取 assets 文件失败 - " + e.getMessage());
            if (mILottieDataStatusListener != null) {
                mILottieDataStatusListener.onDataFailed(e.getMessage());
            }
        }
    }


    /**
     * 异步设置 assets 中的 Lottie 动画（避免阻塞 UI 线程），不挂载播放器
     *
     * @param assetsPath assets 目录下的文件路径
     * @param isLooping  是否循环播放
     */
    public void setAnimationFromAssetsNoPlayAsync(final String assetsPath,final boolean isLooping) {
        // The pre-increment both bumps the counter and captures the new value as this load's id.
        final int loadId = ++mAssetsLoadId;
        String path = assetsPath;
        // These paths change immediately on the calling thread, before the read finishes, and keep
        // the new value even if a newer load later supersedes this one.
        animationPath = path;
        this.assetsPath = path;

        MPLogger.debug(TAG, "setAnimationFromAssetsNoPlayAsync: 开始异步加载 path=" + path);


        // The file read runs on the shared worker thread. Each post(...) below hands work back to
        // the UI thread, where listener calls and player changes are made.
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String jsonContent = loadJsonFromAssets(path);

                    // The empty-content failure is delivered through post(...) and does not check
                    // loadId.
                    if (jsonContent == null || jsonContent.isEmpty()) {
                        MPLogger.error(TAG, "setAnimationFromAssetsNoPlayAsync: 读取的 JSON 内容为空");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mILottieDataStatusListener != null) {
                                    mILottieDataStatusListener.onDataFailed("JSON 内容为空");
                                }
                            }
                        });
                        return;
                    }

                    MPLogger.debug(TAG, "setAnimationFromAssetsNoPlayAsync: 读取 JSON 成功，长度=" + jsonContent.length());

                    // 在主线程设置参数
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the UI thread. If another load started after this
                            // one was queued, this stale result is dropped without applying
                            // anything.
                            if (loadId != mAssetsLoadId) return;
                            try {
                                mLottieParams.setLottieJson(jsonContent);
                                mLottieParams.setAssetsPath(path);
                                mLottieParams.setAutoPlay(false);
                                // Looping gives -1 (infinite) and non-looping gives 0, which means
                                // no repeats.
                                mLottieParams.setRepeatCount(isLooping ? -1 : 0);
                                mLottieParams.setSpeed(1.0f);
                                mLottiePlayer.applyParams(mLottieParams);

                                MPLogger.debug(TAG, "setAnimationFromAssetsNoPlayAsync: 动画加载完成");

                            } catch (Exception e) {
                                MPLogger.error(TAG, "setAnimationFromAssetsNoPlayAsync: 设置参数失败 - " + e.getMessage());
                            }
                        }
                    });

                } catch (Exception e) {
                    MPLogger.error(TAG, "setAnimationFromAssetsNoPlayAsync: 异步加载失败 - " + e.getMessage());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mILottieDataStatusListener != null) {
                                mILottieDataStatusListener.onDataFailed(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步设置 assets 中的 Lottie 动画（避免阻塞 UI 线程），不循环
     * @param assetsPath assets 目录下的文件路径
     */
    public void setAnimationFromAssetsNoPlayAsync(final String assetsPath) {
        // Passes false, so the animation plays once with repeat count 0.
        setAnimationFromAssetsNoPlayAsync(assetsPath, false);
    }

    /**
     * 异步设置 assets 中的 Lottie 动画（避免阻塞 UI 线程）
     *
     * @param assetsPath assets 目录下的文件路径
     */
    public void setAnimationFromAssetsAsync(final String assetsPath) {
        // Works like the no-play async variant, but the UI-thread step sets autoPlay, forces
        // infinite repeat and attaches the player.
        final int loadId = ++mAssetsLoadId;
        String path = assetsPath;
        animationPath = path;
        this.assetsPath = path;

        MPLogger.debug(TAG, "setAnimationFromAssetsAsync: 开始异步加载 path=" + path);


        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String jsonContent = loadJsonFromAssets(path);

                    if (jsonContent == null || jsonContent.isEmpty()) {
                        MPLogger.error(TAG, "setAnimationFromAssetsAsync: 读取的 JSON 内容为空");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mILottieDataStatusListener != null) {
                                    mILottieDataStatusListener.onDataFailed("JSON 内容为空");
                                }
                            }
                        });
                        return;
                    }

                    MPLogger.debug(TAG, "setAnimationFromAssetsAsync: 读取 JSON 成功，长度=" + jsonContent.length());

                    // 在主线程设置参数
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadId != mAssetsLoadId) return;
                            try {
                                mLottieParams.setLottieJson(jsonContent);
                                mLottieParams.setAssetsPath(path);
                                // autoPlay is true here, yet onDataReady also calls play() once
                                // the data is ready.
                                mLottieParams.setAutoPlay(true);
                                mLottieParams.setRepeatCount(-1);
                                mLottieParams.setSpeed(1.0f);
                                mLottiePlayer.applyParams(mLottieParams);
                                mLottiePlayer.attach();

                                MPLogger.debug(TAG, "setAnimationFromAssetsAsync: 动画加载完成，开始播放");

                            } catch (Exception e) {
                                MPLogger.error(TAG, "setAnimationFromAssetsAsync: 设置参数失败 - " + e.getMessage());
                            }
                        }
                    });

                } catch (Exception e) {
                    MPLogger.error(TAG, "setAnimationFromAssetsAsync: 异步加载失败 - " + e.getMessage());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mILottieDataStatusListener != null) {
                                mILottieDataStatusListener.onDataFailed(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 从 assets 读取 JSON 内容
     *
     * @param path assets 目录下的文件路径（如 "antling/animation.json"）
     * @return JSON 字符串，读取失败时返回 null
     */
    private String loadJsonFromAssets(String path) {
        // Reads the whole asset as UTF-8, one line at a time. readLine drops line terminators, so
        // the lines are joined with no newlines; this keeps JSON valid because newlines are only
        // insignificant whitespace. Any exception is logged and turns into a null return.
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // 使用 Android context 从 assets 读取文件
            inputStream = getContext().getAssets().open(path);

            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            MPLogger.error(TAG, "loadJsonFromAssets: 读取失败 - " + e.getMessage());
            return null;
        } finally {
            // Closing the reader also closes the stream it wraps. The separate inputStream close
            // covers the case where open() succeeded but the reader was never built.
            try {
                if (reader != null) reader.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                MPLogger.error(TAG, "loadJsonFromAssets: 关闭流失败 - " + e.getMessage());
            }
        }
    }

    /**
     * 从原始资源加载 Lottie 动画
     *
     * @param resId res/raw 目录下的资源 ID (如 R.raw.animation)
     */
    public void setAnimation(int resId) {
        // Builds the path from the resource entry name; for example, an id whose entry name is
        // "animation" becomes "raw/animation". getResourceEntryName throws for an unknown id, and
        // that exception is not caught here. Only the path changes; the other fields of the shared
        // params keep their earlier values.
        mAssetsLoadId++;
        String path = "raw/" + getResources().getResourceEntryName(resId);
        mLottieParams.setPath(path);

        // 应用参数到 Player
        mLottiePlayer.applyParams(mLottieParams);
        mLottiePlayer.attach();
    }

    /**
     * 从 JSON 字符串加载 Lottie 动画
     *
     * @param json Lottie JSON 字符串
     */
    public void setAnimationFromJson(String json) {
        mAssetsLoadId++;
        // Only the JSON field of the shared params changes, so repeat count, speed, autoPlay and
        // path keep whatever earlier calls set.
        mLottieParams.setLottieJson(json);

        // 应用参数到 Player
        mLottiePlayer.applyParams(mLottieParams);
        mLottiePlayer.attach();
    }

    /**
     * 设置 LottieParams 完整配置对象
     *
     * @param lottieParams 完整的 LottieParams 配置对象
     */
    public void setLottieParams(CustomLottieParams lottieParams) {
        // The caller's object is kept by reference. Later setSpeed, setRepeatCount and asset-load
        // calls change that same object.
        mAssetsLoadId++;
        this.mLottieParams = lottieParams;

        // 应用参数到 Player
        mLottiePlayer.applyParams(lottieParams);
        mLottiePlayer.attach();
    }

    /**
     * 获取当前的 LottieParams 配置对象
     *
     * @return 当前的 LottieParams 配置对象
     */
    public CustomLottieParams getLottieParams() {
        // Returns the live object, not a copy, and returns null after release().
        return mLottieParams;
    }

    /**
     * 获取内部的播放器
     *
     * @return 当前的 CustomLottiePlayer，释放后为 null
     */
    public CustomLottiePlayer getLottiePlayer() {
        return mLottiePlayer;
    }

    // ==================== 播放控制方法 ====================

    /**
     * 开始播放动画
     *
     * 只有在数据已加载完毕（isLoaded 或 isDataReady）时才真正播放
     * 如果数据尚未加载，只输出警告
     */
    public void playAnimation() {
        if (mLottiePlayer == null) {
            MPLogger.warn(TAG, "playAnimation: mLottiePlayer 为 null");
            return;
        }

        // Returns without playing unless onDataLoadReady or onDataReady has fired since the last
        // failure or release.
        if (!isLoaded && !isDataReady) {
            MPLogger.warn(TAG, "playAnimation: 数据还未就绪，请先加载动画数据");
            return;
        }

        mLottiePlayer.play();
    }

    /**
     * 开始播放动画
     * <p>
     * 如果动画已经在播放，则跳过，不会重新开始
     */
    public void playAnimationOnce() {
        // Unlike playAnimation, this skips the call while the player reports it is playing, so a
        // running animation is not restarted.
        if (mLottiePlayer == null) {
            MPLogger.warn(TAG, "playAnimationOnce: mLottiePlayer 为 null");
            return;
        }

        // 如果已经在播放动画，跳过
        if (isAnimating()) {
            MPLogger.debug(TAG, "playAnimationOnce: 动画正在播放，跳过");
            return;
        }

        if (!isLoaded && !isDataReady) {
            MPLogger.warn(TAG, "playAnimationOnce: 数据还未就绪，请先加载动画数据");
            return;
        }

        mLottiePlayer.play();
    }

    /**
     * 开始播放动画（指定进度范围）
     *
     * @param startProgress 起始进度（0-1）
     * @param endProgress   结束进度（0-1）
     */
    public void playAnimation(float startProgress, float endProgress) {
        // Returns silently, with no log, when there is no player or no data.
        if (mLottiePlayer == null || (!isLoaded && !isDataReady)) {
            return;
        }

        mLottiePlayer.play(startProgress, endProgress);
    }

    /**
     * 开始播放动画（指定帧范围）
     *
     * @param startFrame 起始帧
     * @param endFrame   结束帧
     */
    public void playAnimation(int startFrame, int endFrame) {
        if (mLottiePlayer == null || (!isLoaded && !isDataReady)) {
            return;
        }

        mLottiePlayer.play(startFrame, endFrame);
    }

    /**
     * 暂停动画播放
     */
    public void pauseAnimation() {
        // Pausing has no data check and only needs a player.
        if (mLottiePlayer != null) {
            mLottiePlayer.pause();
        }
    }

    /**
     * 恢复动画播放
     */
    public void resumeAnimation() {
        // Resuming calls the same play() as playAnimation, under the same data check but without
        // logging.
        if (mLottiePlayer != null && (isLoaded || isDataReady)) {
            mLottiePlayer.play();
        }
    }

    /**
     * 取消动画播放
     */
    public void cancelAnimation() {
        if (mLottiePlayer != null) {
            // Cancelling maps to the player's stop().
            mLottiePlayer.stop();
        }
    }

    /**
     * 跳转到指定进度并停止
     *
     * @param progress 目标进度（0-1）
     */
    public void goToAndStop(float progress) {
        if (mLottiePlayer != null) {
            mLottiePlayer.goToAndStop(progress);
        }
    }

    /**
     * 跳转到指定进度并播放
     *
     * @param progress 目标进度（0-1）
     */
    public void goToAndPlay(float progress) {
        if (mLottiePlayer != null) {
            mLottiePlayer.goToAndPlay(progress);
        }
    }

    // ==================== 参数设置方法 ====================

    /**
     * 设置动画重复次数
     *
     * @param repeatCount 重复次数（-1 表示无限循环，0 表示不重复，正数表示重复次数）
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        // applyParams receives the whole params object again, including the JSON, not only the new
        // repeat count.
        if (mLottieParams != null && mLottiePlayer != null) {
            mLottieParams.setRepeatCount(repeatCount);
            mLottiePlayer.applyParams(mLottieParams);
        }
    }

    /**
     * 设置动画播放速度
     *
     * @param speed 速度倍数（1.0 为正常速度）
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        // The whole params object is reapplied here too, not only the speed.
        if (mLottieParams != null && mLottiePlayer != null) {
            mLottieParams.setSpeed(speed);
            mLottiePlayer.applyParams(mLottieParams);
        }
    }

    /**
     * 设置循环播放
     *
     * @param loop 是否循环播放
     */
    public void setLooping(boolean loop) {
        this.isLooping = loop;
        // true maps to -1 (infinite) and false maps to 0 (no repeat), both applied through
        // setRepeatCount.
        setRepeatCount(loop ? -1 : 0);
    }

    /**
     * 设置动画进度（0-1）
     *
     * @param progress 目标进度
     */
    public void setProgress(float progress) {
        if (mLottiePlayer != null) {
            mLottiePlayer.setProgress(progress);
        }
    }

    /**
     * 获取当前动画进度
     *
     * @return 当前进度（0-1）
     */
    public float getProgress() {
        if (mLottiePlayer != null) {
            return mLottiePlayer.getProgress();
        }
        // With no player, after release(), both progress and duration report 0.
        return 0;
    }

    /**
     * 获取动画时长
     *
     * @return 动画时长（毫秒）
     */
    public long getDuration() {
        if (mLottiePlayer != null) {
            return mLottiePlayer.getDuration();
        }
        return 0;
    }

    /**
     * 获取动画路径
     *
     * @return 动画路径
     */
    public String getAnimationPath() {
        // Only the asset loaders set this field. setAnimation, setAnimationFromJson and
        // setLottieParams leave it unchanged, so it can still hold an earlier assets path.
        return animationPath;
    }

    // ==================== 动画监听方法 ====================

    /**
     * 添加动画监听器
     *
     * @param listener 动画监听器
     */
    public void addAnimationListener(Animator.AnimatorListener listener) {
        // Listeners go straight to the player. After release() there is no player, so adding and
        // removing do nothing.
        if (mLottiePlayer != null) {
            mLottiePlayer.addAnimatorListener(listener);
        }
    }

    /**
     * 移除动画监听器
     *
     * @param listener 动画监听器
     */
    public void removeAnimationListener(Animator.AnimatorListener listener) {
        if (mLottiePlayer != null) {
            mLottiePlayer.removeAnimatorListener(listener);
        }
    }

    /**
     * 移除所有动画监听器（空实现）
     */
    public void removeAllAnimationListeners() {

    }

    // ==================== 状态查询方法 ====================

    /**
     * 判断动画是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isAnimating() {
        // Returns false after release(), which lets playAnimationOnce pass its playing check.
        return mLottiePlayer != null && mLottiePlayer.isPlaying();
    }

    /**
     * 判断动画数据是否已就绪
     *
     * @return true 表示数据已就绪，可以播放
     */
    public boolean isDataReady() {
        return isDataReady;
    }

    /**
     * 判断动画数据是否已加载
     *
     * @return 是否已加载
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    // ==================== 生命周期管理 ====================

    /**
     * 释放资源
     */
    public void release() {
        // Stops, detaches and destroys the player in that order, then drops it. The params, both
        // data flags and the external listener are cleared as well.
        if (mLottiePlayer != null) {
            mLottiePlayer.stop();
            mLottiePlayer.detach();
            mLottiePlayer.destroy();
            mLottiePlayer = null;
        }
        mLottieParams = null;
        isLoaded = false;
        isDataReady = false;
        mILottieDataStatusListener = null;
        MPLogger.debug(TAG, "release: 资源已释放");
    }

    // ==================== 便捷方法 ====================

    /**
     * 播放一次后停止
     */
    public void playOnce() {
        // setLooping(false) applies repeat count 0 to the player before playAnimation checks the
        // data flags.
        setLooping(false);
        playAnimation();
    }

    /**
     * 循环播放
     */
    public void playLoop() {
        // setLooping(true) applies repeat count -1 before the play attempt.
        setLooping(true);
        playAnimation();
    }

    /**
     * 延迟播放
     *
     * @param delayMillis 延迟时间（毫秒）
     */
    public void playWithDelay(final long delayMillis) {
        // The data check inside playAnimation runs when the delay expires, not when the call is
        // scheduled.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playAnimation();
            }
        }, delayMillis);
    }

    /**
     * 降级为占位视图
     */
    public void downgradeToPlaceholder() {
        if (mLottiePlayer != null) {
            mLottiePlayer.downgradeToPlaceholder();
        }
    }

    // ==================== 监听器设置 ====================

    /**
     * 设置数据加载状态监听
     *
     * @param listener 数据状态监听
     */
    public void setOnDataStatusListener(ILottieDataStatus listener) {
        // Replaces any previously set listener, since only one is held.
        this.mILottieDataStatusListener = listener;
    }

    // ==================== 生命周期回调 ====================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaches the player each time this view enters a window.
        if (mLottiePlayer != null) {
            mLottiePlayer.attach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLottiePlayer != null) {
            mLottiePlayer.detach();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when this view itself changed visibility, not when an ancestor did.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                resumeAnimation();
            } else {
                pauseAnimation();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Pauses or resumes on every call, even when the visibility did not actually change. When
        // the view is attached, onVisibilityChanged can also fire for the same change, so resume
        // or pause may run twice.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            resumeAnimation();
        } else {
            pauseAnimation();
        }
    }

    // ==================== 内部监听器实现 ====================

    @Override
    public void onAnimationStart(Animator animator) {
        // This view's own animator callbacks only log; onAnimationEnd, onAnimationCancel and
        // onAnimationRepeat also log the current progress while the player exists.
        MPLogger.debug(TAG, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        MPLogger.debug(TAG, "onAnimationEnd: " + (mLottiePlayer != null ? mLottiePlayer.getProgress() : "null"));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        MPLogger.debug(TAG, "onAnimationCancel: " + (mLottiePlayer != null ? mLottiePlayer.getProgress() : "null"));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        MPLogger.debug(TAG, "onAnimationRepeat: " + (mLottiePlayer != null ? mLottiePlayer.getProgress() : "null"));
    }

}
