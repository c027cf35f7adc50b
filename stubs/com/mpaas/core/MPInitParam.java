// Stand-in for mPaaS's init parameters (not served): the component parameters a host hands to
// the framework at its start. This host hands none: every lookup finds none and each component
// takes its defaults.
package com.mpaas.core;

public class MPInitParam {
    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public ComponentInitParam getComponentInitParam(String name) {
        return null;
    }
}
