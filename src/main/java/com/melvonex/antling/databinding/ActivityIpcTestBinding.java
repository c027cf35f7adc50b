/*
 * Wraps the activity_ipc_test layout with plain view binding and holds four TextViews found by id.
 * Both inflate overloads inflate without attaching, add the root to parent only when asked, and
 * then call bind. bind looks up each view in turn and throws at the first one that is missing,
 * naming its resource.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityIpcTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCloseIpc;

  @NonNull
  public final TextView tvOpenIpc;

  @NonNull
  public final TextView tvRequestFileList;

  @NonNull
  public final TextView tvStatus;

  private ActivityIpcTestBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCloseIpc,
      @NonNull TextView tvOpenIpc, @NonNull TextView tvRequestFileList, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvCloseIpc = tvCloseIpc;
    this.tvOpenIpc = tvOpenIpc;
    this.tvRequestFileList = tvRequestFileList;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIpcTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIpcTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout root rather than parent, while
    // parent still supplies layout parameters. If attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_ipc_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIpcTestBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the resource that could not be found.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found.
    // For example, if tv_close_ipc is found but tv_open_ipc is not, id is R.id.tv_open_ipc when
    // the block ends and that is the name in the exception.
    missingId: {
      id = R.id.tv_close_ipc;
      TextView tvCloseIpc = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseIpc == null) {
        break missingId;
      }

      id = R.id.tv_open_ipc;
      TextView tvOpenIpc = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenIpc == null) {
        break missingId;
      }

      id = R.id.tv_request_file_list;
      TextView tvRequestFileList = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestFileList == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Only reached when all four views are present. The cast requires the root to be a
      // LinearLayout and throws ClassCastException for any other view.
      return new ActivityIpcTestBinding((LinearLayout) rootView, tvCloseIpc, tvOpenIpc,
          tvRequestFileList, tvStatus);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
