// Stand-in for the one-click login SDK's logger (not served): android.util.Log at the given
// priority, under the thread's tag.
package logging;

import android.util.Log;

public class Logger {
    public final ThreadLocal<String> tag = ThreadLocal.withInitial(() -> "OneLogin");

    public void log(int priority, Throwable error, String subTag, String message) {
        String text = subTag + ": " + message + (error == null ? "" : "\n" + Log.getStackTraceString(error));
        Log.println(priority, tag.get(), text);
    }
}
