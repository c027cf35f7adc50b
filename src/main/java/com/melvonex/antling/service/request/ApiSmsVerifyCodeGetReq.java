/*
 * Input to the code check: the phoneNumber plus the verifyCode to check.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiSmsVerifyCodeGetReq implements Serializable{

    public String phoneNumber;
    
    public String verifyCode;
    
}
