/*
 * Holds an integer resource ID for a beep sound in a nested class.
 */
package com.meldelia.levelup.sound;

/**
 * Sound resource ids.
 */
public final class SoundResources {

    public static final class SoundIds {

        public static final int beep = 2131689474;
    }
}
