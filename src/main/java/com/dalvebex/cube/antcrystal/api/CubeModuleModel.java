/*
 * Describes a module by its type, optionally with a fully qualified class name and a list of
 * method names. The four constructors cover each combination, and any field a constructor does not
 * set stays null.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeModuleModel {
    public String type;
    public String fullClsName;
    public String[] methods;

    public CubeModuleModel(String type) {
        this.type = type;
    }

    /**
     * This constructor and the (String, String) one differ only in the type of the second
     * parameter. A call with a literal null as the second argument is therefore ambiguous and will
     * not compile without a cast.
     */
    public CubeModuleModel(String type, String[] methods) {
        this.type = type;
        this.methods = methods;
    }

    public CubeModuleModel(String type, String fullClsName) {
        this.type = type;
        this.fullClsName = fullClsName;
    }

    public CubeModuleModel(String type, String fullClsName, String[] methods) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methods;
    }
}
