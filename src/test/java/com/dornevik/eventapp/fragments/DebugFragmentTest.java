/*
 * Marks the application as debuggable before home starts, then opens the Debug menu item and
 * checks that DebugFragment is shown. Ticking the live-ranking box must store a flag that
 * DebugSettings reads back. The message row must show its not-installed text on the test device.
 */
package com.dornevik.eventapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.menu.NavigationItem;
import com.dornevik.eventapp.testutil.Screens;

import nl.jalnedex.core.util.DebugSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A debug build's menu leads to the debug screen, whose switches are kept. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUp() {
        // This runs in @Before, ahead of Screens.home, because the debug screen is meant for
        // debuggable builds; or-ing the flag keeps the application's other flags.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void debugScreenKeepsItsSwitches() {
        MainActivity home = Screens.home();
        Screens.openFromMenu(home, NavigationItem.Debug);
        Fragment shown = Screens.shown(home);
        assertTrue(shown instanceof DebugFragment);

        ((CheckBox) shown.requireView().findViewById(R.id.debugLiveRanking)).setChecked(true);
        // No idle is run between setChecked and this read, so the checkbox listener must store the
        // flag straight away.
        assertTrue(DebugSettings.getForceLiveRanking(home));
        assertEquals("whatsapp not installed!", ((TextView) shown.requireView().findViewById(R.id.debugSendWhatsappMessageText)).getText().toString());
    }
}
