package com.torlemex.mr.jlt.tool;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    private static Toast toast;

    private MyToast() {
    }

    // one Toast for the app: a new message replaces the one showing
    public static void showTextToast(Context context, String msg) {
        if (toast == null) {
            // Uses the application context so the static Toast keeps no Activity alive.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
