// Stand-in for the Cube native engine's error kinds (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

public enum CKErrorType { COMMON_EXCEPTION, TEMPLATE_EXCEPTION, WHITE_SCREEN }
