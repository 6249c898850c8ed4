/*
 * Writes the status request to the printer port's raw connection without reading a reply; a
 * timeout of zero or less makes RawPort.write throw a Timeout error.
 */
package com.starmicronics.stario10.printcontrol

import com.starmicronics.stario10.printerport.PrinterPort
import com.starmicronics.stario10.util.ControlCode

internal class PrintControlCommand(private val port: PrinterPort) {

    /**
     * Sends the automatic status request ESC ACK SOH.
     */
    fun send(timeout: Int) {
        val request = listOf(ControlCode.ESC.code(), ControlCode.ACK.code(), ControlCode.SOH.code())
        port.getRawPort().write(request, timeout)
    }
}
