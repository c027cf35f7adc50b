/*
 * Reply to the login query, wrapping OnceLogin with success, code and resultMessage.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class oneceLoginResult implements Serializable{

    public OnceLogin data ;

    public Boolean success ;

    public Integer code ;

    public String resultMessage ;

}
