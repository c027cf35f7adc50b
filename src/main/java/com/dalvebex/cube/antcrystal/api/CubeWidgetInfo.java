/*
 * Names a widget by its tag and implementing class name, with an optional array of method names
 * that is null when the two-argument constructor is used. Fields are set only by the constructors
 * and read through getters. getMethods returns the stored array itself, so a change to it is seen
 * by every holder.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeWidgetInfo {
    private String tag;
    private String className;
    private String[] methods;

    public CubeWidgetInfo(String tag, String className) {
        this.tag = tag;
        this.className = className;
    }

    public CubeWidgetInfo(String tag, String className, String[] methods) {
        this.tag = tag;
        this.className = className;
        this.methods = methods;
    }

    public String getClassName() {
        return className;
    }

    public String getTag() {
        return tag;
    }

    public String[] getMethods() {
        return methods;
    }
}
