package com.torlemex.mr.jlt.view;

import android.app.Activity;

// Loading dialog over the Unity player while a scene loads; not cancelable, the scene dismisses it.
public class UnityProgressBar extends ProgressBar {

    public UnityProgressBar(Activity context) {
        // ProgressBar's constructor runs first, and it sets up the dialog field used below.
        super(context);
        // Neither the back key nor a tap outside can close this dialog.
        dialog.setCancelable(false);
    }
}
