/*
 * Hosts a TimeWithSecondsPicker in an alert dialog with a title and an OK button. newInstance
 * stores the starting duration in seconds in the fragment arguments and keeps the watcher in a
 * field. onCreateDialog inflates the layout, attaches the watcher to the picker and loads the
 * duration from the arguments.
 */
package nl.sybelix.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import nl.sybelix.common.R;

public class TimePickerWithSecondsDialog extends DialogFragment {

    public static TimePickerWithSecondsDialog newInstance(TimeWithSecondsPicker.TimeWatcher timeWatcher, int duurInSeconden) {
        TimePickerWithSecondsDialog fragment = new TimePickerWithSecondsDialog();
        fragment.setWatcher(timeWatcher);
        Bundle args = new Bundle();
        args.putInt("KEY_TIME_IN_S", duurInSeconden);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * This field is set in onCreateDialog, so getTimePicker returns null until the dialog has been
     * built.
     */
    private TimeWithSecondsPicker mTimePicker;
    private TimeWithSecondsPicker.TimeWatcher mTimeWatcher;

    public TimeWithSecondsPicker getTimePicker() {
        return mTimePicker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.time_with_seconds_picker_dialog, null);

        mTimePicker = (TimeWithSecondsPicker) view.findViewById(R.id.time_with_seconds_picker);
        // The watcher must already be set through newInstance or setWatcher, because this is the
        // only place it is read.
        mTimePicker.setTimeChangedListener(mTimeWatcher);
        mTimePicker.setDuurInSecondes(getArguments().getInt("KEY_TIME_IN_S"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.choose_time));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK only dismisses the dialog; nothing is read from the picker here, so changes
                // reach the caller through the watcher.
                dialogInterface.dismiss();
            }
        });

        return builder.create();
    }

    public void setWatcher(TimeWithSecondsPicker.TimeWatcher timeWatcher) {
        mTimeWatcher = timeWatcher;
    }
}
