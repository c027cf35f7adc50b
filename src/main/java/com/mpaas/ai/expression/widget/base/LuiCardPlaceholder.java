/*
 * Implementations build one Android view per state, loading or error, from the card's params and a
 * context.
 */
package com.mpaas.ai.expression.widget.base;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 卡片加载中、加载失败时显示的视图
 */
public interface LuiCardPlaceholder {

    View getLoadingView(JSONObject params, Context context);

    View getErrorView(JSONObject params, Context context);
}
