/*
 * Decodes the automatic status at the start of the data: statusLength, which EtbCounterParser also
 * uses at every offset, decides whether a complete status is there, parse reads three flags from
 * it, and result hands out what the last successful parse decoded.
 */
package com.starmicronics.stario10.commandparser

import com.starmicronics.stario10.StarPrinterStatus

/**
 * Reads the printer's automatic status from the start of the data.
 */
internal class StatusResponseParser : ResponseParser {
    /**
     * Uninitialised until a parse succeeds, so calling result() earlier throws.
     */
    private lateinit var status: StarPrinterStatus

    override fun parse(data: List<Byte>, length: Int): ParseResult {
        // A status preceded by other bytes, or one cut short, gives Incomplete.
        val size = statusLength(data, 0, length) ?: return ParseResult(ParseStatus.Incomplete)
        // Byte 3 bit 3 is offline, byte 3 bit 5 cover open, byte 6 bit 3 paper empty.
        status = StarPrinterStatus(data[2].bit(3), data[2].bit(5), data[5].bit(3))
        return ParseResult(ParseStatus.Success, length - size)
    }

    override fun result(): StarPrinterStatus {
        return status
    }

    private fun Byte.bit(index: Int): Boolean {
        return (toInt() shr index) and 1 == 1
    }

    companion object {
        /**
         * The length of the complete status that starts at index within the first `length` bytes, or null when none
         * does. Header 1 has bit 0 set and bits 4 and 7 clear, and its bits 1-3 and bit 5 give the length; every
         * later byte has bit 0 clear.
         */
        fun statusLength(data: List<Byte>, index: Int, length: Int): Int? {
            if (index >= length) {
                return null
            }
            val header = data[index].toInt()
            // Header 0x23: (0x23 shr 1) and 7 is 1 and (0x23 shr 2) and 8 is 8, so the status is 9
            // bytes; 15 is the largest size.
            val size = ((header shr 1) and 0x07) or ((header shr 2) and 0x08)
            // A status that runs past length gives null just like no status, so a split reply is
            // parsed again once more bytes have arrived.
            if (header and 0x91 != 0x01 || index + size > length) {
                return null
            }
            if ((index + 1 until index + size).any { data[it].toInt() and 0x01 != 0 }) {
                return null
            }
            return size
        }
    }
}
