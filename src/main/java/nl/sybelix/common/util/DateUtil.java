/*
 * Date and time helpers in three groups: string cleanup and parsing, differences between two
 * instants, and checks of where a date falls relative to today, plus device-dependent time formats
 * and a seconds-to-text helper. Calendar-based checks use Calendar.getInstance(), so they compare
 * fields in the device's default time zone and locale. Joda DateTime methods work in each value's
 * own zone instead. Every method is static and stateless, and each call builds its own Calendar or
 * formatter, so no formatter instance is shared between callers.
 */
package nl.sybelix.common.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import nl.sybelix.common.R;

import org.joda.time.DateTime;

public class DateUtil {

    public static final String DATE_FORMAT_MMM_dd = "MMM dd";
    public static final String DATE_FORMAT_MMM_YYYY = "MMM YYYY";
    public static final String DATE_FORMAT_YYYY = "YYYY";
    public static final String DATE_FORMAT_dd = "dd";

    /**
     * Strips the fraction after the first dot and keeps any zone offset after it, e.g.
     * "2020-01-01T10:00:00.123+0100" becomes "2020-01-01T10:00:00+0100". Input without a dot is
     * returned unchanged, and date must be non-null.
     */
    public static String tryRemoveMillisFromString(String date) {
        String noMillisDate = date;
        if (date.contains(".")) {
            String[] dateParts = date.split(Pattern.quote("."));
            String startDateString = dateParts[0];
            noMillisDate = startDateString;
            String endDateString;
            // A '-' in the date part passes this check, but then dateParts[1] such as "123" holds
            // no sign, so the result is just the part before the dot.
            if (date.contains("+") || date.contains("-")) {
                if (dateParts[1].contains("+")) {
                    String timeZonePart = dateParts[1].split(Pattern.quote("+"))[1];
                    endDateString = "+" + timeZonePart;
                    noMillisDate = startDateString + endDateString;
                } else if (dateParts[1].contains("-")) {
                    String timeZonePart = dateParts[1].split(Pattern.quote("-"))[1];
                    endDateString = "-" + timeZonePart;
                    noMillisDate = startDateString + endDateString;
                }
            }
        }
        return noMillisDate;
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Equal year and day-of-year in the default time zone means the same calendar day, even if the
     * clock times differ by up to 23:59.
     */
    public static boolean areDatesOnSameDay(Date date1, Date date2) {
        boolean sameDay = false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
                (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))) {
            sameDay = true;
        }

