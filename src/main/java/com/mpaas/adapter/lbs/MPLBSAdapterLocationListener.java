package com.mpaas.adapter.lbs;

import com.alipay.mobile.mpaas.adapter.MPLocation;

/**
 * Receives the result of an MPLBSAdapter location request.
 */
public interface MPLBSAdapterLocationListener {
    void onLocationUpdate(MPLocation location);

    void onLocationFailed(int errorCode);
}
