/*
 * Re-exposes selected resource ids from the bundle's R class under nested classes named after the
 * Android resource kinds, so code can reach strings, layouts, view ids, drawables, an attribute
 * and a styleable through one holder. Each field is a public non-final static copied from R when
 * its nested class is first loaded, so it is not a compile-time constant and can be reassigned at
 * runtime.
 */
package com.mpaas.ai.api;

import com.mpaas.ai.R;

/**
 * Resource ids of this bundle, forwarded from R.
 */
public final class ResourceIds {

  /**
   * Because these ids are not constants, they cannot be used as case labels in a switch statement.
   */
  public static final class string {
    public static int MA_API_NOT_FOUND_EXCEPTION = R.string.MA_API_NOT_FOUND_EXCEPTION;

    public static int MA_CREATE_CLIENT_EXCEPTION = R.string.MA_CREATE_CLIENT_EXCEPTION;

    public static int MA_NEED_LOGIN_EXCEPTION = R.string.MA_NEED_LOGIN_EXCEPTION;

    public static int MA_REQUEST_CANCEL_EXCEPTION = R.string.MA_REQUEST_CANCEL_EXCEPTION;

    public static int MA_RPC_TIME_OUT_EXCEPTION = R.string.MA_RPC_TIME_OUT_EXCEPTION;

    public static int MA_SELF_EXCEPTION = R.string.MA_SELF_EXCEPTION;

    public static int MA_SESSION_CUSTOMER_STATUS_EXCEPTION = R.string.MA_SESSION_CUSTOMER_STATUS_EXCEPTION;

    public static int MA_SIGN_CHECK_ERROR_EXCEPTION = R.string.MA_SIGN_CHECK_ERROR_EXCEPTION;

    public static int MA_SIGN_EMPTY_EXCEPTION = R.string.MA_SIGN_EMPTY_EXCEPTION;

    public static int MA_SIGN_TIMESTAMP_ERROR_EXCEPTION = R.string.MA_SIGN_TIMESTAMP_ERROR_EXCEPTION;

    public static int MA_TOO_MANY_REQUESTS_EXCEPTION = R.string.MA_TOO_MANY_REQUESTS_EXCEPTION;

    public static int MA_UNKNOWN_EXCEPTION = R.string.MA_UNKNOWN_EXCEPTION;

    public static int MA_UPSTREAM_NOT_AVAILABLE_EXCEPTION = R.string.MA_UPSTREAM_NOT_AVAILABLE_EXCEPTION;

    public static int QUERY_IS_EMPTY = R.string.QUERY_IS_EMPTY;

    public static int QUERY_NOT_FOUND_CONTENT = R.string.QUERY_NOT_FOUND_CONTENT;

    public static int SERVICE_ANOMALY = R.string.SERVICE_ANOMALY;

    public static int LOG_MARKDOWN_PARSING_EXCEPTIONS = R.string.LOG_MARKDOWN_PARSING_EXCEPTIONS;

    public static int LOG_LLM_DESTROY = R.string.LOG_LLM_DESTROY;

    public static int LOG_LLM_FAILED = R.string.LOG_LLM_FAILED;

    public static int LOG_LLM_READY = R.string.LOG_LLM_READY;
  }

  /**
   * Layout ids for the three dialog layouts, usable with LayoutInflater or setContentView.
   */
  public static final class layout {
    public static int mp_lui_cube_dialog = R.layout.mp_lui_cube_dialog;

    public static int mp_lui_cube_half_dialog = R.layout.mp_lui_cube_half_dialog;

    public static int mp_lui_simple_dialog = R.layout.mp_lui_simple_dialog;
  }

  /**
   * View ids, passed to findViewById on an inflated view to reach its child views.
   */
  public static final class id {
    public static int agent_cube_bg = R.id.agent_cube_bg;

    public static int deep_think_thinking_view = R.id.deep_think_thinking_view;

    public static int item_cube_input = R.id.item_cube_input;

    public static int item_cube_template_content = R.id.item_cube_template_content;

    public static int ma_lui_cube_dialog = R.id.ma_lui_cube_dialog;

    public static int markdown_need_animation = R.id.markdown_need_animation;

    public static int markdown_original_text = R.id.markdown_original_text;

    public static int mp_lui_fl_cube = R.id.mp_lui_fl_cube;

    public static int mp_lui_simple_dialog_cancle = R.id.mp_lui_simple_dialog_cancle;

    public static int mp_lui_simple_dialog_confirm = R.id.mp_lui_simple_dialog_confirm;

    public static int mp_lui_simple_dialog_title = R.id.mp_lui_simple_dialog_title;
  }

  /**
   * Drawable ids, resolved through a Context's resources or setBackgroundResource.
   */
  public static final class drawable {
    public static int chat_span_poi = R.drawable.chat_span_poi;

    public static int chat_span_related_entity = R.drawable.chat_span_related_entity;

    public static int ma_wait_loading = R.drawable.ma_wait_loading;

    public static int mp_lui_dialog_bg = R.drawable.mp_lui_dialog_bg;

    public static int mp_lui_full_dialog_bg = R.drawable.mp_lui_full_dialog_bg;

    public static int mp_lui_half_dialog_bg = R.drawable.mp_lui_half_dialog_bg;
  }

  /**
   * Attribute id of maxHeight, the attribute also read through the styleable below.
   */
  public static final class attr {
    public static int maxHeight = R.attr.maxHeight;
  }

  public static final class styleable {
    /**
     * Array of attribute ids passed to obtainStyledAttributes when reading MaLinearLayout
     * attributes from XML.
     */
    public static int[] MaLinearLayout = R.styleable.MaLinearLayout;

    /**
     * Index into the MaLinearLayout array where the maxHeight value sits in the returned
     * TypedArray.
     */
    public static int MaLinearLayout_maxHeight = R.styleable.MaLinearLayout_maxHeight;
  }
}
