/*
 * Shows a one-time notice about lost call-log and SMS access until the user accepts it. The
 * constructor reads the stored flag once, and showIfFirstRun opens the dialog only while that flag
 * is true. Only the positive button writes false back, so closing the dialog any other way lets it
 * appear again on a later run.
 */
package com.garletra.reverselookuppro.lookup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FirstRunDialog {
    private boolean firstRun = false;
    private Context context;
    private Prefs prefs = null;

    public FirstRunDialog(Context context) {
        this.context = context;
        this.prefs = new Prefs(context);
        // Defaults to true when the key has never been written, so a fresh install sees the
        // dialog.
        firstRun = prefs.getBoolean("first_run_prompt4", true);
    }

    public void showIfFirstRun() {
        if (firstRun == true) {
            showDialog();
        }
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Major Changes!")
                .setMessage("Due to Google's new policy, Apps are no longer allowed to access the CALL_LOG and SMS permissions.\n\nThe only option is to show you your call log so that you can hold down on a call log entry and Choose: 'Copy number'. Then go back to the app and hold down in the input box and Select: 'Paste'.\n\nPlease refer to the F.A.Q. for more information.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored value changes here; firstRun on this instance stays
                        // true, so isFirstRun keeps reporting what was read at construction.
                        prefs.putBoolean("first_run_prompt4", false);
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
