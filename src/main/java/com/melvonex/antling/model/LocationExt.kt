/*
 * Immutable location: float latitude and longitude with an address string.
 */
package com.melvonex.antling.model

data class LocationExt(
    val latitude: Float,
    val longitude: Float,
    val address: String
)
