// Stand-in for the mPaaS framework's base activity (the host program, not served): an
// AppCompatActivity; the framework's own bookkeeping is not rebuilt.
package com.alipay.mobile.framework.app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
