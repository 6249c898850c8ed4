/*
 * Extension functions that read per-model properties from one spec table and route each kind of
 * name-based model detection through ModelDetector using that same table. Every property getter
 * falls back to null, Unknown emulation or false when the model has no entry. getSpecMap builds
 * the table anew on each call by adding the entries listed here to ModelDetector's defaults.
 * Adding a model to that list therefore makes it visible to all getters and all detection routes
 * at once.
 */
package com.starmicronics.stario10.printerspec

import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel

/**
 * Returns null when the model has no entry in the table.
 */
internal fun StarPrinterModel.getName(): String? {
    return ModelSpec.getSpecMap()[this]?.name
}

internal fun StarPrinterModel.getStarXpandCommandParserModelName(): String? {
    return ModelSpec.getSpecMap()[this]?.starXpandCommandParserModelName
}

/**
 * A model without an entry reports Unknown rather than null.
 */
internal fun StarPrinterModel.getEmulation(): StarPrinterEmulation {
    return ModelSpec.getSpecMap()[this]?.emulation ?: StarPrinterEmulation.Unknown
}

/**
 * This and the following capability checks answer false both when the entry sets the flag to false
 * and when the model has no entry.
 */
internal fun StarPrinterModel.isLegacyUsb(): Boolean {
    return ModelSpec.getSpecMap()[this]?.legacyUsb ?: false
}

internal fun StarPrinterModel.supportDisplay(): Boolean {
    return ModelSpec.getSpecMap()[this]?.display ?: false
}

internal fun StarPrinterModel.supportInputDevice(): Boolean {
    return ModelSpec.getSpecMap()[this]?.inputDevice ?: false
}

internal fun StarPrinterModel.supportPortOpen(): Boolean {
    return ModelSpec.getSpecMap()[this]?.portOpen ?: false
}

internal fun StarPrinterModel.supportAutoSwitchInterface(): Boolean {
    return ModelSpec.getSpecMap()[this]?.autoSwitchInterface ?: false
}

/**
 * All detection routes pass the same merged table, so each route can only return models that have
 * an entry in it.
 */
internal fun ModelSpec.Companion.detectModelWithName(name: String): StarPrinterModel {
    return ModelDetector.detectByName(name, getSpecMap())
}

/**
 * The nullable variants pass null straight on to ModelDetector, which decides the result for a
 * missing value.
 */
internal fun ModelSpec.Companion.detectModelWithDeviceModel(deviceModel: String?): StarPrinterModel {
    return ModelDetector.detectByDeviceModel(deviceModel, getSpecMap())
}

internal fun ModelSpec.Companion.detectModelWithProductName(productName: String?): StarPrinterModel {
    return ModelDetector.detectByProductName(productName, getSpecMap())
}

internal fun ModelSpec.Companion.detectModelWithFirmwareName(firmwareName: String): StarPrinterModel {
    return ModelDetector.detectByFirmwareName(firmwareName, getSpecMap())
}

internal fun ModelSpec.Companion.detectModelWithBluetoothDeviceName(bluetoothDeviceName: String): StarPrinterModel {
    return ModelDetector.detectByBluetoothName(bluetoothDeviceName, getSpecMap())
}

internal fun ModelSpec.Companion.detectModelWithAccessoryName(accessoryName: String?): StarPrinterModel {
    return ModelDetector.detectByAccessoryName(accessoryName, getSpecMap())
}

/**
 * Every call rebuilds the whole map, so each getter above pays for the merge on every lookup. Map
 * plus lets an entry listed here replace a default entry with the same key.
 */
