/*
 * Delete request; _requestBody names the device by serial number and user ID.
 */
package com.melvonex.antling.service.request;

import com.melvonex.antling.service.model.GlassesDevice;

import java.io.Serializable;

public class ApiGlassesDeviceDeletePostReq implements Serializable{

    public GlassesDevice _requestBody;
    
}
