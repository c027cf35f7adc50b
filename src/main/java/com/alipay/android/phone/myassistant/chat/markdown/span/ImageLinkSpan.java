/*
 * A Markwon link span for images: a click opens the linked URL in the platform photo browser
 * through previewPhoto, then reports the type "image" and the URL to the optional
 * LinkClickedInterface. The span is also a line background span that draws nothing; it only
 * records the top and bottom pixel edges of the line it was last drawn on, which getTop and
 * getBottom expose. The static previewPhoto takes any list of URLs, looks up PhotoService from the
 * launcher's micro-application context and opens the browser on the top application.
 */
package com.alipay.android.phone.myassistant.chat.markdown.span;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.style.LineBackgroundSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alipay.android.phone.myassistant.chat.markdown.LinkClickedInterface;
import com.alipay.mobile.beehive.service.PhotoBrowseListener;
import com.alipay.mobile.beehive.service.PhotoInfo;
import com.alipay.mobile.beehive.service.PhotoMenu;
import com.alipay.mobile.beehive.service.PhotoService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import io.noties.markwon.RenderProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.IClickableSpan;
import io.noties.markwon.core.spans.LinkSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageLinkSpan extends LinkSpan implements LineBackgroundSpan, IClickableSpan {
    RenderProps props;
    private LinkClickedInterface mLinkClickedInterface;
    String link;
    /**
     * Without a callback, clicks still open the preview but nothing is reported.
     */
    public ImageLinkSpan(@NonNull MarkwonTheme theme, @NonNull String link, @NonNull RenderProps props) {
        this(theme, link, props, null);
    }

    public ImageLinkSpan(@NonNull MarkwonTheme theme, @NonNull String link, @NonNull RenderProps props, LinkClickedInterface linkClickedInterface) {
        // The resolver is null; onClick below does not call super, so it is never consulted.
        super(theme, link, null);
        this.link = link;
        this.props = props;
        this.mLinkClickedInterface = linkClickedInterface;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Wraps the single link in a mutable one-element list, so the browser shows just this
        // image.
        previewPhoto(new ArrayList<>(Arrays.asList(link)));
        if (mLinkClickedInterface != null) {
            mLinkClickedInterface.spmBehavior(getType(), getUrl());
        }
    }

    public static void previewPhoto(List<String> imageUrls) {
        // The service is looked up by its interface's class name.
        PhotoService photoService = (PhotoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(PhotoService.class.getName());
        ArrayList<PhotoInfo> photoList = new ArrayList<>();
        for (String url : imageUrls) {
            PhotoInfo photoInfo = new PhotoInfo(url);
            photoList.add(photoInfo);
        }
        Bundle params = new Bundle();
        params.putBoolean("browseGallery", false);
        params.putString("bucketName", "历史图片");
        params.putBoolean("fullscreenPreview", true);

        //配置不允许从相机界面进入
        params.putBoolean("enableCamera", false);

        //配置允许图片预览
        params.putBoolean("enablePreview", true);

        //配置图片浏览器不按照相册的 bucketName 进行分组展示
        params.putBoolean("enableBucket", false);

        //配置允许预览和拖动预览中关闭图片选择浏览界面
        params.putBoolean("previewClickExit", true);

        //配置图片浏览器展示原图按钮
        params.putBoolean("enableSelectOrigin", true);

        //配置图片浏览器展示原图按钮默认为选中状态
        params.putBoolean("showOrigin", true);

        //配置图片浏览器最大可选择的图片数目
        params.putInt("maxSelect", 0);

        //配置强制获取原图
        params.putBoolean("FORCE_FETCCH_ORIGINAL_PHOTO", true);

        // Long-press menu with a download entry and a QR-code recognition entry, identified by
        // "save" and "scan_qr".
        ArrayList<PhotoMenu> menuList = new ArrayList();
        menuList.add(new PhotoMenu("下载", "save"));
        menuList.add(new PhotoMenu("识别二维码", "scan_qr"));
        params.putParcelableArrayList("longClickMenu", menuList);

        // Opens at the first photo; from onClick that is the clicked image.
        params.putInt("previewPosition", 0);
        // Every callback returns false and does nothing else.
        photoService.browsePhoto(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication(), photoList, params, new PhotoBrowseListener() {
            public boolean onBottomMenuClick(Activity activity, List<PhotoInfo> photos, PhotoMenu menuInfo) {
                return false;
            }

            public boolean onLongPressMenuClick(Activity activity, PhotoInfo photoInfo, PhotoMenu menuInfo) {
                return false;
            }

            public boolean onPhotoDelete(List<PhotoInfo> photos, Bundle params) {
                return false;
            }
        });
    }

    public String getUrl() {
       return link;
    }

    public String getType() {
        return "image";
    }

    /**
     * Overwritten on each drawBackground call, so a link spanning several lines keeps the last
     * line drawn; both stay zero until the first draw.
     */
    private int mTop;
    private int mBottom;
    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    @Override
    public void drawBackground(@NonNull Canvas c, @NonNull Paint p, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        mTop = top;
        mBottom = bottom;
    }
}
