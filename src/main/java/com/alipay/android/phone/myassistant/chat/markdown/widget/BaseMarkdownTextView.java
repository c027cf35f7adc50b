/*
 * A TextView subclass for rendered markdown that stores footnote indexes and reference items for
 * other code to read, and applies line height, color and font size from string maps. It records
 * where the last press began, both on screen and within the view. It also keeps the Activity
 * content view as a container for pop-up views and reports a maximum width through ITableOwner.
 * Its state is filled by setters and touches, and read back through its getters.
 */
package com.alipay.android.phone.myassistant.chat.markdown.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.android.phone.myassistant.chat.markdown.model.ReferenceItem;
import com.alipay.android.phone.myassistant.util.StringUtils;

import io.noties.markwon.core.icon.LoadIconUtil;
import io.noties.markwon.ext.tables.ITableOwner;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseMarkdownTextView  extends TextView implements ITableOwner {

    private static final String TAG = "BaseMarkdownTextView";

    // 脚注索引
    private List<ArrayList<String>> footnoteIndexes;
    // 参考文献item
    private List<ReferenceItem> referenceItems;
    /**
     * This flag is only stored and returned here. Nothing in this class reads it.
     */
    private boolean isComposeFootnote = false;
    // 用于计算最大宽度
    private int maxWidth = 0;

    // popWindow 参看容器
    private ViewGroup popContainer;

    // touch position
    // update on touch
    private float touchX;
    // update on touch
    private float touchY;

    /**
     * This is relative to the view's own top-left corner, while touchX is an absolute screen
     * coordinate.
     */
    private float localTouchX;
    // update on touch
    private float localTouchY;


    public BaseMarkdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);


        // setFallbackLineSpacing exists only from API 28. Turning it off stops lines from growing
        // taller to fit fallback fonts with a larger ascent or descent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            setFallbackLineSpacing(false);
        }

        if(popContainer == null){
            // With any context that is not an Activity, popContainer stays null, so callers of
            // getPopContainer must handle null.
            if(context instanceof Activity){
                 popContainer = ((Activity)context).findViewById(android.R.id.content);
            }

        }
    }

    public BaseMarkdownTextView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BaseMarkdownTextView(Context context) {
        this(context,null);
    }

    /**
     * A null list is replaced by an immutable empty list, so getFootnoteIndexes returns non-null
     * after this call. The log prints the list itself, not its size.
     */
    public void setFootnoteIndexesSafe(List<ArrayList<String>> indexes) {
        MDLogger.d(TAG, "setFootnoteIndexes size = " + indexes);
        if (indexes == null) {
            indexes = Collections.emptyList();
        }
        this.footnoteIndexes = indexes;
    }


    /**
     * Unlike setFootnoteIndexesSafe, a null list is stored as it is.
     */
    public void setFootnoteIndexes(ArrayList<ArrayList<String>> indexes) {
        MDLogger.d(TAG, "setFootnoteIndexes size = " + indexes);
        this.footnoteIndexes = indexes;
    }

    public void setReferenceItems(ArrayList<ReferenceItem> items) {
        MDLogger.d(TAG, "setReferenceItems size = " + (items!=null ? items.size() : 0));
        this.referenceItems = items;
    }

    public boolean isComposeFootnote() {
        return isComposeFootnote;
    }

    public void setComposeFootnote(boolean composeFootnote) {
        this.isComposeFootnote = composeFootnote;
    }

    /**
     * Attrs are applied before styles, so when both maps hold the same key, the styles value wins.
     */
    public void setAttrsAndStyles(Map<String, Object> attrsMap, Map<String, Object> stylesMap) {
        MDLogger.i(TAG, "setAttrsAndStyles: attrs="+attrsMap+" styles=" + stylesMap);
        if (attrsMap != null) {
            updateAttrsAndStyles(attrsMap);
        }
        if (stylesMap != null) {
            updateAttrsAndStyles(stylesMap);
        }
    }

    /**
     * The value stays 0 until it is set. getViewMaxWidth returns it unchanged.
     */
    public void setMaxWidthForMeasure(int maxWidthForMeasure) {
        this.maxWidth = maxWidthForMeasure;
    }

    @Override
    public int getViewMaxWidth() {
        return maxWidth;
    }

    /**
     * Each key is handled on its own, and a missing or empty value leaves that property untouched.
     * Values are cast to String, so a non-String value throws ClassCastException.
     */
    protected void updateAttrsAndStyles(Map<String, Object> map) {
        // lineHeight
        String lineHeight = (String) map.get("lineHeight");
        MDLogger.i(TAG, "setAttrsAndStyles: lineHeight="+lineHeight);
        if (!TextUtils.isEmpty(lineHeight)) {
            // The parsed value is a multiplier with no extra pixels added. For example, "1.5"
            // gives 1.5 times the font's normal spacing. 1.2f is passed to getFloat as its
            // fallback.
            this.setLineSpacing(0, StringUtils.getFloat(lineHeight, 1.2f));
        }

        // textColor
        String textColor = (String) map.get("color");
        if (!TextUtils.isEmpty(textColor)) {
            // Black is passed as parseColor's fallback color.
            this.setTextColor(ParseUtil.parseColor(textColor, Integer.valueOf(Color.BLACK)));
        }
        // font size
        String fontSize = (String) map.get("fontSize");
        if (!TextUtils.isEmpty(fontSize)) {
            // Pixel units are used, so the size from parseCubeUnit is applied without further
            // density scaling.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                             StringUtils.parseCubeUnit(getContext(), fontSize));
        }
    }

    public List<ArrayList<String>> getFootnoteIndexes() {
        return footnoteIndexes;
    }

    public List<ReferenceItem> getReferenceItems() {
        return referenceItems;
    }

    public ViewGroup getPopContainer() {
        return popContainer;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public float getLocalTouchX() {
        return localTouchX;
    }

    public float getLocalTouchY() {
        return localTouchY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN updates the coordinates, so they keep the point where the gesture began
        // through later moves and the release. The event still goes to super, so normal TextView
        // handling is unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            int[] location = new int[2];
            this.getLocationOnScreen(location);

            // For example, with the view at screen (100, 400) and a press at (20, 30) inside it,
            // touchX is 120 and touchY is 430.
            touchX = location[0] + event.getX();
            touchY = location[1] + event.getY();

            localTouchX = event.getX();
            localTouchY = event.getY();

        }
        return super.onTouchEvent(event);
    }

    /**
     * This is not a View lifecycle callback, so the owner must call it explicitly.
     */
    public void onDestroy() {
        LoadIconUtil.check();
    }

}
