package fr.solrivo.commonlib.dialog;

import android.app.Dialog;

public interface SMADialogListener {
    /**
     * Runs once the dialog holds its layout, before it shows.
     */
    void onCreate(Dialog dialog);
}
