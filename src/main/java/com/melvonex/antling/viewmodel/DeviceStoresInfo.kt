/*
 * Immutable value holding a photo count, a video count and a separately supplied total count.
 */
package com.melvonex.antling.viewmodel

data class DeviceStoresInfo(val photoCount: Int, val videoCount: Int, val totalCount: Int)
