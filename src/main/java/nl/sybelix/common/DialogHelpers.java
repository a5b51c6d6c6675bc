package nl.sybelix.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import timber.log.Timber;

/**
 * Message boxes shown over the given activity context.
 */
public class DialogHelpers {

    /** An error message; without a title it is headed "Error". */
    public static void showFoutMelding(Context context, String title, String message) {
        showMessagebox(context, title != null ? title : context.getString(R.string.error), message);
    }

    /** A message with an OK button that closes it. */
    public static void showMessagebox(Context context, String title, String message) {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        tryShowAlert(alert);
    }

    /** A question: OK runs onConfirm, Cancel only closes it. */
    public static void showConfirmMessagebox(Context context, String title, String message, DialogInterface.OnClickListener onConfirm) {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
        tryShowAlert(alert);
    }

    /** Tells that there is no internet connection. */
    public static void showGeenInternet(Context context) {
        showFoutMelding(context, null, context.getString(R.string.dialog_no_internet_connection));
    }

    /**
     * Shows the dialog unless its activity is already gone: the window then refuses it, and the
     * message is dropped.
     */
    public static void tryShowAlert(AlertDialog alert) {
        try {
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            Timber.e(e);
        }
    }
}
