/*
 * Static entry points that read and write per-user business configuration and sync keys. Each
 * method first picks its backing object by the same switch test: when shared-preference merge is
 * enabled or the cache mutex is closed, it uses the synchronized register store (or the memory
 * sync-key cache); otherwise it uses the plain store (or the persistent cache). Config calls move
 * values between a Biz object's native fields and its stored fields, and sync-key calls route by
 * principal id type.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncservice.sync.SyncKeyCache;
import com.alipay.mobile.rome.syncservice.sync.register.Biz;
import com.alipay.mobile.rome.syncservice.sync.register.BizRegisterManager;
import com.alipay.mobile.rome.syncservice.sync.register.BizRegisterStore;

import java.util.ArrayList;

/**
 * 配置管理器
 */
public class SyncConfigManager {
    /**
     * 更新配置
     *
     * @param userId  用户ID
     * @param newBiz  配置
     * @return 调用结果
     */
    public static int updateConfig(String userId, Biz newBiz){
        BizRegisterStore store = null;

        if (SwitchStrategy.enableSharedPreferenceMerge() || SwitchStrategy.closeCacheMutex()) {
            store = BizRegisterManager.getSynchronizedStore(userId);
        } else {
            store = BizRegisterManager.getStore(userId);
        }

        // Copies the native fields into the stored fields first, so the store saves what the
        // caller placed in nativeData and nativeValue; the Biz object is changed in place.
        newBiz.storedData = newBiz.nativeData;
        newBiz.storedValue = newBiz.nativeValue;

        // versionOnly is checked before dimensionOnly, so it wins when both are set; only the last
        // branch saves the flags and the value, and 0 is returned on every path.
        if (newBiz.versionOnly) { //只更新版本号场景
            store.save(newBiz.storedData, newBiz.bizName);
        } else if (newBiz.dimensionOnly) { //只更新业务维度
            store.save(newBiz.storedData, newBiz.bizName, newBiz.dimensionEnabled, newBiz.principalIdType);
        } else {
            store.save(newBiz.storedData, newBiz.bizName, newBiz.dimensionEnabled, newBiz.principalIdType,
                    newBiz.primaryFlag, newBiz.secondaryFlag, newBiz.nativeValue);
        }
        return 0;
    }

    /**
     * 查询业务单个配置
     *
     * @param userId  用户ID
     * @param bizName 业务
     * @return 业务配置
     */
    public static Biz queryConfig(String userId, String bizName) {
        BizRegisterStore store = null;

        if (SwitchStrategy.enableSharedPreferenceMerge() || SwitchStrategy.closeCacheMutex()) {
            store = BizRegisterManager.getSynchronizedStore(userId);
        } else {
            store = BizRegisterManager.getStore(userId);
        }

        Biz result = store.find(bizName);
        // A miss, or an entry without stored data, retries in the synchronized store; only a miss
        // there returns null, so an entry whose storedData is null can still be returned.
        if (result == null || result.storedData == null) {
            result = BizRegisterManager.getSynchronizedStore(userId).find(bizName);
            if (result == null) {
                return null;
            }
        }

        result.nativeData = result.storedData;
        result.principalIdType = Biz.BizDimeEnum.getPrincipalIdType(result.dimension);
        // nativeValue is overwritten only when a stored value exists; otherwise it keeps its
        // previous content.
        if (result.storedValue != null) {
            result.nativeValue = (result.storedValue);
        }

        return result;
    }

    /**
     * 查询所有的业务配置
     *
     * @param userId  用户ID
     * @param bizList 业务集合
     * @return 调用结果
     */
    public static int queryAllConfig(String userId, ArrayList<Biz> bizList) {
        BizRegisterStore store = null;
        if (SwitchStrategy.enableSharedPreferenceMerge() || SwitchStrategy.closeCacheMutex()) {
            store = BizRegisterManager.getSynchronizedStore(userId);
        } else {
            store = BizRegisterManager.getStore(userId);
        }

        return store.findAll(bizList);
    }

    /**
     * 更新长连业务同步点
     *
     * @param userId          用户ID
     * @param biz             业务
     * @param sub_biz         子业务
     * @param principalIdType 用户维度
     * @param sync_key        同步点
     */
    public static boolean updateSyncKey(String userId, String biz, String sub_biz, int principalIdType, long sync_key) {

        SyncKeyCache cache = SwitchStrategy.enableSharedPreferenceMerge() || SwitchStrategy.closeCacheMutex()? SyncKeyCache.getMemoryCache() : SyncKeyCache.getPersistentCache();

        // Type 1 keys the sync point by sub-business and business, type 2 by business alone; any
        // other type writes nothing and returns false.
        if (1 == principalIdType) {
            return cache.updateKey(sub_biz, biz, sync_key, userId);
        } else if (2 == principalIdType) {
            return cache.updateKey(biz, sync_key, userId);
        }
        return false;
    }

    /**
     * 查询长连业务同步点
     *
     * @param userId          用户ID
     * @param biz             业务
     * @param sub_biz         子业务
     * @param principalIdType 用户维度
     * @return 同步点
     */
    public static long querySyncKey(String userId, String biz, String sub_biz, int principalIdType) {

        SyncKeyCache cache = SwitchStrategy.enableSharedPreferenceMerge() || SwitchStrategy.closeCacheMutex()? SyncKeyCache.getMemoryCache() : SyncKeyCache.getPersistentCache();

        if (1 == principalIdType) {
            return cache.queryKey(sub_biz, biz, userId);
        } else if (2 == principalIdType) {
            return cache.queryKey(biz, userId);
        }
        // An unknown principal id type reads as sync key 0.
        return 0;
    }
}
