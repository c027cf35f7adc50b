/*
 * Concrete binding for the gesture option dialog layout. It maps the layout's views into an array
 * once, passes them to the base fields and tracks a single dirty flag. Construction maps the
 * views, tags the root and then calls invalidateAll, which marks the binding dirty and requests a
 * rebind. executeBindings later only clears the flag, because nothing is bound to expressions. The
 * flag is shared by these methods and read and written under the binding's own lock.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.R;

public class DialogGestureOptionBindingImpl extends DialogGestureOptionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view ID to its slot in the array that mapBindings fills. For example,
     * R.id.dialog_close maps to slot 5, which the private constructor passes on as dialogClose.
     * Slot 0 is the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_blur_background, 1);
        sViewsWithIds.put(R.id.dialog_overlay, 2);
        sViewsWithIds.put(R.id.dialog_container, 3);
        sViewsWithIds.put(R.id.dialog_title, 4);
        sViewsWithIds.put(R.id.dialog_close, 5);
        sViewsWithIds.put(R.id.option_take_photo, 6);
        sViewsWithIds.put(R.id.option_take_photo_text, 7);
        sViewsWithIds.put(R.id.gesture_dialog_pic, 8);
        sViewsWithIds.put(R.id.option_record_video, 9);
        sViewsWithIds.put(R.id.option_record_video_text, 10);
        sViewsWithIds.put(R.id.gesture_dialog_video, 11);
    }

    public DialogGestureOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count: the root in slot 0 plus the eleven IDs in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogGestureOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing in this binding is observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the plain tag on the root; setRootTag then records this binding on the root view.
        this.dialogRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind is requested right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the single bit 0x1, so
                // hasPendingBindings reports true until executeBindings runs.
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
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply; clearing the flag makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
