/*
 * Asks the user what to do with a locally kept backup, picking the dialog by the plus-account
 * setting. With a plus account, the dialog only offers to open the given backup activity. Without
 * one, it takes the first backup id from the app's backup manager. It then offers either to upload
 * that backup, reporting the outcome in a second message box, or to discard it locally. Both
 * branches build the dialog with AlertDialog.Builder and show it through the inherited
 * tryShowAlert.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.EventApp;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.R;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.TijdOpslaanModel;

public class MmtDialogHelpers extends DialogHelpers {

    /**
     * context builds the dialog, starts the activity and shows the result boxes, while app
     * supplies the strings and the backup manager.
     */
    public static void showBackupOpslaanMelding(final EventApp app, final Context context, final Class<?> backupActivityClass) {
        if (BaseAppSettings.get().getHasPlusAccountSetting()) {
            // show dialog with link to backup select activity

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.getString(R.string.shared_save_backup_dialog_title));
            builder.setMessage(app.getString(R.string.shared_ask_for_backup_save_dialog_message));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    app.getString(R.string.shared_ask_for_backup_save_dialog_positive_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent().setClass(context, backupActivityClass);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            builder.setNeutralButton(
                    app.getString(R.string.shared_ask_for_backup_save_dialog_negative_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            tryShowAlert(alert);
        } else {
            // no plus account

            final String backupId = app.getBackupManager().getBackupIds().get(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(app.getString(R.string.shared_save_backup_dialog_title));
            builder.setMessage(app.getString(R.string.shared_save_backup_dialog_message));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    app.getString(R.string.shared_save_backup_dialog_positive_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The press is recorded before the upload starts, so it is counted
                            // whether or not the save succeeds.
                            AnalyticsWrapper.INSTANCE.sendButtonPressEvent(context, "shared_backup_save");

                            // Closed before the asynchronous upload, so only the result box
                            // remains when the callback fires.
                            dialog.dismiss();

                            // The callback shows a success or a failure message box on the context
                            // captured when the dialog was built.
                            app.getBackupManager().trySaveBackupOnline(backupId, new ApiCallback<TijdOpslaanModel>() {
                                @Override
                                public void onSuccess(TijdOpslaanModel data) {
                                    // show success dialog
                                    showMessagebox(context, app.getString(R.string.shared_save_backup_success_dialog_title), app.getString(R.string.shared_save_backup_success_dialog_message));
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // show error dialog
                                    showMessagebox(context, app.getString(R.string.shared_save_backup_failure_dialog_title), app.getString(R.string.shared_save_backup_failure_dialog_message));
                                }
                            });
                        }
                    });
            builder.setNegativeButton(
                    app.getString(R.string.shared_save_backup_dialog_negative_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // delete local backup
                            app.getBackupManager().discardBackup(backupId);
                            // Uses cancel rather than dismiss, so any cancel listener on the
                            // dialog fires just as it does when the user backs out.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            tryShowAlert(alert);
        }
    }
}
