/*
 * Lets ResponseReader drive any parser over a growing buffer; result is meant for after parse
 * gives Success, since StatusResponseParser holds no status before then.
 */
package com.starmicronics.stario10.commandparser

import com.starmicronics.stario10.StarPrinterStatus

internal interface ResponseParser {
    /** Parses the first `length` bytes of data. */
    fun parse(data: List<Byte>, length: Int): ParseResult

    fun result(): StarPrinterStatus
}
