package com.melvonex.antling.config;

import com.melvonex.antling.BuildConfig;

/**
 * Where the app's servers are and how it identifies itself to them. The defaults point at the
 * local stand-in servers on this machine; a run or test that starts them elsewhere sets these.
 */
public class EnvironmentConfig {
    /** The voice agent's WebSocket. */
    public static String wsUrlForAIChat = "ws://127.0.0.1:18765/ws/realtime";
    /** The HTTP backend (language and voice-tone lists, uploads). */
    public static String apiBaseUrl = "http://127.0.0.1:18766/";
    public static String xApiKey = "antling-app";
    public static String xTenantCode = "antling";

    public static String getXApiKey() {
        return xApiKey;
    }

    public static String getXTenantCode() {
        return xTenantCode;
    }

    /** The pre-release environment keeps the server's audio file URLs. */
    public static boolean isPreEnv() {
        return BuildConfig.FLAVOR.startsWith("pre");
    }

    public static boolean getReturnAudioFile() {
        return isPreEnv();
    }

    public static boolean getEnableDispatchFallback() {
        return true;
    }
}
