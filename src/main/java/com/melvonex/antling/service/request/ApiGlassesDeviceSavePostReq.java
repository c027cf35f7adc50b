/*
 * Save request; _requestBody carries the same GlassesDevice shape the delete uses.
 */
package com.melvonex.antling.service.request;

import com.melvonex.antling.service.model.GlassesDevice;

import java.io.Serializable;

public class ApiGlassesDeviceSavePostReq implements Serializable{

    public GlassesDevice _requestBody;
    
}
