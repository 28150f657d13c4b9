package io.dcloud.uniappxv;

import android.content.DialogInterface;

/**
 * The button of a dialog that DeferredRenderer shows: dismisses it, and with closeFlag also
 * ends the app's process.
 */
public final class DialogCloseListener implements DialogInterface.OnClickListener {
    private final boolean closeFlag;

    public DialogCloseListener(boolean closeFlag) {
        this.closeFlag = closeFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (closeFlag) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
