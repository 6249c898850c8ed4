/*
 * Runs StatusPrinterPort and EtbCounterParser against StandInPrinter and bare local sockets:
 * statuses must follow StandInPrinter's flags and ETB count, readStatus must throw only after its
 * timeout and close a failed status connection, and the parser must wait for a split status.
 */
package com.starmicronics.stario10.printerport

import com.starmicronics.stario10.StarIO10Exception
import com.starmicronics.stario10.commandparser.EtbCounterParser
import com.starmicronics.stario10.commandparser.ParseStatus
import com.starmicronics.stario10.rawport.RawPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StandInPrinter
import java.net.InetAddress
import java.net.ServerSocket

class StatusPrinterPortTest {

    @Test
    fun readStatusGivesThePrinterState() {
        StandInPrinter().use { printer ->
            val port = StatusPrinterPort(RawPort("127.0.0.1", printer.mainPort))
            printer.coverOpen = true
            printer.paperEmpty = true
            val status = port.readStatus(3000)
            assertTrue(status.coverOpen && status.paperEmpty)
            // hasError follows the offline bit, which stays clear here.
            assertFalse(status.hasError)

            printer.coverOpen = false
            printer.paperEmpty = false
            // The second call sees the cleared flags, so readStatus fetches a new status each
            // time.
            val cleared = port.readStatus(3000)
            assertFalse(cleared.coverOpen || cleared.paperEmpty || cleared.hasError)
        }
    }

    @Test
    fun readStatusWithEtbCounterCountsEtbBytes() {
        StandInPrinter().use { printer ->
            val rawPort = RawPort("127.0.0.1", printer.mainPort)
            val port = StatusPrinterPort(rawPort)
            // Two ETB bytes on the main connection set StandInPrinter's counter to 2, which its
            // status encodes as byte 8 = 0x04.
            rawPort.write(listOf<Byte>(0x17, 0x17), 3000)
            port.sendStatusRequest(3000)
            assertEquals(2, port.readStatusWithEtbCounter(3000).detail.etbCounter)
        }
    }

    @Test
    fun readStatusThrowsOnceItsTimeoutIsSpent() {
        // No StandInPrinter is started here, so no status reply comes.
        val port = StatusPrinterPort(RawPort("127.0.0.1", 9100))
        val start = System.currentTimeMillis()
        assertThrows(StarIO10Exception::class.java) { port.readStatus(300) }
        // Fails if the exception came before the 300 ms were spent.
        assertTrue(System.currentTimeMillis() - start >= 300)
    }

    @Test
    fun readStatusClosesAFailedStatusConnection() {
        // The port's status connection reaches this socket, which never writes, so the read can
        // only time out.
        ServerSocket(9101, 50, InetAddress.getLoopbackAddress()).use { silentStatusPort ->
            val port = StatusPrinterPort(RawPort("127.0.0.1", 9100))
            assertThrows(StarIO10Exception::class.java) { port.readStatus(300) }
            silentStatusPort.accept().use {
                it.soTimeout = 1000
                // -1 means the port closed that connection; soTimeout makes a connection left open
                // fail within 1 s instead of hanging.
                assertEquals(-1, it.getInputStream().read())
            }
        }
    }

    @Test
    fun etbCounterParserWaitsForASplitStatus() {
        // A 9-byte status with ETB counter 2, followed by one byte of something else.
        val status = listOf<Byte>(0x23, 0, 0, 0, 0, 0, 0, 0x04, 0, 0x17)
        val parser = EtbCounterParser()
        // The header 0x23 announces 9 bytes, so the first 5 are incomplete.
        assertEquals(ParseStatus.Incomplete, parser.parse(status.take(5), 5).status())
        val result = parser.parse(status, status.size)
        assertEquals(ParseStatus.Success, result.status())
        // 10 bytes minus the 9-byte status leave the trailing 0x17.
        assertEquals(1, result.remaining())
        assertEquals(2, parser.etbCounter())
    }
}
