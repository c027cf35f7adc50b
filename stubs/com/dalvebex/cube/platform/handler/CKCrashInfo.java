// Stand-in for the Cube native engine's crash info (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

public class CKCrashInfo {
    public String message;
}
