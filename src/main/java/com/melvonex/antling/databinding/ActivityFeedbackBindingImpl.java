/*
 * Binds the feedback layout to a concrete binding object. A table of 18 ids drives mapBindings
 * over the inflated tree, and the private constructor casts each found view and passes it to the
 * base class. setVariable routes one variable id to setVm, which stores the model. No expression
 * uses the model, so the dirty-flag cycle runs only from invalidateAll to executeBindings, with
 * every access to mDirtyFlags under this object's lock.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are passed to mapBindings.
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.problem_type_title_tv, 3);
        sViewsWithIds.put(R.id.tv_type_cannot_connect, 4);
        sViewsWithIds.put(R.id.tv_type_app_error, 5);
        sViewsWithIds.put(R.id.tv_type_suggestion, 6);
        sViewsWithIds.put(R.id.tv_type_upgrade, 7);
        sViewsWithIds.put(R.id.tv_type_other, 8);
        sViewsWithIds.put(R.id.problem_desc_title_tv, 9);
        sViewsWithIds.put(R.id.et_description, 10);
        sViewsWithIds.put(R.id.tv_char_count, 11);
        sViewsWithIds.put(R.id.image_title_tv, 12);
        sViewsWithIds.put(R.id.rv_images, 13);
        sViewsWithIds.put(R.id.contact_title_tv, 14);
        sViewsWithIds.put(R.id.et_contact, 15);
        sViewsWithIds.put(R.id.cb_share_log, 16);
        sViewsWithIds.put(R.id.share_log_desc_tv, 17);
        sViewsWithIds.put(R.id.tv_submit, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFeedbackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 and the mapped ids at 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The share-log checkbox from slot 16 comes first and the option views come last in the
        // order 5, 4, 8, 6, 7. The description and contact inputs must be EditText, and the image
        // list, slot 13, a RecyclerView.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag so that setRootTag can store this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the first pending pass runs only after every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses bit 0x2 instead of 0x1; because only a nonzero test reads the field, the
                // choice of bit does not change hasPendingBindings.
                mDirtyFlags = 0x2L;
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
        // Only variable id 2 is handled; any other id leaves the binding unchanged and returns
        // false. A non-null value of another type fails the cast with ClassCastException.
        if (2 == variableId) {
            setVm((com.melvonex.antling.viewmodel.FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Leaves mDirtyFlags untouched and does not call requestRebind, so setting vm never schedules
     * a binding pass.
     */
    @Override
    public void setVm(@Nullable com.melvonex.antling.viewmodel.FeedbackViewModel Vm) {
        // Only stores the value; no expression in the layout reads it.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false; the model is stored as a plain reference, not observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass resets the flags and writes no view, so hasPendingBindings turns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
