/*
 * Handles taps on a footnote marker in a markdown text view. It maps the marker's footnote numbers
 * to reference items, then either hands the link to a JS-side callback or shows a popup listing
 * those references near the touch point. The popup overlay is added to the text view's pop
 * container, and each listed line gets its own clickable span that opens the URL and dismisses the
 * popup. Once the popup is laid out, a draw listener on the text view schedules throttled updates
 * that move the popup by the view's height growth while the text's last character stays on screen.
 * stopLocationUpdates runs on each dismiss path to release the listener and any pending runnable.
 */
package com.alipay.android.phone.myassistant.chat.markdown.image;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.phone.myassistant.chat.markdown.LinkClickedInterface;
import com.alipay.android.phone.myassistant.chat.markdown.model.ReferenceItem;
import com.alipay.android.phone.myassistant.chat.markdown.widget.BaseMarkdownTextView;
import com.alipay.android.phone.myassistant.chat.markdown.widget.PopUpWindowManager;
import com.alipay.android.phone.myassistant.util.SchemeHandler;
import com.alipay.mobile.antui.pop.AUPopTipItemView;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import io.noties.markwon.core.MarkdownProductStyles;
import io.noties.markwon.core.styles.FootnoteStyle;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageClickableSpan extends ClickableSpan {
    /**
     * Position of this marker in the text view's footnote index list; it selects which list of
     * footnote numbers a click resolves.
     */
    int mIndexSequence;

    private static final String TAG = ImageClickableSpan.class.getSimpleName();

    private LinkClickedInterface mClickCallback;
    private FootnoteStyle footnoteStyle;
    /**
     * Main-thread handler that runs the throttled popup position updates.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending position update, kept so it can be cancelled when a newer draw arrives or the popup
     * closes.
     */
    private Runnable mLocationUpdateRunnable;
    /**
     * Draw listener registered on the text view while a popup is tracked; null when none is
     * active.
     */
    private ViewTreeObserver.OnDrawListener mDrawListener;
    /**
     * Text view from the latest click, used later by the draw-driven updates, stopLocationUpdates
     * and isLastCharacterVisible.
     */
    private BaseMarkdownTextView mStreamPrintTextView;
    /**
     * Text view height recorded when the popup was first placed; later heights are compared
     * against it.
     */
    private int mOriginHeight;
    /**
     * Popup top margin at first placement; updates subtract the height growth from this value.
     */
    private int mTopMargin;

    /**
     * With no callback, both JS paths are skipped, so a click can only end in the popup, and with
     * footnoteStyle null the popup uses its default size and colors.
     */
    public ImageClickableSpan(int indexSequence) {
        mIndexSequence = indexSequence;
    }

    public ImageClickableSpan(int indexSequence, LinkClickedInterface clickedCallback, MarkdownProductStyles styles) {
        mIndexSequence = indexSequence;
        mClickCallback = clickedCallback;
        footnoteStyle = styles != null ? styles.getFootnoteStyle() : null;
    }

    public ImageClickableSpan(int indexSequence, String url, LinkClickedInterface clickedCallback) {
        this(indexSequence, clickedCallback, null);
    }

    @Override
    public void onClick(View widget) {
        // Touch coordinates, footnote indexes and reference items all come from the markdown text
        // view, so clicks on any other view are ignored.
        if (!(widget instanceof BaseMarkdownTextView)) {
            MDLogger.e(TAG, "onClick widget is not StreamPrintTextView");
            return;
        }

        BaseMarkdownTextView streamPrintTextView = (BaseMarkdownTextView) widget;
        // Stored so the later draw callbacks and stopLocationUpdates act on this same view.
        mStreamPrintTextView = streamPrintTextView;
        int[] location = new int[2];
        widget.getLocationOnScreen(location);
        MDLogger.d(TAG, "onClick widget=" + widget);

        // Touch position recorded by the text view; touchX later places the popup's triangle and
        // touchY its bottom edge.
        int touchX = (int) streamPrintTextView.getTouchX();
        int touchY = (int) streamPrintTextView.getTouchY();
        List<ArrayList<String>> mFootnoteIndexes = streamPrintTextView.getFootnoteIndexes();
        List<ReferenceItem> mReferenceItems = streamPrintTextView.getReferenceItems();
        MDLogger.d(TAG," location 0 = "+location[0]+" location 1 = "+location[1]+" touchx = "+touchX+" touchy = "+touchY);
        if (mFootnoteIndexes == null || mReferenceItems == null || mFootnoteIndexes.isEmpty() || mReferenceItems.isEmpty()) {
            MDLogger.e(TAG, "onClick footnoteIndexes or referenceItems is null/empty");
            return;
        }
        MDLogger.d(TAG, "mFootnoteIndexes.size()  = "+mFootnoteIndexes.size()+" mReferenceItems.size() = "+mReferenceItems.size()+"mIndexSequence = "+mIndexSequence);
        List<ReferenceItem> relatedReferenceItems = new ArrayList<>();

        // Each entry holds footnote numbers as strings, for example ["1", "3"] for a marker that
        // cites references 1 and 3.
        ArrayList<String> indexs = (ArrayList<String>) mFootnoteIndexes.get(mIndexSequence);
        if (indexs == null || indexs.isEmpty()) {
            MDLogger.e(TAG, "onClick indexs is null/empty");
            return;
        }
        MDLogger.d(TAG, "mIndexSequence = "+mIndexSequence+ "indexs size = "+indexs.size()+ "mFootnoteIndexes.size()  = "+mFootnoteIndexes.size()+" mReferenceItems.size() = "+mReferenceItems.size());
        try {
            for (String index : indexs) {
                // Footnote numbers are 1-based, so "3" maps to mReferenceItems.get(2); non-numeric
                // entries and numbers past the list size are skipped. An exception, such as from
                // "0" giving index -1, ends collection but keeps the items gathered so far.
                if (Utils.isNumeric(index)) {
                    Log.d(TAG, "index = "+index+"Integer.parseInt(index) = "+Integer.parseInt(index));
                    int currentIndex = Integer.parseInt(index) - 1;
                    if (currentIndex < mReferenceItems.size()) {
                        ReferenceItem currentItem = mReferenceItems.get(currentIndex);
                        MDLogger.d(TAG, "get "+index+" refer content item url = "+currentItem.url+" item title = "+currentItem.title);
                        relatedReferenceItems.add(currentItem);
                    }
                }
            }
        } catch (Exception e) {
            MDLogger.e(TAG, "relatedReferenceItems errors:" + e);
        }

        // 以 aml: 开头的链接直接回调给 JS
        ReferenceItem referenceItem = mReferenceItems.get(0);
        if ((!streamPrintTextView.isComposeFootnote()) && mClickCallback != null && !TextUtils.isEmpty(referenceItem.url) && referenceItem.url.startsWith("aml:")) {
            notifyJS(referenceItem.url.substring(4), referenceItem.param);
            return;
        }

        // When no footnote number matched a reference, neither the compose notification nor the
        // popup happens.
        if (relatedReferenceItems.isEmpty()) {
            MDLogger.e(TAG, "relatedReferenceItems is empty");
            return;
        }


        // In compose mode, the matched items' paramObj values go to the callback in footnote order
        // under the link name footNoteCompose, and no popup is shown.
        if (streamPrintTextView.isComposeFootnote() && mClickCallback != null) {
            List<Object> params = new ArrayList<>(relatedReferenceItems.size());
            for (ReferenceItem item : relatedReferenceItems) {
                params.add(item.paramObj);
            }
            notifyJS("footNoteCompose", params);
            return;
        }

        AUPopTipItemView auPopTipView = new AUPopTipItemView(widget.getContext());
        auPopTipView.setBgColor(Color.WHITE);
        auPopTipView.getTipTextView().setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the style's pixel size when a style exists and its size is nonzero, otherwise 11sp;
        // a style's background color below replaces the white set above.
        if (footnoteStyle != null && footnoteStyle.popFontSize() != 0) {
            auPopTipView.getTipTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, footnoteStyle.popFontSize());
        } else {
            auPopTipView.getTipTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        auPopTipView.getTipTextView().setTextColor(Color.parseColor("#0e489a"));
        auPopTipView.getTipTextView().setLineSpacing(6, 1.0f);
        auPopTipView.setTriangleVisible(-1);
        if (footnoteStyle != null) {
            auPopTipView.setBgColor(footnoteStyle.popBackgroundColor());
        }
        // Treats the text view as horizontally centered, with half the leftover screen width on
        // each side. For example, a 1080 screen and a 1000-wide view give edges 40 and 1040; if
        // 12dp is 36px, the triangle x is clamped to 76..1004.
        int leftTextMargin = (Utils.getScreenWidth(streamPrintTextView.getContext()) - streamPrintTextView.getWidth())/2;
        int rightTextMargin = leftTextMargin + streamPrintTextView.getWidth();
        int leftLimit = leftTextMargin + Utils.dpToPx(streamPrintTextView.getContext(), 12);
        int rightLimit = rightTextMargin - Utils.dpToPx(streamPrintTextView.getContext(), 12);
        MDLogger.d(TAG, "leftTextMargin = "+leftTextMargin+" rightTextMargin = "+rightTextMargin+"leftLimit = "+leftLimit
                +" rightLimit = "+rightLimit+" finalMargin = "+touchX);
        if (touchX < leftLimit) {
            touchX = leftLimit;
        } else if (touchX > rightLimit) {
            touchX = rightLimit;
        }
        auPopTipView.setTriangleLeftMargin(touchX);

        // Width for each popup line: view width minus both paddings and another 33dp. Longer lines
        // are cut with an ellipsis.
        int textViewWidth = streamPrintTextView.getWidth() - streamPrintTextView.getPaddingLeft() - streamPrintTextView.getPaddingRight() - Utils.dpToPx(streamPrintTextView.getContext(), 33);

        // createSpannableText also fills each item's lineContent, which the span loop below reads,
        // so it has to run first.
        SpannableString spannableString = new SpannableString(createSpannableText(auPopTipView.getTipTextView(), textViewWidth, relatedReferenceItems));
        MDLogger.d(TAG, "finalMargin="+touchX+"textViewWidth="+textViewWidth +", spannableString =" + spannableString);
        // Each span covers one line, and start skips the newline after it: lines of 10 and 8
        // characters give spans [0,10) and [11,19).
        int start = 0;
        for (final ReferenceItem item : relatedReferenceItems) {
            int end = start + item.lineContent.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MDLogger.d(TAG, "onclick openurl = " + item.url);
                    SchemeHandler.openUrl(item.url);
                    // Opening a reference also removes the popup and stops tracking, so no draw
                    // listener stays on the text view.
                    PopUpWindowManager.removePopUpViewImmediately(streamPrintTextView.getPopContainer());
                    // 停止位置更新监听
                    stopLocationUpdates();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link color matches the popup text color, and the underline is turned off.
                    ds.setColor(Color.parseColor("#0e489a"));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 1;
        }
        auPopTipView.setTipText(spannableString);
        // Kept hidden until its height is known, because the top margin is computed from that
        // height.
        auPopTipView.setVisibility(View.INVISIBLE);

        FrameLayout latestPopUpView = new FrameLayout(widget.getContext());
        // Any touch on the overlay dismisses the popup; returning false leaves the event
        // unconsumed.
        latestPopUpView.setOnTouchListener((v, event) -> {
            PopUpWindowManager.removePopUpViewImmediately(streamPrintTextView.getPopContainer());
            stopLocationUpdates();
            return false;
        });
        auPopTipView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 28dp side margins inset the tip container from the overlay's edges.
        int margin = Utils.dpToPx(widget.getContext(), 28);
        params.setMargins(margin, 0, margin, 0);
        auPopTipView.getTipContainer().setLayoutParams(params);
        latestPopUpView.addView(auPopTipView);
        latestPopUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup popContainer = streamPrintTextView.getPopContainer();
        // Without a pop container the overlay is not attached.
        if(popContainer != null) {
            popContainer.addView(latestPopUpView);
        }
        // Posted so it runs after layout, when the popup's height is known. The bubble's bottom
        // lands at touchY: touchY 900 and height 240 give top margin 660.
        auPopTipView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) auPopTipView.getLayoutParams();
                MDLogger.d(TAG,"auPopTipView.getHeight() = "+auPopTipView.getHeight() + " touchY = "+ touchY);
                params.topMargin = touchY - auPopTipView.getHeight();
                mTopMargin = params.topMargin;
                auPopTipView.setLayoutParams(params);
                MDLogger.d(TAG, "params.topMargin = " + params.topMargin);
                auPopTipView.setVisibility(View.VISIBLE);
                // Records the text view's height at placement so later growth can be measured from
                // it.
                mOriginHeight = mStreamPrintTextView.getHeight();
                
                // 开始监听文本位置变化
                startLocationUpdates(mStreamPrintTextView, auPopTipView);
            }
        });
        PopUpWindowManager.setAuPopTipView(latestPopUpView);
    }

    /**
     * Builds one line per reference as "index. title", ellipsized at the end to textViewWidth with
     * the view's paint and joined by newlines, with none after the last line. It also stores each
     * ellipsized line in the item's lineContent for span placement. An empty list yields an empty
     * string.
     */
    public static String createSpannableText(TextView textView, int textViewWidth, List<ReferenceItem> referenceItems) {
        StringBuilder sb = new StringBuilder();
        int size = referenceItems.size();
        for (int i = 0; i < size; i++) {
            ReferenceItem ii = referenceItems.get(i);
            CharSequence ellipsizedText = TextUtils.ellipsize(ii.index+". " + ii.title, textView.getPaint(), textViewWidth, TextUtils.TruncateAt.END);
            ii.lineContent = ellipsizedText.toString();
            if (i != size - 1) {
                sb.append(ellipsizedText).append("\n");
            } else {
                sb.append(ellipsizedText);
            }
        }
        return sb.toString();
    }

    /**
     * 开始监听文本位置变化
     */
    private void startLocationUpdates(BaseMarkdownTextView textView, AUPopTipItemView popupView) {
        // 停止之前的监听
        stopLocationUpdates();
        
        // 创建绘制监听器
        mDrawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // Runs on every draw of the text view's tree; updatePopTipLocation collapses these
                // calls into one pending update.
                updatePopTipLocation(textView, popupView);
            }
        };
        
        // 添加绘制监听器
        if (textView.getViewTreeObserver().isAlive()) {
            // If the observer is no longer alive, no listener is added and the popup stays where
            // it is.
            textView.getViewTreeObserver().addOnDrawListener(mDrawListener);
        }
    }
    
    /**
     * 停止监听文本位置变化
     */
    private void stopLocationUpdates() {
        // 移除绘制监听器
        if (mStreamPrintTextView != null && mStreamPrintTextView.getViewTreeObserver().isAlive() && mDrawListener != null) {
            // The listener reference is cleared even when removal throws; the failure is only
            // logged.
            try {
                mStreamPrintTextView.getViewTreeObserver().removeOnDrawListener(mDrawListener);
            } catch (Exception e) {
                MDLogger.e(TAG, "移除绘制监听器失败: " + e.getMessage());
            }
            mDrawListener = null;
        }
        
        // 移除Handler中的回调
        if (mHandler != null && mLocationUpdateRunnable != null) {
            // Drops a queued position update so it cannot move a popup that has been dismissed.
            mHandler.removeCallbacks(mLocationUpdateRunnable);
            mLocationUpdateRunnable = null;
        }
    }
    
    /**
     * 更新悬浮框位置
     */
    private void updatePopTipLocation(BaseMarkdownTextView textView, AUPopTipItemView popupView) {
        // 取消之前的更新任务
        if (mLocationUpdateRunnable != null) {
            // Cancelling the earlier runnable means a burst of draws within 16 ms produces one
            // update, 16 ms after the last draw.
            mHandler.removeCallbacks(mLocationUpdateRunnable);
        }
        
        // 创建新的更新任务
        mLocationUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops updating once the text view has left the window.
                if (textView == null || popupView == null || !textView.isAttachedToWindow()) {
                    return;
                }
                
                try {
                    // 检查文本最后一个字符是否在屏幕内
                    if (!isLastCharacterVisible()) {
                        // While the text's last character is off screen, the popup keeps its
                        // current position.
                        return;
                    }
                    
                    // 获取当前文本框高度
                    int currentHeight = textView.getHeight();
                    // Growth since placement. For example, original height 500, current 620 and
                    // first margin 660 give a new margin of 540, which moves the popup up 120 px.
                    int heightDiff = currentHeight - mOriginHeight;
                    
                    // 更新悬浮框位置
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
                    if (params != null) {
                        int newTopMargin = mTopMargin - heightDiff;
                        // Layout params are reassigned only on a real change; setting them
                        // requests a new layout and draw, which fires the draw listener again.
                        if (params.topMargin != newTopMargin) {
                            params.topMargin = newTopMargin;
                            popupView.setLayoutParams(params);
                            
                            MDLogger.d(TAG, "更新悬浮框位置: 高度差=" + heightDiff + ", 新topMargin=" + newTopMargin + 
                                    ", 原始高度=" + mOriginHeight + ", 当前高度=" + currentHeight);
                        }
                    }
                } catch (Exception e) {
                    MDLogger.e(TAG, "更新悬浮框位置时发生错误: " + e.getMessage());
                }
            }
        };
        
        // 延迟执行更新，避免频繁更新
        mHandler.postDelayed(mLocationUpdateRunnable, 16); // 约60fps
    }

    /**
     * Packs the link, its parameter and a fixed source tag into a three-entry map for the
     * callback; both callers check that mClickCallback is non-null first.
     */
    private void notifyJS(String link, Object params) {
        Map<String, Object> paramMap = new HashMap<>(3);
        paramMap.put("link", link);
        paramMap.put("linkparam", params);
        paramMap.put("source", "footnode");
        mClickCallback.onLinkClicked(paramMap);
    }
    
    /**
     * 检查文本最后一个字符是否在屏幕内
     */
    private boolean isLastCharacterVisible() {
        // 获取文本布局和文本内容
        android.text.Layout layout = mStreamPrintTextView.getLayout();
        // Reads the text view stored by the last click, not a parameter.
        String text = mStreamPrintTextView.getText().toString();
        
        if (layout == null || text.isEmpty()) {
            return false;
        }
        
        // Only the last character is checked, so the popup follows the text while the end of the
        // text is on screen.
        int lastCharIndex = text.length() - 1;
        
        // 获取最后一个字符的行号
        int line = layout.getLineForOffset(lastCharIndex);
        
        // 获取最后一个字符在文本布局中的水平位置
        float horizontalPosition = layout.getPrimaryHorizontal(lastCharIndex);
        
        // 获取最后一个字符在文本布局中的垂直位置（基线位置）
        int baselineIndex = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line); // 获取该行的上升高度
        // Ascent is negative, so baseline plus ascent gives the line's top in layout coordinates.
        int textY = baselineIndex + ascent; // 文本的实际 Y 坐标
        
        int[] textViewLocation = new int[2];
        mStreamPrintTextView.getLocationOnScreen(textViewLocation);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is read from the current top activity's default display.
        LauncherApplicationAgent.getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Converts to screen coordinates. For example, a view at y 300 with line top 1500 gives
        // 1800, which lies outside a 1600-pixel-high screen, so updates pause.
        int textX = textViewLocation[0] + Math.round(horizontalPosition); // 加上偏移
        textY = textViewLocation[1] + textY; // 加上偏移
        if (textX >= 0 && textX <= screenWidth && textY >= 0 && textY <= screenHeight) {
            return true;
        }
        return false;
    }

}
