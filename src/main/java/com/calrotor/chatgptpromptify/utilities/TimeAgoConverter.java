package com.calrotor.chatgptpromptify.utilities;

/**
 * Turns an epoch time in milliseconds into a relative text such as "5 minutes ago", used for the
 * dates in prompt lists.
 */
public class TimeAgoConverter {
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;
    private static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    private static final long YEAR_MILLIS = 365 * DAY_MILLIS;

    /**
     * Less than a minute (or a time slightly in the future, from clock differences) reads
     * "just now". A document without the field gives null from getLong, shown as an empty date.
     */
    public static String convert(Long epochMillis) {
        if (epochMillis == null) {
            return "";
        }
        long elapsed = System.currentTimeMillis() - epochMillis;

        if (elapsed < MINUTE_MILLIS) {
            return "just now";
        } else if (elapsed < HOUR_MILLIS) {
            return ago(elapsed / MINUTE_MILLIS, "minute");
        } else if (elapsed < DAY_MILLIS) {
            return ago(elapsed / HOUR_MILLIS, "hour");
        } else if (elapsed < WEEK_MILLIS) {
            return ago(elapsed / DAY_MILLIS, "day");
        } else if (elapsed < MONTH_MILLIS) {
            return ago(elapsed / WEEK_MILLIS, "week");
        } else if (elapsed < YEAR_MILLIS) {
            return ago(elapsed / MONTH_MILLIS, "month");
        }
        return ago(elapsed / YEAR_MILLIS, "year");
    }

    /**
     * For example ago(1, "day") is "1 day ago" and ago(3, "day") is "3 days ago".
     */
    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
