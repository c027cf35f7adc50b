// Stand-in for the image asset delegate of the mPaaS lottie fork (outside code, not served): gives
// the bitmap for an image asset of the animation; LottieAnimationView hands it on to Airbnb's.
package com.alipay.android.phone.lottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
