package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the user's profile has been fetched.
 */
public class UserInfoFetchedEvent {
}
