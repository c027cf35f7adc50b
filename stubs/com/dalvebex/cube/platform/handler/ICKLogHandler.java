// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import android.content.Context;

public interface ICKLogHandler {
    void log(Context context, int level, String tag, String message, Throwable throwable);

    void jsLog(Context context, String message);
}
