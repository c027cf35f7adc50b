package com.mpaas.ai.kernel.diagnosis;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.ai.kernel.common.Utils;
import com.mpaas.ai.kernel.diagnosis.bean.QueryDiagnosisBean;

import java.io.File;
import java.io.IOException;

/**
 * The diagnosis of the last query: the registered QueryDiagnosisBean as JSON. The records set
 * during a query (the cards' diagnoses) are also kept in a file of the app, which is emptied when
 * a query starts and read back when no bean is registered in this process.
 */
public class QueryDiagnosisUtils {

    private static final String TAG = "MA_Diagnosis";
    private static final QueryDiagnosisUtils INSTANCE = new QueryDiagnosisUtils();

    public static QueryDiagnosisUtils getInstance() {
        return INSTANCE;
    }

    public void clear(Context context) {
        Utils.clearFileText(file(context));
    }

    public void setDiagnosis(Context context, String diagnosis) {
        Utils.writeFileText(file(context), diagnosis);
    }

    public String getDiagnosis(Context context) {
        QueryDiagnosisBean bean = QueryDiagnosisManager.getQueryDiagnosisBean();
        if (bean != null) {
            return JSON.toJSONString(bean);
        }
        try {
            return Utils.readFileText(file(context));
        } catch (IOException e) {
            MALogger.e(TAG, "no diagnosis", e);
            return "";
        }
    }

    private String file(Context context) {
        return new File(context.getFilesDir(), "ma_query_diagnosis.txt").getPath();
    }
}
