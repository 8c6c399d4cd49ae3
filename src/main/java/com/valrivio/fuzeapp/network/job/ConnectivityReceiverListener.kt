package com.valrivio.fuzeapp.network.job

/** Told by ConnectivityReceiver whenever the device's connectivity changes. */
interface ConnectivityReceiverListener {
    fun onNetworkConnectionChanged(isConnected: Boolean)
}
