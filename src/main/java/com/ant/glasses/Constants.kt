/*
 * Holds app-wide shared values: a log tag, WEAK_KEYWORD and one mutable BleSGSet.
 */
package com.ant.glasses

import com.valrevia.smable3.entity.BleSGSet

class Constants {
    companion object{
        const val LOGGER_TAG = "Glasses_"

        var WEAK_KEYWORD: String = ""

        var bleSGSet: BleSGSet = BleSGSet()
    }
}
