package com.valrivio.fuzeapp.ui.meetings.bus

/**
 * Posted when someone starts or stops sharing their screen; [sharerName] is null when nobody shares.
 */
data class ScreenSharerNameChanged(val sharerName: String?)
