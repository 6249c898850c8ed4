/*
 * Describes one printer model: its emulation, its names, the patterns ModelDetector tries against
 * each kind of name, and feature flags that default to false. Only nameMapping may be null, and
 * detection skips a spec without it.
 */
package com.starmicronics.stario10.printerspec

import com.starmicronics.stario10.StarPrinterEmulation

/**
 * A printer model's spec. `modelNameRegex` matches the Bluetooth, device-model, product and accessory names,
 * `nameMapping` the printer's name and `starXpandCommandParserModelNameRegex` its firmware name.
 */
internal class ModelSpec(
    val emulation: StarPrinterEmulation,
    val name: String,
    val starXpandCommandParserModelName: String,
    val modelNameRegex: String,
    val nameMapping: String? = null,
    val txtRecordModelName: Int,
    val starXpandCommandParserModelNameRegex: String,
    val legacyUsb: Boolean = false,
    val display: Boolean = false,
    val inputDevice: Boolean = false,
    val portOpen: Boolean = false,
    val autoSwitchInterface: Boolean = false,
) {
    /**
     * The empty companion lets functions such as detectModelWithName be declared as its extensions
     * and called on ModelSpec itself.
     */
    companion object
}
