/*
 * Drives Bluetooth discovery under Robolectric with the adapter's bonded devices set per test:
 * discovery must report each paired printer once with its address, model and emulation, leave out
 * other devices, end with exactly one onDiscoveryFinished whether it times out or is stopped, and
 * refuse to start with Bluetooth off; findDevice must resolve an address without separators, a
 * name or the first-found marker.
 */
package com.starmicronics.stario10.stardevicediscoverymanager

import android.bluetooth.BluetoothAdapter
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10IllegalHostDeviceStateException
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class BluetoothDiscoveryManagerTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Enables the shadow adapter and makes the given address and name pairs its bonded devices; a
     * null name gives a device without one.
     */
    private fun pair(vararg devices: Pair<String, String?>) {
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(devices.map { (address, name) ->
            ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
        }.toSet())
    }

    /**
     * Returns once onDiscoveryFinished has come, failing if it takes over 5 s or comes more than
     * once.
     */
    private fun discover(manager: StarDeviceDiscoveryManager, stop: Boolean): List<StarPrinter> {
        val found = mutableListOf<StarPrinter>()
        val finished = CountDownLatch(1)
        val finishedCount = AtomicInteger()
        manager.callback = object : StarDeviceDiscoveryManager.Callback {
            override fun onPrinterFound(printer: StarPrinter) {
                found.add(printer)
            }

            override fun onDiscoveryFinished() {
                finishedCount.incrementAndGet()
                finished.countDown()
            }
        }
        manager.startDiscovery()
        if (stop) {
            // Lets the run get going before stopDiscovery is called.
            Thread.sleep(100)
            manager.stopDiscovery()
        }
        assertTrue(finished.await(5, TimeUnit.SECONDS))
        // Gives a second onDiscoveryFinished time to arrive, so the count check can catch it.
        Thread.sleep(100)
        assertEquals(1, finishedCount.get())
        return found
    }

    @Test
    fun discoveryReportsEachKnownPairedPrinterOnce() {
        // Only the TSP650II-1 device is expected back, not the headset.
        pair("00:11:62:AA:BB:CC" to "TSP650II-1", "11:22:33:44:55:66" to "Headset")
        val manager = StarDeviceDiscoveryManagerFactory.create(InterfaceType.Bluetooth, RuntimeEnvironment.getApplication())
        manager.discoveryTime = 300

        val printer = discover(manager, stop = false).single()
        assertEquals(InterfaceType.Bluetooth, printer.connectionSettings.interfaceType)
        assertEquals("00:11:62:AA:BB:CC", printer.connectionSettings.identifier)
        assertEquals(StarPrinterModel.TSP650II, printer.information.model)
        assertEquals(StarPrinterEmulation.StarLine, printer.information.emulation)
        assertTrue(printer.information.isModelEstimated)

        // With 60 s of discovery time, only stopDiscovery can end the run within discover's 5 s
        // wait; the same manager serves this second run.
        manager.discoveryTime = 60000
        assertEquals(1, discover(manager, stop = true).size)
    }

    @Test
    fun discoveryReportsAPrinterWithoutAName() {
        // A device with no name is still reported, with model Unknown.
        pair("00:11:62:AA:BB:CC" to null)
        val manager = StarDeviceDiscoveryManagerFactory.create(InterfaceType.Bluetooth, RuntimeEnvironment.getApplication())
        manager.discoveryTime = 300
        assertEquals(StarPrinterModel.Unknown, discover(manager, stop = false).single().information.model)
    }

    @Test
    fun findDeviceMatchesAddressNameOrFirstFoundMarker() {
        pair("00:11:62:AA:BB:CC" to "TSP650II-1", "11:22:33:44:55:66" to "Headset")
        // Lowercase hex without separators still finds the device with the colon-separated
        // address.
        assertEquals("00:11:62:AA:BB:CC", BluetoothDiscoveryManager.findDevice("001162aabbcc")?.address)
        assertEquals("00:11:62:AA:BB:CC", BluetoothDiscoveryManager.findDevice("TSP650II-1")?.address)
        // The marker resolves to the printer found first, the same device as its address.
        assertEquals("00:11:62:AA:BB:CC", BluetoothDiscoveryManager.findDevice("FirstFoundDevice__DefinedByStar")?.address)
        // The headset's address gives null, so only printers are matched.
        assertNull(BluetoothDiscoveryManager.findDevice("11-22-33-44-55-66"))
        assertNull(BluetoothDiscoveryManager.findDevice("Other"))
    }

    @Test
    fun startDiscoveryThrowsWhenBluetoothIsOff() {
        // The error reaches the caller of startDiscovery directly, as an exception from that call.
        shadowOf(adapter).setEnabled(false)
        val manager = StarDeviceDiscoveryManagerFactory.create(InterfaceType.Bluetooth, RuntimeEnvironment.getApplication())
        val error = assertThrows(StarIO10IllegalHostDeviceStateException::class.java) { manager.startDiscovery() }
        assertEquals(StarIO10ErrorCode.BluetoothUnavailable, error.errorCode)
    }
}
