/*
 * Builds spoken workout announcements as ordered lists of audio clip entries and hands them to
 * BackgroundMediaPlayer. Each public event method starts a list with createPlayList and adds
 * segments through the AudioCoachLocaleFormatter and the shared helpers for heart rate, goal
 * progress, calories and the tile game. It then calls play, which drops the list when the audio
 * coach setting is off. State that spans calls is kept on other objects: previousKcalAudioCoach on
 * the run data, and the last announced position and one-shot flags on the HexagonState, so a
 * calorie level or tile message is not repeated. Settings are read from BaseAppSettings on every
 * call, so a change takes effect at the next announcement.
 */
package nl.jalnedex.core.audio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.HardloopspelManager;
import nl.jalnedex.core.activity.HexagonState;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

public class AudioCoach
{
    /**
     * Source of the run data, the tile game manager and the Android context used for playback.
     */
    private BaseApplication _app;

    /**
     * Picks the numbered variant in getName for motivational and closing clips.
     */
    private Random _random = new Random();

    /**
     * Every segment except waypoints goes through this formatter, which appends the entries for a
     * clip id, number, duration or unit to the list it is given.
     */
    private final AudioCoachLocaleFormatter mAudiocoachFormatter;

    public AudioCoach(BaseApplication application)
    {
        _app = application;

        // use the current time as seed
        _random.setSeed(new Date().getTime());

        mAudiocoachFormatter = new AudioCoachLocaleFormatter(_app);
    }

    /**
     * Adds tile game coaching only while the game is enabled and a current hexagon state exists;
     * otherwise the list is left unchanged.
     */
    private void appendDoorkomstTegelcoaching(List<String> playlist)
    {
        HardloopspelManager hardloopspelManager = _app.getHardloopspelManager();
        HexagonState hexagonState = hardloopspelManager.getCurrentHexagonState();

        if (hardloopspelManager.isEnabled() && hexagonState != null)
        {
            Timber.i("Tegelcoaching");
            appendHardloopspelTegelcoaching(playlist, hexagonState);
        }
    }

    /**
     * Compares the position at the start of the current stretch (for getMijnKmBeginstand) with the
     * position now (for getMijnKm). A lower position number is treated as a gain and announced
     * with the number of places gained. Otherwise, from position 2 upward, it announces the
     * distance to the runner at the next lower position. The title messages that follow play at
     * most once per HexagonState because each sets its flag before speaking.
     */
    private void appendHardloopspelTegelcoaching(List<String> playlist, HexagonState hexagonState)
    {
        int previousPositie = hexagonState.getPositie(hexagonState.getMijnKmBeginstand());
        int positie = hexagonState.getPositie(hexagonState.getMijnKm());

        // Storing the announced position in laatstePositieAudiocoaching stops the same gain from
        // being spoken at every passage. When the position dropped but equals the stored value,
        // control falls through to the else-if and the distance is spoken instead.
        if (positie < previousPositie && positie != hexagonState.laatstePositieAudiocoaching)
        {
            Timber.i("hardloopspel " + previousPositie + " -> " + positie);

            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_tegel_positie-1");
            // Example: the position goes from 7 to 4, so the clips say 3 places gained and then
            // position 4.
            mAudiocoachFormatter.appendNumber(playlist, previousPositie - positie);
            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_tegel_positie-2");
            mAudiocoachFormatter.appendNumber(playlist, positie);

            hexagonState.laatstePositieAudiocoaching = positie;
        }
        else if (positie > 1)
        {
            int voorgaandePositie = positie - 1;
            Timber.i("hardloopspel " + previousPositie + " -> " + positie);
            Timber.i("hardloopspel afstand " + (hexagonState.getAfstandVoorPositie(voorgaandePositie) - hexagonState.getMijnKm()));

            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_tegel_tussenstand-1");
            // The gap is the distance for the position one lower minus the runner's own distance.
            // For example, 12.4 minus 11.9 gives 0.5, which is spoken with a decimal, followed by
            // the matching unit.
            mAudiocoachFormatter.appendNumberMetKomma(playlist, (float) (hexagonState.getAfstandVoorPositie(voorgaandePositie) - hexagonState.getMijnKm()));
            mAudiocoachFormatter.appendDistanceUnit(playlist, (float) (hexagonState.getAfstandVoorPositie(voorgaandePositie) - hexagonState.getMijnKm()));
            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_tegel_tussenstand-2");
            mAudiocoachFormatter.appendNumber(playlist, voorgaandePositie);
        }

        // tegelkoning?
        if (positie < previousPositie && hexagonState.isTegelkoning(positie) && BaseAppSettings.get().getIsMan() != null && BaseAppSettings.get().getIsMan() && !hexagonState.audiocoachingTegelkoning)
        {
            hexagonState.audiocoachingTegelkoning = true;
            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_virtueel_tegelkoning");
        }

        // tegelkoningin?
        if (positie < previousPositie && hexagonState.isTegelkoningin(positie) && BaseAppSettings.get().getIsMan() != null && !BaseAppSettings.get().getIsMan() && !hexagonState.audiocoachingTegelkoningin)
        {
            hexagonState.audiocoachingTegelkoningin = true;
            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_virtueel_tegelkoningin");
        }

        // pluskoning?
        if (positie < previousPositie && hexagonState.isPluskoning(positie) && BaseAppSettings.get().getHasPlusAccountSetting() && !hexagonState.audiocoachingPluskoning)
        {
            hexagonState.audiocoachingPluskoning = true;
            mAudiocoachFormatter.appendSingle(playlist, "hardloopspel_virtueel_pluskoning");
        }
    }

