/*
 * Resolves eighteen id'd views and the root into a 19-slot array in one mapBindings pass, then
 * passes them, typed, to the superclass. Unlike a binding that keeps its root in a private field,
 * this one passes slot 0 on as a constructor argument, so the root LinearLayout becomes
 * mainLlRoot. No variables or observable fields are bound. mDirtyFlags only records whether the
 * pass scheduled by invalidateAll has run.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class FragmentMineBindingImpl extends FragmentMineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar_icon, 1);
        sViewsWithIds.put(R.id.tv_my_device_title, 2);
        sViewsWithIds.put(R.id.tv_device_name, 3);
        sViewsWithIds.put(R.id.iv_connect_status, 4);
        sViewsWithIds.put(R.id.tv_connection_status, 5);
        sViewsWithIds.put(R.id.view_tag_1, 6);
        sViewsWithIds.put(R.id.iv_battery, 7);
        sViewsWithIds.put(R.id.tv_battery_status, 8);
        sViewsWithIds.put(R.id.ll_glasses_settings, 9);
        sViewsWithIds.put(R.id.tv_glasses_settings, 10);
        sViewsWithIds.put(R.id.ll_account_security, 11);
        sViewsWithIds.put(R.id.tv_account_security, 12);
        sViewsWithIds.put(R.id.ll_background_permission, 13);
        sViewsWithIds.put(R.id.tv_background_permission, 14);
        sViewsWithIds.put(R.id.ll_feedback, 15);
        sViewsWithIds.put(R.id.tv_feedback, 16);
        sViewsWithIds.put(R.id.ll_about, 17);
        sViewsWithIds.put(R.id.tv_about, 18);
    }

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 and the mapped ids at 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run in id-name order. So bindings[0], the root, sits ninth, between
        // ll_glasses_settings (slot 9) and tv_about (slot 18). view_tag_1 in slot 6 is passed as a
        // plain View.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            );
        // mainLlRoot is slot 0 as stored by the superclass. Its plain tag is cleared after
        // mapBindings has used it, and setRootTag then links this binding to the root view.
        this.mainLlRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 marks the one pending pass; nothing bound here uses any other bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id and stores nothing, as this binding has no variable
        // fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock as invalidateAll means a rebind requested during the
            // pass still leaves the flags in a consistent state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
