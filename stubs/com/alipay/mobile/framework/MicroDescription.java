// Stand-in for the mPaaS framework's description of something a bundle offers: its class.
package com.alipay.mobile.framework;

public class MicroDescription<T> {
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
