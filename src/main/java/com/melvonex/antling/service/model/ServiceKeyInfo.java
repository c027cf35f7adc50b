/*
 * Payload of the service-info call: the user's service region and service key, both strings.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class ServiceKeyInfo implements Serializable{

    /**
     * 用户的服务区域
     */
    public String serviceRegion ;

    /**
     * 用户的服务Key
     */
    public String serviceKey ;

}
