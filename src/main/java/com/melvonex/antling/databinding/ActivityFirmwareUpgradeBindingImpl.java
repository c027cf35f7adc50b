/*
 * Keeps five text views of the firmware upgrade screen in step with five string LiveData values
 * read from a FirmwareUpgradeViewModel. Changes are recorded as bits in mDirtyFlags. setViewModel,
 * invalidateAll and the per-LiveData change handlers reached through onFieldChange each set a bit
 * and ask for a rebind. executeBindings later takes and clears all the bits at once. For each text
 * whose mask matches, it re-reads the LiveData, re-registers it in its observer slot and sets the
 * text. Every read and write of the flags happens inside synchronized(this).
 */
package com.melvonex.antling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvonex.antling.BR;
import com.melvonex.antling.R;

/**
 * Bit layout of mDirtyFlags: 0x1, 0x2, 0x4, 0x8 and 0x10 mark the LiveData in observer slots 0 to
 * 4 (current version, new version, size, date, notes), 0x20 marks a newly set view model and 0x40
 * a full invalidation.
 */
public class ActivityFirmwareUpgradeBindingImpl extends ActivityFirmwareUpgradeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings builds no nested bindings.
        sIncludes = null;
        // Each id maps to its slot in the array built by mapBindings; slot 0 is the root, slots 1
        // to 5 are the bound text views, found by their binding_N tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 6);
        sViewsWithIds.put(R.id.title_tv, 7);
        sViewsWithIds.put(R.id.current_version_title_tv, 8);
        sViewsWithIds.put(R.id.tv_has_new_version, 9);
        sViewsWithIds.put(R.id.update_notes_title_tv, 10);
        sViewsWithIds.put(R.id.tv_tips, 11);
        sViewsWithIds.put(R.id.btn_upgrade_container, 12);
        sViewsWithIds.put(R.id.progress_bar, 13);
        sViewsWithIds.put(R.id.btn_upgrade_now, 14);
        sViewsWithIds.put(R.id.tv_progress_text, 15);
    }
    /**
     * Root of the inflated layout, taken from slot 0; it has no bound expression of its own.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFirmwareUpgradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root at 0, the tagged views at 1 to 5 and the mapped ids at 6 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot from mapBindings to the type the base constructor expects, in that
     * constructor's parameter order rather than slot order; slot 13 is passed as a plain View.
     */
    private ActivityFirmwareUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observed fields: the view model's five LiveData texts.
        super(bindingComponent, root, 5
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags on the root and the five bound text views removes the binding_N
        // markers that mapBindings used to find them; setRootTag then ties this binding to the
        // root.
        this.mboundView0.setTag(null);
        this.tvCurrentVersion.setTag(null);
        this.tvNewVersion.setTag(null);
        this.tvUpdateDate.setTag(null);
        this.tvUpdateNotes.setTag(null);
        this.tvVersionSize.setTag(null);
        setRootTag(root);
        // Schedules the first pass; with no view model set yet, the 0x40 bit matches every mask
        // and that pass writes null into all five texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 is part of every mask in executeBindings, so any
                // bits overwritten here are covered anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, whether 0x20 from setViewModel or one set by a LiveData
            // change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; its value must be a FirmwareUpgradeViewModel or null, or
        // the cast throws ClassCastException, and any other id leaves state untouched and returns
        // false.
        if (1 == variableId) {
            setViewModel((com.melvonex.antling.viewmodel.FirmwareUpgradeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.melvonex.antling.viewmodel.FirmwareUpgradeViewModel ViewModel) {
        // The field is written outside the lock; executeBindings copies it into a local once, so a
        // single pass works with one view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of all five masks, so the next pass re-reads every LiveData of the
            // new model and re-registers each slot with it.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observer slot that executeBindings passed to
        // updateLiveDataRegistration (0 current version through 4 update notes); an unknown slot
        // returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentFirmwareVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelNewVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelNewVersionSize((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelUpdateDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelUpdateNotes((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentFirmwareVersion(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCurrentFirmwareVersion, int fieldId) {
        // Only a whole-value change (BR._all) sets bit 0x1, and returning true tells the base
        // class a rebind is due; any other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNewVersion(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNewVersion, int fieldId) {
        // Same rule as the slot 0 handler, setting bit 0x2 for the new version text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNewVersionSize(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNewVersionSize, int fieldId) {
        // Same rule, setting bit 0x4 for the version size text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpdateDate(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUpdateDate, int fieldId) {
        // Same rule, setting bit 0x8 for the update date text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpdateNotes(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUpdateNotes, int fieldId) {
        // Same rule, setting bit 0x10 for the update notes text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives while this pass runs sets
        // fresh bits and brings another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCurrentFirmwareVersion = null;
        java.lang.String viewModelCurrentFirmwareVersionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNewVersion = null;
        java.lang.String viewModelNewVersionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNewVersionSize = null;
        java.lang.String viewModelNewVersionSizeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUpdateDate = null;
        java.lang.String viewModelUpdateDateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUpdateNotes = null;
        java.lang.String viewModelUpdateNotesGetValue = null;
        // Read once, so a concurrent setViewModel cannot mix two models in one pass; its 0x20 bit
        // brings a further pass for the new model.
        com.melvonex.antling.viewmodel.FirmwareUpgradeViewModel viewModel = mViewModel;

        // 0x7f covers all seven bits; with none set, the pass reads and writes nothing.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x61 = 0x40 | 0x20 | 0x1, meaning full invalidation, a new view model, or a change
            // in the current version LiveData. Example: flags of 0x8 from an update date change
            // match only 0x68, so only that block and tvUpdateDate run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentFirmwareVersion
                        viewModelCurrentFirmwareVersion = viewModel.getCurrentFirmwareVersion();
                    }
                    // Registration comes before getValue and runs even when the LiveData is null,
                    // so slot 0 follows the current model's object and its later updates reach
                    // onFieldChange.
                    updateLiveDataRegistration(0, viewModelCurrentFirmwareVersion);

                    if (viewModelCurrentFirmwareVersion != null) {
                        // read viewModel.currentFirmwareVersion.getValue()
                        viewModelCurrentFirmwareVersionGetValue = viewModelCurrentFirmwareVersion.getValue();
                    }
            }

            // Masks 0x62, 0x64, 0x68 and 0x70 follow the same pattern for slots 1 to 4.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.newVersion
                        viewModelNewVersion = viewModel.getNewVersion();
                    }
                    updateLiveDataRegistration(1, viewModelNewVersion);

                    if (viewModelNewVersion != null) {
                        // read viewModel.newVersion.getValue()
                        viewModelNewVersionGetValue = viewModelNewVersion.getValue();
                    }
            }

            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.newVersionSize
                        viewModelNewVersionSize = viewModel.getNewVersionSize();
                    }
                    updateLiveDataRegistration(2, viewModelNewVersionSize);

                    if (viewModelNewVersionSize != null) {
                        // read viewModel.newVersionSize.getValue()
                        viewModelNewVersionSizeGetValue = viewModelNewVersionSize.getValue();
                    }
            }

            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.updateDate
                        viewModelUpdateDate = viewModel.getUpdateDate();
                    }
                    updateLiveDataRegistration(3, viewModelUpdateDate);

                    if (viewModelUpdateDate != null) {
                        // read viewModel.updateDate.getValue()
                        viewModelUpdateDateGetValue = viewModelUpdateDate.getValue();
                    }
            }

            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.updateNotes
                        viewModelUpdateNotes = viewModel.getUpdateNotes();
                    }
                    updateLiveDataRegistration(4, viewModelUpdateNotes);

                    if (viewModelUpdateNotes != null) {
                        // read viewModel.updateNotes.getValue()
                        viewModelUpdateNotesGetValue = viewModelUpdateNotes.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {
            // Texts are written only after all reads, each under the same mask as its read; an
            // unmatched text keeps its old value, and a null model or null LiveData value writes
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentVersion, viewModelCurrentFirmwareVersionGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNewVersion, viewModelNewVersionGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVersionSize, viewModelNewVersionSizeGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateDate, viewModelUpdateDateGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpdateNotes, viewModelUpdateNotesGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
