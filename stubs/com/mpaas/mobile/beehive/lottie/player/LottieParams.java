// Stand-in for the mPaaS beehive Lottie player's parameters (not served).
package com.mpaas.mobile.beehive.lottie.player;

public class LottieParams {
    public String lottieUrl;
    public String placeholder;
}
