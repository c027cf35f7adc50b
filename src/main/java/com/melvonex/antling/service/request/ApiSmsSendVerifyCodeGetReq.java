/*
 * Input to the send-code call: the target phoneNumber.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiSmsSendVerifyCodeGetReq implements Serializable{

    public String phoneNumber;
    
}
