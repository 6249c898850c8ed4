/*
 * Writes debug messages to the Android log, tagged with the owner's simple class name; the lambda
 * is called on every log call.
 */
package com.starmicronics.stario10.log

import android.util.Log

internal class Logger private constructor(private val tag: String) {

    fun log(message: () -> String) {
        Log.d(tag, message())
    }

    companion object {
        fun of(owner: Any): Logger {
            return Logger(owner.javaClass.simpleName)
        }
    }
}
