// Stand-in for the mPaaS framework's service base (the host program, not served): the framework
// creates a bundle's service from its ServiceDescription and starts it with create.
package com.alipay.mobile.framework.service;

import android.os.Bundle;

public abstract class MicroService {
    public final void create(Bundle params) {
        onCreate(params);
    }

    protected abstract void onCreate(Bundle params);

    protected abstract void onDestroy(Bundle params);
}
