/*
 * Holds a device's capability flags and supported video resolutions. decode reads the fields in a
 * fixed order from the BleReadable byte stream and turns the bit masks into lists of supported
 * options.
 */
package com.valrevia.smable3.entity

import com.brinomex.baseble.data.BleReadable
import java.nio.ByteOrder

data class BleIPCSupport(
    var mSupportP2P: Int = 0,
    var mSupportOrientation: Int = 0,
    var mSupportedVideoResolution: List<VideoResolution> = emptyList(),
    var mSupportVideoCalls: Int = 0,
    var mSupportWeChatCall: Int = 0,
    var mSupportLiveVideo: Int = 0,
    var mSupportedAIImageResolution: List<AIImageResolution> = emptyList(),
    var mSupportAlipay: Int = 0,
    var mSupportHttpProtocolVersion: Int = 0,               // uint8_t
) : BleReadable() {

    enum class VideoResolution(val value: Int, val label: String) {

        VR_100WP25(0, "720P/25 FPS"),
        VR_100WP30(1, "720P/30 FPS"),
        VR_200WP20(2, "1080P/20 FPS"),
        VR_200WP30(3, "1080P/30 FPS"),
        VR_500WP20(4, "2K/20 FPS"),
        VR_500WP30(5, "2K/30 FPS"),
        VR_800WP20(6, "4K/20 FPS"),
        VR_800WP30(7, "4K/30 FPS"),
        VR_1300WP20(8, "4K/20 FPS"),
        VR_1300WP30(9, "4K/30 FPS"),
        VR_400WP30(10, "2K/30 FPS");

        companion object {

            /**
             * Keeps each entry whose value is the index of a set bit, in declaration order; e.g.
             * mask 5 (bits 0 and 2) gives VR_100WP25 and VR_200WP20.
             */
            fun fromMask(mask: Long): List<VideoResolution> =
                entries.filter { mask and (0x1L shl it.value) != 0L }

            /**
             * Unknown values fall back to VR_100WP25 rather than failing.
             */
            fun of(value: Int): VideoResolution = entries.find { it.value == value } ?: VR_100WP25
        }
    }

    /**
     * Read order and widths must match the wire layout; swapping or dropping any read would shift
     * every later field.
     */
    override fun decode() {
        super.decode()
        mSupportP2P = readUInt8()
        mSupportOrientation = readUInt8()
        mSupportedVideoResolution = VideoResolution.fromMask(readInt64(ByteOrder.LITTLE_ENDIAN))
        // uint16_t that is read and skipped
        readUInt16(ByteOrder.LITTLE_ENDIAN)
        mSupportVideoCalls = readUInt8()
        mSupportWeChatCall = readUInt8()
        mSupportLiveVideo = readUInt8()
        mSupportedAIImageResolution = AIImageResolution.fromMask(readUInt8())
        mSupportAlipay = readUInt8()
        mSupportHttpProtocolVersion = readUInt8()
    }

    companion object {
        /**
         * Equals the bytes decode consumes: eight single-byte reads plus the 8-byte mask and the
         * skipped 2-byte field, 8+8+2 = 18.
         */
        const val ITEM_LENGTH = 18
    }
}
