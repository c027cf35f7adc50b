/*
 * Static, process-wide slot for the current QueryDiagnosisBean. It is volatile, so a bean set on
 * one thread is seen by readers on another, and it is null until set.
 */
package com.mpaas.ai.kernel.diagnosis;

import com.mpaas.ai.kernel.diagnosis.bean.QueryDiagnosisBean;

/**
 * Holds the diagnosis of the current query.
 */
public class QueryDiagnosisManager {

    private static volatile QueryDiagnosisBean queryDiagnosisBean;

    public static QueryDiagnosisBean getQueryDiagnosisBean() {
        return queryDiagnosisBean;
    }

    public static void setQueryDiagnosisBean(QueryDiagnosisBean bean) {
        queryDiagnosisBean = bean;
    }
}
