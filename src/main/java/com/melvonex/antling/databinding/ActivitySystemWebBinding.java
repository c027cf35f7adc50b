/*
 * Gives typed access to a web page screen from activity_system_web: a WebView, a back image, a
 * title text view and a ConstraintLayout, inside a LinearLayout root. The inflate overloads build
 * the tree and pass it to bind, which looks up the four children in order and throws if any is
 * absent.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivitySystemWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView systemWebviewIvBack;

  @NonNull
  public final ConstraintLayout systemWebviewTitle;

  @NonNull
  public final TextView tvWebTitle;

  @NonNull
  public final WebView webview;

  private ActivitySystemWebBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView systemWebviewIvBack, @NonNull ConstraintLayout systemWebviewTitle,
      @NonNull TextView tvWebTitle, @NonNull WebView webview) {
    this.rootView = rootView;
    this.systemWebviewIvBack = systemWebviewIvBack;
    this.systemWebviewTitle = systemWebviewTitle;
    this.tvWebTitle = tvWebTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent adds the root through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_system_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each ID is stored in id before its search, so after a break id names the first missing
      // view and the remaining lookups are skipped.
      id = R.id.system_webview_iv_back;
      ImageView systemWebviewIvBack = ViewBindings.findChildViewById(rootView, id);
      if (systemWebviewIvBack == null) {
        break missingId;
      }

      id = R.id.system_webview_title;
      ConstraintLayout systemWebviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (systemWebviewTitle == null) {
        break missingId;
      }

      id = R.id.tv_web_title;
      TextView tvWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      // Searched last, so a layout missing both the title text and the WebView reports only
      // tv_web_title.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the top-level view of the layout to be a LinearLayout.
      return new ActivitySystemWebBinding((LinearLayout) rootView, systemWebviewIvBack,
          systemWebviewTitle, tvWebTitle, webview);
    }
    // getResourceName turns the missing ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
