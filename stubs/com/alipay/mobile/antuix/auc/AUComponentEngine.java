// Stand-in for the AntUI component engine (a renderer of remote UI components, not served): every
// component id builds the plain list component of AUComponentView.
package com.alipay.mobile.antuix.auc;

import android.content.Context;

public class AUComponentEngine {
    private final Context context;

    private AUComponentEngine(Context context) {
        this.context = context;
    }

    public static AUComponentEngine builder(Context context, String bizCode) {
        return new AUComponentEngine(context);
    }

    public void setBundleName(String bundleName) {
    }

    public AUComponent buildComponent(AUComponentOption option) {
        return new AUComponent(context, option.componentId);
    }
}
