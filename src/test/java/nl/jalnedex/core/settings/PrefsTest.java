/*
 * Checks the static Prefs wrapper under Robolectric. Typed values read back as written, absent
 * keys give defaults or null, and the default-preferences option shares one file with
 * PreferenceManager. Prefs is built before each test, so every static call finds it configured.
 */
package nl.jalnedex.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private Context context;

    @Before
    public void build() {
        context = RuntimeEnvironment.getApplication();
        // The default-preferences flag points Prefs at the application's default file, which the
        // third test reads directly.
        new Prefs.Builder().setContext(context).setMode(Context.MODE_PRIVATE).setUseDefaultSharedPreference(true).build();
    }

    @Test
    public void valuesComeBackAsWritten() {
        Prefs.putBoolean("b", true);
        Prefs.putInt("i", 42);
        // 1L << 40 needs more than 32 bits, so a value cut to an int would not match.
        Prefs.putLong("l", 1L << 40);
        Prefs.putFloat("f", 1.5f);
        Prefs.putString("s", "text");

        assertTrue(Prefs.getBoolean("b", false));
        // The one-argument getInt returns an Integer, letting a missing key be told apart from a
        // stored number.
        assertEquals(Integer.valueOf(42), Prefs.getInt("i"));
        assertEquals(42, Prefs.getInt("i", 0));
        assertEquals(1L << 40, Prefs.getLong("l"));
        // Delta 0 is enough because 1.5 is exact as a float.
        assertEquals(1.5f, Prefs.getFloat("f", 0f), 0f);
        assertEquals("text", Prefs.getString("s"));
        assertTrue(Prefs.contains("s"));
    }

    @Test
    public void absentKeysGiveDefaultsAndNullForUnknownNumbers() {
        assertFalse(Prefs.contains("missing"));
        // A missing int gives null through the one-argument getter, while the two-argument form
        // gives the default.
        assertNull(Prefs.getInt("missing"));
        assertEquals(7, Prefs.getInt("missing", 7));
        assertNull(Prefs.getString("missing"));
        assertEquals("x", Prefs.getString("missing", "x"));
        // The one-argument getLong gives 0 for a missing key, not null.
        assertEquals(0L, Prefs.getLong("missing"));
    }

    @Test
    public void theDefaultPreferencesAreShared() {
        // Settings screens and DebugSettings read the same file through PreferenceManager.
        Prefs.commitInt("debug_server", 2);
        Prefs.commitBoolean("flag", true);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("debug_server", 0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flag", false));

        // Written with commit() on the raw preferences and read through Prefs, checking the other
        // direction.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tempUnitSetting", "1").commit();
        assertEquals("1", Prefs.getString("tempUnitSetting"));
    }
}
