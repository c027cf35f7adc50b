/*
 * Concrete binding for the background permission layout. A static table gives each view id a slot,
 * the library fills a 27-slot array from the inflated tree, and the constructor passes the slots
 * to the abstract parent in that parent's parameter order. The class declares no variables and
 * watches no fields, so its binding cycle only sets and clears a dirty flag. invalidateAll sets
 * the flag and requests a rebind, executeBindings clears it, and hasPendingBindings reports
 * whether it is still set.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class ActivityBackgroundPermissionBindingImpl extends ActivityBackgroundPermissionBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot number for each view id. Slot 0 is reserved for the root LinearLayout, so the 26 ids
     * take slots 1 to 26 and the array needs 27 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_back, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.desc_tv, 4);
        sViewsWithIds.put(R.id.battery_optimization_title_tv, 5);
        sViewsWithIds.put(R.id.battery_optimization_desc_tv, 6);
        sViewsWithIds.put(R.id.ll_battery_optimization, 7);
        sViewsWithIds.put(R.id.btn_battery_optimization, 8);
        sViewsWithIds.put(R.id.img_battery_optimization_right, 9);
        sViewsWithIds.put(R.id.btn_battery_optimization_en, 10);
        sViewsWithIds.put(R.id.background_running_title_tv, 11);
        sViewsWithIds.put(R.id.background_running_desc_tv, 12);
        sViewsWithIds.put(R.id.ll_background_running, 13);
        sViewsWithIds.put(R.id.btn_background_running, 14);
        sViewsWithIds.put(R.id.img_background_running_right, 15);
        sViewsWithIds.put(R.id.btn_background_running_en, 16);
        sViewsWithIds.put(R.id.tv_auto_start_step1, 17);
        sViewsWithIds.put(R.id.iv_auto_start_step1_image, 18);
        sViewsWithIds.put(R.id.tv_auto_start_step2, 19);
        sViewsWithIds.put(R.id.iv_auto_start_step2_image, 20);
        sViewsWithIds.put(R.id.background_lock_title_tv, 21);
        sViewsWithIds.put(R.id.background_lock_desc_tv, 22);
        sViewsWithIds.put(R.id.tv_background_lock_step1, 23);
        sViewsWithIds.put(R.id.iv_background_lock_step1_image, 24);
        sViewsWithIds.put(R.id.tv_background_lock_step2, 25);
        sViewsWithIds.put(R.id.iv_background_lock_step2_image, 26);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBackgroundPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the slot count, the root plus the 26 mapped ids; it has to grow with any id added
        // to sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityBackgroundPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument reads the slot its id received above, in the parent's parameter order. For
        // example the first parameter, backgroundLockDescTv, takes bindings[22] because
        // R.id.background_lock_desc_tv maps to 22. The 0 says no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            );
        // Slot 0 holds the root view. Its tag is cleared once mapping is done, and this binding is
        // recorded on the root so that later lookups of that view return this instance.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags locks this; 0x1 is the only flag bit the class uses.
        synchronized(this) {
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
        // Stores nothing and reports every variable id as handled.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag starts with all bits set and is lowered to 0x1 by the constructor's
        // invalidateAll; here it is only cleared, since no view value depends on a variable and
        // nothing is written to the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
