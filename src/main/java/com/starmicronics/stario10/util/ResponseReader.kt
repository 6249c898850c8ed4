/*
 * Polls a raw port for a reply, reading up to 1024 bytes per pass and reparsing the whole buffer
 * from its start; the parser keeps the result, and bytes after the response are dropped.
 */
package com.starmicronics.stario10.util

import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10Exception
import com.starmicronics.stario10.commandparser.ParseStatus
import com.starmicronics.stario10.commandparser.ResponseParser
import com.starmicronics.stario10.rawport.RawPort

internal object ResponseReader {
    /**
     * Reads from the port until the parser reports Success, or throws when timeout ms pass first.
     */
    fun read(port: RawPort, parser: ResponseParser, timeout: Int) {
        val stopwatch = Stopwatch()
        stopwatch.start()
        val data = mutableListOf<Byte>()
        // Elapsed time is checked only between reads and one read can block for the port's
        // readTimeout, so the call can end later than timeout; a timeout of zero or less throws at
        // once.
        while (stopwatch.elapsed() < timeout) {
            data.addAll(port.read(1024))
            if (parser.parse(data, data.size).status() == ParseStatus.Success) {
                return
            }
        }
        throw StarIO10Exception("No response within $timeout ms.", StarIO10ErrorCode.Timeout)
    }
}
