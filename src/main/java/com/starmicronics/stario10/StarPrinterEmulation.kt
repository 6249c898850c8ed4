/*
 * Names the command emulation a printer model uses; Unknown is what a model without a spec
 * reports.
 */
package com.starmicronics.stario10

enum class StarPrinterEmulation {
    StarLine,
    StarPRNT,
    StarDot,
    EscPos,
    Unknown,
}
