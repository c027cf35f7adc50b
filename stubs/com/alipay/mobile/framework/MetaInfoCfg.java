// Stand-in for the mPaaS framework's bundle meta info (the host program, not served): a bundle's
// generated <bundle>_FrameworkMetaInfo fills in the descriptions of what it offers, by target.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> descriptions);
}
