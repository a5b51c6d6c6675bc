package nl.jalnedex.core.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.jalnedex.core.BaseApplication;

/**
 * Keeps BaseApplication's headset flag in step with the headset plug broadcast, so the coach knows
 * whether to use the speaker.
 */
public class HeadSetBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The state extra is 1 when plugged in and 0 when unplugged.
            boolean pluggedIn = intent.getIntExtra("state", 0) == 1;
            ((BaseApplication) context.getApplicationContext()).setHeadsetIsPluggedIn(pluggedIn);
        }
    }
}
