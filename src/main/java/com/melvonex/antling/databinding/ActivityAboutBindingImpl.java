/*
 * Binds the about screen's layout to a concrete binding object. The public constructor walks the
 * inflated tree once with mapBindings, using the id-to-slot table from the static block. The
 * private constructor then hands the resulting views to the base class in that class's own
 * parameter order. No variables or observable fields are bound, so the dirty-flag cycle only marks
 * the binding as pending at construction and clears it when executeBindings runs. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags and each reads or writes it under this
 * object's lock.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class ActivityAboutBindingImpl extends ActivityAboutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.ivLogo, 3);
        sViewsWithIds.put(R.id.tv_app_name, 4);
        sViewsWithIds.put(R.id.tv_version, 5);
        sViewsWithIds.put(R.id.ll_check_update, 6);
        sViewsWithIds.put(R.id.tv_check_update, 7);
        sViewsWithIds.put(R.id.view_new_version_dot, 8);
        sViewsWithIds.put(R.id.update_tips_tv, 9);
        sViewsWithIds.put(R.id.ll_check_author, 10);
        sViewsWithIds.put(R.id.tv_system_permission, 11);
        sViewsWithIds.put(R.id.tv_privacy_agreement, 12);
        sViewsWithIds.put(R.id.tv_service_agreement, 13);
        sViewsWithIds.put(R.id.tv_person_info_manifest, 14);
        sViewsWithIds.put(R.id.tv_person_info_collect, 15);
        sViewsWithIds.put(R.id.tv_icp_license, 16);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 and the mapped ids at 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: the first view,
        // the logo, comes from slot 3, and the back control comes from slot 1. Each cast must
        // match the view type in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[8]
            );
        // Slot 0 is the layout root, which must be a LinearLayout for this cast to succeed.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that the mapping step read on the root. setRootTag then records
        // this binding on the root view, so a later lookup of that view returns this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first binding pass sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a pass is pending, and this layout has only one flag bit
                // to set.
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
            // Clearing the flags is the whole pass; the layout has no expressions, so no view is
            // written here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
