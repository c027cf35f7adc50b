/*
 * Supplies the concrete guide page binding. It maps the inflated view tree into an array of views,
 * hands the relevant slots to the parent's fields, and binds an optional nested banner layout. A
 * single dirty-flag word tracks pending work. Construction marks it dirty and requests a rebind,
 * and executeBindings only clears it, since nothing is bound to variables or observed fields.
 */
package com.melvonex.antling.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvonex.antling.R;

public class ItemGuidePageBindingImpl extends ItemGuidePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view ID to its slot in the bindings array. Slots 0, 1 and 2 are not
        // listed; the constructor reads them as the root layout, the banner container and the
        // included banner view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide_indicator, 3);
        sViewsWithIds.put(R.id.guide_image, 4);
        sViewsWithIds.put(R.id.guide_lottie_view, 5);
        sViewsWithIds.put(R.id.guide_title_icon, 6);
        sViewsWithIds.put(R.id.item_guide_describe_tv, 7);
        sViewsWithIds.put(R.id.item_guide_describe_iv, 8);
        sViewsWithIds.put(R.id.item_guide_video_stop_iv, 9);
        sViewsWithIds.put(R.id.item_guide_video_stop_describe_tv, 10);
        sViewsWithIds.put(R.id.item_guide_title_container, 11);
        sViewsWithIds.put(R.id.guide_title, 12);
        sViewsWithIds.put(R.id.guide_subtitle, 13);
        sViewsWithIds.put(R.id.guide_description, 14);
        sViewsWithIds.put(R.id.guide_extra_hint, 15);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private final com.melvonex.antling.databinding.LayoutAiChatBannerBinding aiChatBanner;

    public ItemGuidePageBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and returns a 16-slot array, filling slots by the
        // table above, which covers indexes 3 to 15 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemGuidePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: for example, guideIndicator comes from slot 3
        // and guideTitle from slot 12, matching the table. The leading 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.melvonex.antling.view.lottieview.CustomLottieView) bindings[5]
            , (com.melvonex.antling.view.GradientTextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the tags on the container and the root, so these views hold no tag left over from
        // the layout.
        this.aiChatBannerContainer.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        Object containedBinding = (Object) bindings[2];
        // The banner view is optional: when slot 2 is null, aiChatBanner stays null; otherwise its
        // own binding is built from that view.
        this.aiChatBanner = containedBinding != null ? LayoutAiChatBannerBinding.bind((View) containedBinding) : null;
        // Records this binding on the root so a later lookup for the same view can find it.
        setRootTag(root);
        // Replaces the all-ones initial dirty value with a single bit and schedules a rebind,
        // which ends in executeBindings clearing it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes under the same lock that hasPendingBindings and executeBindings use.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending, so this returns true from construction until
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is handled and none triggers a
        // rebind.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variableId.
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the dirty flags to zero; there are no expressions to apply to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
