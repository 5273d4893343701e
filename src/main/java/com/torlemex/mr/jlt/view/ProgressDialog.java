/*
 * Minimal show and dismiss contract, implemented by the upgrade dialog.
 */
package com.torlemex.mr.jlt.view;

public interface ProgressDialog {
    void showDialog();
    void dismissDialog();
}
