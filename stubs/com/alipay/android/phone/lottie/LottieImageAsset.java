// Stand-in for the image asset of the mPaaS lottie fork (outside code, not served): the served
// Airbnb image asset behind it.
package com.alipay.android.phone.lottie;

public class LottieImageAsset {
    private final com.airbnb.lottie.LottieImageAsset asset;

    public LottieImageAsset(com.airbnb.lottie.LottieImageAsset asset) {
        this.asset = asset;
    }

    public String getId() {
        return asset.getId();
    }
}
