/*
 * Holds a longitude and latitude as floats and an integer altitude.
 */
package com.ant.glasses.sdk.model

data class SyncLocationInfo(
    val mLongitude: Float,
    val mLatitude: Float,
    val mAltitude: Int
)
