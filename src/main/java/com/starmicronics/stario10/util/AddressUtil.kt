/*
 * Puts Bluetooth addresses into one form so they can be compared as strings.
 */
package com.starmicronics.stario10.util

internal object AddressUtil {
    /**
     * Six hex pairs with one separator throughout, colon, hyphen or none, through the \1
     * backreference: "001162aabbcc" and "11-22-33-44-55-66" match, "00:11-62:AA:BB:CC" does not.
     */
    private val addressPattern = Regex("[0-9A-F]{2}([:-]?)[0-9A-F]{2}(\\1[0-9A-F]{2}){4}", RegexOption.IGNORE_CASE)

    /**
     * Gives a Bluetooth address as "00:11:62:AA:BB:CC"; anything else, such as a device name, comes back as it was.
     */
    fun normalize(identifier: String): String {
        if (!addressPattern.matches(identifier)) {
            return identifier
        }
        return identifier.filter { it.isLetterOrDigit() }.uppercase().chunked(2).joinToString(":")
    }
}
