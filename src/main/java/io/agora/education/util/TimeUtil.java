/*
 * Formats a count of seconds as hours, minutes and seconds through a format string the caller
 * supplies.
 */
package io.agora.education.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    public static String stringForTimeHMS(long totalSeconds, String formatStrHMS) {
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at a day, so 90061 seconds gives 25 hours, 1 minute and 1 second.
        long hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuffer(), Locale.getDefault());
        return formatter.format(formatStrHMS, hours, minutes, seconds).toString();
    }
}
