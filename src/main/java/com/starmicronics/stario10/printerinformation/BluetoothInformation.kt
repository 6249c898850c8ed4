/*
 * Copies a Bluetooth device's name and address when built; the name may be null when the device
 * reports none.
 */
package com.starmicronics.stario10.printerinformation

import android.bluetooth.BluetoothDevice

class BluetoothInformation(device: BluetoothDevice) {
    val deviceName: String? = device.name
    val address: String = device.address
}
