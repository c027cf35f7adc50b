// Stand-in for the mPaaS sync service's biz register store (not served): one user's biz configs.
package com.alipay.mobile.rome.syncservice.sync.register;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BizRegisterStore {
    private final Map<String, Biz> bizs = new LinkedHashMap<>();
    private boolean dynamicSwitch;

    private Biz entry(String bizName) {
        Biz biz = bizs.get(bizName);
        if (biz == null) {
            biz = new Biz();
            biz.bizName = bizName;
            bizs.put(bizName, biz);
        }
        return biz;
    }

    public synchronized void save(String storedData, String bizName) {
        entry(bizName).storedData = storedData;
    }

    public synchronized void save(String storedData, String bizName, boolean dimensionEnabled, int principalIdType) {
        Biz biz = entry(bizName);
        biz.storedData = storedData;
        biz.dimensionEnabled = dimensionEnabled;
        biz.dimension = Biz.BizDimeEnum.dimensionOf(principalIdType);
        biz.principalIdType = principalIdType;
    }

    public synchronized void save(String storedData, String bizName, boolean dimensionEnabled, int principalIdType,
            int primaryFlag, int secondaryFlag, String value) {
        save(storedData, bizName, dimensionEnabled, principalIdType);
        Biz biz = entry(bizName);
        biz.primaryFlag = primaryFlag;
        biz.secondaryFlag = secondaryFlag;
        biz.storedValue = value;
    }

    /** A copy, or null. */
    public synchronized Biz find(String bizName) {
        Biz biz = bizs.get(bizName);
        return biz == null ? null : biz.copy();
    }

    public synchronized int findAll(ArrayList<Biz> out) {
        for (Biz biz : bizs.values()) out.add(biz.copy());
        return bizs.size();
    }

    public synchronized void setDynamicSwitch(boolean open) {
        dynamicSwitch = open;
    }
}
