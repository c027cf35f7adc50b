// Stand-in for the Cube native engine's SDK interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.api;

public interface ICubeKitSDK {
    interface CubeKitLoadListener {
        void onLoadFinish(boolean success);
    }
}