    /**
     * Says nothing when the bucket's average heart rate is 0 or lower. The zone is added only when
     * the settings map the rate to a zone above 0, so an unmapped rate still gets its number
     * spoken.
     */
    private void appendHartslag(List<String> playlist, IntervalBucket bucket)
    {
        int hartslag = bucket.getGemiddeldeHartslag();
        if (hartslag > 0)
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslag");
            mAudiocoachFormatter.appendNumber(playlist, hartslag);

            Integer hartslagZone = BaseAppSettings.get().getHartslagzone(hartslag);

            if (hartslagZone != null && hartslagZone > 0)
            {
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslagzone_intro");
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslagzone_" + hartslagZone);
            }
        }
    }

    /**
     * Announces the largest fixed calorie milestone below the calories burnt so far. During a run
     * a milestone is spoken only once, and only if it is higher than the last one spoken. When
     * alleenUitgesprerenBijPauze is true, the current milestone is spoken even if it is not new.
     */
    private void appendKcal(List<String> playlist, boolean alleenUitgesprerenBijPauze)
    {
        // The early break in the loop below depends on this table staying in ascending order. Each
        // value needs a matching calorieen_<value> clip.
        int[] calorieLevels = new int[]{35, 39, 40, 50, 60, 75, 85, 95, 105, 115, 120, 125, 130, 135, 140, 160, 175, 195, 200, 204, 220, 230, 260, 265, 330, 350, 360, 450, 550, 630, 900};

        int bestCaloriesLevel = 0;
        int caloriesBurnt = _app.getRunData().getKcal();

        // Example: for 100 kcal the loop passes 35 up to 95, then stops at 105 because 105 is not
        // below 100, so 95 is chosen. For 35 kcal or less nothing qualifies and the level stays 0.
        for (int calorieLevel : calorieLevels)
        {
            if (calorieLevel < caloriesBurnt)
            {
                bestCaloriesLevel = calorieLevel;
            }
            else
            {
                break;
            }
        }

        // A level of 0 is never spoken, even when forced.
        if (bestCaloriesLevel > 0 && (bestCaloriesLevel > _app.getRunData().previousKcalAudioCoach || alleenUitgesprerenBijPauze))
        {
            mAudiocoachFormatter.appendSingle(playlist, "calorieen_intro");
            mAudiocoachFormatter.appendSingle(playlist, "calorieen_" + bestCaloriesLevel);
            mAudiocoachFormatter.appendSingle(playlist, "calorieen_outro");

            // The level is recorded as spoken, so later passages stay quiet until the next
            // milestone is passed.
            _app.getRunData().previousKcalAudioCoach = bestCaloriesLevel;
        }
    }

    /**
     * Adds a progress report for the enrolled goal. It adds nothing when there is no enrolment, no
     * goal, or a goal type the switch does not handle. Most branches read the run data directly;
     * only the heart rate goal uses the bucket.
     */
    private void appendVoortgang(List<String> playlist, IntervalBucket bucket)
    {
        Inschrijving inschrijving = _app.getRunData().getInschrijving();
        if (inschrijving == null || !inschrijving.hasDoel())
        {
            return;
        }

        switch (inschrijving.getDoel())
        {
            case Inschrijving.DOEL_AFSTAND_TIJD:
            case Inschrijving.DOEL_GHOST_RUNNING:
                int streefVerschil = inschrijving.getStreefVerschil(_app.getRunData());
                int streefEindTijd = inschrijving.getStreefEindTijd(_app.getRunData());
                // A difference of 0 or more is announced as a lead and a negative one as a delay.
                // Both are spoken as absolute durations, followed by the target end time.
                if (streefVerschil >= 0)
                {
                    if (includeAanmoedigingen())
                    {
                        mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_doel_beter", 3));
                    }

                    mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_voorsprong-1");
                    mAudiocoachFormatter.appendDuur(playlist, Math.abs(streefVerschil), true);
                    mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_voorsprong-2");
                }
                else
                {
                    if (includeAanmoedigingen())
                    {
                        mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_doel_slechter", 3));
                    }

                    mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_achterstand-1");
                    mAudiocoachFormatter.appendDuur(playlist, Math.abs(streefVerschil), true);
                    mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_achterstand-2");
                }

                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_eindtijd");
                mAudiocoachFormatter.appendDuur(playlist, streefEindTijd, true);
                break;

            case Inschrijving.DOEL_TIJD:
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_tijd-1");
                // Remaining minutes are the target seconds minus the running time, divided by 60
                // and rounded with MathUtils.round. For example, 1800 minus 1200 gives 600, which
                // becomes 10.
                mAudiocoachFormatter.appendNumber(playlist, MathUtils.round((inschrijving.StreeftijdInSecondes - _app.getRunData().getRunningTime()) / 60f));
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_tijd-2");
                break;

            case Inschrijving.DOEL_AFSTAND:
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_afstand-1");
                // The spoken number is converted with getDistanceInKmOrMile, while the unit is
                // chosen from the same remaining distance expressed in kilometres.
                mAudiocoachFormatter.appendNumberMetKomma(playlist, RunDataFormatter.getDistanceInKmOrMile(inschrijving.AfstandInMeters - _app.getRunData().getDistance()));
                mAudiocoachFormatter.appendDistanceUnit(playlist, (inschrijving.AfstandInMeters - _app.getRunData().getDistance()) / 1000.0F);
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_afstand-2");
                break;

            case Inschrijving.DOEL_CALORIEEN:
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_kcal-1");
                // Can be negative once the calorie goal has been passed, because no lower bound is
                // applied.
                mAudiocoachFormatter.appendNumber(playlist, inschrijving.DoelKcal - _app.getRunData().getKcal());
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_kcal-2");
                break;

            case Inschrijving.DOEL_SNELHEID:
                // A positive delta means the average is below the target speed. For example, a
                // target of 10.0 and an average of 9.5 give 0.5, which is announced as slower by
                // 0.5. Differences under 0.1 in either direction count as being on target.
                float deltaSnelheid = inschrijving.DoelSnelheid - _app.getRunData().getAverageSpeed();
                if (Math.abs(deltaSnelheid) < 0.1)
                {
                    if (includeAanmoedigingen())
                    {
                        mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_doel_beter", 3));
                    }

                    mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_gelijk");
                }
                else
                {
                    if (deltaSnelheid > 0)
                    {
                        if (includeAanmoedigingen())
                        {
                            mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_doel_slechter", 3));
                        }

                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_langzamer-1");
                        // The delta is converted before the absolute value is taken, so the spoken
                        // number and the unit clip agree for imperial users.
                        if (!UnitSettings.speedUnitIsMetric()) deltaSnelheid = RunDataFormatter.convertSpeedToImperial(deltaSnelheid);
                        mAudiocoachFormatter.appendNumberMetKomma(playlist, Math.abs(deltaSnelheid));
                        mAudiocoachFormatter.appendSingle(playlist, (UnitSettings.speedUnitIsMetric() ? "snelheid_uitroep" : "snelheid_uitroep_miles"));
                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_langzamer-2");
                    }
                    else if (deltaSnelheid < 0)
                    {
                        if (includeAanmoedigingen())
                        {
                            mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_doel_beter", 3));
                        }

                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_sneller-1");

                        if (!UnitSettings.speedUnitIsMetric()) deltaSnelheid = RunDataFormatter.convertSpeedToImperial(deltaSnelheid);
                        mAudiocoachFormatter.appendNumberMetKomma(playlist, Math.abs(deltaSnelheid));
                        mAudiocoachFormatter.appendSingle(playlist, (UnitSettings.speedUnitIsMetric() ? "snelheid_uitroep" : "snelheid_uitroep_miles"));
                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_doel_sneller-2");
                    }
                }
                break;

            case Inschrijving.DOEL_HARTSLAG:
                if (bucket != null)
                {
                    // When the average heart rate maps to no zone, none of the three comparisons
                    // matches and nothing is said.
                    Integer huidigeHartslagzone = BaseAppSettings.get().getHartslagzone(bucket.getGemiddeldeHartslag());

                    if (huidigeHartslagzone != null && huidigeHartslagzone > inschrijving.DoelHartslagZone)
                    {
                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslag_tehoog");
                    }
                    else if (huidigeHartslagzone != null && huidigeHartslagzone == inschrijving.DoelHartslagZone)
                    {
                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslag_gelijk");
                    }
                    else if (huidigeHartslagzone != null && huidigeHartslagzone < inschrijving.DoelHartslagZone)
                    {
                        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslag_telaag");
                    }
                }
                break;
        }
    }

    /**
     * Adds a raw asset path built from the id and does not go through the formatter, unlike every
     * other segment.
     */
    private void appendWaypoint(List<String> playlist, String id)
    {
        playlist.add("audiocoaching/waypoints/" + id + ".mp3");
    }

    /**
     * With no arguments this returns an empty list, which the callers then fill segment by
     * segment.
     */
    private List<String> createPlayList(String... mp3Id)
    {
        List<String> playlist = new ArrayList<>();

        mAudiocoachFormatter.appendMultiple(playlist, mp3Id);

        return playlist;
    }

    /**
     * Appends a random suffix from 1 to count. For example, ("afsluiting", 3) gives afsluiting_1,
     * afsluiting_2 or afsluiting_3.
     */
    private String getName(String fileName, int count)
    {
        return fileName + "_" + (_random.nextInt(count) + 1);
    }

    /**
     * Motivational clips are left out when the user has chosen minimal audio coaching.
     */
    private boolean includeAanmoedigingen()
    {
        return !BaseAppSettings.get().getIsMinimaleAudioCoaching();
    }

    /**
     * Default playback value for announcements that do not pass their own.
     */
    private void play(List<String> playlist)
    {
        play(playlist, 1);
    }

    public void autopauzeTraining()
    {
        List<String> playList = createPlayList("pauze_autopauze");
        play(playList, 0);
    }

    public void doelGehaald()
    {
        List<String> playList = createPlayList("doorkomst_doel_gehaald");
        play(playList, 3);
    }

    public void hardloopspelNieuweTegel()
    {
        List<String> playList = createPlayList("hardloopspel_nieuwe_tegel");
        play(playList, 3);
    }

    public void hervatTraining()
    {
        List<String> playList = createPlayList("pauze_hervat");
        play(playList, 0);
    }

    /**
     * Calls playInBackground directly instead of play, so the welcome clip is not subject to the
     * enableAudioCoach check. The path is built from the prijskamer folder name.
     */
    public void introductie(String prijskamer)
    {
        String[] playlist = new String[]{"audiocoaching/" + prijskamer + "/welkom.mp3"};
        BackgroundMediaPlayer.playInBackground(_app, _app.getApplicationContext(), playlist, 1);
    }

    /**
     * Builds the distance passage announcement in a fixed order: the opening, interval speed,
     * heart rate, optional totals, goal progress, optional calories and tile coaching.
     */
    public void kilometerDoorkomst(float currentKm, float averageSpeed, IntervalBucket bucket)
    {
        List<String> playlist = createPlayList();

        // The special first kilometre clip is used only when the interval is exactly one kilometre
        // or one mile and the passed distance equals 1. Any other interval falls through to the
        // numbered announcement.
        if (currentKm == 1 && ("1km".equals(BaseAppSettings.get().getAudioCoachInterval()) || "1mi".equals(BaseAppSettings.get().getAudioCoachInterval())))
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_eerstekilometer");
        }
        else
        {
            if (includeAanmoedigingen())
            {
                mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_neutraal", 6));
            }

            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_kilometer-1");
            // Only the spoken number is converted; the currentKm parameter has no further use
            // after this.
            if (!UnitSettings.speedUnitIsMetric()) currentKm = RunDataFormatter.convertDistanceToImperial(currentKm);
            mAudiocoachFormatter.appendNumberMetKomma(playlist, currentKm);
            mAudiocoachFormatter.appendSingle(playlist, UnitSettings.speedUnitIsMetric() ? "doorkomst_kilometer-2" : "doorkomst_mile-2");
        }

        // A one kilometre or one mile interval gets a per-unit speed intro, and every other
        // interval uses the generic interval speed intro.
        if (BaseAppSettings.get().getAudioCoachInterval().equals("1km") || BaseAppSettings.get().getAudioCoachInterval().equals("1mi"))
        {
            mAudiocoachFormatter.appendSingle(playlist, UnitSettings.speedUnitIsMetric() ? "doorkomst_snelheid" : "doorkomst_snelheid_mile");
        }
        else
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_interval_snelheid");
        }
        mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, averageSpeed);

        appendHartslag(playlist, bucket);

        if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen())
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_tijd-1");
            // Total running time is spoken as whole minutes.
            mAudiocoachFormatter.appendNumber(playlist, MathUtils.round(_app.getRunData().getRunningTime() / 60L));
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_tijd-2");
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_snelheid");
            mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, _app.getRunData().getAverageSpeed());
        }

        appendVoortgang(playlist, bucket);

        if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen())
        {
            appendKcal(playlist, false);
        }

        appendDoorkomstTegelcoaching(playlist);

        play(playlist);
    }

    public void liveAanmoedigingBerichtOntvangen()
    {
        List<String> playList = createPlayList("live_aanmoediging_bericht");
        play(playList);
    }

    public void liveAanmoedigingLikeOntvangen()
    {
        List<String> playList = createPlayList("live_aanmoediging_like");
        play(playList);
    }

    public void liveAanmoedigingOntvangen()
    {
        List<String> playList = createPlayList("live_aanmoediging_ontvangen");

        play(playList);
    }

    public void liveAanmoedigingOntvangen(int lang)
    {
        List<String> playList = createPlayList("live_aanmoediging_ontvangen");
        mAudiocoachFormatter.appendSingle(playList, "live_aanmoediging_" + lang);

        play(playList);
    }

    /**
     * Time-based counterpart of kilometerDoorkomst, following the same segment order. The
     * difference is that the totals report distance instead of time.
     */
    public void minuutDoorkomst(int currentMinuten, float averageSpeed, IntervalBucket bucket)
    {
        List<String> playlist = createPlayList();

        // Unlike the distance passage, the first minute clip does not depend on the interval
        // setting.
        if (currentMinuten == 1)
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_eersteminuut");
        }
        else
        {
            if (includeAanmoedigingen())
            {
                mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_neutraal", 6));
            }

            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_minuut-1");
            mAudiocoachFormatter.appendNumber(playlist, currentMinuten);
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_minuut-2");
        }

        if (BaseAppSettings.get().getAudioCoachInterval().equals("1min"))
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_minuut_snelheid-1");
        }
        else
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_interval_snelheid");
        }
        mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, averageSpeed);

        appendHartslag(playlist, bucket);

        if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen())
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_afstand-1");
            // Run distance is divided by 1000 for both the number and the unit choice, the same
            // conversion that appendVoortgang uses for goal distance.
            mAudiocoachFormatter.appendNumberMetKomma(playlist, _app.getRunData().getDistance() / 1000.0F);
            mAudiocoachFormatter.appendDistanceUnit(playlist, _app.getRunData().getDistance() / 1000.0F);
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_afstand-2");
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_snelheid");
            mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, _app.getRunData().getAverageSpeed());
        }

        appendVoortgang(playlist, bucket);

        if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen())
        {
            appendKcal(playlist, false);
        }

        appendDoorkomstTegelcoaching(playlist);

        play(playlist);
    }

    public void pauzeTraining()
    {
        List<String> playList = createPlayList("pauze");
        play(playList);
    }

    /**
     * Does nothing when the audio coach is disabled, so the list built by the caller is discarded.
     * The repeat value is passed to BackgroundMediaPlayer unchanged.
     */
    private void play(List<String> playlist, int repeat)
    {
        if (BaseAppSettings.get().enableAudioCoach())
        {
            String[] playlistArray = new String[playlist.size()];
            playlist.toArray(playlistArray);
            BackgroundMediaPlayer.playInBackground(_app, _app.getApplicationContext(), playlistArray, repeat);
        }
    }

    /**
     * Delegates entirely to BackgroundMediaPlayer; this class keeps no playback state of its own.
     */
    public void resetState()
    {
        BackgroundMediaPlayer.resetState();
    }

    /**
     * Announces the start of a training block. This covers optional encouragement, the halfway
     * message, the duration, the intensity and the activity clip. When the bucket is given and the
     * setting is on, it ends with a summary of the previous block that matches the passage
     * announcements.
     */
    public void startBezigheid(int duurInMinuten, int intensiteit, int bezigheid, int openstaandeBezigheden, int totaalaantalActiviteiten, IntervalBucket bucket)
    {
        // Activity code 1 marks a rest block, which only changes the opening clip.
        boolean isPauze = bezigheid == 1;

        List<String> playlist = createPlayList();

        // Encouragement needs at least 10 activities in the training. The total minus the open
        // activities must be 3 or less, and the activity code must be 3 or higher.
        if (includeAanmoedigingen() && totaalaantalActiviteiten >= 10 && totaalaantalActiviteiten - openstaandeBezigheden <= 3 && bezigheid >= 3)
        {
            mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_aanmoediging", 3));
        }

        // Example: with 12 activities, half is 6, so the halfway clip plays when exactly 6 are
        // still open. With an odd total such as 11, the point depends on how MathUtils.round
        // treats 5.5.
        if (includeAanmoedigingen() && totaalaantalActiviteiten >= 10 && MathUtils.round((float) (totaalaantalActiviteiten) / 2) == openstaandeBezigheden)
        {
            mAudiocoachFormatter.appendSingle(playlist, "training_halverwege");
        }

        if (isPauze)
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_aanhef_pauze");
        }
        else
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_aanhef");
        }

        // voeg de duur toe
        mAudiocoachFormatter.appendDuur(playlist, duurInMinuten, false);

        // voeg intensiteit toe
        mAudiocoachFormatter.appendSingle(playlist, "intensiteit_" + intensiteit);

        // bezigheid, afhankelijk van de activiteit (2 = fietsen, 8 = schaatsen)
        if (bezigheid == 99 || bezigheid == 50)
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_bewegen");
        }
        else if (BaseAppSettings.get().getActiviteit() == 2)
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_fietsen_" + bezigheid);
        }
        else if (BaseAppSettings.get().getActiviteit() == 8)
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_schaatsen_" + bezigheid);
        }
        else
        {
            mAudiocoachFormatter.appendSingle(playlist, "bezigheid_" + bezigheid);
        }

        // The intensity number is reused as the heart rate zone clip, and only when a live heart
        // rate is being received.
        if (_app.getRunData().getHeartBpm() > 0)
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslagzone_intro");
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_hartslagzone_" + intensiteit);
        }

        if (bucket != null && BaseAppSettings.get().getIsEnabledAudioCoachOefeningSamenvatting())
        {
            mAudiocoachFormatter.appendSingle(playlist, "doorkomst_interval_snelheid");
            // The block summary uses the bucket's own speed, while the totals below use the
            // average over the whole run.
            mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, (float) bucket.speed);
            appendHartslag(playlist, bucket);

            if (BaseAppSettings.get().getIsEnabledAudioCoachTotalen())
            {
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_tijd-1");
                mAudiocoachFormatter.appendNumber(playlist, MathUtils.round(_app.getRunData().getRunningTime() / 60L));
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_tijd-2");
                mAudiocoachFormatter.appendSingle(playlist, "doorkomst_totaal_snelheid");
                mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, _app.getRunData().getAverageSpeed());
            }

            appendVoortgang(playlist, bucket);

            if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen())
            {
                appendKcal(playlist, false);
            }

            appendDoorkomstTegelcoaching(playlist);
        }

        play(playlist, 2);
    }

    /**
     * Picks one of two start clips at random.
     */
    public void startTraining()
    {
        List<String> playList = createPlayList(getName("start", 2));
        play(playList);
    }

    /**
     * Spoken when a timed run ends: optional closing words, the distance, the average speed, and
     * calories when enabled.
     */
    public void stopTijd(float afstandInKm, float gemiddeldeSnelheid)
    {
        List<String> playList;

        if (includeAanmoedigingen())
        {
            playList = createPlayList(getName("afsluiting", 3));
        }
        else
        {
            playList = createPlayList();
        }

        mAudiocoachFormatter.appendSingle(playList, "samenvatting-1");
        // Converting before both the number and the unit keeps the two consistent with the
        // imperial setting.
        if (!UnitSettings.speedUnitIsMetric()) afstandInKm = RunDataFormatter.convertDistanceToImperial(afstandInKm);
        mAudiocoachFormatter.appendNumberMetKomma(playList, afstandInKm);
        mAudiocoachFormatter.appendDistanceUnit(playList, afstandInKm);
        mAudiocoachFormatter.appendSingle(playList, "samenvatting-2");
        mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playList, gemiddeldeSnelheid);
        if (BaseAppSettings.get().getIsEnabledAudioCoachCalorieen())
        {
            // Passing true makes the summary state the current calorie milestone even if it was
            // already announced during the run.
            appendKcal(playList, true);
        }

        play(playList);
    }

    public void stopTraining()
    {
        List<String> playList = createPlayList(getName("afsluiting", 3));
        play(playList, 2);
    }

    /**
     * Reports an intermediate distance using the kilometre clips and the number as given, with no
     * imperial conversion. It has no totals, goal, calorie or tile segments.
     */
    public void tussentijdDoorkomst(float km, float averageSpeed, IntervalBucket bucket)
    {
        List<String> playlist = createPlayList();

        if (includeAanmoedigingen())
        {
            mAudiocoachFormatter.appendSingle(playlist, getName("motivatie_neutraal", 6));
        }

        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_kilometer-1");
        mAudiocoachFormatter.appendNumberMetKomma(playlist, km);
        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_kilometer-2");

        mAudiocoachFormatter.appendSingle(playlist, "doorkomst_interval_snelheid");
        mAudiocoachFormatter.appendSnelheidInJuisteEenheid(playlist, averageSpeed);
        appendHartslag(playlist, bucket);
        play(playlist);
    }

    /**
     * Plays the waypoint clip for the given id as its own announcement.
     */
    public void waypoint(String id)
    {
        List<String> playlist = createPlayList();
        appendWaypoint(playlist, id);
        play(playlist, 2);
    }
}
