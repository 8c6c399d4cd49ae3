/*
 * Context and UsbDevice extensions that find an attached USB audio device through UsbManager. A
 * device counts when any of its interfaces has the audio class and it fails the class and subclass
 * check in isUsbVideoCamera. When there is no UsbManager, no matching device or an empty product
 * name, the name falls back to a string resource.
 */
package com.valrivio.fuzeapp.util

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.text.TextUtils
import com.valrivio.fuzeapp.R

fun Context.getUsbHeadsetName(): String =
    (getSystemService(Context.USB_SERVICE) as? UsbManager)?.let { usbManager ->
        val deviceList = usbManager.deviceList
        // Takes the first matching device in the map's iteration order.
        deviceList?.values?.find { it.hasUsbAudioInterfaceClass() }
    }?.let { usbDevice ->
        if (TextUtils.isEmpty(usbDevice.productName)) {
            return getString(R.string.default_usb_headset_name)
        }
        return usbDevice.productName!!
    } ?: getString(R.string.default_usb_headset_name)

/**
 * The camera check comes first, so a camera that exposes an audio interface is not reported.
 */
fun UsbDevice.hasUsbAudioInterfaceClass(): Boolean =
    if (!isUsbVideoCamera())
        (0 until interfaceCount).any {
            UsbConstants.USB_CLASS_AUDIO == getInterface(it).interfaceClass
        }
    else false

fun Context.isThereUsbHeadset(): Boolean =
    (getSystemService(Context.USB_SERVICE) as? UsbManager)?.let { usbManager ->
        val deviceList = usbManager.deviceList
        deviceList?.values?.any {
            it.hasUsbAudioInterfaceClass()
        }
    } ?: false

fun UsbDevice.isUsbVideoCamera() = deviceClass == 0xef && deviceSubclass == 2
