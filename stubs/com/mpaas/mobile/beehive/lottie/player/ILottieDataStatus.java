// Stand-in for the beehive lottie player's data status callback (mPaaS, not served): the
// animation data waits for variable values, is ready to play, or failed to load.
package com.mpaas.mobile.beehive.lottie.player;

public interface ILottieDataStatus {
    void onDataLoadReady();

    void onDataReady();

    void onDataFailed(String errorMsg);
}
