/*
 * Callback interface that turns a card's params into a JSON object.
 */
package com.mpaas.ai.expression.widget;

import com.alibaba.fastjson.JSONObject;

/**
 * 卡片业务数据注入：返回的对象放在卡片数据的 inject.biz 下。
 */
public interface CardDataInjectHandler {

    JSONObject getBizInject(JSONObject params);
}
