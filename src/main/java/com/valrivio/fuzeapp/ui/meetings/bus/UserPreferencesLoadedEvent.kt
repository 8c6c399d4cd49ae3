package com.valrivio.fuzeapp.ui.meetings.bus

/**
 * Posted when the meetings user's preferences (e.g. the host PIN) were fetched.
 */
class UserPreferencesLoadedEvent
