// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import android.widget.ImageView;

public interface ICKImageHandler {
    void loadImage(String url, ImageView target);
}