internal fun ModelSpec.Companion.getSpecMap(): Map<StarPrinterModel, ModelSpec> {
    // In these patterns the Kotlin string "\\(" becomes the regex \(, a literal parenthesis. For
    // TSP700II, "TSP743II (STR_T-001)" matches nameMapping, but "TSP743II (STR_T-001) x" does not,
    // because of the closing $. The parser-name patterns mostly end in .* and so accept any
    // suffix; TUP500's parser pattern is anchored with $ like its nameMapping.
    return ModelDetector.defaultSpecs() + mapOf(
        StarPrinterModel.TSP650II to ModelSpec(
            StarPrinterEmulation.StarLine,
            "TSP650II",
            "TSP650II",
            "^TSP650II.*",
            nameMapping = "^TSP65[0-9] \\(STR_T-001\\)$",
            txtRecordModelName = 1,
            starXpandCommandParserModelNameRegex = "^TSP65[0-9] \\(STR.*\\).*",
            legacyUsb = true,
        ),
        StarPrinterModel.TSP700II to ModelSpec(
            StarPrinterEmulation.StarLine,
            "TSP700II",
            "TSP700II",
            "^TSP700II.*",
            nameMapping = "^TSP7[0-9]{2}II \\(STR_T-001\\)$",
            txtRecordModelName = 1,
            starXpandCommandParserModelNameRegex = "^TSP7[0-9]{2}II \\(STR.*\\).*",
            legacyUsb = true,
        ),
        StarPrinterModel.TSP800II to ModelSpec(
            StarPrinterEmulation.StarLine,
            "TSP800II",
            "TSP800II",
            "^TSP800II.*",
            nameMapping = "^TSP8[0-9]{2}II \\(STR_T-001\\)$",
            txtRecordModelName = 1,
            starXpandCommandParserModelNameRegex = "^TSP8[0-9]{2}II \\(STR.*\\).*",
            legacyUsb = true,
        ),
        StarPrinterModel.SM_S230i to ModelSpec(
            StarPrinterEmulation.StarPRNT,
            "SM-S230i",
            "SM_S230i",
            "^SM-S23[0-9]I.*",
            txtRecordModelName = 0x43, // 'C'
            starXpandCommandParserModelNameRegex = "^Star SM-S23[0-9]i.*",
        ),
        StarPrinterModel.SP700 to ModelSpec(
            StarPrinterEmulation.StarDot,
            "SP700",
            "SP700",
            "^S7.*",
            nameMapping = "^SP7[0-9]{2} \\(STR-001\\)$",
            txtRecordModelName = 1,
            starXpandCommandParserModelNameRegex = "^SP7[0-9]{2}.*",
            legacyUsb = true,
        ),
        StarPrinterModel.FVP10 to ModelSpec(
            StarPrinterEmulation.StarLine,
            "FVP10",
            "FVP10",
            "^FVP10.*",
            nameMapping = "^FVP10 \\(STR_T-001\\)$",
            txtRecordModelName = 9,
            starXpandCommandParserModelNameRegex = "^Star FVP10",
            legacyUsb = true,
        ),
        StarPrinterModel.BSC10 to ModelSpec(
            StarPrinterEmulation.EscPos,
            "BSC10",
            "BSC10",
            "^BSC10.*",
            nameMapping = "^BSC10 \\(ESP-001\\)$",
            txtRecordModelName = 11,
            starXpandCommandParserModelNameRegex = "^Star BSC10.*",
        ),
        StarPrinterModel.TSP043 to ModelSpec(
            StarPrinterEmulation.EscPos,
            "TSP043",
            "TSP043",
            "^TSP043.*",
            nameMapping = "^TSP043 \\(ESP-001\\)$",
            txtRecordModelName = 11,
            starXpandCommandParserModelNameRegex = "^Star TSP043.*",
        ),
        StarPrinterModel.TUP500 to ModelSpec(
            StarPrinterEmulation.StarLine,
            "TUP500",
            "TUP500",
            "^TUP500.*",
            nameMapping = "^TUP5[0-9]{2} \\(STR_T-001\\)$",
            txtRecordModelName = 1,
            starXpandCommandParserModelNameRegex = "^TUP5[0-9]{2} \\(STR_T-001\\)$",
            legacyUsb = true,
        ),
        StarPrinterModel.SK1_2xx to ModelSpec(
            StarPrinterEmulation.StarPRNT,
            "SK1-2xx",
            "SK1_2XX",
            "^SK1-2[0-9]{2}.*",
            starXpandCommandParserModelNameRegex = "^SK1-2[0-9]{2}.*",
            txtRecordModelName = 0x4B, // 'K'
        ),
        StarPrinterModel.SK1_3xx to ModelSpec(
            StarPrinterEmulation.StarPRNT,
            "SK1-3xx",
            "SK1_3XX",
            "^SK1-3[0-9]{2}.*",
            starXpandCommandParserModelNameRegex = "^SK1-3[0-9]{2}.*",
            txtRecordModelName = 0x4D, // 'M'
        ),
    )
}
