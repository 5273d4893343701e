/*
 * Subclasses UnityPlayer, passing the context wrapper unchanged to its constructor.
 */
package com.torlemex.mr.jlt.activity.unity;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {

    public MyUnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

}
