/*
 * Stand-in for the part of the device's audio service that Robolectric leaves out:
 * AudioManager.adjustVolume changes the stream in use, here the music stream that the player
 * plays on (Robolectric's own shadow keeps that stream's volume).
 */
package com.quabefen.host;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class AudioManagerShadow extends ShadowAudioManager {

    @Implementation
    protected void adjustVolume(int direction, int flags) {
        adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
    }
}
