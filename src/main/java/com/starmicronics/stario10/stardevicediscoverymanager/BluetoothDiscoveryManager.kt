/*
 * Discovers bonded Bluetooth devices whose address starts with one of a fixed set of prefixes and
 * turns each into a StarPrinter whose model is inferred from the device name. discoverPrinters
 * polls the bonded list every 10 ms and reports every match on each pass, leaving duplicates to
 * the base-class callback. findDevice applies the same address filter to resolve an identifier to
 * a device. ensureAdapterEnabled is the check the base reset runs before a discovery run.
 */
package com.starmicronics.stario10.stardevicediscoverymanager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10IllegalHostDeviceStateException
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.StarPrinterInformation
import com.starmicronics.stario10.log.Logger
import com.starmicronics.stario10.printerinformation.BluetoothInformation
import com.starmicronics.stario10.printerspec.ModelSpec
import com.starmicronics.stario10.printerspec.detectModelWithBluetoothDeviceName
import com.starmicronics.stario10.printerspec.getEmulation
import com.starmicronics.stario10.util.AddressUtil
import com.starmicronics.stario10.util.CancellationToken
import kotlinx.coroutines.delay

internal class BluetoothDiscoveryManager(context: Context) : AbstractDiscoveryManager(context) {

    override suspend fun discoverPrinters(
        callback: StarDeviceDiscoveryManager.Callback,
        cancellationToken: CancellationToken,
    ) {
        // Reports the bonded printers repeatedly until discovery is cancelled.
        while (true) {
            for (device in listKnownBondedDevices()) {
                // The same device is reported on every pass; the base-class callback discards the
                // repeats.
                callback.onPrinterFound(toPrinter(device))
            }

            // Cancellation is checked only after a full pass, so at least one pass runs even if
            // cancellation came first.
            if (cancellationToken.isCancelled()) {
                break
            }

            // delay suspends the coroutine instead of blocking the thread between passes.
            delay(10)
        }
        callback.onDiscoveryFinished()
    }

    override fun ensureAdapterEnabled() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter and a disabled adapter both produce BluetoothUnavailable, which is
        // logged and then thrown.
        if (adapter == null || !adapter.isEnabled) {
            val error = StarIO10IllegalHostDeviceStateException("Bluetooth unavailable.", StarIO10ErrorCode.BluetoothUnavailable)
            Logger.of(this).log { "${error.message}" }
            throw error
        }
    }

    companion object {
        /**
         * Each entry is compared with the first eight characters of a device address. The
         * comparison is case-sensitive, so addresses must use the same letter case as these
         * entries.
         */
        private val knownOuiPrefixes = listOf(
            "00:15:0E",
            "00:12:F3",
            "8C:DE:52",
            "34:81:F4",
            "04:7F:0E",
            "00:11:62"
        )

        private fun listKnownBondedDevices(): List<BluetoothDevice> {
            val devices = mutableListOf<BluetoothDevice>()
            for (device in BluetoothAdapter.getDefaultAdapter().bondedDevices) {
                if (!isKnownPrinterAddress(device)) {
                    continue
                }
                devices.add(device)
            }
            return devices
        }

        private fun isKnownPrinterAddress(device: BluetoothDevice): Boolean {
            device.address ?: return false
            // The inclusive range 0..7 takes eight characters, so "00:11:62:AA:BB:CC" gives
            // "00:11:62", which is in the list.
            val oui = device.address.substring(0..7)
            return knownOuiPrefixes.contains(oui)
        }

        /**
         * The identifier is normalized once and then checked against each listed device in order;
         * null is returned when nothing matches.
         */
        fun findDevice(identifier: String): BluetoothDevice? {
            val address = AddressUtil.normalize(identifier)
            for (device in listKnownBondedDevices()) {
                val candidate = AddressUtil.normalize(device.address)
                val candidateName = device.name ?: ""
                // A match is the first-found sentinel, which selects the first listed device, or
                // equality with the normalized address or with the device's name.
                val match =
                    AbstractDiscoveryManager.isFirstFoundDevice(identifier)
                            || address.compareTo(candidate) == 0
                            || address.compareTo(candidateName) == 0
                if (match) {
                    return device
                }
            }
            return null
        }
    }

    private fun toPrinter(device: BluetoothDevice): StarPrinter {
        // The normalized address becomes the identifier, so the base class's duplicate check
        // compares normalized addresses.
        val address = AddressUtil.normalize(device.address)
        val connectionSettings = StarConnectionSettings(InterfaceType.Bluetooth, address)
        val information = StarPrinterInformation()
        information.bluetoothInformation = BluetoothInformation(device)
        information.connectionIdentifier.bluetoothAddress = address
        // A device that reports no name is detected from an empty name.
        val deviceName: String = device.name ?: ""
        information.model = ModelSpec.detectModelWithBluetoothDeviceName(deviceName)
        information.emulation = information.model.getEmulation()
        // Marked as estimated because the model comes only from the device name.
        information.isModelEstimated = true
        return StarPrinter(information, connectionSettings, getContext())
    }
}
