// Stand-in for the Cube native engine's theme tokens (the engine is not rebuilt): the colour
// token map in force, light or dark.
package com.dalvebex.cube.cubecore.jni;

import java.util.HashMap;
import java.util.Map;

public final class CKThemeTokenJni {
    private static volatile Map<String, Integer> tokens = new HashMap<>();
    private static volatile boolean dark;

    private CKThemeTokenJni() {}

    public static void nativeUpdateToken(Object engine, Map<String, Integer> colors, Object extra, boolean isDark, boolean notify) {
        tokens = new HashMap<>(colors);
        dark = isDark;
    }

    public static Integer token(String name) {
        return tokens.get(name);
    }
}
