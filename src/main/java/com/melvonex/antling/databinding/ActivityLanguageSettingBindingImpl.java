/*
 * Concrete binding for activity_language_setting that resolves the nine views by walking the
 * inflated tree once. A static table gives each view id a slot from 1 to 9. mapBindings fills a
 * ten-slot array from that table and puts the root ConstraintLayout in slot 0. The private
 * constructor hands those slots to the parent and marks the binding dirty. No variables or
 * observed fields are involved, so a binding pass only clears the dirty flags.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * A data binding implementation for the Language Setting Activity layout.
 */
public class ActivityLanguageSettingBindingImpl extends ActivityLanguageSettingBinding {

    /**
     * Without include entries, mapBindings resolves only the ids listed below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers are indexes into the array that mapBindings returns; slot 0 is kept for the
     * root, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl_title_bar, 1);
        sViewsWithIds.put(R.id.cl_title_bar1, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.cl_follow_system, 5);
        sViewsWithIds.put(R.id.tv_follow_system, 6);
        sViewsWithIds.put(R.id.switch_follow_system, 7);
        sViewsWithIds.put(R.id.tv_other_language_title, 8);
        sViewsWithIds.put(R.id.rv_language_list, 9);
    }
    // views
    private final ConstraintLayout mboundView0;

    public ActivityLanguageSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 10 is the root slot plus the nine mapped ids; a smaller size would
        // leave slot 9 out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityLanguageSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: clFollowSystem comes
        // first but is read from slot 5, and tvTitle comes last from slot 4. A local field count
        // of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears whatever tag the root carries from the layout; setRootTag then stores this
        // binding on the root so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the first binding pass right away, so hasPendingBindings turns false once that
        // pass has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set here. It replaces the field's initial all-ones value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial all-ones value held
            // before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to the views, so a pass only resets the flags to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
