// Stand-in for Nebula's UC provider (outside code no registry serves).
package com.alipay.mobile.nebula.provider;

public interface H5UCProvider {
    String getWebViewCoreSoPath();
}
