/*
 * Builds an ActivityImagePreviewBinding by walking an inflated activity_image_preview tree once
 * and handing each view to the base constructor by array slot. A static table maps each child id
 * to its slot, and the root takes slot 0. The layout binds no variables or expressions, so the
 * dirty-flag cycle only schedules one pass and then clears it.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public class ActivityImagePreviewBindingImpl extends ActivityImagePreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each child view id to its slot in the bindings array. The root has no entry because it
   * always takes slot 0, so these 18 ids fill slots 1 to 18.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image_preview_title_container, 1);
    sViewsWithIds.put(R.id.image_preview_back_iv, 2);
    sViewsWithIds.put(R.id.image_preview_date, 3);
    sViewsWithIds.put(R.id.image_preview_time, 4);
    sViewsWithIds.put(R.id.viewPager2, 5);
    sViewsWithIds.put(R.id.video_control_container, 6);
    sViewsWithIds.put(R.id.iv_video_control, 7);
    sViewsWithIds.put(R.id.tvCurrentTime, 8);
    sViewsWithIds.put(R.id.ll_videoProgressBar, 9);
    sViewsWithIds.put(R.id.videoProgressBar, 10);
    sViewsWithIds.put(R.id.tvTotalTime, 11);
    sViewsWithIds.put(R.id.btnMute, 12);
    sViewsWithIds.put(R.id.menu_container, 13);
    sViewsWithIds.put(R.id.btn_download, 14);
    sViewsWithIds.put(R.id.tv_download, 15);
    sViewsWithIds.put(R.id.tv_share, 16);
    sViewsWithIds.put(R.id.btn_delete, 17);
    sViewsWithIds.put(R.id.tv_delete, 18);
  }

  public ActivityImagePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array holds 19 entries, the root plus the 18 views with ids. mapBindings walks the tree
    // and stores each view at the slot its id maps to.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ActivityImagePreviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast must match the slot chosen in the id table; for example btn_delete maps to 17, so
    // bindings[17] becomes btnDelete.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.SeekBar) bindings[10]
        , (androidx.viewpager2.widget.ViewPager2) bindings[5]
        );
    // Clears the tag the root had before mapping, then setRootTag records this binding on root so
    // DataBindingUtil.getBinding can find it later.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for the first executeBindings pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because executeBindings only clears the flags and has no other state
        // to read.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true from invalidateAll until executeBindings resets the flags to zero.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is evaluated or written to views here; the pass only clears the pending state.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, since the local field count is 0, so a field change
    // never leads to a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any variableId and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
