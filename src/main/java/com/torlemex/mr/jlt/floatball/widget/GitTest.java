/*
 * Declares an empty activity whose only override, the persistable onCreate variant, just calls the
 * superclass.
 */
package com.torlemex.mr.jlt.floatball.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class GitTest extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
