package com.valrivio.fuzeapp;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host (Robolectric) builds a new Application for each test in one JVM, where a device starts
 * a new process: Glide's static "tag id used" flag survives an earlier test's image load, and the
 * application's ViewTarget.setTagId would then throw. This sets the tag id as on a fresh process.
 * Registered in robolectric.properties.
 */
@Implements(ViewTarget.class)
public class GlideTagShadow {

    @Implementation
    protected static void setTagId(int tagViewId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagViewId);
    }
}
