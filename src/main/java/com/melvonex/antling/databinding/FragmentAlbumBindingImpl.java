/*
 * Implements the album binding by pulling views out of an inflated fragment_album tree and
 * tracking whether a rebind is pending. A static table maps view ids to slots, mapBindings fills
 * an 18-slot array from the root, and the private constructor hands those slots to the superclass
 * in its parameter order. Dirty state lives in mDirtyFlags under this object's lock: invalidateAll
 * sets a bit and requests a rebind, hasPendingBindings reports any set bit, and executeBindings
 * clears it without writing to any view.
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public class FragmentAlbumBindingImpl extends FragmentAlbumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view resource id to its index in the bindings array; slots 0 and 1, the root and
        // mainLlRoot, are not in this table and are read from the array directly.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.album_empty, 2);
        sViewsWithIds.put(R.id.album_cancel_delete_iv, 3);
        sViewsWithIds.put(R.id.album_title, 4);
        sViewsWithIds.put(R.id.album_delete_iv, 5);
        sViewsWithIds.put(R.id.album_all, 6);
        sViewsWithIds.put(R.id.album_pic, 7);
        sViewsWithIds.put(R.id.album_video, 8);
        sViewsWithIds.put(R.id.album_import_container, 9);
        sViewsWithIds.put(R.id.album_loader_iv, 10);
        sViewsWithIds.put(R.id.album_pic_tips_tv, 11);
        sViewsWithIds.put(R.id.album_pic_hint_tv, 12);
        sViewsWithIds.put(R.id.album_import_progress, 13);
        sViewsWithIds.put(R.id.album_import_progress_text, 14);
        sViewsWithIds.put(R.id.album_progress_bar, 15);
        sViewsWithIds.put(R.id.album_import_btn, 16);
        sViewsWithIds.put(R.id.rc_view, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundRoot;

    /**
     * All bits set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAlbumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size, covering slots 0 through 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields, matching onFieldChange always returning false; slot 2 is
        // wrapped with ItemEmpytLayoutBinding.bind, or passed as null when mapBindings found no
        // view for it.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (bindings[2] != null) ? com.melvonex.antling.databinding.ItemEmpytLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            );
        this.mainLlRoot.setTag(null);
        this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundRoot.setTag(null);
        // Stores this binding on the root view so the library can find it again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: from the initial all-ones value this leaves just
                // 0x2, and executeBindings later sets it to 0.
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
        // Only variable id 2 is routed to setVm; any other id returns false so the caller knows it
        // was not accepted.
        if (2 == variableId) {
            setVm((com.melvonex.antling.viewmodel.AlbumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.melvonex.antling.viewmodel.AlbumViewModel Vm) {
        // Only stores the model: no dirty bit is set and no rebind is requested.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole work; after this hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
