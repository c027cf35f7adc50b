package com.melvonex.antling.view.lottieview;

import android.animation.Animator;

import com.alipay.android.phone.lottie.LottieAnimationView;

/**
 * A Lottie player: takes its parameters, plays, pauses and seeks, follows its view's attach and
 * detach, and falls back to a placeholder picture.
 */
public interface CustomILottiePlayer {

    void play();

    void play(float startProgress, float endProgress);

    void play(int startFrame, int endFrame);

    boolean isPlaying();

    void pause();

    void stop();

    void goToAndStop(float progress);

    void goToAndPlay(float progress);

    void setProgress(float progress);

    float getProgress();

    void setSpeed(float speed);

    void setRepeatCount(int repeatCount);

    long getDuration();

    void downgradeToPlaceholder();

    void applyParams(CustomLottieParams params);

    void attach();

    void detach();

    void destroy();

    LottieAnimationView getLottie();

    void addAnimatorListener(Animator.AnimatorListener listener);

    void removeAnimatorListener(Animator.AnimatorListener listener);
}
