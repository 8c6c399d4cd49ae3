package com.valrivio.fuzeapp.data.bus.event;

/**
 * Posted when the main navigation drawer opens.
 */
public class DrawerOpenEvent {
}
