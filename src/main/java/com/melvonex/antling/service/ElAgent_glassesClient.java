/*
 * Declares the remote calls the app makes for glasses devices, firmware versions, users, feedback,
 * one-step login, service keys and SMS codes. Each method maps to the server operation named in
 * its OperationType string and carries SignCheck. Calls that send input take one object from the
 * request package, and four calls take none. Replies come back as wrappers holding data, success
 * and code: result carries a plain String, while otadate, oneceLoginResult and ServiceKeyResult
 * carry a typed data object.
 */
package com.melvonex.antling.service;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.melvonex.antling.service.model.ServiceKeyResult;
import com.melvonex.antling.service.model.oneceLoginResult;
import com.melvonex.antling.service.model.otadate;
import com.melvonex.antling.service.model.result;
import com.melvonex.antling.service.request.ApiGlassesDeviceCheckVersionGetReq;
import com.melvonex.antling.service.request.ApiGlassesDeviceDeletePostReq;
import com.melvonex.antling.service.request.ApiGlassesDeviceSavePostReq;
import com.melvonex.antling.service.request.ApiGlassesFeedbackSavePostReq;
import com.melvonex.antling.service.request.ApiGlassesLoginQueryGetReq;
import com.melvonex.antling.service.request.ApiGlassesUserInfoGetReq;
import com.melvonex.antling.service.request.ApiGlassesuserDeletebycontactGetReq;
import com.melvonex.antling.service.request.ApiGlassesuserGetbycontactGetReq;
import com.melvonex.antling.service.request.ApiGlassesuserSavePostReq;
import com.melvonex.antling.service.request.ApiGlassesuserUpdatePostReq;
import com.melvonex.antling.service.request.ApiSmsSendVerifyCodeGetReq;
import com.melvonex.antling.service.request.ApiSmsVerifyCodeGetReq;

public interface ElAgent_glassesClient {
 
    /**
     * Sends the device's current version and returns otadate, whose otaData lists separate BLE and
     * IPC firmware targets, sizes and download addresses.
     */
    @OperationType("com.elAgent.checkVersion")
	@SignCheck
	otadate apiGlassesDeviceCheckVersionGet(ApiGlassesDeviceCheckVersionGetReq request);
 

    @OperationType("com.elAgent.devceDelete")
	@SignCheck
	result apiGlassesDeviceDeletePost(ApiGlassesDeviceDeletePostReq request);
 

    @OperationType("com.elAgent.deviceAdd")
	@SignCheck
	result apiGlassesDeviceSavePost(ApiGlassesDeviceSavePostReq request);
 

    /**
     * Takes no input, and whatever it returns must fit result's String data field.
     */
    @OperationType("com.elAgent.encode")
	@SignCheck
	result apiGlassesEncodeGet();
 

    @OperationType("com.elAgent.GlassesFeedback")
	@SignCheck
	result apiGlassesFeedbackSavePost(ApiGlassesFeedbackSavePostReq request);
 

    @OperationType("com.elAgent.getToken")
	@SignCheck
	result apiGlassesGetTokenGet();
 

    @OperationType("com.elAgent.oneloginInitialize")
	@SignCheck
	result apiGlassesLoginIniGet();
 

    /**
     * Looks up a one-step login by certifyId; the OnceLogin in the reply holds a status and the
     * phone number found.
     */
    @OperationType("com.elAgent.oneloginQuery")
	@SignCheck
	oneceLoginResult apiGlassesLoginQueryGet(ApiGlassesLoginQueryGetReq request);
 

    @OperationType("com.elAgent.userInfo")
	@SignCheck
	result apiGlassesUserInfoGet(ApiGlassesUserInfoGetReq request);
 

    @OperationType("com.elAgent.userUpdate")
	@SignCheck
	result apiGlassesUserUpdatePost(ApiGlassesuserUpdatePostReq request);
 

    /**
     * This call and the next one take only a contact string, such as a phone number, to identify
     * the user.
     */
    @OperationType("com.elAgent.userDelete")
	@SignCheck
	result apiGlassesuserDeletebycontactGet(ApiGlassesuserDeletebycontactGetReq request);
 

    @OperationType("com.elAgent.userGet")
	@SignCheck
	result apiGlassesuserGetbycontactGet(ApiGlassesuserGetbycontactGetReq request);
 

    @OperationType("com.elAgent.userSave")
	@SignCheck
	result apiGlassesuserSavePost(ApiGlassesuserSavePostReq request);
 

    /**
     * Returns the caller's service region and service key inside ServiceKeyInfo; no request object
     * is sent.
     */
    @OperationType("com.elAgent.getserviceInfo")
	@SignCheck
	ServiceKeyResult apiServicerRegionGet();
 

    @OperationType("com.elAgent.sendSmsVerifyCode")
	@SignCheck
	result apiSmsSendVerifyCodeGet(ApiSmsSendVerifyCodeGetReq request);
 

    /**
     * Checks verifyCode against phoneNumber, the same field the send call above takes.
     */
    @OperationType("com.elAgent.verifySmsCode")
	@SignCheck
	result apiSmsVerifyCodeGet(ApiSmsVerifyCodeGetReq request);
 

    
}
