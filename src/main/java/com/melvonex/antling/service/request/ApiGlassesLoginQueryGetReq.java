/*
 * Input to the one-step login query: the certifyId to look up.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiGlassesLoginQueryGetReq implements Serializable{

    public String certifyId;
    
}
