package com.valrevia.smable3.entity

/** Resolutions of AI photos; bit n of a support mask selects the entry whose value is n. */
enum class AIImageResolution(val value: Int) {
    R_480P(0),
    R_720P(1),
    R_1080P(2),
    R_2K(3);

    companion object {
        fun fromMask(mask: Int): List<AIImageResolution> = entries.filter { mask and (1 shl it.value) != 0 }
    }
}
