/*
 * Checks the per-model spec lookups on StarPrinterModel, with Unknown giving null names, Unknown
 * emulation and false flags, and model detection from each kind of name through the functions
 * called on ModelSpec.
 */
package com.starmicronics.stario10.printerspec

import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PrinterSpecTest {

    @Test
    fun lookupsGiveTheSpecAndFallBackForUnknown() {
        assertEquals("SM-S230i", StarPrinterModel.SM_S230i.getName())
        assertEquals("SK1_2XX", StarPrinterModel.SK1_2xx.getStarXpandCommandParserModelName())
        assertEquals(StarPrinterEmulation.StarDot, StarPrinterModel.SP700.getEmulation())
        assertTrue(StarPrinterModel.TUP500.isLegacyUsb())
        assertFalse(StarPrinterModel.BSC10.isLegacyUsb())

        val unknown = StarPrinterModel.Unknown
        assertNull(unknown.getName())
        assertNull(unknown.getStarXpandCommandParserModelName())
        assertEquals(StarPrinterEmulation.Unknown, unknown.getEmulation())
        assertFalse(unknown.isLegacyUsb() || unknown.supportDisplay() || unknown.supportInputDevice())
        assertFalse(unknown.supportPortOpen() || unknown.supportAutoSwitchInterface())
    }

    @Test
    fun detectionUsesThePatternOfEachKindOfName() {
        // The trailing text in parentheses doesn't prevent the TSP650II match.
        assertEquals(StarPrinterModel.TSP650II, ModelSpec.detectModelWithName("TSP654 (STR_T-001)"))
        // The same text that is Unknown as a printer name is SK1_2xx as a Bluetooth name, so each
        // kind of name is checked against its own pattern.
        assertEquals(StarPrinterModel.Unknown, ModelSpec.detectModelWithName("SK1-211"))
        assertEquals(StarPrinterModel.FVP10, ModelSpec.detectModelWithFirmwareName("Star FVP10 Ver1.0"))
        assertEquals(StarPrinterModel.SK1_2xx, ModelSpec.detectModelWithBluetoothDeviceName("SK1-211"))
        assertEquals(StarPrinterModel.SM_S230i, ModelSpec.detectModelWithBluetoothDeviceName("SM-S230i"))
        assertEquals(StarPrinterModel.TSP800II, ModelSpec.detectModelWithDeviceModel("TSP800II"))
        assertEquals(StarPrinterModel.Unknown, ModelSpec.detectModelWithProductName("XYZ"))
        assertEquals(StarPrinterModel.Unknown, ModelSpec.detectModelWithAccessoryName(null))
    }
}
