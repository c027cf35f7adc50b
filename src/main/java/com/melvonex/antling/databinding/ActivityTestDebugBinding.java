/*
 * Gives typed access to a debug screen from activity_test_debug inside a LinearLayout root: nine
 * TextViews, one LinearLayout and one ImageView. The inflate overloads build the tree and pass it
 * to bind, which resolves the eleven children by ID in a fixed order and hands them to the private
 * constructor, or throws naming the first one absent. Fields are final and never null once built.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityTestDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three btnEnv fields are TextViews, not Buttons; click listeners still work since
   * setOnClickListener is defined on View.
   */
  @NonNull
  public final TextView btnEnvDefault;

  @NonNull
  public final TextView btnEnvPre;

  @NonNull
  public final TextView btnEnvProd;

  @NonNull
  public final LinearLayout llAudioDebug;

  @NonNull
  public final TextView tvAiFirstTokenTime;

  @NonNull
  public final TextView tvAppVersion;

  /**
   * Typed as ImageView despite its prefix, so TextView methods such as setText do not compile on
   * it.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvBtConnectTime;

  @NonNull
  public final TextView tvBtSessionTime;

  @NonNull
  public final TextView tvCurrentEnv;

  @NonNull
  public final TextView tvWsConnectTime;

  /**
   * Private so that instances come only from bind, after all eleven lookups returned views.
   */
  private ActivityTestDebugBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnEnvDefault, @NonNull TextView btnEnvPre, @NonNull TextView btnEnvProd,
      @NonNull LinearLayout llAudioDebug, @NonNull TextView tvAiFirstTokenTime,
      @NonNull TextView tvAppVersion, @NonNull ImageView tvBack, @NonNull TextView tvBtConnectTime,
      @NonNull TextView tvBtSessionTime, @NonNull TextView tvCurrentEnv,
      @NonNull TextView tvWsConnectTime) {
    this.rootView = rootView;
    this.btnEnvDefault = btnEnvDefault;
    this.btnEnvPre = btnEnvPre;
    this.btnEnvProd = btnEnvProd;
    this.llAudioDebug = llAudioDebug;
    this.tvAiFirstTokenTime = tvAiFirstTokenTime;
    this.tvAppVersion = tvAppVersion;
    this.tvBack = tvBack;
    this.tvBtConnectTime = tvBtConnectTime;
    this.tvBtSessionTime = tvBtSessionTime;
    this.tvCurrentEnv = tvCurrentEnv;
    this.tvWsConnectTime = tvWsConnectTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root takes no layout params from a container until it is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true attachToParent attaches through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_test_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestDebugBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before searching, so a break leaves id naming the first
    // missing view and skips the rest.
    missingId: {
      id = R.id.btn_env_default;
      // findChildViewById searches below the root and returns null on no match; a view of another
      // class under this ID throws ClassCastException here.
      TextView btnEnvDefault = ViewBindings.findChildViewById(rootView, id);
      if (btnEnvDefault == null) {
        break missingId;
      }

      id = R.id.btn_env_pre;
      TextView btnEnvPre = ViewBindings.findChildViewById(rootView, id);
      if (btnEnvPre == null) {
        break missingId;
      }

      id = R.id.btn_env_prod;
      TextView btnEnvProd = ViewBindings.findChildViewById(rootView, id);
      if (btnEnvProd == null) {
        break missingId;
      }

      id = R.id.ll_audio_debug;
      LinearLayout llAudioDebug = ViewBindings.findChildViewById(rootView, id);
      if (llAudioDebug == null) {
        break missingId;
      }

      id = R.id.tv_ai_first_token_time;
      TextView tvAiFirstTokenTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAiFirstTokenTime == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_back;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_bt_connect_time;
      TextView tvBtConnectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBtConnectTime == null) {
        break missingId;
      }

      id = R.id.tv_bt_session_time;
      TextView tvBtSessionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBtSessionTime == null) {
        break missingId;
      }

      id = R.id.tv_current_env;
      TextView tvCurrentEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEnv == null) {
        break missingId;
      }

      id = R.id.tv_ws_connect_time;
      TextView tvWsConnectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWsConnectTime == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a LinearLayout.
      return new ActivityTestDebugBinding((LinearLayout) rootView, btnEnvDefault, btnEnvPre,
          btnEnvProd, llAudioDebug, tvAiFirstTokenTime, tvAppVersion, tvBack, tvBtConnectTime,
          tvBtSessionTime, tvCurrentEnv, tvWsConnectTime);
    }
    // Example: if tv_back is absent, the six lookups before it succeeded, id holds R.id.tv_back,
    // and the exception message carries its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
