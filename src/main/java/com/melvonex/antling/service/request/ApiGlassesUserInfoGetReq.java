/*
 * Input to the user-info call: a single authCode string.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiGlassesUserInfoGetReq implements Serializable{

    public String authCode;
    
}
