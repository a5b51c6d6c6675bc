/*
 * Checks which recordings the audio coach formatter appends for numbers, durations and speeds.
 * Each formatter call adds paths to the shared files list. said() checks that every path starts
 * with the current voice's folder, strips that folder and the .mp3 extension, and empties the list
 * so the next call is checked on its own.
 */
package nl.jalnedex.core.audio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.TestCoreApp;
import nl.jalnedex.core.settings.BaseAppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The audio coach's phrases: which recordings, in which order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class AudioCoachLocaleFormatterTest {

    private final AudioCoachLocaleFormatter formatter = new AudioCoachLocaleFormatter(BaseApplication.getBaseApp());
    private final List<String> files = new ArrayList<>();

    /** The recordings without the voice's folder and the extension. */
    private List<String> said() {
        String folder = "audiocoaching/" + BaseAppSettings.get().getAudioCoachActor() + "/";
        List<String> names = new ArrayList<>();
        for (String file : files) {
            assertEquals(folder, file.substring(0, folder.length()));
            names.add(file.substring(folder.length(), file.length() - ".mp3".length()));
        }
        files.clear();
        return names;
    }

    @Test
    public void distancesAreSpokenWithOneDecimal() {
        formatter.appendNumberMetKomma(files, 5.24f);
        assertEquals(Arrays.asList("getal_5", "getal_komma", "getal_2"), said());
        // 9.96 rounds to 10.0, and the zero decimal is not spoken, so only getal_10 remains.
        formatter.appendNumberMetKomma(files, 9.96f);
        assertEquals(Arrays.asList("getal_10"), said());
        formatter.appendNumber(files, 345);
        // The order of tens and units depends on the voice: for carrie the tens come before the
        // units, and for other voices the units' _en form comes first.
        boolean tensFirst = BaseAppSettings.get().getAudioCoachActor().equals("carrie");
        assertEquals(tensFirst ? Arrays.asList("getal_3", "getal_100", "getal_40", "getal_5")
                : Arrays.asList("getal_3", "getal_100", "getal_5_en", "getal_40"), said());
    }

    @Test
    public void durationsSayHoursMinutesAndSeconds() {
        formatter.appendDuur(files, 125, false);
        assertEquals(Arrays.asList("getal_2", "tijd_minuten", "en", "getal_5", "tijd_seconden"), said());
        formatter.appendDuur(files, 90, false);
        // 90 s has a recording of its own instead of minutes and seconds.
        assertEquals(Arrays.asList("tijd_minuten_1.5"), said());
        formatter.appendDuur(files, 3720, false);
        // 3720 s is 1 h 2 min, and with no seconds left none are spoken.
        assertEquals(Arrays.asList("getal_1", "tijd_uur", "getal_2", "tijd_minuten"), said());
    }

    @Test
    public void speedFollowsThePaceSetting() {
        BaseAppSettings.get().snelheidInPace(true);
        formatter.appendSnelheidInJuisteEenheid(files, 12f);
        // 12 km/h is a pace of 5 min 0 s, spoken in full even though the seconds are zero.
        assertEquals(Arrays.asList("getal_5", "tijd_minuten", "en", "getal_0", "tijd_seconden", "snelheid_tempo"), said());
        BaseAppSettings.get().snelheidInPace(false);
        formatter.appendSnelheidInJuisteEenheid(files, 10.5f);
        assertEquals(Arrays.asList("getal_10", "getal_komma", "getal_5", "snelheid_uitroep"), said());
    }
}
