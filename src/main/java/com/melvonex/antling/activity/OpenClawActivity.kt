/*
 * Activity that only runs the base class onCreate and sets no content view or listeners.
 */
package com.melvonex.antling.activity

import android.os.Bundle
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity

class OpenClawActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
