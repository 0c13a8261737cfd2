/*
 * Gives the current time shifted by a shared static offset, formats millisecond timestamps with
 * SimpleDateFormat patterns in the default time zone, and converts day, hour, minute and second
 * counts to milliseconds.
 */
package pririnex.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils
{
    /**
     * Offset in milliseconds added by now(); getDate, getTime, getDateTime and month all read
     * through now(), so setting it shifts all of them.
     */
    static long after;

    public static long now()
    {
        return System.currentTimeMillis() + after;
    }

    public static long after(long delay)
    {
        // Replaces the offset rather than adding to it, so after(0) returns to the real clock.
        after = delay;
        // "hh" is the 1-12 hour field, and the pattern has no AM/PM marker.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date();
        date.setTime(now());
        System.out.println(sdf.format(date));
        return now();
    }

    public static String toString(long time)
    {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date();
        date.setTime(time);
        System.out.println(sdf.format(date));
        return sdf.format(date);

    }

    public static String toString(int time)
    {
        DateFormat sdf = new SimpleDateFormat("mm:ss");
        Date date = new Date();
        // The int is read as milliseconds since the epoch; e.g. 125000 spans two minutes and five
        // seconds.
        date.setTime(time);
        return sdf.format(date);

    }

    public static String getDate()
    {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(now());
        System.out.println(sdf.format(date));
        return sdf.format(date);

    }

    public static String getTime()
    {
        DateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        Date date = new Date();
        date.setTime(now());
        System.out.println(sdf.format(date));
        return sdf.format(date);

    }

    public static String getDateTime()
    {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date();
        date.setTime(now());
        System.out.println(sdf.format(date));
        return sdf.format(date);

    }

    public static long day(int d)
    {
        // e.g. day(2) = 2 * 86,400,000 = 172,800,000 ms.
        return d * hour(24);
    }

    public static long month(int d)
    {
        Date date = new Date();
        date.setTime(now());
        // Date.setMonth rolls the year forward past December, so the difference is the length of
        // the month starting now, e.g. 31 days from 15 January; d multiplies that one length.
        date.setMonth(date.getMonth() + 1);
        return d * (date.getTime() - now());
    }

    public static String toDateTime(long time)
    {
        DateFormat sdf = new SimpleDateFormat("MM-dd hh:mm:ss");
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static String toFullDateTime(long time)
    {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static String toDateTime(long time, String format)
    {
        DateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static String toTime(long time)
    {
        DateFormat sdf = new SimpleDateFormat("mm:ss");
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static String toDate(long time)
    {
        DateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static long hour(int d)
    {
        // The 60L literal makes the product long, so large counts do not overflow int.
        return d * 60L * 60 * 1000;
    }

    public static long min(int d)
    {
        return d * 60L * 1000;
    }

    public static long seconds(int d)
    {
        return d * 1000L;
    }
}
