/*
 * Holds the app's single MainThreadBus; getInstance always returns that same instance.
 */
package com.valrivio.fuzeapp.data.bus;

/**
 * The app's one event bus.
 */
public final class BusProvider {
    private static final MainThreadBus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static MainThreadBus getInstance() {
        return BUS;
    }
}
