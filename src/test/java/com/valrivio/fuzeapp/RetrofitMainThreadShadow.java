package com.valrivio.fuzeapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * On a device Retrofit answers asynchronous calls on the main thread; on the JVM of the host
 * (Robolectric) it finds no Android platform and answers on OkHttp's threads. This sets Retrofit's
 * platform up as on a device, so the app's callbacks run where they run there. Registered in
 * robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class RetrofitMainThreadShadow {

    @Implementation
    protected static void __staticInitializer__() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Shadow.directInitialize(Class.forName("retrofit2.Platform"));
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
