/*
 * Profile body of the user save and update requests: nickname, contact and avatar.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;

public class userSave implements Serializable{

    /**
     * 用户名称
     */
    public String nickname ;

    /**
     * 用户联系方式，如手机号
     */
    public String contact ;

    /**
     * 用户头像
     */
    public String avatarUrl ;

}
