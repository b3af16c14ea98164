/*
 * It acts only in tests whose Robolectric config lists this shadow; there, checkGL20 on any
 * AndroidGraphics returns true without asking EGL.
 */
package com.peldevia;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's GL: Robolectric has no EGL to ask, so checkGL20 answers that GLES 2.0
 * is there, as on any device the game runs on.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
