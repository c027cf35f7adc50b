// Stand-in for the mPaaS sync service's biz register manager (not served): a store per user, and
// a second, synchronized set of stores.
package com.alipay.mobile.rome.syncservice.sync.register;

import java.util.HashMap;
import java.util.Map;

public final class BizRegisterManager {
    private static final Map<String, BizRegisterStore> stores = new HashMap<>();
    private static final Map<String, BizRegisterStore> synchronizedStores = new HashMap<>();

    private BizRegisterManager() {}

    private static BizRegisterStore of(Map<String, BizRegisterStore> map, String userId) {
        synchronized (map) {
            BizRegisterStore store = map.get(userId);
            if (store == null) {
                store = new BizRegisterStore();
                map.put(userId, store);
            }
            return store;
        }
    }

    public static BizRegisterStore getStore(String userId) {
        return of(stores, userId);
    }

    public static BizRegisterStore getSynchronizedStore(String userId) {
        return of(synchronizedStores, userId);
    }
}
