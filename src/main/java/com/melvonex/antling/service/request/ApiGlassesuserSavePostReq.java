/*
 * User save request; the userSave profile travels in _requestBody.
 */
package com.melvonex.antling.service.request;

import com.melvonex.antling.service.model.userSave;

import java.io.Serializable;

public class ApiGlassesuserSavePostReq implements Serializable{

    public userSave _requestBody;
    
}
