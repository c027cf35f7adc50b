/*
 * Payload of the one-step login query: status plus the phone number returned.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class OnceLogin implements Serializable{

    /**
     * 查询状态
     */
    public String status ;

    /**
     * 查询返回的手机号
     */
    public String phone ;

}
