// Stand-in for the one-click login SDK's event collector (not served): events are kept until
// flush, which writes them to android.util.Log.
package tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogCollector {
    public static final LogCollector instance = new LogCollector();

    public String packageName;
    public String certifyId;
    private final List<String> events = new ArrayList<>();

    /** The event name, then key and value pairs. */
    public synchronized void report(String... nameAndPairs) {
        events.add(certifyId + " " + Arrays.toString(nameAndPairs));
    }

    public static void flush() {
        synchronized (instance) {
            for (String event : instance.events) Log.i("LogCollector", instance.packageName + " " + event);
            instance.events.clear();
        }
    }
}
