/*
 * Body of a feedback submission: issue type and text, a contact, a user ID and any images as
 * Base64 strings, one per list entry.
 */
package com.melvonex.antling.service.model;

import java.io.Serializable;
import java.util.List;

public class feedback implements Serializable{

    /**
     * 反馈的图片（Base64）
     */
    public List<String>imageBase64;

    /**
     * 反馈的问题内容
     */
    public String issueDesc ;

    /**
     * 反馈的类型
     */
    public String issueType ;

    /**
     * 提交反馈用户联系方式（方便联系）
     */
    public String contact ;

    public String userId ;

}
