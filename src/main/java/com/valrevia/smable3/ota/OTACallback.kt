package com.valrevia.smable3.ota

interface OTACallback {
    /**
     * @param progress  0.0 to 1.0
     * @param otaStatus 1 preparing, 2 failed, 3 started, 4 verifying, 5 in progress, 6 done,
     *                  7 Bluetooth off
     * @param error     why it failed, or empty
     */
    fun onOTAProgress(progress: Double, otaStatus: Int, error: String)
}
