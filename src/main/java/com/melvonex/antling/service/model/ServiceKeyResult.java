/*
 * Reply to the service-info call, wrapping ServiceKeyInfo with success, code and resultMessage.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class ServiceKeyResult implements Serializable{

    public ServiceKeyInfo data ;

    public Boolean success ;

    public Integer code ;

    public String resultMessage ;

}
