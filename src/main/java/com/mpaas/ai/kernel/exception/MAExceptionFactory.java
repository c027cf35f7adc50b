/*
 * Turns a raw error code, on its own or from a stream info object, into an MAException.
 * createExceptionImp maps each known server code to a client code constant and a localized message
 * looked up by key in ResourceUtils. It attaches cause text taken from the part of the server
 * message after its first colon. Codes not listed, and "5001", become UNKNOWN_EXCEPTION with the
 * original code kept as the server code.
 */
package com.mpaas.ai.kernel.exception;

import android.text.TextUtils;

import com.alipay.mobile.stream.api.mpaas.MpStreamInfo;
import com.mpaas.ai.kernel.common.ResourceUtils;

public class MAExceptionFactory {
    /**
     * With no message, the cause text is always the empty string.
     */
    public static MAException createException(String errorCode) {
        return createExceptionImp(errorCode, null);

    }

    /**
     * The numeric stream code is converted to its decimal string so it can match the string cases
     * below.
     */
    public static MAException createException(MpStreamInfo exceptionInfo) {
        String errorCode = String.valueOf(exceptionInfo.code);
        return createExceptionImp(errorCode, exceptionInfo.msg);
    }

    private static MAException createExceptionImp(String errorCode, String msg) {
        String errorContent = getErrorContent(msg);
        ResourceUtils resource = ResourceUtils.getInstance();
        // Server codes are matched as strings; the chosen case fixes the client code and the
        // resource key of the message, and errorCode is always kept as the server code.
        switch (errorCode) {
            case "1002":
                return new MAException(MAException.TOO_MANY_REQUESTS_EXCEPTION, errorCode, resource.getResourceString("MA_TOO_MANY_REQUESTS_EXCEPTION"), errorContent);
            //需要登录
            case "2000":
                return new MAException(MAException.NEED_LOGIN_EXCEPTION, errorCode, resource.getResourceString("MA_NEED_LOGIN_EXCEPTION"), errorContent);
            //需要授权
            case "2004":
                return new MAException(MAException.SESSION_CUSTOMER_STATUS_EXCEPTION, errorCode, resource.getResourceString("MA_SESSION_CUSTOMER_STATUS_EXCEPTION"), errorContent);
            //找不到对应接口
            case "3000":
                return new MAException(MAException.API_NOT_FOUND_EXCEPTION, errorCode, resource.getResourceString("MA_API_NOT_FOUND_EXCEPTION"), errorContent);
            //RPC调用超时异常码
            case "4001":
                return new MAException(MAException.RPC_TIME_OUT_EXCEPTION, errorCode, resource.getResourceString("MA_RPC_TIME_OUT_EXCEPTION"), errorContent);
            //服务端不可用异常
            case "4002":
                return new MAException(MAException.UPSTREAM_NOT_AVAILABLE_EXCEPTION, errorCode, resource.getResourceString("MA_UPSTREAM_NOT_AVAILABLE_EXCEPTION"), errorContent);
            //请求被取消异常
            case "4003":
                return new MAException(MAException.REQUEST_CANCEL_EXCEPTION, errorCode, resource.getResourceString("MA_REQUEST_CANCEL_EXCEPTION"), errorContent);
            //自身异常
            case "6001":
            case "6002":
            case "6003":
            case "6004":
            //自身发生异常
            case "6666":
                // Client code is built by prefixing "1100", so "6003" becomes "11006003"; all five
                // codes share one message.
                return new MAException("1100" + errorCode, errorCode, resource.getResourceString("MA_SELF_EXCEPTION"), errorContent);
            //服务端校验客户端签名失败
            case "7002":
                return new MAException(MAException.SIGN_CHECK_ERROR_EXCEPTION, errorCode, resource.getResourceString("MA_SIGN_CHECK_ERROR_EXCEPTION"), errorContent);
            //timestamp过期
            case "7003":
                return new MAException(MAException.SIGN_TIMESTAMP_ERROR_EXCEPTION, errorCode, resource.getResourceString("MA_SIGN_TIMESTAMP_ERROR_EXCEPTION"), errorContent);
            //客户端签名为空
            case "7014":
                return new MAException(MAException.SIGN_EMPTY_EXCEPTION, errorCode, resource.getResourceString("MA_SIGN_EMPTY_EXCEPTION"), errorContent);

            //创建client异常
            case MAException.NO_CLIENT_EXCEPTION:
                return new MAException(MAException.NO_CLIENT_EXCEPTION, errorCode, resource.getResourceString("MA_CREATE_CLIENT_EXCEPTION"), errorContent);
            //搜索出结果与问题不相关
            case MAException.NO_QUERY_EXCEPTION:
                return new MAException(MAException.NO_QUERY_EXCEPTION, errorCode, resource.getResourceString("QUERY_IS_EMPTY"), errorContent);
            case MAException.NO_CHUNK_EXCEPTION:
                return new MAException(MAException.NO_CHUNK_EXCEPTION, errorCode, resource.getResourceString("QUERY_NOT_FOUND_CONTENT"), errorContent);

            //未知异常
            case "5001":
            default:
                return new MAException(MAException.UNKNOWN_EXCEPTION, errorCode, resource.getResourceString("MA_UNKNOWN_EXCEPTION"), errorContent);
        }
    }

    /**
     * Extracts the text after the first colon, or returns the empty string for empty input or text
     * with no colon.
     */
    private static String getErrorContent(String msg) {
        if (TextUtils.isEmpty(msg)){
            return "";
        }
        // Limit 2 keeps any later colons inside the second part, so "a:b:c" yields "b:c".
        String[] parts = msg.split(":", 2);
        if (parts.length > 1) {
            String message = parts[1];
            // Trims leading whitespace, then one quote at each end: the input code: "token
            // expired" yields token expired.
            return message.replaceFirst("^\\s+", "").replaceAll("^\"|\"$", "");
        }
        return "";
    }
}
