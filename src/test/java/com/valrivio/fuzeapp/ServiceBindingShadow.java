package com.valrivio.fuzeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host (Robolectric) records started services and connects bound ones with no binder; this
 * runs the app's services as Android would: a start creates the service once and gives it the
 * start command, a bind connects it with the binder it returns (created for the bind when it was
 * not started), and a stop, or the service's own stopSelf, destroys it. Registered in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ServiceBindingShadow extends ShadowContextImpl {

    private static final Map<ComponentName, ServiceController<? extends Service>> RUNNING = new HashMap<>();
    private static final List<Intent> PENDING = new ArrayList<>();
    private static Application sApplication;
    private static boolean sBusy;
    private static int sStartId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        deliver(intent);
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ServiceController<? extends Service> service = intent.getComponent() == null ? null : RUNNING.remove(intent.getComponent());
        if (service != null) {
            service.destroy();
        }
        return super.stopService(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ServiceController<? extends Service> service = running(intent);
        if (service != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.get().onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    /**
     * Gives the start command at once, or, when it comes while a service is being created or
     * started, after that one, as the main thread would.
     */
    private static void deliver(Intent intent) {
        PENDING.add(intent);
        if (sBusy) {
            return;
        }
        sBusy = true;
        try {
            while (!PENDING.isEmpty()) {
                Intent next = PENDING.remove(0);
                ServiceController<? extends Service> service = running(next);
                if (service != null) {
                    service.withIntent(next).startCommand(0, ++sStartId);
                }
            }
        } finally {
            sBusy = false;
        }
    }

    /** The app's service the intent names, created when it is not running; null for another app's. */
    private static ServiceController<? extends Service> running(Intent intent) {
        if (sApplication != RuntimeEnvironment.getApplication()) {
            RUNNING.clear();
            PENDING.clear();
            sApplication = RuntimeEnvironment.getApplication();
        }
        if (intent.getComponent() == null) {
            return null;
        }
        ServiceController<? extends Service> service = RUNNING.get(intent.getComponent());
        if (service != null && !shadowOf(service.get()).isStoppedBySelf()) {
            return service;
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (service != null) {
                service.destroy();
            }
            service = Robolectric.buildService(type, intent);
            RUNNING.put(intent.getComponent(), service);
            boolean busy = sBusy;
            sBusy = true;
            try {
                service.create();
            } finally {
                sBusy = busy;
            }
            return service;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
