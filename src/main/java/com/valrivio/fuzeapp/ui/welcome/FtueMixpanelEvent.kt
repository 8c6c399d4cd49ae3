package com.valrivio.fuzeapp.ui.welcome

/**
 * One first-time-experience step for analytics: the screen shown and the action taken on it.
 */
data class FtueMixpanelEvent(
    val screen: String,
    val action: String
)
