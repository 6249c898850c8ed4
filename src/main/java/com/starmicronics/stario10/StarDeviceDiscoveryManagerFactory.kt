/*
 * Picks the discovery manager for an interface type and passes it the Android context; the when is
 * an expression over the enum, so a new InterfaceType entry won't compile until it has a branch
 * here.
 */
package com.starmicronics.stario10

import android.content.Context
import com.starmicronics.stario10.stardevicediscoverymanager.BluetoothDiscoveryManager

object StarDeviceDiscoveryManagerFactory {
    fun create(interfaceType: InterfaceType, context: Context): StarDeviceDiscoveryManager {
        return when (interfaceType) {
            InterfaceType.Bluetooth -> BluetoothDiscoveryManager(context)
        }
    }
}
