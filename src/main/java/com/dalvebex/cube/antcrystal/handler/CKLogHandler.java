/*
 * Routes engine log calls to LogCatLog by numeric level, and writes JS logs at info level under a
 * fixed tag. One shared instance is handed out by getInstance.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.LogCatLog;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

/**
 * Log记录
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKLogHandler implements ICKLogHandler {
    private static CKLogHandler sInstance = new CKLogHandler();

    /**
     * CKLogHandler 私有化
     */
    private CKLogHandler() {}

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static synchronized CKLogHandler getInstance() {
        return sInstance;
    }

    /**
     * 记录日志
     * 
     * @param context 上下文
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 消息内容
     */
    @Override
    public void log(Context context, int level, String tag, String message, Throwable throwable) {
        // Levels 2 to 7 follow the android.util.Log priority numbers, VERBOSE through ASSERT. Any
        // other level is dropped, and the throwable is passed on only at level 6.
        switch (level) {
            case 2:
                LogCatLog.v(tag, message);
                break;
            case 3:
                LogCatLog.d(tag, message);
                break;
            case 4:
                LogCatLog.i(tag, message);
                break;
            case 5:
                LogCatLog.w(tag, message);
                break;
            case 6:
                // The break sits inside the if, so level 6 with a throwable logs the stack and
                // stops there.
                if (throwable != null) {
                    LogCatLog.e(tag, message, throwable);
                    break;
                }
                // 无异常时按普通错误输出
            case 7:
                // Level 6 without a throwable and level 7 both end here, so assert-level messages
                // come out as plain errors.
                LogCatLog.e(tag, message);
                break;
        }
    }

    /**
     * 记录JS日志
     * 
     * @param context 上下文
     * @param message 消息内容
     */
    @Override
    public void jsLog(Context context, String message) {
        // Every JS message goes out at info level under cb_JsLog, whatever its content.
        LogCatLog.i("cb_JsLog", message);
    }

}
