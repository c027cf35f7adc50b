/*
 * Checked exception carrying a client error code, the server's raw code and extra cause text
 * alongside the user-facing message. The constants are the client codes it can carry. It can be
 * sent through a Parcel: writeToParcel and the Parcel constructor handle the message and the three
 * string fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.mpaas.ai.kernel.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class MAException extends Exception implements Parcelable {

    //异常类型代码 服务端错误
    //RPC调用超时异常码
    public static final String RPC_TIME_OUT_EXCEPTION = "11004001";

    //服务端不可用异常
    public static final String UPSTREAM_NOT_AVAILABLE_EXCEPTION = "11004002";

    //请求被取消异常
    public static final String REQUEST_CANCEL_EXCEPTION = "11004003";

    //请求过多
    public static final String TOO_MANY_REQUESTS_EXCEPTION = "11001002";

    //需要授权
    public static final String SESSION_CUSTOMER_STATUS_EXCEPTION = "11002004";

    //客户端签名为空
    public static final String SIGN_EMPTY_EXCEPTION = "11007014";

    /**
     * The factory maps server code "7003" to this value.
     */
    public static final String SIGN_TIMESTAMP_ERROR_EXCEPTION = "11007003";

    //验签失败
    public static final String SIGN_CHECK_ERROR_EXCEPTION = "11007002";

    //需要登录
    public static final String NEED_LOGIN_EXCEPTION = "11002000";

    //找不到对应接口
    public static final String API_NOT_FOUND_EXCEPTION = "11003000";

    //自身异常
    //未知的服务端异常
    public static final String UNKNOWN_EXCEPTION = "11005001";

    //输入参数不合法
    public static final String PARAMS_EXCEPTION = "22000000";

    //结果和请求无关
    public static final String NO_QUERY_EXCEPTION = "21200000";

    //没有这个query的suggest内容
    public static final String NO_CHUNK_EXCEPTION = "21100000";

    //网络连接异常
    public static final String CONNECT_EXCEPTION = "20000000";

    //创建client异常
    public static final String NO_CLIENT_EXCEPTION = "22200000";

    private String code;

    //服务端返回的异常
    private String serverCode;

    private String content;

    /**
     * With no client code given, CONNECT_EXCEPTION is used.
     */
    public MAException(String serverCode, String content) {
        this(CONNECT_EXCEPTION, serverCode, content);
    }

    public MAException(String code, String serverCode, String content) {
        this(code, serverCode, content, null);
    }

    public MAException(String code, String serverCode, String content, String causeInfo) {
        this(code, serverCode, content, causeInfo, null);
    }

    /**
     * content goes to the Exception message, while the content field and getContent hold
     * causeInfo; throwable becomes the cause.
     */
    public MAException(String code, String serverCode, String
            content, String causeInfo, Throwable throwable) {
        super(content, throwable);
        this.code = code;
        this.serverCode = serverCode;
        this.content = causeInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the reads in the Parcel constructor: message, code,
     * serverCode, content.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessage());
        dest.writeString(this.code);
        dest.writeString(this.serverCode);
        dest.writeString(this.content);
    }

    /**
     * Restores the fields in write order; the Throwable cause is not part of the Parcel, so the
     * rebuilt exception has none.
     */
    protected MAException(Parcel in) {
        super(in.readString());
        this.code = in.readString();
        this.serverCode = in.readString();
        this.content = in.readString();
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    /**
     * Android's Parcelable lookup uses this static field to rebuild MAException instances and
     * arrays.
     */
    public static final Creator<MAException> CREATOR = new Creator<MAException>() {
        @Override
        public MAException createFromParcel(Parcel source) {
            return new MAException(source);
        }

        @Override
        public MAException[] newArray(int size) {
            return new MAException[size];
        }
    };

}
