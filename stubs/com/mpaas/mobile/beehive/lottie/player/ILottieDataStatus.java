// Stand-in for the mPaaS beehive Lottie player's data status listener (not served).
package com.mpaas.mobile.beehive.lottie.player;

public interface ILottieDataStatus {
    void onDataReady();

    void onDataLoadReady();

    void onDataFailed(String messageCode);
}
