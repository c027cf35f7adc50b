/*
 * Reply to the version check: an otaData payload with success and code, but no resultMessage.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class otadate implements Serializable {

    public otaData data;

    public Boolean success;

    public Integer code;
}
