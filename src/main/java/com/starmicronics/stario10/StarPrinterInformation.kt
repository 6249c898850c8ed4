/*
 * Collects what is known of one printer; every field starts as Unknown, false or null and is set
 * after construction, so readers must accept those defaults, and connectionIdentifier itself is
 * fixed while its address can change.
 */
package com.starmicronics.stario10

import com.starmicronics.stario10.printerinformation.BluetoothInformation

class StarPrinterInformation {
    var model = StarPrinterModel.Unknown
    var emulation = StarPrinterEmulation.Unknown
    var isModelEstimated = false
    var bluetoothInformation: BluetoothInformation? = null
    val connectionIdentifier = ConnectionIdentifier()

    class ConnectionIdentifier {
        var bluetoothAddress: String? = null
    }
}
