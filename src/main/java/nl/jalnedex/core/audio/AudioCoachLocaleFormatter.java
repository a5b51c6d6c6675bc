package nl.jalnedex.core.audio;

import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

/**
 * Builds an ordered list of MP3 asset paths for the chosen voice. The order of the appends is the
 * order in which the parts are spoken.
 */
public class AudioCoachLocaleFormatter {
   private final BaseApplication mApp;

   public AudioCoachLocaleFormatter(BaseApplication app) {
      mApp = app;
   }

   /**
    * Hours are only split off above 60 minutes. 3600 to 3659 seconds still give 'tijd_minuten_60',
    * while 3720 seconds gives '1 uur' plus '2 minuten'. Leftover seconds are never added here.
    */
   private void appendMinuten(List<String> files, int totaalSeconden) {
      // Bereken aantal minuten
      int minuten = totaalSeconden / 60;
      // Boven de 60 minuten wordt eerst het aantal uren geannonceerd, hierna minuten
      // Heb je bijvoorbeeld 4680 seconden, wordt dit '1 uur' plus '18 minuten'
      if (minuten > 60) {
         int uren = totaalSeconden / 3600;
         appendNumber(files, uren);
         appendSingle(files, uren == 1 ? "tijd_uur" : "tijd_uren");
         minuten = totaalSeconden % 3600 / 60;
      }

      // Optimalisatie: bij 30, 45 en 60 minuten hoeven we alleen de bestandsnaam toe te voegen
      // Hierbij wordt het aantal minuten ingevuld in de bestandsnaam.
      if (minuten == 30 || minuten == 45 || minuten == 60) {
         appendSingle(files, "tijd_minuten_" + minuten);
      } else {
         appendNumber(files, minuten);
         appendSingle(files, "tijd_minuten");
      }
   }

   private String getActor() {
      return BaseAppSettings.get().getAudioCoachActor();
   }

   private boolean isMetric() {
      return UnitSettings.speedUnitIsMetric();
   }

   public void appendDistanceUnit(List<String> mTempFiles, float distance) {
      // For the "carrie" voice, or when config_event_id is 0, the singular unit is always used.
      // Only otherwise does the distance decide.
      boolean isOndersteund = BaseAppSettings.get().getAudioCoachActor().equals("carrie");

      // optimalisatie voor standaard instellingen
      if (isOndersteund || mApp.getResources().getInteger(R.integer.config_event_id) == 0) {
         appendSingle(mTempFiles, isMetric() ? "afstand_km" : "afstand_mile");
         return;
      } else {
         // enkelvoud bij precies 1, anders meervoud
         if (distance == 1) {
            // This is a float equality, so 1.0001 already takes the plural file.
            appendSingle(mTempFiles, isMetric() ? "afstand_km" : "afstand_mile");
         } else {
            appendSingle(mTempFiles, isMetric() ? "afstand_kms" : "afstand_miles");
         }
      }
   }

   /**
    * Exactly 60 and 90 seconds have their own recordings, and values under 60 become 'N seconden'.
    * Anything else starts with minutes. For example, 125 seconds gives '2 minuten en 5 seconden'.
    * 120 seconds gives just '2 minuten' unless altijdSeconden is set, which adds 'en 0 seconden'.
    */
   public void appendDuur(List<String> files, int seconden, boolean altijdSeconden) {
      if (seconden == 60) {
         appendSingle(files, "tijd_minuten_1");
      } else if (seconden == 90) {
         appendSingle(files, "tijd_minuten_1.5");
      } else if (seconden < 60) {
         appendNumber(files, seconden);
         appendSingle(files, "tijd_seconden");
      } else {
         appendMinuten(files, seconden);

         // Tot slot wordt nog het aantal seconden aan het bericht toegevoegd,
         // als altijdSeconden gezet is of er seconden over zijn.
         if (altijdSeconden || seconden % 60 != 0) {
            appendSingle(files, "en");
            appendNumber(files, seconden % 60);
            appendSingle(files, "tijd_seconden");
         }
      }
   }

   public void appendMultiple(List<String> files, String... shortenedAppendableFiles) {
      for (String shortenedFile : shortenedAppendableFiles) {
         appendSingle(files, shortenedFile);
      }
   }

