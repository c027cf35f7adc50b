/*
 * Declares the data-binding holder for the fragment_album layout: public final fields give direct
 * access to its views and to one nested binding, and a protected field keeps the AlbumViewModel.
 * The class is abstract; a concrete subclass fills every field through the constructor and
 * supplies setVm, while getVm only reads what setVm stored. The static inflate and bind methods
 * are the entry points: the shorter overloads add DataBindingUtil's default component and hand off
 * to the overloads that call ViewDataBinding, which builds the concrete binding for
 * R.layout.fragment_album.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonex.antling.R;
import com.melvonex.antling.viewmodel.AlbumViewModel;

public abstract class FragmentAlbumBinding extends ViewDataBinding {
  @NonNull
  public final TextView albumAll;

  @NonNull
  public final ImageView albumCancelDeleteIv;

  @NonNull
  public final ImageView albumDeleteIv;

  /**
   * Holds the binding object of an included layout rather than a view, so its own fields reach the
   * views inside that layout.
   */
  @NonNull
  public final ItemEmpytLayoutBinding albumEmpty;

  @NonNull
  public final TextView albumImportBtn;

  @NonNull
  public final ConstraintLayout albumImportContainer;

  @NonNull
  public final ConstraintLayout albumImportProgress;

  @NonNull
  public final TextView albumImportProgressText;

  @NonNull
  public final ImageView albumLoaderIv;

  @NonNull
  public final TextView albumPic;

  @NonNull
  public final TextView albumPicHintTv;

  @NonNull
  public final TextView albumPicTipsTv;

  @NonNull
  public final ProgressBar albumProgressBar;

  @NonNull
  public final TextView albumTitle;

  @NonNull
  public final TextView albumVideo;

  @NonNull
  public final LinearLayout mainLlRoot;

  @NonNull
  public final RecyclerView rcView;

  @Bindable
  protected AlbumViewModel mVm;

  /**
   * Protected, so a subclass passes each view in the order of this parameter list;
   * _localFieldCount goes to the base class as the number of observable fields it tracks for
   * change callbacks.
   */
  protected FragmentAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView albumAll, ImageView albumCancelDeleteIv, ImageView albumDeleteIv,
      ItemEmpytLayoutBinding albumEmpty, TextView albumImportBtn,
      ConstraintLayout albumImportContainer, ConstraintLayout albumImportProgress,
      TextView albumImportProgressText, ImageView albumLoaderIv, TextView albumPic,
      TextView albumPicHintTv, TextView albumPicTipsTv, ProgressBar albumProgressBar,
      TextView albumTitle, TextView albumVideo, LinearLayout mainLlRoot, RecyclerView rcView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAll = albumAll;
    this.albumCancelDeleteIv = albumCancelDeleteIv;
    this.albumDeleteIv = albumDeleteIv;
    this.albumEmpty = albumEmpty;
    this.albumImportBtn = albumImportBtn;
    this.albumImportContainer = albumImportContainer;
    this.albumImportProgress = albumImportProgress;
    this.albumImportProgressText = albumImportProgressText;
    this.albumLoaderIv = albumLoaderIv;
    this.albumPic = albumPic;
    this.albumPicHintTv = albumPicHintTv;
    this.albumPicTipsTv = albumPicTipsTv;
    this.albumProgressBar = albumProgressBar;
    this.albumTitle = albumTitle;
    this.albumVideo = albumVideo;
    this.mainLlRoot = mainLlRoot;
    this.rcView = rcView;
  }

  public abstract void setVm(@Nullable AlbumViewModel vm);

  @Nullable
  public AlbumViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_album into root, adding the result to root only
    // when attachToRoot is true, and returns the binding created for that layout.
    return ViewDataBinding.<FragmentAlbumBinding>inflateInternal(inflater, R.layout.fragment_album, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add getRoot() to a view tree
    // itself.
    return ViewDataBinding.<FragmentAlbumBinding>inflateInternal(inflater, R.layout.fragment_album, null, false, component);
  }

  public static FragmentAlbumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlbumBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class returns a ViewDataBinding for the view and layout id; the cast holds because
    // the layout id passed is fragment_album.
    return (FragmentAlbumBinding)bind(component, view, R.layout.fragment_album);
  }
}
