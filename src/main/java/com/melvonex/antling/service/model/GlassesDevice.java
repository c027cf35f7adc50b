/*
 * Body of device save and delete requests: a serial number plus user ID.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class GlassesDevice implements Serializable{

    /**
     * 设备SN
     */
    public String deviceSn ;

    /**
     * 用户ID
     */
    public String userId ;

}
