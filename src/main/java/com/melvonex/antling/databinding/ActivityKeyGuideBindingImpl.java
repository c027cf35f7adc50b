/*
 * Builds an ActivityKeyGuideBinding from one walk of an inflated activity_key_guide tree. Views
 * are collected into an 8-slot array with the root at slot 0 and the others at the slots set in a
 * static id table, then cast into the base fields. The layout binds no variables, so the
 * dirty-flag cycle only runs a single empty pass.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public class ActivityKeyGuideBindingImpl extends ActivityKeyGuideBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the seven child ids to slots 1 to 7. The root has no entry because it always occupies
   * slot 0.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.key_guide_bg_iv, 1);
    sViewsWithIds.put(R.id.view_pager, 2);
    sViewsWithIds.put(R.id.guide_start_close, 3);
    sViewsWithIds.put(R.id.guide_finish_tv, 4);
    sViewsWithIds.put(R.id.rl_next, 5);
    sViewsWithIds.put(R.id.guide_next_tv, 6);
    sViewsWithIds.put(R.id.guide_next_iv, 7);
  }

  /**
   * The base class has no field for the root RelativeLayout, so it is held here so that its tag
   * can be cleared.
   */
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ActivityKeyGuideBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the root and seven views with ids. mapBindings stores each view at the slot
    // given by sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityKeyGuideBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast index must match the id table; for example guide_finish_tv maps to 4, so
    // bindings[4] becomes guideFinishTv.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.RelativeLayout) bindings[5]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's pre-mapping tag before setRootTag links this binding to root for later
    // lookup.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit marks the binding as needing a pass; nothing reads individual bits.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports pending work from invalidateAll until executeBindings sets the flags to zero.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to evaluate, so the pass only resets the flags.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 there are no observed fields, so this always reports that no
    // rebind is needed.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variableId and keeps no value.
    boolean variableSet = true;
      return variableSet;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
