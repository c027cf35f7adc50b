package com.mpaas.onelogin.sdk.interfaces;

import java.util.Map;

/**
 * The one-click login service: a preload to warm up the token, and a run for one certify id.
 */
public interface IService {
    void initLoginPreLoad(Map<String, Object> config);

    void startService(Map<String, Object> config, ICallback callback);
}
