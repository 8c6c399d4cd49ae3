package com.valrivio.fuzeapp.communication.interfaces;

import android.content.Intent;

/**
 * A unit of work hosted by FuzeCentralService. The service starts every delegate once, hands each
 * command to the first delegate that accepts its action, and stops them all on logout or destroy.
 */
public interface ServiceDelegate {

    void start();

    void stop();

    boolean canHandleAction(String action);

    void handleCommand(Intent intent, int flags, int startId);
}
