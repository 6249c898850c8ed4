/*
 * Names the single-byte control codes used to build printer commands, such as ESC ACK SOH.
 */
package com.starmicronics.stario10.util

internal enum class ControlCode(private val value: Byte) {
    NULL(0x00),
    SOH(0x01),
    ACK(0x06),
    ESC(0x1B);

    fun code(): Byte {
        return value
    }
}
