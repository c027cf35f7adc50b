package com.mpaas.ai;

public final class R {

  private R() {}

  public static final class attr {
    public static int maxHeight = 0x7f01046c;

    private attr() {}
  }

  public static final class drawable {
    public static int chat_span_poi = 0x7f080137;
    public static int chat_span_related_entity = 0x7f080138;
    public static int ma_wait_loading = 0x7f080398;
    public static int mp_lui_dialog_bg = 0x7f0803bb;
    public static int mp_lui_full_dialog_bg = 0x7f0803bc;
    public static int mp_lui_half_dialog_bg = 0x7f0803bd;

    private drawable() {}
  }

  public static final class id {
    public static int agent_cube_bg = 0x7f0a0050;
    public static int deep_think_thinking_view = 0x7f0a0186;
    public static int item_cube_input = 0x7f0a03ed;
    public static int item_cube_template_content = 0x7f0a03ee;
    public static int ma_lui_cube_dialog = 0x7f0a04cf;
    public static int markdown_need_animation = 0x7f0a04d9;
    public static int markdown_original_text = 0x7f0a04da;
    public static int mp_lui_fl_cube = 0x7f0a0517;
    public static int mp_lui_simple_dialog_cancle = 0x7f0a0518;
    public static int mp_lui_simple_dialog_confirm = 0x7f0a0519;
    public static int mp_lui_simple_dialog_title = 0x7f0a051a;

    private id() {}
  }

  public static final class layout {
    public static int mp_lui_cube_dialog = 0x7f0d014d;
    public static int mp_lui_cube_half_dialog = 0x7f0d014e;
    public static int mp_lui_simple_dialog = 0x7f0d014f;

    private layout() {}
  }

  public static final class string {
    public static int LOG_LLM_DESTROY = 0x7f120000;
    public static int LOG_LLM_FAILED = 0x7f120001;
    public static int LOG_LLM_READY = 0x7f120002;
    public static int LOG_MARKDOWN_PARSING_EXCEPTIONS = 0x7f120003;
    public static int MA_API_NOT_FOUND_EXCEPTION = 0x7f120004;
    public static int MA_CREATE_CLIENT_EXCEPTION = 0x7f120005;
    public static int MA_NEED_LOGIN_EXCEPTION = 0x7f120006;
    public static int MA_REQUEST_CANCEL_EXCEPTION = 0x7f120007;
    public static int MA_RPC_TIME_OUT_EXCEPTION = 0x7f120008;
    public static int MA_SELF_EXCEPTION = 0x7f120009;
    public static int MA_SESSION_CUSTOMER_STATUS_EXCEPTION = 0x7f12000a;
    public static int MA_SIGN_CHECK_ERROR_EXCEPTION = 0x7f12000b;
    public static int MA_SIGN_EMPTY_EXCEPTION = 0x7f12000c;
    public static int MA_SIGN_TIMESTAMP_ERROR_EXCEPTION = 0x7f12000d;
    public static int MA_TOO_MANY_REQUESTS_EXCEPTION = 0x7f12000e;
    public static int MA_UNKNOWN_EXCEPTION = 0x7f12000f;
    public static int MA_UPSTREAM_NOT_AVAILABLE_EXCEPTION = 0x7f120010;
    public static int QUERY_IS_EMPTY = 0x7f120011;
    public static int QUERY_NOT_FOUND_CONTENT = 0x7f120012;
    public static int SERVICE_ANOMALY = 0x7f120013;

    private string() {}
  }

  public static final class styleable {
    public static int MaLinearLayout_maxHeight = 0;
    public static int[] MaLinearLayout = { 0x7f04046c };

    private styleable() {}
  }
}
