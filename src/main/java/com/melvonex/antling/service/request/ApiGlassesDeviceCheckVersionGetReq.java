/*
 * Input to the version check: the version string the device reports.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiGlassesDeviceCheckVersionGetReq implements Serializable{

    public String version;
    
}
