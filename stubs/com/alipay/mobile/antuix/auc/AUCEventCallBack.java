// Stand-in for the AntUI component engine's event callback (outside UI engine, not served).
package com.alipay.mobile.antuix.auc;

import com.alibaba.fastjson.JSONObject;

public interface AUCEventCallBack {
    void onEvent(String event, JSONObject data);
}
