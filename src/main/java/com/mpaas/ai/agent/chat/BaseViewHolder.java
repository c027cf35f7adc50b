/*
 * Abstract RecyclerView view holder that inflates its row layout into the parent without attaching
 * it, then calls the subclass's initView hook; subclasses render items of type T through
 * updateView and handle destroy, abort and delete.
 */
package com.mpaas.ai.agent.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    protected IChatController iChatController;

    public BaseViewHolder(ViewGroup parent, int layout, IChatController iChatController) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.mContext = parent.getContext();
        this.iChatController = iChatController;
        // Called last so initView can already read mContext and iChatController, though subclass
        // field initializers have not run yet at this point.
        initView(itemView);
    }

    /**
     * Leaves mContext and iChatController null, so subclass code must check them before use.
     */
    public BaseViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        initView(itemView);
    }

    public abstract void initView(View itemView);

    /**
     * 刷新视图
     *
     * @param data
     */
    public abstract void updateView(T data);

    public abstract void destroy();

    public abstract void abort();

    public abstract void delete();
}
