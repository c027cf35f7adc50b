/*
 * Holds references to the root LinearLayout of activity_login and its four TextViews. The inflate
 * overloads always inflate without attaching, optionally add the root to the parent, and then call
 * bind. bind looks up each id in turn inside a labeled block. The first id it cannot find breaks
 * out of the block, and that id's resource name is reported in a NullPointerException. A binding
 * is returned only when all four views are found.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityLoginBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvLogin;

  public final TextView tvOnelogin;

  public final TextView tvPhonelogin;

  public final TextView tvThirdlogin;

  private ActivityLoginBinding(LinearLayout rootView, TextView tvLogin,
      TextView tvOnelogin, TextView tvPhonelogin,
      TextView tvThirdlogin) {
    this.rootView = rootView;
    this.tvLogin = tvLogin;
    this.tvOnelogin = tvOnelogin;
    this.tvPhonelogin = tvPhonelogin;
    this.tvThirdlogin = tvThirdlogin;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, and bind needs
    // the layout root; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginBinding bind(View rootView) {
    // Holds the id tried last, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_onelogin;
      TextView tvOnelogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOnelogin == null) {
        break missingId;
      }

      id = R.id.tv_phonelogin;
      TextView tvPhonelogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonelogin == null) {
        break missingId;
      }

      id = R.id.tv_thirdlogin;
      TextView tvThirdlogin = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdlogin == null) {
        break missingId;
      }

      // The cast requires the root view of activity_login to be a LinearLayout; any other root
      // type throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, tvLogin, tvOnelogin, tvPhonelogin,
          tvThirdlogin);
    }
    // getResourceName gives the full package:type/entry form, for example the id name tv_onelogin
    // qualified with its package and type, which makes the message specific.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
