/*
 * Maps the dialog_user_guide layout to a root LinearLayout, two FrameLayouts and an ImageView.
 * inflate builds the tree with attachment deferred and passes it to bind. bind checks the three
 * ids in the order close, confirm, illustration and stops at the first absent one, throwing a
 * NullPointerException that names it.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class DialogUserGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout dialogUserGuideClose;

  @NonNull
  public final FrameLayout dialogUserGuideConfirm;

  @NonNull
  public final ImageView dialogUserGuideIllustration;

  private DialogUserGuideBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dialogUserGuideClose, @NonNull FrameLayout dialogUserGuideConfirm,
      @NonNull ImageView dialogUserGuideIllustration) {
    this.rootView = rootView;
    this.dialogUserGuideClose = dialogUserGuideClose;
    this.dialogUserGuideConfirm = dialogUserGuideConfirm;
    this.dialogUserGuideIllustration = dialogUserGuideIllustration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller decides where the returned root is
    // placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is always the layout's LinearLayout. When
    // attachToParent is true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.dialog_user_guide_close;
      FrameLayout dialogUserGuideClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserGuideClose == null) {
        break missingId;
      }

      id = R.id.dialog_user_guide_confirm;
      FrameLayout dialogUserGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserGuideConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_user_guide_illustration;
      ImageView dialogUserGuideIllustration = ViewBindings.findChildViewById(rootView, id);
      if (dialogUserGuideIllustration == null) {
        break missingId;
      }

      // Reached only when all three lookups returned a view. The cast then fails with
      // ClassCastException if the layout's root is not a LinearLayout.
      return new DialogUserGuideBinding((LinearLayout) rootView, dialogUserGuideClose,
          dialogUserGuideConfirm, dialogUserGuideIllustration);
    }
    // id is left at the lookup that broke out. If the close and confirm frames exist but the
    // illustration does not, the reported name is dialog_user_guide_illustration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
