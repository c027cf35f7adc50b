/*
 * Converts between dp or sp and pixels, rounding by adding 0.5 before the int cast. The scale
 * comes from findScale, which rounds density up to 1, 1.5, 2 or 3 and leaves densities above 3
 * unchanged. dip2px and px2dip use display density; sp2px and px2sp use scaledDensity.
 */
package com.dalvebex.cube.antcrystal.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class DensityUtil {

    public static int dip2px(Context context, float dpVal) {

        // The +0.5 rounds only non-negative results, since the int cast truncates toward zero: -10
        // dp at scale 2 gives -19.5 and then -19.
        return (int) (dpVal * getDipScale(context)  + 0.5f);

    }



    public static int px2dip(Context context, float pxVal) {

        return (int) (pxVal / getDipScale(context) + 0.5f);

    }


    public static int px2sp(Context context, float pxVal) {

        return (int) (pxVal / getScale(context) + 0.5f);

    }

    public static int sp2px(Context ctx, float spValue){

        return (int)(spValue * getScale(ctx) + 0.5f);
    }

    private static float getDipScale(Context ctx){
        return findScale(ctx.getResources().getDisplayMetrics().density);
    }

    private static float getScale(Context ctx){
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        return findScale(density);
    }

    /**
     * Density 2.625 rounds up to 3, so dip2px of 10 gives (int)(30 + 0.5) = 30, while density 3.5
     * is kept as it is.
     */
    private static float findScale(float density){
        float scale = density;
        if(density <= 1f){
            scale = 1f;
        }else if(density <= 1.5){
            scale = 1.5f;
        }else if(density <= 2f){
            scale = 2f;
        }else if(density <=3f){
            scale = 3f;
        }
        return scale;
    }

}
