// Stand-in for the mPaaS dynamic-release resource kinds (not served).
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public enum DynamicResourceBizType { BUNDLE }
