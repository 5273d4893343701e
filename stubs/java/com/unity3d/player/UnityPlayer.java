// Stand-in for the Unity engine's Android player (UnityPlayer, Unity 2018-2019), not served at a matching API:
// only the members this app calls. No engine runs: the view stays blank and what the app sends is kept.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every UnitySendMessage call in order, as {gameObject, method, argument}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean running = true;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[]{gameObject, method, argument});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + argument + ")");
    }

    /**
     * This only clears running, as pause() does. Unity's own quit shuts the engine down.
     */
    public void quit() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void configurationChanged(Configuration configuration) {
        requestLayout();
    }

    public void windowFocusChanged(boolean hasFocus) {
        if (hasFocus && running) {
            requestFocus();
        }
    }

    /** No scene is there to take the event: it is logged and left unhandled. */
    public boolean injectEvent(InputEvent event) {
        Log.d("UnityPlayer", "event not handled: " + event);
        return false;
    }
}
