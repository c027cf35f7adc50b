package com.valrevia.smable3

/** What is done with a key: the phone creates, deletes, updates or reads; the device updates. */
enum class BleKeyFlag {
    CREATE,
    DELETE,
    UPDATE,
    READ,
}
