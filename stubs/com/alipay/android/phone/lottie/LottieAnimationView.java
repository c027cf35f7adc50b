// Stand-in for the animation view of the mPaaS lottie fork (outside code, not served): the served
// Airbnb LottieAnimationView, with the fork's range plays, loop switch, hardware switch and its
// own image asset delegate type.
package com.alipay.android.phone.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.RenderMode;

public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the part between two progress values (0..1). */
    public void playAnimation(float startProgress, float endProgress) {
        setMinAndMaxProgress(startProgress, endProgress);
        playAnimation();
    }

    /** Plays the frames between two frame numbers. */
    public void playAnimation(int startFrame, int endFrame) {
        setMinAndMaxFrame(startFrame, endFrame);
        playAnimation();
    }

    public void useHardwareAcceleration() {
        setRenderMode(RenderMode.HARDWARE);
    }

    public void setImageAssetDelegate(final ImageAssetDelegate delegate) {
        setImageAssetDelegate(delegate == null ? null : new com.airbnb.lottie.ImageAssetDelegate() {
            @Override
            public android.graphics.Bitmap fetchBitmap(com.airbnb.lottie.LottieImageAsset asset) {
                return delegate.fetchBitmap(new LottieImageAsset(asset));
            }
        });
    }
}
