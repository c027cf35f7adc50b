// Stand-in for the mPaaS dynamic-release processor interface (not served).
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;

import java.util.List;

public interface DynamicReleaseProcessorExt {
    boolean processDynamicRelease(List<DynamicReleaseEntity> toBeUnProcessed, List<DynamicReleaseEntity> toBeProcessed);

    DynamicReleaseProcessResult process(List<DynamicReleaseEntity> toBeUnProcessed, List<DynamicReleaseEntity> toBeProcessed);
}
