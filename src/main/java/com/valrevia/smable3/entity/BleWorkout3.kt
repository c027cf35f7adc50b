package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable

/** Watch-era entity: passed through callbacks, no fields read. */
class BleWorkout3 : BleReadable()
