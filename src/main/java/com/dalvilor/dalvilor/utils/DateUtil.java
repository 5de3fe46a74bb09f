/*
 * Formats and parses dates for display, for exchange with the server and for chat or feed labels.
 * Most methods use SimpleDateFormat with the device's default locale and time zone. Parsing
 * methods return 0 on failure. Several helpers call each other: parseClientDateToServerDate parses
 * with parseDateToMillis and formats with parseDateForServer, and the relative-label methods share
 * isYesterday. A betterpickers date dialog reports the chosen day to a MyDateListener.
 */
package com.dalvilor.dalvilor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dalvilor.dalvilor.listener.MyDateListener;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * min and max are epoch millis that bound the selectable range, and calendar supplies the
     * preselected day. context must be an AppCompatActivity, because the dialog is shown through
     * its support fragment manager.
     */
    public static void getDateUsingDialog(final MyDateListener listener, Context context, long min, long max, Calendar calendar) {
        CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from the current instant and replaces only year, month and day,
                        // so the Date passed to the listener keeps the present time of day.
                        // monthOfYear is zero-based, as Calendar.set expects.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        listener.onDateSelected(calendar.getTime());
                    }
                })
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .setDoneText("Ok")
                .setDateRange(new MonthAdapter.CalendarDay(min), new MonthAdapter.CalendarDay(max))
                .setCancelText("Cancel");
        calendarDatePickerDialogFragment.setCancelable(true);
        calendarDatePickerDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "date_picker_tag");
    }

    public static String parseDateForServer(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String parseDateForServer(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dateFormat.format(new Date(date));
    }

    public static String getShortDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());
        return simpleDateFormat.format(new Date(date));
    }

    public static String getShortDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String getHeaderDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * The AM/PM marker is lower-cased, for example "pm" in an English locale.
     */
    public static String getAmPm(long date) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("a", Locale.getDefault());
        return simpleDateFormat1.format(new Date(date)).toLowerCase();
    }

    public static String getHrsAndMins(long date) {
        // hh is the 12-hour clock with two digits, so this output pairs with getAmPm.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        return simpleDateFormat2.format(new Date(date));
    }

    public static String getTime(long date) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return simpleDateFormat1.format(new Date(date));
    }

    public static String getMonth(long date) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM", Locale.getDefault());
        return simpleDateFormat1.format(new Date(date));
    }

    public static String getDay(long date) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd", Locale.getDefault());
        return simpleDateFormat1.format(new Date(date));
    }

    public static String getDayInString(long date) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEE", Locale.getDefault());
        return simpleDateFormat1.format(new Date(date));
    }

    public static String parseDateForClient(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        return dateFormat.format(new Date(date));
    }

    public static String parseDateForDeliverable(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy @ hh:mm a", Locale.getDefault());
        return "Due: " + dateFormat.format(new Date(date));
    }

    public static String getHeaderFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Only the first ten characters are parsed, as yyyy-MM-dd, so any time or zone part is ignored
     * and dateStr must be at least ten characters long. Null or empty input gives an empty string,
     * and an unparsable date gives the text "parsing error". format can be any SimpleDateFormat
     * output pattern.
     */
    public static String getDateFromISO(String dateStr, final String format) {
        try {
            if (TextUtils.isEmpty(dateStr)) {
                return "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat(format, Locale.getDefault());
                Date date = sdf.parse(dateStr.substring(0, 10));
                return sdf2.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "parsing error";
        }
    }

    public static long parseDateToMillis(String dateStr) {
        // Expects a 12-hour time with an AM/PM marker. On a parse failure it prints the stack
        // trace and returns 0, the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
        try {
            Date date = formatter.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseDateToMillis(String dateStr, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = formatter.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String parseClientDateToServerDate(String date) // pass MMMM dd, yyyy
    {
        // Unparsable input gives millis of 0, so the epoch's day is formatted instead of an error
        // being reported.
        long millis = DateUtil.parseDateToMillis(date, "MMMM dd, yyyy");
        return DateUtil.parseDateForServer(new Date(millis));
    }

    public static String getNumberInTwoDigits(int number) {
        String num = String.valueOf(number);
        // Adds a leading zero to one-character results, so 7 becomes "07" and 12 stays "12".
        num = num.length() == 1 ? "0" + number : String.valueOf(number);
        return num;
    }

    public static String getTimeZone() {
        // Pattern Z prints the default zone's offset, such as "+0530". The GMT calendar only
        // supplies the current instant, because a Date carries no zone.
        SimpleDateFormat format = new SimpleDateFormat("Z");
        Date gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault()).getTime();
        return format.format(gmtTime);
    }

    public static String getTimeZoneOffset() {
        // Puts "GMT " in front, giving for example "GMT +0530".
        String timeZone = "GMT " + DateUtil.getTimeZone();
        return timeZone;
    }

    public static long getDatePostAnHr(final String dateStr) {
        Calendar calendar = Calendar.getInstance();
        // The input goes through parseDateToMillis, so it must match dd/MM/yyyy hh:mm a. If
        // parsing fails, the hour is added to 0.
        calendar.setTimeInMillis(DateUtil.parseDateToMillis(dateStr));
        calendar.add(Calendar.HOUR, 1);
        return calendar.getTimeInMillis();
    }

    public static long getNextDate(final String dateStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.parseDateToMillis(dateStr));
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves the current time forward to the next half hour. At minute 20 it adds 10 to reach :30,
     * at minute 45 it adds 15 to reach the next hour, and at minute 30 it adds nothing. Seconds
     * and milliseconds are left as they are.
     */
    public static long getRoundOfTime() {
        Calendar calendar = Calendar.getInstance();

        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        if (currentMinute <= 30) {
            calendar.add(Calendar.MINUTE, 30 - currentMinute);
        } else {
            calendar.add(Calendar.MINUTE, 60 - currentMinute);
        }
        return calendar.getTimeInMillis();
    }

    public static long generateTimestamp() {
        Calendar calendar = Calendar.getInstance();

        return calendar.getTimeInMillis();
    }

    public static String getRelativeTimeSpanString(Date date) {
        if (date == null) {
            return "";
        }
        // Gives a relative label measured against now, at a resolution of one second and with
        // abbreviated units.
        return DateUtils.getRelativeTimeSpanString(date.getTime(),
                Calendar.getInstance().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    //    if date with yesterday, then returns yesterday
    //    if date with today, then returns today
    //    else returns current date
    public static String getRelativeTimeSpanStringForChat(Date lastChat) {
        if (lastChat == null) {
            return "";
        }

        // Today is checked before yesterday. Any other date falls back to the long client form
        // "MMMM dd, yyyy".
        if (DateUtils.isToday(lastChat.getTime())) {
            return "Today";
        } else if (DateUtil.isYesterday(lastChat.getTime())) {
            return "Yesterday";
        } else {
            return DateUtil.parseDateForClient(lastChat.getTime());
        }
    }

    //    if date with yesterday, then returns yesterday
    //    if date with today, then returns today
    //    else returns daysAgo
    public static String getRelativeTimeSpanStringForFeed(Date date) {
        if (date == null) {
            return "";
        }
        if (DateUtils.isToday(date.getTime())) {
            return "Today";
        } else if (DateUtil.isYesterday(date.getTime())) {
            return "Yesterday";
        }
        // Dates that are neither today nor yesterday get a relative span measured against now.
        return DateUtils.getRelativeTimeSpanString(date.getTime(),
                Calendar.getInstance().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    //    if date with yesterday, then returns yesterday
    //    if date with today, then returns today
    //    else returns current date
    public static String getRelativeTimeSpanStringForChat(long lastChat) {
        // Zero or negative millis count as no timestamp and give an empty string.
        if (lastChat <= 0) {
            return "";
        }
        if (DateUtils.isToday(lastChat)) {
            return "Today";
        } else if (DateUtil.isYesterday(lastChat)) {
            return "Yesterday";
        } else {
            return DateUtil.parseDateForClient(lastChat);
        }
    }

    public static boolean isSameDay(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);

        // Compares year and day of year in the default time zone, so two instants on the same
        // calendar day match whatever their hour.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(long date) {
        Calendar calendar1 = Calendar.getInstance();
        // Steps the current date back one day and then compares year, month and day, so month and
        // year boundaries are handled. On the first of a month, yesterday is the last day of the
        // previous month.
        calendar1.add(Calendar.DATE, -1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isWeekendDay(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    public static int getDayOFWeekAdapter(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's Sunday-first values 1 to 7 onto a Monday-first index 0 to 6: Monday (2)
        // gives 0, Saturday (7) gives 5, Sunday (1) gives 6.
        if (day == 1) {
            day = day + 5;
        } else {
            day = day - 2;
        }
        return day;
    }

    public static boolean isWeekDay(long date) {
        return !isWeekendDay(date);
    }

    public static String getRelativeTimeSpanString(long time) {
        return DateUtils.getRelativeTimeSpanString(time,
                Calendar.getInstance().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    public static long addMinutesToTime(long dateTime, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * True only once the current time is strictly later than ten minutes after dateTime.
     */
    public static boolean isTenMinutesGone(long dateTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long dateTime10Min = addMinutesToTime(dateTime, 10);
        return currentTime > dateTime10Min;
    }

    public static String getCurrentDate() {
        // Day-month-year with 24-hour time and the zone offset.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm Z", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    public static String getIsoFromMillis(Long timeMillis) {
        // The true flag adds milliseconds, and Gson's ISO8601Utils writes the result in UTC.
        // timeMillis must not be null, because it is unboxed.
        return ISO8601Utils.format(new Date(timeMillis), true);
    }
}
