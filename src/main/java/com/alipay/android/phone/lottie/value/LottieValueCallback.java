package com.alipay.android.phone.lottie.value;

import com.alipay.android.phone.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * Supplies the value of a dynamic property.
 * Subclasses can override {@link #getValue(LottieFrameInfo)} to compute the value for each frame.
 */
public class LottieValueCallback<T> {

    /**
     * A single frame-info instance is refilled on every getValueInternal call instead of
     * allocating one per frame, so a getValue override must read it during the call and not keep
     * it.
     */
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<T>();
    protected T value = null;
    private BaseKeyframeAnimation<?, ?> animation;

    public LottieValueCallback() {
    }

    public LottieValueCallback(T staticValue) {
        this.value = staticValue;
    }

    /**
     * Subclasses should override this method to provide the value to Lottie.
     *
     * The default implementation will return {@link #value} which will either be set with
     * {@link #LottieValueCallback(T)} or {@link #setValue(T)}
     *
     * @param frameInfo contains information about the interpolation state of the current value animator. You do not need to read all
     *                  of the properties.
     */
    @SuppressWarnings("WeakerAccess")
    public T getValue(LottieFrameInfo<T> frameInfo) {
        return value;
    }

    /**
     * Equivalent to {@link LottieValueCallback#LottieValueCallback(T)}, and notifies the listeners
     * of the attached animation, if any.
     * Using this method directly allows the class to take on a generic type.
     * For example,
     *
     * callback = new LottieValueCallback();
     * callback.setValue(5);
     *
     * is the same as
     *
     * callback = new LottieValueCallback(5);
     */
    public final void setValue(T value) {
        // Until setAnimation has been called only the field changes. After that, the attached
        // animation's listeners are told so the new static value gets picked up.
        this.value = value;
        if (this.animation != null) {
            this.animation.notifyListeners();
        }
    }

    public final T getValueInternal(
            float startFrame,
            float endFrame,
            T startValue,
            T endValue,
            float linearKeyframeProgress,
            float interpolatedKeyframeProgress,
            float overallProgress) {
        return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress,
                interpolatedKeyframeProgress, overallProgress));
    }

    /**
     * Only one animation is tracked. A later call replaces the earlier one, which then receives no
     * notifications from setValue.
     */
    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
