/*
 * Builds the gesture setting binding from an inflated view tree. A static table maps each view id
 * to a slot, mapBindings fills a 40-slot array from the tree, and the constructor casts each slot
 * into the matching base class field. Nothing is bound to an expression, so no fields are
 * observed: setVariable stores nothing, onFieldChange never reports a change, and executeBindings
 * only clears the flag that invalidateAll sets. At run time its only work is looking up the views
 * once and tying the binding to the root.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class ActivityGestureSettingBindingImpl extends ActivityGestureSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so no nested binding is created.
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.tab_button, 3);
        sViewsWithIds.put(R.id.tab_touch, 4);
        sViewsWithIds.put(R.id.content_button, 5);
        sViewsWithIds.put(R.id.glasses_power_on_title_tv, 6);
        sViewsWithIds.put(R.id.gesture_power_on_tv, 7);
        sViewsWithIds.put(R.id.glasses_power_off_title_tv, 8);
        sViewsWithIds.put(R.id.gesture_power_off_tv, 9);
        sViewsWithIds.put(R.id.gesture_long_3s_power_tv, 10);
        sViewsWithIds.put(R.id.ai_wake_title_tv, 11);
        sViewsWithIds.put(R.id.gesture_long_click_wake_tv, 12);
        sViewsWithIds.put(R.id.gesture_wake_voice_tv, 13);
        sViewsWithIds.put(R.id.music_play_title_tv, 14);
        sViewsWithIds.put(R.id.gesture_play_pause_tv, 15);
        sViewsWithIds.put(R.id.gesture_next_track_tv, 16);
        sViewsWithIds.put(R.id.gesture_volume_tv, 17);
        sViewsWithIds.put(R.id.phone_call_title_tv, 18);
        sViewsWithIds.put(R.id.gesture_answer_tv, 19);
        sViewsWithIds.put(R.id.gesture_hangup_tv, 20);
        sViewsWithIds.put(R.id.gesture_reject_tv, 21);
        sViewsWithIds.put(R.id.call_status_title_tv, 22);
        sViewsWithIds.put(R.id.gesture_double_click_answer_tv, 23);
        sViewsWithIds.put(R.id.gesture_double_click_hangup_tv, 24);
        sViewsWithIds.put(R.id.gesture_double_click_btn_tv, 25);
        sViewsWithIds.put(R.id.gesture_long_3s_tv, 26);
        sViewsWithIds.put(R.id.gesture_long_10s_tv, 27);
        sViewsWithIds.put(R.id.gesture_factory_reset_tv, 28);
        sViewsWithIds.put(R.id.content_touch, 29);
        sViewsWithIds.put(R.id.gesture_short_click_tv, 30);
        sViewsWithIds.put(R.id.gesture_short_click_action, 31);
        sViewsWithIds.put(R.id.tv_short_click_action, 32);
        sViewsWithIds.put(R.id.gesture_double_click_tv, 33);
        sViewsWithIds.put(R.id.gesture_click_double_action, 34);
        sViewsWithIds.put(R.id.tv_double_click_action, 35);
        sViewsWithIds.put(R.id.gesture_triple_click_tv, 36);
        sViewsWithIds.put(R.id.gesture_long_click_tv, 37);
        sViewsWithIds.put(R.id.gesture_slide_tv, 38);
        sViewsWithIds.put(R.id.gesture_slide_hint_tv, 39);
    }
    /**
     * Root ScrollView from slot 0; the base class has no field for it.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityGestureSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 slots: the root at 0 and the mapped ids at 1 to 39.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are passed in the base constructor's alphabetical parameter order, not slot order, so
     * slot 11 (ai_wake_title_tv) comes first and slot 1 (tv_back) is cast to ImageView; changing a
     * slot number in the table above means changing its index here too.
     */
    private ActivityGestureSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, since nothing here registers a LiveData or other observable.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[32]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root's tag before setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty once; the pass it requests has nothing to bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used here; it means a pass is pending and nothing more.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings, since after construction
            // only those two methods touch the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing; the argument is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slots are registered, so no field change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, so hasPendingBindings turns false; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
