/*
 * Holds one TCP socket, opened by the first write or read and reused after; communicate turns any
 * IOException into a Communication error, a timeout of zero or less throws a Timeout error, and
 * close drops the socket so the next call reconnects.
 */
package com.starmicronics.stario10.rawport

import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10Exception
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/**
 * A TCP connection to a printer, opened on first use. Every failure is a StarIO10Exception.
 */
internal class RawPort(val host: String, private val port: Int) {
    var connectTimeout = 10000
    var readTimeout = 10000

    private var socket: Socket? = null

    fun write(data: List<Byte>, timeout: Int) {
        requirePositive(timeout)
        communicate { open().getOutputStream().write(data.toByteArray()) }
    }

    /**
     * Gives what has been received, up to size bytes; empty when nothing came within readTimeout.
     */
    fun read(size: Int): List<Byte> {
        requirePositive(readTimeout)
        return communicate {
            val socket = open()
            // Set on every read, so a changed readTimeout takes effect without reconnecting.
            socket.soTimeout = readTimeout
            val bytes = ByteArray(size)
            val count = try {
                socket.getInputStream().read(bytes)
            } catch (e: SocketTimeoutException) {
                // A read that times out counts as 0 bytes, so read returns an empty list rather
                // than throwing, which lets callers poll.
                0
            }
            // The stream gives -1 once the printer has closed its side of the connection.
            if (count < 0) {
                throw IOException("Connection closed by $host:$port.")
            }
            bytes.take(count)
        }
    }

    fun close() {
        socket?.close()
        socket = null
    }

    private fun open(): Socket {
        socket?.let { return it }
        requirePositive(connectTimeout)
        val newSocket = Socket()
        // A connect timeout throws SocketTimeoutException, an IOException, so it surfaces as
        // Communication rather than Timeout; socket stays null and the next call tries again.
        newSocket.connect(InetSocketAddress(host, port), connectTimeout)
        socket = newSocket
        return newSocket
    }

    private fun requirePositive(timeout: Int) {
        if (timeout <= 0) {
            throw StarIO10Exception("Timeout spent.", StarIO10ErrorCode.Timeout)
        }
    }

    private fun <T> communicate(action: () -> T): T {
        try {
            return action()
        } catch (e: IOException) {
            // StarIO10Exception is not an IOException, so Timeout errors raised inside action pass
            // through unchanged.
            throw StarIO10Exception("Communication with $host:$port failed: ${e.message}", StarIO10ErrorCode.Communication)
        }
    }
}
