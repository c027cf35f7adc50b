package com.mpaas.ai.expression;

import android.view.ViewGroup;

/**
 * A view that shows a LUI answer.
 */
public interface LuiView {

    ViewGroup getContentView();

    int getState();

    void destroy();
}
