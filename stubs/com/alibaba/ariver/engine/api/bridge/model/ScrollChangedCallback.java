// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
}
