/*
 * Static helper that takes or releases audio focus so that other playback goes quiet.
 */
package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.media.AudioManager;

public class MediaUtils {
    /**
     * Throws so that even reflective instantiation fails.
     */
    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * true requests transient focus on the music stream, asking other players to pause briefly;
     * false abandons focus. Returns true only when the manager answers AUDIOFOCUS_REQUEST_GRANTED.
     * Both calls pass a null listener, so no focus-change callbacks arrive.
     */
    public static boolean muteAudioFocus(Context context, boolean bMute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean bool = false;
        if (bMute) {
            int result = am.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            int result = am.abandonAudioFocus(null);
            bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        return bool;
    }
}
