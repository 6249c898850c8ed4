/*
 * Holds the three flags decoded from an automatic status; detail.etbCounter is filled in
 * separately, when a read with the ETB counter is requested.
 */
package com.starmicronics.stario10

class StarPrinterStatus(val hasError: Boolean, val coverOpen: Boolean, val paperEmpty: Boolean) {
    val detail = Detail()

    class Detail {
        /** Null until an ETB counter has been read. */
        var etbCounter: Int? = null
    }
}
