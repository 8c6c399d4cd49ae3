package com.valrivio.fuzeapp.util.mixpanels.Events

/** What the user did with push-to-talk, reported in a [PttMixpanelEvent]. */
enum class PttAction {
    ENABLE_WALKIE_TALKIE
}
