// Stand-in for the one-click login SDK's logger registry (not served).
package logging;

public final class LoggerRegistry {
    public static final Logger logger = new Logger();

    private LoggerRegistry() {}
}
