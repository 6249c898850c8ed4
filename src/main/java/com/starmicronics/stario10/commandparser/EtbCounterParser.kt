/*
 * Scans every offset for a complete status of at least 8 bytes and keeps the ETB counter of the
 * last one found; bytes inside a status have bit 0 clear, so they never pass as a header.
 */
package com.starmicronics.stario10.commandparser

/**
 * Takes the ETB counter from the last complete status of at least 8 bytes.
 */
internal class EtbCounterParser {
    private var etbCounter = 0

    fun parse(data: List<Byte>, length: Int): ParseResult {
        var result = ParseResult(ParseStatus.Incomplete)
        for (index in 0 until length) {
            val size = StatusResponseParser.statusLength(data, index, length)?.takeIf { it >= 8 } ?: continue
            // Byte 8 holds counter bits 0-2 in bits 1-3 and counter bits 3-4 in bits 5-6.
            val counter = data[index + 7].toInt()
            // For byte 0x04, (0x04 shr 1) and 7 is 2 and (0x04 shr 2) and 0x18 is 0, giving 2;
            // byte 0x40 gives 0 and 16, so 16.
            etbCounter = ((counter shr 1) and 0x07) or ((counter shr 2) and 0x18)
            // For 10 bytes with a 9-byte status at index 0 this leaves 1; when no status is found
            // the result stays Incomplete and the earlier counter is kept.
            result = ParseResult(ParseStatus.Success, length - index - size)
        }
        return result
    }

    fun etbCounter(): Int {
        return etbCounter
    }
}