   /** De uitspraak van getallen zoals 1 tot 99 is vaak anders dan de schrijfwijze,
    * zo zeg je in het Nederlands 'twee en twintig', maar schrijf je '22'.
    * In het Engels is dit juist omgekeerd. De audio files zijn daarin opgenomen.
    */
   public void appendNumber(List<String> files, int number) {
      // A negative number adds nothing, so the sentence is spoken without it.
      if (number < 0) {
         return;
      }
      // Exactly 100 is not handled here but by the round-tens file below. For 101 to 199 the
      // "carrie" voice says 'one hundred', other voices just 'honderd'. For example, 124 becomes
      // 'honderd' followed by the parts of 24.
      if (number > 100 && number < 200) {
         if (BaseAppSettings.get().getAudioCoachActor().equals("carrie")) {
            appendSingle(files, "getal_1");
         }
         appendSingle(files, "getal_100");

         // Hergebruik appendNumber voor de rest van de getallen 100 - 200
         appendNumber(files, number - 100);
         return;
      }
      // For example, 345 gives getal_3, getal_100, and then the recursion appends 45.
      if (number >= 200 && number < 2000) {
         // 200 - 2000: aantal honderdtallen, 'honderd' en daarna de rest.
         int vasteHonderd = (int) Math.floor(((float) number) / 100);
         int resterend = number % 100;
         appendSingle(files, "getal_" + vasteHonderd);
         appendSingle(files, "getal_" + "100");
         appendNumber(files, resterend);
         return;
      }

      // Tot en met 20 heeft elk getal een eigen bestand
      if (number <= 20) {
         // We voegen de rechtstreekse bestandsnaam toe die we nodig hebben
         appendSingle(files, "getal_" + number);
      } else {
         // Ronde tientallen tot en met 100 hebben een eigen bestand
         int getalRest = number % 10;
         // Round tens from 30 up to 100 each have one file, e.g. 40 gives getal_40.
         if (getalRest == 0 && number <= 100) {
            appendSingle(files, "getal_" + number);
         } else if (number < 100) {
            // For example, 47 gives onderkant10 4 and getalRest 7. Carrie gets getal_40 then
            // getal_7, other voices get getal_7_en then getal_40.
            int onderkant10 = (int) Math.floor(((float) number) / 10);

            // Carrie noemt eerst het tiental, anders eerst de eenheid met 'en'.
            if (BaseAppSettings.get().getAudioCoachActor().equals("carrie")) {
               appendSingle(files, "getal_" + onderkant10 * 10);
               appendSingle(files, "getal_" + getalRest);
            } else {
               appendSingle(files, "getal_" + getalRest + "_en");
               appendSingle(files, "getal_" + onderkant10 * 10);
            }
         } else {
            // This is reached for 2000 and up. Only the generic 'getal' file is added, without the
            // value.
            appendSingle(files, "getal");
         }
      }
   }

   /**
    * Geeft het aantal met maximaal 1 decimaal achter de komma uitgesproken.
    * @param aantal Bijvoorbeeld: 5.24 of 1.56
    */
   public void appendNumberMetKomma(List<String> files, float aantal) {

      Timber.d(aantal + "");
      int voorKomma = (int) Math.floor(aantal);
      int tussenstap = MathUtils.round(aantal * 10);
      // For example, 5.24 gives voorKomma 5, tussenstap 52 and achterKomma 2, spoken as '5 komma
      // 2'.
      int achterKomma = MathUtils.round((tussenstap / 10.0F - voorKomma) * 10);

      if (achterKomma == 0) {
         appendNumber(files, voorKomma);
      } else if (achterKomma >= 1 && achterKomma <= 9) {
         appendNumber(files, voorKomma);
         appendSingle(files, "getal_komma");
         appendNumber(files, achterKomma);
      } else {
         // An achterKomma of 10 means the tenth rounded up into the next whole number, so
         // voorKomma + 1 is spoken without a decimal.
         appendNumber(files, voorKomma + 1);
      }
   }

   /**
    * Voegt een enkele file toe, met het prefix van de gekozen stem.
    * @param mTempFiles Het lijst om aan toe te voegen
    * @param audioFile Het bestandspad zonder extensie (is altijd MP3)
    */
   public void appendSingle(List<String> mTempFiles, String audioFile) {
      // The actor is read on every call, so a changed voice applies from the next appended file
      // onward.
      mTempFiles.add("audiocoaching/" + getActor() + "/" + audioFile + ".mp3");
   }

   /**
    * Voegt de snelheid toe in de eenheid uit de instellingen, als tempo of als snelheid.
    * Converteert naar imperiale eenheden indien nodig.
    * @param speed De snelheid
    */
   public void appendSnelheidInJuisteEenheid(List<String> files, float speed) {
      final boolean isMetric = UnitSettings.speedUnitIsMetric();

      if (BaseAppSettings.get().showSnelheidInPace()) {
         // pace achterhalen
         float speedInSameUnit = speed;
         // Pace always includes the seconds (altijdSeconden true), except for exactly 60 or 90
         // seconds, which use their own files.
         appendDuur(files, MathUtils.round(RunData.calculatePaceFromSpeed(speedInSameUnit)), true);
         appendSingle(files, isMetric ? "snelheid_tempo" : "snelheid_tempo_mile");
      } else {
         // Imperial conversion is applied here to the spoken speed value.
         appendNumberMetKomma(files, isMetric ? speed : RunDataFormatter.convertSpeedToImperial(speed));
         appendSingle(files, isMetric ? "snelheid_uitroep" : "snelheid_uitroep_miles");
      }
   }
}
