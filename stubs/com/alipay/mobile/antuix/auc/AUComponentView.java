// Stand-in for a rendered AntUI component (outside UI engine, not served): the bound data's
// "items" as a list of their "title" texts; tapping one sends the "click" event with the item.
package com.alipay.mobile.antuix.auc;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AUComponentView {
    private final LinearLayout view;
    private final AUCEventCallBack callBack;

    AUComponentView(Context context, AUCEventCallBack callBack) {
        this.view = new LinearLayout(context);
        this.view.setOrientation(LinearLayout.VERTICAL);
        this.callBack = callBack;
    }

    public View getView() {
        return view;
    }

    public void bindData(JSONObject data, JSONObject params) {
        view.removeAllViews();
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            TextView text = new TextView(view.getContext());
            text.setText(item.getString("title"));
            text.setOnClickListener(v -> {
                if (callBack != null) callBack.onEvent("click", item);
            });
            view.addView(text);
        }
    }
}
