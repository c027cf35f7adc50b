/*
 * LottiePlayer of type "cube" that registers itself as its own data-status listener and offers
 * playback and lifecycle hooks to a host. Playback calls go straight to LottiePlayer. The data
 * callbacks, the lifecycle hooks and reset do nothing, and data given to updateComponentData
 * reaches an empty handler.
 */
package com.mpaas.mobile.beehive.lottie.cube;

import android.content.Context;
import android.view.View;

import com.mpaas.mobile.beehive.lottie.player.ILottieDataStatus;
import com.mpaas.mobile.beehive.lottie.player.ILottieView;
import com.mpaas.mobile.beehive.lottie.player.LottieParams;
import com.mpaas.mobile.beehive.lottie.player.LottiePlayer;

import java.util.Map;

/**
 * Cube 动画渲染
 */
public class CubeLottieView extends LottiePlayer implements ILottieDataStatus, ILottieView {

    LottieParams params = new LottieParams();

    private Map<String, Object> data = null;

    public CubeLottieView(Context context) {
        super(context, "cube");
        setLottieDataStatus(this);
    }

    /**
     * Returns this same view for any non-null data, ignoring oldView and the size arguments, and
     * returns null when data is null.
     */
    public View createView(Map<String, Object> data, View oldView, int cWidth, int cHeight) {
        if (data == null)
            return null;

        return this;
    }

    public boolean canReuse() {
        return false;
    }

    /**
     * Returns an empty array, so no width or height is reported.
     */
    public float[] sizeOfView(Object i, Map<String, String> cell, Map<String, Object> componentData,
                              int cWidth, int cHeight) {
        return new float[0];
    }

    public void updateComponentData(Map<String, Object> data) {
        handleComponentData(data);
    }

    public void reset() {

    }

    public void onActivityCreate() {

    }

    public void onActivityStart() {

    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityStop() {

    }

    public void onActivityDestroy() {

    }

    private void handleComponentData(Map<String, Object> componentData) {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onDataLoadReady() {

    }

    @Override
    public void onDataFailed(String messageCode) {

    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void goToAndStop(float value) {
        super.goToAndStop(value);
    }

    @Override
    public void goToAndPlay(float value) {
        super.goToAndPlay(value);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
    }

    @Override
    public void downgradeToPlaceholder() {
        // Cancels the running animation before hiding the animation view with GONE, then shows the
        // placeholder in its place.
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.setVisibility(GONE);
        mPlaceholder.setVisibility(VISIBLE);
    }

    @Override
    public void fillVariableValue(Map<String, String> valueMap) {
        super.fillVariableValue(valueMap);
    }

    @Override
    public void playFromMinToMaxProgress(float min, float max) {
        // The float arguments select LottiePlayer's play(float, float) overload.
        play(min, max);
    }

    @Override
    public void playFromMinToMaxFrame(int min, int max) {
        // The int arguments select the play(int, int) overload, which is separate from the float
        // one used for progress.
        play(min, max);
    }
}
