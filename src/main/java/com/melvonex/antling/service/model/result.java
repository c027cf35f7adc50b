/*
 * Generic reply used by most operations: a String data payload, status fields and a traceId.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class result implements Serializable{

    public String data ;

    public Boolean success ;

    public Integer code ;

    public String traceId ;
    public String resultMessage ;

}
