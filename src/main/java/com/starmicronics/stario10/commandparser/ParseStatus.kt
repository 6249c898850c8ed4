/*
 * Incomplete means the response has not fully arrived yet; ResponseReader keeps reading until a
 * parse gives Success.
 */
package com.starmicronics.stario10.commandparser

internal enum class ParseStatus {
    Success,
    Incomplete,
}
