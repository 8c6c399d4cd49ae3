package com.valrivio.fuzeapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Temporary: proves the build chain (aapt resources, R, Robolectric) works on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

    @Test
    public void readsAppNameFromResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Valrivio", context.getString(R.string.app_name));
    }
}
