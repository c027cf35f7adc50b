// Stand-in for a built AntUI component (outside UI engine, not served).
package com.alipay.mobile.antuix.auc;

import android.content.Context;
import android.text.TextUtils;

public class AUComponent {
    public final boolean isSuccess;
    public final String errorMsg;
    private final Context context;

    AUComponent(Context context, String componentId) {
        this.context = context;
        this.isSuccess = !TextUtils.isEmpty(componentId);
        this.errorMsg = isSuccess ? null : "no component id";
    }

    public AUComponentView createComponentView(AUCViewRequest request) {
        return new AUComponentView(context, request.eventCallBack);
    }
}
