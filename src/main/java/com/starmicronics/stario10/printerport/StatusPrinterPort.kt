/*
 * Reads printer status over a second, short-lived connection to the same host, while the trailing
 * control byte and the ETB counter bytes go through the main raw port. readStatus keeps retrying
 * the connect-and-parse step until it succeeds or one shared time budget runs out.
 * readStatusWithEtbCounter builds on readStatus by parsing main-port bytes into a buffer that
 * persists across calls. reset clears that buffer along with the base state.
 */
package com.starmicronics.stario10.printerport

import com.starmicronics.stario10.StarIO10Exception
import com.starmicronics.stario10.StarPrinterStatus
import com.starmicronics.stario10.commandparser.EtbCounterParser
import com.starmicronics.stario10.commandparser.ParseStatus
import com.starmicronics.stario10.commandparser.ResponseParser
import com.starmicronics.stario10.commandparser.StatusResponseParser
import com.starmicronics.stario10.printcontrol.PrintControlCommand
import com.starmicronics.stario10.rawport.RawPort
import com.starmicronics.stario10.util.ControlCode
import com.starmicronics.stario10.util.ItemQueue
import com.starmicronics.stario10.util.ResponseReader
import com.starmicronics.stario10.util.Stopwatch

internal class StatusPrinterPort(private val rawPort: RawPort) : PrinterPort(rawPort) {

    /**
     * Holds bytes read from the main port that a successful counter parse has not yet consumed, so
     * a partial response can be completed by later reads.
     */
    private val buffer = ItemQueue<Byte>()

    private fun sendPrintControl(timeout: Int) {
        PrintControlCommand(this).send(timeout)
    }

    override fun reset() {
        super.reset()
        buffer.clear()
    }

    override fun sendStatusRequest(timeout: Int) {
        sendPrintControl(timeout)
    }

    override fun getRawPort(): RawPort {
        return rawPort
    }

    override fun readStatus(timeout: Int): StarPrinterStatus {
        // One stopwatch covers the whole call, so every step below gets only what is left of
        // timeout, not a fresh timeout.
        val stopwatch = Stopwatch()
        stopwatch.start()
        // The parser is created outside the loop, and its result is returned once an attempt
        // completes without throwing.
        val parser: ResponseParser = StatusResponseParser()
        while (true) {
            try {
                // The status is read over a separate connection on port 9101.
                val innerPort = RawPort(rawPort.host, 9101)
                innerPort.connectTimeout = rawPort.connectTimeout
                innerPort.readTimeout = timeout - stopwatch.elapsed().toInt()
                try {
                    ResponseReader.read(innerPort, parser, timeout - stopwatch.elapsed().toInt())
                } finally {
                    innerPort.close()
                }
                break
            } catch (e: StarIO10Exception) {
                // With timeout 3000, a failure at 2900 elapsed sleeps 100 and tries again, while a
                // failure at 3050 gives -50 and rethrows the last error.
                if (timeout - stopwatch.elapsed().toInt() < 0) {
                    throw e
                }
                Thread.sleep(100)
            }
        }
        // This write uses the remaining budget too, so a failure here throws even though the
        // status was already parsed.
        rawPort.write(listOf(ControlCode.NULL.code()), timeout - stopwatch.elapsed().toInt())
        return parser.result()
    }

    override fun readStatusWithEtbCounter(timeout: Int): StarPrinterStatus {
        val status = readStatus(timeout)
        val parser = EtbCounterParser()
        buffer.append(readRaw(1024))
        // The parser sees every buffered byte plus the unread marker, so bytes left over from an
        // earlier call take part in this parse.
        val result = parser.parse(buffer.snapshot().toList(), buffer.unread())
        // Only on success are the counter set and the parsed bytes consumed; otherwise the bytes
        // stay buffered and the status is returned without a counter.
        if (result.status() == ParseStatus.Success) {
            status.detail.etbCounter = parser.etbCounter()
            buffer.consume(result.remaining())
        }
        return status
    }
}
