/*
 * Looks up nineteen views by id, plus the root, in one pass of mapBindings. It then casts each one
 * to its widget type and passes it to the superclass constructor, which keeps it as a field. The
 * binding has no variables and watches no observable fields, so mDirtyFlags is its only state. The
 * constructor's invalidateAll sets the flags, requestRebind schedules executeBindings, and that
 * pass only clears them. hasPendingBindings reports whether the pass is still owed.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class ActivityGlassesSettingsBindingImpl extends ActivityGlassesSettingsBinding  {

    /**
     * Null, so mapBindings has no included layouts to resolve for this binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot numbers must stay within 1 to 19, the range the 20-slot array from the public
     * constructor can hold.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.llDeviceInfo, 3);
        sViewsWithIds.put(R.id.tvDeviceInfo, 4);
        sViewsWithIds.put(R.id.mac_address_tv, 5);
        sViewsWithIds.put(R.id.mac_address_value_tv, 6);
        sViewsWithIds.put(R.id.firmware_check_update, 7);
        sViewsWithIds.put(R.id.firmware_upgrade_tv, 8);
        sViewsWithIds.put(R.id.firmware_version_tv, 9);
        sViewsWithIds.put(R.id.llWearDetection, 10);
        sViewsWithIds.put(R.id.tvWearDetection, 11);
        sViewsWithIds.put(R.id.gesture_setting, 12);
        sViewsWithIds.put(R.id.gesture_settings_tv, 13);
        sViewsWithIds.put(R.id.glasses_setting_guide, 14);
        sViewsWithIds.put(R.id.newbie_guide_tv, 15);
        sViewsWithIds.put(R.id.recover_setting, 16);
        sViewsWithIds.put(R.id.factory_reset_tv, 17);
        sViewsWithIds.put(R.id.glasses_setting_unbind, 18);
        sViewsWithIds.put(R.id.unbind_tv, 19);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGlassesSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: the root at 0 and the mapped ids at 1 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityGlassesSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of local observable fields, which matches onFieldChange reporting
        // none. The arguments are ordered by id name rather than by slot, so factory_reset_tv in
        // bindings[17] comes first. Each cast must match the class of the view in that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag once mapBindings has read it. setRootTag then attaches this
        // binding to the root under its own key, so the binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
            // With nothing to bind, the whole pass is this reset. After construction the flags go
            // from 0x1 to 0, and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
