// Stand-in for the mPaaS upgrade check's answer (not served): the published version's status,
// version, notes, package URL, size, MD5 and the network types the prompt may show on.
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    /** 201 no newer version; 202/204 a newer one (prompt); 203/206 a newer one that must be installed. */
    public Integer resultStatus;
    public String upgradeVersion;
    public String guideMemo;
    public String downloadURL;
    public Long fileSize;
    public String fullMd5;
    /** 0: the prompt may show on any network; 1: on Wi-Fi only. */
    public Integer netType;

    @Override
    public String toString() {
        return "ClientUpgradeRes{resultStatus=" + resultStatus + ", upgradeVersion=" + upgradeVersion
                + ", downloadURL=" + downloadURL + ", netType=" + netType + "}";
    }
}
