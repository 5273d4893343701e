/*
 * Wraps a Dialog whose content is the platform spinner. showDialog and dismissDialog do nothing
 * when already in the wanted state, and showDialog is skipped once the activity is finishing.
 */
package com.torlemex.mr.jlt.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

// Loading dialog of BaseActivity: a spinner on a transparent window; back key cancels it.
public class ProgressBar implements ProgressDialog {
    private final Activity context;
    protected final Dialog dialog;

    public ProgressBar(Activity context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full name is needed because this class shadows android.widget.ProgressBar.
        dialog.setContentView(new android.widget.ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showDialog() {
        // Showing a dialog for a finishing activity can throw a BadTokenException, hence the
        // check.
        if (!context.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
