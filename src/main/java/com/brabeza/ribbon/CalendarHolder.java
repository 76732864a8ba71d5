/*
 * Builds start and end Calendar objects in one time zone, whose ID is recovered at class load by a
 * character mask. The zone is fixed once per instance, and each of the two methods replaces its
 * field with a fresh current-time Calendar in that zone.
 */
package com.brabeza.ribbon;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHolder {

    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * The static ID below is set when the class is loaded, before any instance initializer runs,
     * so it is ready here. TimeZone.getTimeZone falls back to GMT when it does not recognise the
     * ID.
     */
    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);

    private static final String timeZoneId = decode("");

    // Decodes an obfuscated string literal.
    private static String decode(String arg) {
        char[] chars = arg.toCharArray();
        // The key repeats every five characters: index 7 gives 7 % 5 = 2, so it is masked with 41.
        // Applying the same mask twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 38;
                    break;
                case 1:
                    c = 33;
                    break;
                case 2:
                    c = 41;
                    break;
                case 3:
                    c = 110;
                    break;
                default:
                    c = 89;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }

    /**
     * Each call discards the previous Calendar and captures the current instant.
     */
    public void startCalendar() {
        startCalendar = Calendar.getInstance(timeZone);
    }

    public void endCalendar() {
        endCalendar = Calendar.getInstance(timeZone);
    }

}
