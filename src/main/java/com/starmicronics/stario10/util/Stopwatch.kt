/*
 * Measures milliseconds with System.nanoTime, which clock changes don't affect; start must come
 * before elapsed.
 */
package com.starmicronics.stario10.util

internal class Stopwatch {
    private var startTime = 0L

    fun start() {
        startTime = System.nanoTime()
    }

    /** Milliseconds since start(). */
    fun elapsed(): Long {
        return (System.nanoTime() - startTime) / 1_000_000
    }
}
