/*
 * Estimates the calories burned over a span of seconds, choosing among three estimates by which
 * personal data is present. It prefers the average heart rate, then body fat, then a generic
 * estimate from sex, weight, height and age. Zero inputs count as missing, and missing values get
 * defaults of 80 kg, 40 years, 170 cm and male. The body-fat and generic estimates scale a daily
 * basal rate by a MET factor that LookupMetFactor derives from the activity type.
 */
package nl.jalnedex.core.activity;

public class KcalCalculator {
    private static final int DefaultWeight = 80;
    private static final int DefaultAge = 40;
    private static final int DefaultLength = 170;
    private static final boolean DefaultIsMale = true;

    public static int CalculateKcal(
            int activityType,
            double met,
            int secondsInBucket,
            Integer gemHartslag,
            Boolean isMale,
            Integer age,
            Integer weight,
            Float bodyFat,
            Integer length)
    {
        // A zero means unknown, so the default or a lower-priority estimate is used instead.
        if (gemHartslag != null && gemHartslag == 0) {
            gemHartslag = null;
        }

        if (age != null && age == 0) {
            age = null;
        }

        if (weight != null && weight == 0) {
            weight = null;
        }

        if (bodyFat != null && bodyFat == 0.0f) {
            bodyFat = null;
        }

        if (length != null && length == 0) {
            length = null;
        }

        double kcal;

        if (gemHartslag != null) {
            kcal = CalculateBasedOnHeartRate(
                    IsNull(isMale, DefaultIsMale),
                    IsNull(age, DefaultAge),
                    IsNull(weight, DefaultWeight),
                    gemHartslag,
                    secondsInBucket);
        } else if (bodyFat != null) {
            kcal = CalculateBasedOnBodyFat(
                    IsNull(weight, DefaultWeight),
                    bodyFat,
                    activityType,
                    met,
                    secondsInBucket);
        } else {
            kcal = CalculateGeneric(
                    IsNull(isMale, DefaultIsMale),
                    IsNull(weight, DefaultWeight),
                    IsNull(length, DefaultLength),
                    IsNull(age, DefaultAge),
                    activityType,
                    met,
                    secondsInBucket);
        }

        // The cast truncates before the negative result is clamped to 0.
        return Math.max((int)kcal, 0);
    }

    public static int CalculateGeneric(
            boolean isMale,
            int weightKg,
            int lengthCm,
            int age,
            int activityType,
            double met,
            int durationDay)
    {
        double bmr;

        if (isMale) {
            // According to the Harris-Benedict formula
            bmr = 88.362 + 13.397*weightKg + 4.799*lengthCm - 5.677*age;
        } else {
            bmr = 447.593 + 9.247*weightKg + 3.098*lengthCm - 4.330*age;
        }

        // CalculateKcal passes seconds here, so durationDay counts seconds.
        return BmrAndMetToKcal(bmr, LookupMetFactor(activityType, met), durationDay);
    }

    public static int CalculateBasedOnBodyFat(int weightKg, double bodyFatPcnt, int activityType, double met, int durationDay)
    {
        double lbm = weightKg - (bodyFatPcnt / 100.0) * weightKg;  /* get body's lean body mass in kg */
        double bmr = 370 + (21.6 * lbm);   /* calculate bmr (Katch-McArdle) */

        return BmrAndMetToKcal(bmr, LookupMetFactor(activityType, met), durationDay);
    }

    private static int BmrAndMetToKcal(double bmr, double met, int durationDay) {
        // Spreads the daily rate over 86400 seconds and multiplies by the MET factor. Example: bmr
        // 1800 with met 8 over 3600 s gives 1800/86400*3600 = 75, times 8 = 600.
        return (int) Math.round(met * (bmr / 86400.0 * durationDay));
    }

    public static int CalculateBasedOnHeartRate(
            boolean isMale,
            int age,
            int weightKg,
            int gemHartslag,
            int durationSeconds)
    {
        double durationMinutes = durationSeconds / 60.0;
        // Heart rates below 80 are raised to 80 before the formula.
        gemHartslag = Math.max(gemHartslag, 80);

        double kcal;

        if (isMale) {
            kcal = -55.0969 + (0.6309 * gemHartslag) + (0.1988 * weightKg) + (0.2017 * age);
        } else {
            kcal = -20.4022 + (0.4472 * gemHartslag) - (0.1263 * weightKg) + (0.074 * age);
        }

        // The formula yields kilojoules per minute, and dividing by 4.184 turns them into kcal.
        // Example: a male at 150 bpm, 80 kg and 40 years gives 63.51 kJ, which is 15.18 kcal per
        // minute, so 30 minutes round to 455.
        return (int) Math.round(Math.max(kcal / 4.184 * durationMinutes, 0));
    }

    /**
     * Maps an activity type and its met input to a MET factor; unlisted types get 1, and every
     * result is floored at 1.
     */
    private static double LookupMetFactor(int activityType, double met) {
        double calculatedMet = 1;

        switch (activityType) {
            case 1:
                calculatedMet = met;
                break;
            case 6:
            case 8:
                // Example: met 20 gives 20/5+3 = 7, capped at 9.
                calculatedMet = Math.min(9, met/5 + 3);
                break;
            case 10:
                calculatedMet = 6;
                break;
            case 7:
                calculatedMet = Math.min(8, (met - 5)/5 + 5);
                break;
            case 5:
                calculatedMet = met - 1;
                break;
            case 2:
                // Example: met 40 gives 6 + 19/2.25 + 5/1.90 ≈ 17.08, since the middle term is
                // capped at 19.
                double stapficietsen_median = Math.max(0, met - 16);
                double stapficietsen_hoog = Math.max(0, met - 35);
                calculatedMet = 6 + Math.min(stapficietsen_median, 19)/2.25 + stapficietsen_hoog/1.90;
        }

        return Math.max(1, calculatedMet);
    }

    private static int IsNull(Integer getal, int defaultValue) {
        return getal != null ? getal : defaultValue;
    }

    private static boolean IsNull(Boolean getal, boolean defaultValue) {
        return getal != null ? getal : defaultValue;
    }

    private static double IsNull(Double getal, double defaultValue) {
        return getal != null ? getal : defaultValue;
    }
}
