// A stand-in for a LAN receipt printer, used by the tests in place of the device; it is no real printer.
// It listens on 127.0.0.1: on port 9101 it sends its current 9-byte automatic status to each connection; on a main
// port of its own it counts up its ETB counter on each ETB byte (0x17), answers ESC ACK SOH with its current status
// and ignores other bytes.
package stubs

import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

class StandInPrinter : Closeable {
    @Volatile var offline = false
    @Volatile var coverOpen = false
    @Volatile var paperEmpty = false
    @Volatile private var etbCounter = 0

    private val statusServer = ServerSocket(9101, 50, InetAddress.getLoopbackAddress())
    private val mainServer = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val mainPort: Int get() = mainServer.localPort
    private val statusThread: Thread

    init {
        statusThread = serve(statusServer) { it.getOutputStream().write(status()) }
        serve(mainServer) { socket ->
            var lastBytes = 0
            while (true) {
                val byte = socket.getInputStream().read()
                if (byte < 0) break
                if (byte == 0x17) etbCounter++
                lastBytes = ((lastBytes shl 8) or byte) and 0xFFFFFF
                if (lastBytes == 0x1B0601) socket.getOutputStream().write(status())
            }
        }
    }

    private fun status(): ByteArray {
        val counter = etbCounter and 0x1F
        return byteArrayOf(
            0x23, // header 1: 9 bytes
            0x00,
            ((if (offline) 0x08 else 0) or (if (coverOpen) 0x20 else 0)).toByte(),
            0x00,
            0x00,
            (if (paperEmpty) 0x08 else 0).toByte(),
            0x00,
            (((counter and 0x07) shl 1) or ((counter and 0x18) shl 2)).toByte(),
            0x00,
        )
    }

    private fun serve(server: ServerSocket, handle: (Socket) -> Unit): Thread {
        return thread(isDaemon = true) {
            runCatching {
                while (true) {
                    server.accept().use { runCatching { handle(it) } }
                }
            }
        }
    }

    override fun close() {
        statusServer.close()
        mainServer.close()
        // Port 9101 is free again only once its accepting thread has ended.
        statusThread.join()
    }
}
