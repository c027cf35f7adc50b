/*
 * User update request with the same shape as the save request: a userSave in _requestBody.
 */
package com.melvonex.antling.service.request;

import com.melvonex.antling.service.model.userSave;

import java.io.Serializable;

public class ApiGlassesuserUpdatePostReq implements Serializable{

    public userSave _requestBody;
    
}
