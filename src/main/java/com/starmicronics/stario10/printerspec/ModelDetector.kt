/*
 * Finds a model from one of the names a printer reports: each detectBy function picks the spec
 * pattern to try, nameMapping for the printer name, starXpandCommandParserModelNameRegex for the
 * firmware name and modelNameRegex for the rest, and detect walks the given spec map with it. The
 * caller supplies the map; defaultSpecs gives an empty one.
 */
package com.starmicronics.stario10.printerspec

import com.starmicronics.stario10.StarPrinterModel

internal object ModelDetector {

    /** The specs of models that PrinterSpec.kt doesn't list: it lists every model, so there are none. */
    fun defaultSpecs(): Map<StarPrinterModel, ModelSpec> {
        return emptyMap()
    }

    fun detectByName(name: String, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(name, specs) { it.nameMapping }
    }

    fun detectByDeviceModel(deviceModel: String?, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(deviceModel, specs) { it.modelNameRegex }
    }

    fun detectByProductName(productName: String?, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(productName, specs) { it.modelNameRegex }
    }

    fun detectByFirmwareName(firmwareName: String, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(firmwareName, specs) { it.starXpandCommandParserModelNameRegex }
    }

    fun detectByBluetoothName(bluetoothName: String, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(bluetoothName, specs) { it.modelNameRegex }
    }

    fun detectByAccessoryName(accessoryName: String?, specs: Map<StarPrinterModel, ModelSpec>): StarPrinterModel {
        return detect(accessoryName, specs) { it.modelNameRegex }
    }

    /**
     * The first model in the map's order whose pattern matches the value, ignoring case; Unknown when none does.
     */
    private fun detect(
        value: String?,
        specs: Map<StarPrinterModel, ModelSpec>,
        pattern: (ModelSpec) -> String?,
    ): StarPrinterModel {
        // A null name, as an accessory may have, gives Unknown without looking at any spec.
        value ?: return StarPrinterModel.Unknown
        for ((model, spec) in specs) {
            // A spec without that kind of pattern, such as one whose nameMapping is null, is
            // skipped.
            val regex = pattern(spec) ?: continue
            // containsMatchIn finds the pattern anywhere in the value, so "TSP654 (STR_T-001)" can
            // match a pattern for the model part alone; the regex is compiled anew on every call.
            if (Regex(regex, RegexOption.IGNORE_CASE).containsMatchIn(value)) {
                return model
            }
        }
        return StarPrinterModel.Unknown
    }
}
