/*
 * Every library failure carries an error code; the subclass marks a state of the host device, such
 * as Bluetooth being off, that prevents the call.
 */
package com.starmicronics.stario10

open class StarIO10Exception(message: String, val errorCode: StarIO10ErrorCode) : Exception(message)

class StarIO10IllegalHostDeviceStateException(message: String, errorCode: StarIO10ErrorCode) :
    StarIO10Exception(message, errorCode)
