// Stand-in for the mPaaS sync service's registered biz config (not served). A biz is keyed by
// sub-biz and biz for the user dimension (principal id type 1), by biz alone for the device (2).
package com.alipay.mobile.rome.syncservice.sync.register;

public class Biz {
    public enum BizDimeEnum {
        USER("user", 1), DEVICE("device", 2);

        private final String dimension;
        private final int principalIdType;

        BizDimeEnum(String dimension, int principalIdType) {
            this.dimension = dimension;
            this.principalIdType = principalIdType;
        }

        /** 0 for an unknown dimension. */
        public static int getPrincipalIdType(String dimension) {
            for (BizDimeEnum e : values()) if (e.dimension.equals(dimension)) return e.principalIdType;
            return 0;
        }

        static String dimensionOf(int principalIdType) {
            for (BizDimeEnum e : values()) if (e.principalIdType == principalIdType) return e.dimension;
            return null;
        }
    }

    public String bizName;
    public String dimension;
    public boolean dimensionEnabled;
    public boolean dimensionOnly;
    public boolean versionOnly;
    public int principalIdType;
    public int primaryFlag;
    public int secondaryFlag;
    public String nativeData;
    public String nativeValue;
    public String storedData;
    public String storedValue;

    Biz copy() {
        Biz b = new Biz();
        b.bizName = bizName;
        b.dimension = dimension;
        b.dimensionEnabled = dimensionEnabled;
        b.principalIdType = principalIdType;
        b.primaryFlag = primaryFlag;
        b.secondaryFlag = secondaryFlag;
        b.storedData = storedData;
        b.storedValue = storedValue;
        return b;
    }
}
