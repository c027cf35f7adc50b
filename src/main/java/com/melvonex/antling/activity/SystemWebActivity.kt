/*
 * Shows a web page in a full-screen WebView under a title bar, taking the address from the "url"
 * extra and the title from the "title" extra of the starting intent. onCreate wires the back icon,
 * the WebView settings and both clients before it loads the page. The chrome client fills in the
 * title from the page only when no title was passed, and the back key walks the WebView history
 * before it closes the activity.
 */
package com.melvonex.antling.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.melvonex.antling.R
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger

class SystemWebActivity: FragmentActivity(){

    private val TAG = "GLASS_SystemWebActivity_"
    private lateinit var webView: WebView
    var titleLayout: ConstraintLayout? = null
    var titleTv : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_web)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        findViewById<ImageView>(R.id.system_webview_iv_back).let {
            it.setOnClickListener {
                finish()
            }
        }
        titleTv = findViewById(R.id.tv_web_title)
        titleLayout = findViewById(R.id.system_webview_title)
        // header is the same TextView as titleTv and is used only for the passed-in title below.
        val header = titleTv

        webView = findViewById<WebView>(R.id.webview)
        val webSettings: WebSettings = webView.settings
        webView.settings.useWideViewPort = true
        webSettings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true //增加DOM存储API
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT //缓存
        }
        // 所有链接都在当前 WebView 内打开
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load the URL itself instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient(){
            // 未通过 Intent 传入标题时，使用网页标题
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The extra is re-read on each title callback, so a passed title always wins over
                // the page title, which can arrive several times as the page navigates.
                val titleFromIntent = this@SystemWebActivity.intent?.getStringExtra("title")
                if (titleFromIntent.isNullOrEmpty()) {
                    if (!title.isNullOrEmpty()) {
                        titleTv?.text = title
                        titleTv?.visibility = View.VISIBLE
                        titleLayout?.visibility = View.VISIBLE
                    }
                }
            }
        }

        // extraTitle holds the "url" extra and extraUrl holds the "title" extra; a missing extra
        // becomes an empty string.
        val extraTitle = intent.let { intent?.getStringExtra("url") ?: "" }
        val extraUrl = intent.let { intent?.getStringExtra("title") ?: "" }
        if (!TextUtils.isEmpty(extraUrl)){
            header?.text = extraUrl
            header?.visibility = View.VISIBLE
        } else {
            // Without a passed title the whole title bar is hidden; a page title received later
            // makes the text and the title bar visible again.
            header?.visibility = View.GONE
            titleLayout?.visibility = View.GONE
        }
        // With an empty address nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(extraTitle)) {
            webView.loadUrl(extraTitle)
        }
    }

    override fun onBackPressed() {
        MPLogger.debug(TAG, "onBackPressed, canGoBack: " + webView.canGoBack());
        // If the page has history, Back steps back one page, for example from a linked page to the
        // first one; only when there is no history does the activity close.
        if (webView.canGoBack()) {
            MPLogger.debug(TAG,  "执行 webView.goBack()");
            webView.goBack()
        } else {
            MPLogger.debug(TAG,  "关闭 Activity");
            super.onBackPressed()
        }
    }


}
