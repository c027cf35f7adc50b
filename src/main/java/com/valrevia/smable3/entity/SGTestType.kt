package com.valrevia.smable3.entity

/** Guide (key tutorial) mode: what the phone asks, and the gestures the glasses report. */
enum class SGTestType(val type: Int) {
    ENTER(0),
    QUIT(1),
    RECORD_AUDIO_START(2),
    RECORD_AUDIO_STOP(3),
    TAKE_PHOTO(4),
    RECORD_START(5),
    RECORD_STOP(6),
    MUISC_PLAY_PAUSE(7),
    ADJUST_VOLUME(8),
    MUCIC_NEXT(9);

    companion object {
        /** Unknown values give ENTER. */
        fun of(type: Int): SGTestType = entries.find { it.type == type } ?: ENTER
    }
}
