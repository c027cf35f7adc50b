// Stand-in for the mPaaS beehive Lottie player's view interface (not served).
package com.mpaas.mobile.beehive.lottie.player;

import java.util.Map;

public interface ILottieView {
    void play();

    void pause();

    void stop();

    void goToAndStop(float progress);

    void goToAndPlay(float progress);

    void setSpeed(float speed);

    void downgradeToPlaceholder();

    void fillVariableValue(Map<String, String> valueMap);

    void playFromMinToMaxProgress(float min, float max);

    void playFromMinToMaxFrame(int min, int max);
}
