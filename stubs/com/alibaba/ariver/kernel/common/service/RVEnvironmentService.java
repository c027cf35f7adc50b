// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService {
    WeakReference<Activity> getTopActivity();
}
