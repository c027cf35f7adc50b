// Stand-in for the mPaaS multimedia download result (not served): a return code (0 done, 4 the
// file's MD5 is wrong) and the request it answers.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileDownloadRsp {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERR_FILE_MD5_WRONG = 4;

    private final int retCode;
    private final APFileReq fileReq;

    public APFileDownloadRsp(int retCode, APFileReq fileReq) {
        this.retCode = retCode;
        this.fileReq = fileReq;
    }

    public int getRetCode() {
        return retCode;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }
}
