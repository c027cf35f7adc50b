/*
 * Shows a popup card listing tip items, drawn by a component-engine component and placed above or
 * below an anchor point on screen. After checking its arguments, showCardTipList builds the
 * component and numbers each item. It then creates the component view with a callback that
 * dismisses the popup and puts that view in an inflated layout, where a top or bottom arrow is
 * shown and shifted to the anchor's x. Finally it binds the JSON to the view and opens a
 * full-width PopupWindow at a computed y. Any exception after the engine is built is logged and
 * nothing is shown.
 */
package com.alipay.android.phone.myassistant.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.myassistant.chat.markdown.MarkdownResourceIds;
import com.alipay.mobile.antui.pop.AUPopTipContainer;
import com.alipay.mobile.antuix.auc.AUCEventCallBack;
import com.alipay.mobile.antuix.auc.AUCViewRequest;
import com.alipay.mobile.antuix.auc.AUComponent;
import com.alipay.mobile.antuix.auc.AUComponentEngine;
import com.alipay.mobile.antuix.auc.AUComponentOption;
import com.alipay.mobile.antuix.auc.AUComponentView;

import io.noties.markwon.utils.JsonUtil;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.Utils;

public class PopTipHelper {

    private static final String TAG = "PopTipHelper";

    /**
     * location holds the anchor's screen x and y. The method returns silently when any argument is
     * null.
     */
    public static void showCardTipList(Activity context, int[] location, JSONObject jsonObject) {
        if (context == null) {
            MDLogger.w(TAG, "showCardTipList activity is null");
            return;
        }

        if (location == null) {
            MDLogger.w(TAG, "showCardTipList location is null");
            return;
        }

        if (jsonObject == null) {
            MDLogger.w(TAG, "showCardTipList jsonObject is null");
            return;
        }

        MDLogger.d(TAG, "jsonObject:" + JsonUtil.toJson(jsonObject));

        AUComponentEngine auComponentEngine = AUComponentEngine.builder(context, "zxb");
        auComponentEngine.setBundleName(Config.BUNDLE_PACKAGE_NAME);

        try {
            final String componentId = "zxb_antui_card_tip_list";

            AUComponentOption auComponentOption = new AUComponentOption.Builder().setComponentId(componentId).build();
            AUComponent auComponent = auComponentEngine.buildComponent(auComponentOption);

            // A failed build is logged and ends the call before any view is created.
            if (!auComponent.isSuccess) {
                MDLogger.w(TAG, "showCardTipList not success:" + auComponent.errorMsg);
                return;
            }

            JSONArray itemsJO = jsonObject.getJSONArray("items");

            if (itemsJO != null) {
                for (int i = 0; i < itemsJO.size(); i++) {
                    JSONObject itemJo = itemsJO.getJSONObject(i);
                    if (itemJo != null) {
                        // Each item gets its zero-based position under "index". This changes the
                        // caller's jsonObject in place before it is bound.
                        itemJo.put("index", i);
                    }
                }
            }

            // A one-slot array lets the callback, which is created first, reach the popup that is
            // only assigned after the view is built.
            final PopupWindow[] popupWindows = new PopupWindow[1];

            AUCViewRequest.Builder builder = new AUCViewRequest.Builder();
            builder.setEventCallBack(new AUCEventCallBack() {
                @Override
                public void onEvent(String event, JSONObject data) {
                    // Any event, whatever its name or data, closes the popup.
                    popupWindows[0].dismiss();
                }
            });

            AUCViewRequest viewRequest = builder.build();
            AUComponentView auComponentView = auComponent.createComponentView(viewRequest);

            ViewGroup view = (ViewGroup) context.getLayoutInflater().inflate(MarkdownResourceIds.layout.pop_card_tip, null);

            FrameLayout container = (FrameLayout) view.findViewById(MarkdownResourceIds.id.pop_card_tip_container);

            // An anchor in the upper half gets the card below it, with the top arrow. On a 2000px
            // screen, y=800 is below 1000 and counts as upper.
            boolean isUpScreen = location[1] < AUPopTipContainer.getScreenHeight(context) / 2;

            MDLogger.d(TAG, "showCardTipList isUpScreen:" + isUpScreen);

            int arrowLeftMargin = Utils.dpToPx(context, 9);

            if (isUpScreen) {
                ImageView imageView = (ImageView) view.findViewById(MarkdownResourceIds.id.iv_top_icon);
                imageView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The arrow's left margin is the anchor x minus 9dp; if 9dp is 27px, x=300 gives
                // 273.
                lp.leftMargin = location[0] - arrowLeftMargin;
            } else {
                ImageView imageView = (ImageView) view.findViewById(MarkdownResourceIds.id.iv_bottom_icon);
                imageView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                lp.leftMargin = location[0] - arrowLeftMargin;
            }

            container.addView(auComponentView.getView());

            JSONObject bindDataParams = new JSONObject();
            bindDataParams.put("spmBizCode", "HomeAssistant");
            bindDataParams.put("addManualSpm", "true");
            auComponentView.bindData(jsonObject, bindDataParams);

            PopupWindow pw = new PopupWindow(view, Utils.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);

            popupWindows[0] = pw;


            pw.setOutsideTouchable(true);
            pw.setFocusable(true);

            pw.getContentView().measure(0, 0);

            // The card height is taken as 316/750 of the screen width rather than from the
            // measured view. A 1080px-wide screen gives 1080*316/750 = 455 by integer division.
            int cardHeight = Utils.getScreenWidth(context) * 316 / 750;

            int y = 0;

            int margin = Utils.dpToPx(context, 20);

            if (isUpScreen) {
                // Below the anchor, the card starts 20dp under its y.
                y = location[1] + margin;
            } else {
                // Above the anchor, the card's top is raised by one card height plus 8dp and 20dp.
                // With 8dp = 24px, 20dp = 60px and a 455px card, y=1500 gives 1500-24-455-60 =
                // 961.
                y = location[1] - Utils.dpToPx(context, 8) - cardHeight - margin;
            }

            MDLogger.d(TAG, "showCardTipList location:" + location[0] + "," + location[1] + ",cardHeight:" + cardHeight + ",y:" + y);

            // Gravity.TOP with x 0 places the full-width popup at offset y from the top of the
            // decor view's window.
            pw.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, y);

        } catch (Exception e) {
            MDLogger.e(TAG, "showCardTipList exception:" + e);
        }
    }

}
