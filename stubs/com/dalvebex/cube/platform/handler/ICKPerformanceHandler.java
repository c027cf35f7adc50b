// Stand-in for the Cube native engine's performance handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import com.dalvebex.cube.platform.common.CKPerformance;

import java.util.Map;

public interface ICKPerformanceHandler {
    enum PerformanceType {
        CKAnalyzerFalconRender(1), CKAnalyzerFalconPV(2), CKAnalyzerCrystalTapEvent(3);

        private final int value;

        PerformanceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void commit(PerformanceType type, CKPerformance performance, Map<String, String> reserves);
}
