/*
 * Wraps a userSave with code and resultMessage and has no success flag.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class userSaveDate implements Serializable {

    public userSave data;

    public Integer code;
    public String resultMessage;
}
