/*
 * Input to the user delete call; the contact is its only field.
 */
package com.melvonex.antling.service.request;

import java.io.Serializable;

public class ApiGlassesuserDeletebycontactGetReq implements Serializable{
    /**
     * 联系方式（如：手机号）
     */
    public String contact;
    
}
