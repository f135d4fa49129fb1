/*
 * Shared integer load-type codes and the log tag used across the Pangle plugin.
 */
package com.selretra.panglead

object Constants {
    const val LOAD_TYPE_UNKNOWN = 0
    const val LOAD_TYPE_PRELOAD = 1
    const val LOAD_TYPE_LOAD = 2
    const val TAG = "PANGLE-AD"
}
