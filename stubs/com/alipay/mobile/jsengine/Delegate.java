// Stand-in for the mPaaS JS engine's host delegate (outside code no registry serves): what the
// JS engine asks of its host.
package com.alipay.mobile.jsengine;

import android.content.Context;

public abstract class Delegate {
    public abstract void log(LogData logData);

    public abstract void d(String tag, String message);

    public abstract void w(String tag, String message);

    public abstract void e(String tag, String message);

    public abstract void e(String tag, String message, Throwable throwable);

    public abstract Context getContext();

    public abstract String getConfig(String key, String defaultValue);

    public abstract String getWebViewCoreSoPath();

    public abstract void unzipWebViewCoreSo();

    public abstract Object takeProcessLock(String lockName);

    public abstract void releaseProcessLock(Object lock);

    public abstract String getDiskInfo();
}
