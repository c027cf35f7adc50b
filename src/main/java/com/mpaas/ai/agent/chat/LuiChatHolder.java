/*
 * Chat view holder whose view and lifecycle hooks are empty by default; onFinish is its one
 * action, moving the attached controller to FINISH.
 */
package com.mpaas.ai.agent.chat;

import android.view.View;
import android.view.ViewGroup;

public class LuiChatHolder<T> extends BaseViewHolder<T> {

    /**
     * Passes a null controller, so mContext is set but onFinish does nothing.
     */
    public LuiChatHolder(ViewGroup parent, int layout) {
        super(parent, layout, null);
    }

    public LuiChatHolder(ViewGroup parent, int layout, IChatController iChatController) {
        super(parent, layout, iChatController);
    }

    @Override
    public void initView(View itemView) {

    }

    @Override
    public void updateView(T data) {

    }

    public void onFinish() {
        // The null check is needed because the two-argument constructor stores no controller.
        if (iChatController != null) {
            iChatController.setChatState(IChatController.ChatState.FINISH, null);
        }
    }

    public void setCornerVisible(boolean isVisible) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void abort() {

    }

    @Override
    public void delete() {

    }
}
