/*
 * Classifies a StarIO10Exception: RawPort raises Communication and Timeout, and Bluetooth
 * discovery raises BluetoothUnavailable when the adapter is off.
 */
package com.starmicronics.stario10

enum class StarIO10ErrorCode {
    BluetoothUnavailable,
    Communication,
    Timeout,
}
