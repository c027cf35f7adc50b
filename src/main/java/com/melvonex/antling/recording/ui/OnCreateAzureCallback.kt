/*
 * Handles the Azure config lookup for the detail activity: success does nothing here, and failure
 * shows a short "feature unavailable" toast.
 */
package com.melvonex.antling.recording.ui

import android.widget.Toast
import com.melvonex.antling.service.AzureConfigManager

class OnCreateAzureCallback(private val activity: AudioTransDetailActivity) :
    AzureConfigManager.AzureConfigCallback {

    override fun onSuccess(serviceKey: String, serviceRegion: String) {
    }

    override fun onFailure(errorMsg: String) {
        Toast.makeText(activity, "当前功能不可用", Toast.LENGTH_SHORT).show()
    }

}
