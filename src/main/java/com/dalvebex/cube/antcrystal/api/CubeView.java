/*
 * Wraps a CKFalconView in a FrameLayout. The view is added at construction, can be drawn in
 * grayscale through a layer paint, and is destroyed on request.
 */
package com.dalvebex.cube.antcrystal.api;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.api.CKFalconView;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeView extends FrameLayout {

    private CKFalconView contentView;

    protected CubeView(Context context, CKFalconView contentView) {
        super(context);
        init(contentView);
    }

    private void init(CKFalconView contentView) {
        // The child is sized to its own content rather than stretched to fill this layout.
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.contentView = contentView;
    }

    protected CKFalconView getContentView() {
        return contentView;
    }

    /**
     * Remembers the last gray state applied. Because it starts as false, setGray(false) on a fresh
     * view returns early and changes nothing.
     */
    private boolean originFilter = false;
    protected void setGray(boolean isGray) {
        if (isGray == originFilter) {
            return;
        }
        Paint grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes all color and 1 restores normal color. Turning gray off therefore
        // still keeps a hardware layer, but with a filter that leaves colors unchanged.
        cm.setSaturation(isGray ? 0f : 1f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        originFilter = isGray;
    }

    /**
     * Setting contentView to null makes any later call do nothing. The child view itself is not
     * removed from this layout.
     */
    public void destroy() {
        if (contentView != null) {
            contentView.onDestroy();
            contentView = null;
        }
    }
}