        return sameDay;
    }

    public static boolean areDatesOnTheSameDay(DateTime dateA, DateTime dateB) {
        // Null on either side gives false. Each value is truncated to midnight in its own zone,
        // and DateTime.equals also compares chronology, so differing zones compare unequal.
        return dateA != null && dateB != null && dateA.toLocalDate().toDateTimeAtStartOfDay().equals(dateB.toLocalDate().toDateTimeAtStartOfDay());
    }

    /**
     * Returns {whole days, remaining hours}, truncated toward zero. For example, 93,784,000 ms is
     * 1 d 2 h 3 m 4 s, giving {1, 2}. If end is before start, both values come out negative.
     */
    public static long[] calculateDiffInDaysAndHours(Date startDateTime, Date endDateTime) {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long difference = endDateTime.getTime() - startDateTime.getTime();
        long differenceDatesSeconds = difference / 1000 % 60;
        long differenceDatesMinutes = difference / (60 * 1000) % 60;
        long differenceDatesHours = difference / (60 * 60 * 1000) % 24;
        long differenceDatesDays = difference / (24 * 60 * 60 * 1000);
        // Minutes and seconds are only printed to standard output and are not returned.
        System.out.print(differenceDatesDays + " days, ");
        System.out.print(differenceDatesHours + " hours, ");
        System.out.print(differenceDatesMinutes + " minutes, ");
        System.out.print(differenceDatesSeconds + " seconds.");

        long[] diffInDaysAndHours = {differenceDatesDays, differenceDatesHours};

        return diffInDaysAndHours;
    }

    public static String formatSimpleDate(Date date, Locale locale) {
        String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);

        return formattedDate;
    }

    /**
     * The fixed digit pattern gives names such as "20240105_093000" that sort by time and contain
     * no separators unsuitable in file names.
     */
    public static String formatSimpleDateWithTimeForAndroidFileName(Date date, Locale locale) {
        String formattedDate = new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(date);

        return formattedDate;
    }

    /**
     * Truncates toward zero, so 90 minutes yields 1, and a start after the end yields a negative
     * count. The minute and second variants below behave the same.
     */
    public static long getDateDiffInHours(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return TimeUnit.MILLISECONDS.toHours(diff);
    }

    public static long getDateDiffInMinutes(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    public static long getDateDiffInSeconds(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    /**
     * The pattern follows the device's 12/24-hour setting, and a new formatter is built on each
     * call so callers own it outright. The AM/PM marker uses the default locale.
     */
    public static DateFormat getDeviceTimeFormat(Context context) {
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(context.getApplicationContext());
        SimpleDateFormat mySdf12 = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat mySdf24 = new SimpleDateFormat("HH:mm:ss");
        if (is24HourFormat) {
            return mySdf24;
        } else {
            return mySdf12;
        }
    }

    public static DateFormat getDeviceTimeFormatHoursMinutes(Context context) {
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(context.getApplicationContext());
        SimpleDateFormat mySdf12 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat mySdf24 = new SimpleDateFormat("HH:mm");
        if (is24HourFormat) {
            return mySdf24;
        } else {
            return mySdf12;
        }
    }

    /**
     * Counts whole 24-hour periods, not calendar days, so 6 days 23 hours ago gives false. A
     * future date gives a negative count and so false.
     */
    public static boolean isDateAtLeastAWeekAgo(Date someDate) {
        Date now = new Date();
        long difference = now.getTime() - someDate.getTime();
        long differenceDatesDays = difference / (24 * 60 * 60 * 1000);
        System.out.print(differenceDatesDays + " days, ");

        return differenceDatesDays >= 7;
    }

    /**
     * Year is compared first so that a date early next year counts as later despite a smaller
     * day-of-year. For example, 1 Jan next year versus 31 Dec today gives true.
     */
    public static boolean isDayAfterToday(Date date) {
        boolean dateIsAfterToday = false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());

        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
            dateIsAfterToday = true;
        } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            if (cal1.get(Calendar.DAY_OF_YEAR) > cal2.get(Calendar.DAY_OF_YEAR)) {
                dateIsAfterToday = true;
            }
        }

        return dateIsAfterToday;
    }

    /**
     * Mirror of isDayAfterToday: an earlier year wins outright, otherwise a smaller day-of-year
     * within the same year. Today itself gives false.
     */
    public static boolean isDayBeforeToday(Date date) {
        boolean dateIsBeforeToday = false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());

        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
            dateIsBeforeToday = true;
        } else if (sameYear) {
            if (cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR)) {
                dateIsBeforeToday = true;
            }
        }

        return dateIsBeforeToday;
    }

    /**
     * Like isDayAfterToday, but with >= on day-of-year, so any time today also counts.
     */
    public static boolean isDayTodayOrLater(Date date) {
        boolean dateIsTodayOrAfterToday = false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date);
        cal2.setTime(new Date());

        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
            dateIsTodayOrAfterToday = true;
        } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            if (cal1.get(Calendar.DAY_OF_YEAR) >= cal2.get(Calendar.DAY_OF_YEAR)) {
                dateIsTodayOrAfterToday = true;
            }
        }

        return dateIsTodayOrAfterToday;
    }

    public static boolean isFirstDayOfTheMonth(DateTime date) {
        return date.getDayOfMonth() == 1;
    }

    public static boolean isLastDayOfTheMonth(DateTime date) {
        // The maximum depends on the date's month and year, e.g. 29 for February 2024 and 28 for
        // February 2023.
        return date.getDayOfMonth() == date.dayOfMonth().getMaximumValue();
    }

    /**
     * Returns null instead of throwing when the text does not match, so callers must check for
     * null. The formatter uses the default locale and time zone.
     */
    public static Date parseDateFromString(String dateString, String format) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Method that takes a long amount of time(s) and returns a user-friendly String that
     * tells the user how much time (in hours / minutes) is remaining
     */
    public static String remainingTimeString(Context context, long duration) {
        // Duration is in seconds, and only durations above one hour show hours; exactly 3600
        // prints as 60 minutes. For example, 3725 gives 1 hour and 3725 % 3600 = 125 s, i.e. 2
        // minutes, with leftover seconds dropped.
        if (duration > 3600) {
            return String.format("%d " + context.getString(R.string.hours) + ", %d " + context.getString(R.string.minutes_short),
                    TimeUnit.SECONDS.toHours(duration),
                    TimeUnit.SECONDS.toMinutes(duration % 3600)
            );
        } else {
            return String.format("%d " + context.getString(R.string.minutes_short),
                    TimeUnit.SECONDS.toMinutes(duration));
        }

    }

    /**
     * Splits seconds into {hours, minutes, seconds}. For example, 3725 gives 62 total minutes, so
     * {1, 2, 5}. Hours are not wrapped at 24.
     */
    public static int[] timeConversion(int totalSeconds) {
        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        return new int[]{hours, minutes, seconds};
    }



}
