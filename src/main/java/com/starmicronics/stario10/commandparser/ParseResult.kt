/*
 * Reports whether a parser found a complete response and, on Success, how many trailing bytes
 * follow it; Incomplete results leave remaining at 0.
 */
package com.starmicronics.stario10.commandparser

/**
 * `remaining` counts the bytes of the data that follow the parsed response.
 */
internal class ParseResult(private val status: ParseStatus, private val remaining: Int = 0) {
    fun status(): ParseStatus {
        return status
    }

    fun remaining(): Int {
        return remaining
    }
}
