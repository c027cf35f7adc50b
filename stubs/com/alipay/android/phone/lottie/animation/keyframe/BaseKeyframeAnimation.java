// Stand-in for the keyframe animation of the mPaaS lottie fork (outside code mirroring
// com.airbnb.android:lottie, not drop-in): keeps its update listeners and tells them of a change.
package com.alipay.android.phone.lottie.animation.keyframe;

import java.util.ArrayList;
import java.util.List;

public class BaseKeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    private final List<AnimationListener> listeners = new ArrayList<>();

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }
}
