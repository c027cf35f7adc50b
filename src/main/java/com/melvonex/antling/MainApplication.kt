package com.melvonex.antling

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework
import com.ant.glasses.sdk.AntGlassesManager
import com.melvonex.antling.h5.H5Initializer
import com.melvonex.antling.service.rpc.MRpcClient
import com.melvonex.antling.util.LanguageUtils
import com.melvonex.antling.util.MPLifecycle
import com.melvonex.antling.util.SyncCallBackImpl
import com.mpaas.mss.adapter.api.MPSync

/**
 * The app: starts the RPC client, the glasses SDK, the text table's language and the lifecycle
 * monitor the screens and services expect to be ready.
 */
class MainApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        myApplicationContext = applicationContext
        context = applicationContext
        LanguageUtils.initLanguage(this)
        QuinoxlessFramework.init(this)
        MRpcClient.init(this)
        MPSync.registerBiz(SYNC_BIZ, SyncCallBackImpl())
        val lifecycle = MPLifecycle()
        registerActivityLifecycleCallbacks(lifecycle)
        lifecycle.setInitialized(true)
        H5Initializer.init()
        AntGlassesManager.getInstance().initialize(this)
    }

    /** WorkManager starts on first use with this (no library manifest merges its initializer). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        /** The sync channel's business type for this app's pushed messages. */
        const val SYNC_BIZ = "ANTLING_APP"

        lateinit var myApplicationContext: Context
        lateinit var context: Context
    }
}
