/*
 * Turns timestamps into short labels for message lists: a time of day, Today, Yesterday, a
 * weekday, or a day/month/year date. Day checks compare formatted strings in the default time zone
 * and locale rather than calendar fields. formatRelativeTime tries today, yesterday and same week
 * in that order, so each later test only sees days the earlier ones rejected.
 */
package support;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class DateFormatUtils {

    public static SimpleDateFormat to24HourFormat(Context context, SimpleDateFormat dateFormat) {

        SimpleDateFormat result = dateFormat;

        // With the device set to 24-hour time, "hh:mm a" becomes "HH:mm"; otherwise the instance
        // passed in is returned unchanged.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            String formatStr = dateFormat.toPattern();
            formatStr = formatStr.replace('h', 'H').replaceAll(" a", "");
            result = new SimpleDateFormat(formatStr);
        }

        return result;

    }

    public static String formatRelativeTime(Context context, long timeInMillis) {
        String str;
        Calendar rightTime = Calendar.getInstance();
        rightTime.setTimeInMillis(timeInMillis);
        Calendar now = Calendar.getInstance();
        if (isToday(timeInMillis)) {
            // Only hours are compared. Now 15:00 against 02:00 gives 13, which shows "Today ".
            // Now 14:59 against 03:01 gives 11, which shows the time.
            if (now.get(Calendar.HOUR_OF_DAY) - rightTime.get(Calendar.HOUR_OF_DAY) < 12) {
                str = to24HourFormat(context, new SimpleDateFormat("hh:mm a")).format(Long.valueOf(timeInMillis));
            } else {
                str = "Today ";
            }
        } else if (isYesterday(timeInMillis)) {
            str = "Yesterday ";
        } else if (isSameWeek(timeInMillis)) {
            // EEEE gives the full weekday name in the default locale.
            str = DateFormat.format("EEEE", rightTime).toString();
        } else {
            // Anything older than this week is shown as day/month/year.
            str = DateFormat.format("dd/MM/yyyy", rightTime).toString();
        }
        return str;
    }

    private static boolean isToday(long timeInMillis) {
        // Day of year plus year, so two instants match only on the same calendar day.
        SimpleDateFormat todayDateFormat = new SimpleDateFormat("D, y");
        return todayDateFormat.format(Long.valueOf(timeInMillis)).equals(todayDateFormat.format(Long.valueOf(System.currentTimeMillis())));
    }

    /**
     * Week of year plus its week year, which around New Year differs from the calendar year. It
     * is checked after today and yesterday, so it covers the remaining days of this week.
     */
    private static boolean isSameWeek(long timeInMillis) {
        String formatStr = "w, Y";
        SimpleDateFormat todayDateFormat = new SimpleDateFormat(formatStr);
        return todayDateFormat.format(Long.valueOf(timeInMillis)).equals(todayDateFormat.format(Long.valueOf(System.currentTimeMillis())));
    }

    private static boolean isYesterday(long timeInMillis) {
        // The day before today, across month and year ends.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(System.currentTimeMillis());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(timeInMillis, yesterday.getTimeInMillis());
    }

    public static boolean isSameDay(long timeInMillis, long timeInMillis2) {
        // Both times are printed as day/month/year and compared as text, so any two instants on
        // the same calendar day match.
        SimpleDateFormat todayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return todayDateFormat.format(Long.valueOf(timeInMillis)).equals(todayDateFormat.format(Long.valueOf(timeInMillis2)));
    }

    public static String formatTime(long timeInMillis) {
        // This is always 24-hour, whatever the device setting, unlike the time in
        // formatRelativeTime.
        return new SimpleDateFormat("HH:mm").format(Long.valueOf(timeInMillis));
    }

    public static String formatDateLabel(long timeInMillis) {
        SimpleDateFormat todayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = todayDateFormat.format(Long.valueOf(timeInMillis));
        String current =  todayDateFormat.format(Long.valueOf(System.currentTimeMillis()));
        // substring(2) keeps "/MM/yyyy", so only dates in the current month and year go on to the
        // day comparison; all others return the date.
        if (!current.substring(2).equals(date.substring(2))) {
            return date;
        }
        int currentDays = Integer.parseInt(current.substring(0, 2));
        int days = Integer.parseInt(date.substring(0, 2));
        // Example: today the 15th and a label for the 14th of the same month give 15 - 14 = 1, so
        // Yesterday. The last day of the previous month fails the month check above and shows its
        // date. A later day in this month gives a negative difference and also shows its date.
        if (currentDays - days == 0) {
            return "Today";
        } else if (currentDays - days != 1) {
            return date;
        } else {
            return "Yesterday";
        }
    }
}
