/*
 * Base for printer ports that wrap a RawPort: subclasses send the status request and read a
 * status, with or without the ETB counter, while readRaw reads the wrapped connection directly,
 * and reset does nothing unless overridden.
 */
package com.starmicronics.stario10.printerport

import com.starmicronics.stario10.StarPrinterStatus
import com.starmicronics.stario10.rawport.RawPort

internal abstract class PrinterPort(private val rawPort: RawPort) {

    open fun reset() {
    }

    abstract fun sendStatusRequest(timeout: Int)

    abstract fun getRawPort(): RawPort

    abstract fun readStatus(timeout: Int): StarPrinterStatus

    abstract fun readStatusWithEtbCounter(timeout: Int): StarPrinterStatus

    /**
     * Gives what the main connection has received, up to size bytes; empty when nothing came within its read timeout.
     */
    fun readRaw(size: Int): List<Byte> {
        return rawPort.read(size)
    }
}
