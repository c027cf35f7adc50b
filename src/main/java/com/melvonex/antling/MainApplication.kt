package com.melvonex.antling

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.ant.glasses.sdk.AntGlassesManager

/**
 * The app: starts the glasses SDK and the services the screens expect to be ready.
 */
class MainApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        myApplicationContext = applicationContext
        context = applicationContext
        AntGlassesManager.getInstance().initialize(this)
    }

    /** WorkManager starts on first use with this (no library manifest merges its initializer). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        lateinit var myApplicationContext: Context
        lateinit var context: Context
    }
}
