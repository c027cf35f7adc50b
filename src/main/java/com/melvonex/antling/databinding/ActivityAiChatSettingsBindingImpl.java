/*
 * Concrete binding for activity_ai_chat_settings. The constructor collects the views by id into an
 * array with mapBindings and hands the indexed entries to the parent constructor. It then tags the
 * root and marks the binding dirty. The layout declares no variables or expressions, so a binding
 * pass only clears the dirty flag.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

/**
 * AI聊天设置Activity的数据绑定实现类
 */
public class ActivityAiChatSettingsBindingImpl extends ActivityAiChatSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are bound, so mapBindings receives null here.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // these slots run from 1 to 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_title_bar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.cl_hd_image_setting, 4);
        sViewsWithIds.put(R.id.tv_hd_image_title, 5);
        sViewsWithIds.put(R.id.switch_hd_image, 6);
        sViewsWithIds.put(R.id.tv_hd_image_desc, 7);
        sViewsWithIds.put(R.id.cl_language_voice_container, 8);
        sViewsWithIds.put(R.id.cl_language_setting, 9);
        sViewsWithIds.put(R.id.tv_language_title, 10);
        sViewsWithIds.put(R.id.tv_language_value, 11);
        sViewsWithIds.put(R.id.iv_language_arrow, 12);
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.cl_voice_setting, 14);
        sViewsWithIds.put(R.id.tv_voice_title, 15);
        sViewsWithIds.put(R.id.iv_voice_arrow, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAiChatSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 given to mapBindings is the array length: the root at index 0 plus the 16 ids
        // registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityAiChatSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument reads the slot chosen in the static table. For example,
        // R.id.cl_hd_image_setting was put at 4, so bindings[4] becomes clHdImageSetting. Changing
        // a slot in the table means changing the index here too.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (View) bindings[13]
            , (ImageView) bindings[2]
            , (ImageView) bindings[12]
            , (ImageView) bindings[16]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[15]
            );
        // The root ConstraintLayout is at index 0 and has no entry in the id table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can later return it for that view.
        setRootTag(root);
        // Starts with a pending rebind, which requestRebind schedules.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit is enough because nothing else depends on a variable.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag under the same lock that invalidateAll uses keeps
            // hasPendingBindings consistent with it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
