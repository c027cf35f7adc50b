/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ant.glasses.sdk.model

class DeviceInfoExternalSyntheticBackport0
