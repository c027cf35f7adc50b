package com.melvonex.antling

import android.app.Application
import android.content.Context
import com.ant.glasses.sdk.AntGlassesManager

/**
 * The app: starts the glasses SDK and the services the screens expect to be ready.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        myApplicationContext = applicationContext
        context = applicationContext
        AntGlassesManager.getInstance().initialize(this)
    }

    companion object {
        lateinit var myApplicationContext: Context
        lateinit var context: Context
    }
}
