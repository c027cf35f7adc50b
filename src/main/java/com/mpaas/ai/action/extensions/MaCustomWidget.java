/*
 * Adds one tag, cardsdk-ah-markdown, mapped to CSMarkdownControl's class name, to the list the
 * caller passes in.
 */
package com.mpaas.ai.action.extensions;

import com.dalvebex.cube.antcrystal.api.CubeWidgetInfo;
import com.mpaas.cube.uiplugins.markdown.CSMarkdownControl;

import java.util.List;

/**
 * 铁牛JS自定义标签实现类型注册
 */
public class MaCustomWidget {

    /**
     * 向cube注册
     */
    public static void register(List<CubeWidgetInfo> list) {

        CubeWidgetInfo cardsdkAHMarkdown = new CubeWidgetInfo(
                "cardsdk-ah-markdown", CSMarkdownControl.class.getName());

        list.add(cardsdkAHMarkdown);

    }

}
