/*
 * Wraps a framework Dialog with no title bar: setCustomlayout sets its content and hands the
 * dialog to the listener, and show displays it.
 */
package fr.solrivo.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without title that shows a custom layout.
 */
public class SMADialog {
    protected Dialog dialog;

    public SMADialog(Context context) {
        dialog = new Dialog(context);
        // The no-title feature is requested in the constructor because a window's features must be
        // requested before setContentView gives it content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public SMADialog cancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public SMADialog setCustomlayout(int layout, SMADialogListener listener) {
        dialog.setContentView(layout);
        // The listener must not be null; it runs right after the layout is set, so it can already
        // find the layout's views.
        listener.onCreate(dialog);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
