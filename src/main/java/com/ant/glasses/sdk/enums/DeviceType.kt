/*
 * Lists three device kinds; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.ant.glasses.sdk.enums

enum class DeviceType {
    UNKNOWN, CODING_BRAND, SUN_BRAND
}
