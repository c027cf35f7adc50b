// Stand-in for the mPaaS dynamic-release result codes (not served).
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

public enum DynamicReleaseProcessResult { SUCCESS, SUCCESS_NEED_RESTART, FAILED }
