/*
 * Holds references to the root LinearLayout of activity_main and six views under it: the bottom
 * bar, a FragmentContainerView and four tab layouts. The inflate overloads always inflate
 * detached, optionally add the root to the parent themselves, and then call bind. bind searches
 * for each id in a fixed order. The first one that is missing ends the search, and its resource
 * name is reported through a NullPointerException. A binding is built only after all six views are
 * found.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout bottomBar;

  public final FragmentContainerView container;

  public final LinearLayout tabAichat;

  public final LinearLayout tabAlbum;

  public final LinearLayout tabHome;

  public final LinearLayout tabMine;

  private ActivityMainBinding(LinearLayout rootView, LinearLayout bottomBar,
      FragmentContainerView container, LinearLayout tabAichat,
      LinearLayout tabAlbum, LinearLayout tabHome,
      LinearLayout tabMine) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.container = container;
    this.tabAichat = tabAichat;
    this.tabAlbum = tabAlbum;
    this.tabHome = tabHome;
    this.tabMine = tabMine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the activity_main root itself, which bind expects;
    // attaching when requested is done on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Always the id checked most recently, so the error below reports the first missing view in
    // lookup order.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The lookup is typed by the receiving variable; a view with this id that is not a
      // FragmentContainerView fails with ClassCastException instead of the missing-id error.
      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tab_aichat;
      LinearLayout tabAichat = ViewBindings.findChildViewById(rootView, id);
      if (tabAichat == null) {
        break missingId;
      }

      id = R.id.tab_album;
      LinearLayout tabAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tabAlbum == null) {
        break missingId;
      }

      id = R.id.tab_home;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tab_mine;
      LinearLayout tabMine = ViewBindings.findChildViewById(rootView, id);
      if (tabMine == null) {
        break missingId;
      }

      // The cast requires the root of activity_main to be a LinearLayout, since getRoot returns
      // that type.
      return new ActivityMainBinding((LinearLayout) rootView, bottomBar, container, tabAichat,
          tabAlbum, tabHome, tabMine);
    }
    // Reached only by a break, when id holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
