/*
 * Builds a table of SimpleDateFormat patterns keyed by DateFormatStyle values and formats dates
 * with them. The static initializer fills s, reads the date separator from ViewSettings, composes
 * patterns from s entries joined by that separator, and registers one ValueMap per style in
 * formatsByKey, each holding two pattern variants and its key. Patterns built with the separator
 * keep the separator read at class load until refreshFormats rebuilds them; formatAllPatterns
 * calls it first. Callers reach the table through patternFor and defaultPatternFor, which hand a
 * date-time pattern to an entry's lookup. currentOrderIndex and dateOrderFor compare a pattern
 * against s[7], s[8] and s[9].
 */
package com.brabeza.ribbon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import com.brabeza.DateFormatStyle;
import com.brabeza.DateOrder;
import com.brabeza.spv.AppActions;

public class DateFormats {

    /**
     * One ValueMap per style key. HashMap.put replaces the entry already stored under a key, so
     * refreshFormats overwrites entries in place instead of adding duplicates.
     */
    private static HashMap<Integer, ValueMap> formatsByKey;
    private static final String[] s = new String[10];

    /**
     * Set at class load and again by each refreshFormats call; only patterns concatenated with it
     * depend on it.
     */
    private static String separator;

    /**
     * Key fields are final and assigned once in the static block from DateFormatStyle.getValue().
     * Pattern fields are not final because refreshFormats reassigns the separator-based ones.
     */
    public static final int dmyHmKey;
    public static String dmyHmPatternA;
    public static String dmyHmPatternB;
    public static final int dmyKey;
    public static String dmyPatternA;
    public static String dmyPatternB;

    public static final int dMMMMmYyyyHmKey;
    public static String dMMMMmYyyyHmPatternA;
    public static String dMMMMmYyyyHmPatternB;
    public static final int dMMMMmYyyyKey;
    public static String dMMMMmYyyyPatternA;
    public static String dMMMMmYyyyPatternB;
    public static final int dMMMHmKey;
    public static String dMMMHmPatternA;
    public static String dMMMHmPatternB;
    public static final int dMMMYyKey;
    public static String dMMMYyPatternA;
    public static String dMMMYyPatternB;
    public static final int dMMMMmKey;
    public static String dMMMMmPatternA;
    public static String dMMMMmPatternB;
    public static final int dMMMKey;
    public static String dMMMPatternA;
    public static String dMMMPatternB;

    public static final int eeeDmyHmKey;
    public static String eeeDmyHmPatternA;
    public static String eeeDmyHmPatternB;
    public static final int eeeDmyKey;
    public static String eeeDmyPatternA;
    public static String eeeDmyPatternB;
    public static final int eeeDMMMYyKey;
    public static String eeeDMMMYyPatternA;
    public static String eeeDMMMYyPatternB;

    /**
     * Single-pattern styles (eeeHm, d, hm, eeeD, yyyyMmDd) are registered with the same string in
     * both variant slots of their ValueMap.
     */
    public static final int eeeHmKey;
    public static String eeeHmPattern;
    public static final int dmKey;
    public static String dmPatternA;
    public static String dmPatternB;
    public static final int dKey;
    public static String dPattern;
    public static final int hmKey;
    public static String hmPattern;

    public static final int eeeDMMMKey;
    public static String eeeDMMMPatternA;
    public static String eeeDMMMPatternB;
    public static final int eeeDmKey;
    public static String eeeDmPatternA;
    public static String eeeDmPatternB;
    public static final int eeeDKey;
    public static String eeeDPattern;

    public static final int dmyYyyyKey;
    public static String dmyYyyyPatternA;
    public static String dmyYyyyPatternB;
    public static final int yyyyMmDdKey;
    public static String yyyyMmDdPattern;
    /**
     * Equals dmyKey; defaultPatternFor reads the entry stored under it.
     */
    private static final int defaultKey;

    static {
        // s must be filled before the concatenations below read it. Java string concatenation
        // turns a null element into the text "null", so moving these lines later would corrupt
        // every composed pattern.
        s[0] = decode(unmask(""));
        s[1] = decode(unmask(""));
        s[2] = decode(unmask(""));
        s[3] = decode(unmask(""));
        s[4] = decode(unmask(""));
        s[5] = decode(unmask(""));
        s[6] = decode(unmask(""));
        s[7] = decode(unmask(""));
        s[8] = decode(unmask(""));
        s[9] = decode(unmask(""));

        formatsByKey = new HashMap<Integer, ValueMap>();
        // The separator is read before any pattern that uses it is composed.
        separator = ViewSettings.getDateSeparator().getValue();
        dmyHmKey = DateFormatStyle.DD_MM_YY_HH_MM.getValue();
        // Variant A puts s[3] before s[0] and variant B swaps them; both end with s[6]. With a
        // separator of "/", A is s[3] + "/" + s[0] + "/" + s[6].
        dmyHmPatternA = s[3] + separator + s[0] + separator + s[6];
        dmyHmPatternB = s[0] + separator + s[3] + separator + s[6];
        dmyKey = DateFormatStyle.DD_MM_YY.getValue();
        dmyPatternA = s[3] + separator + s[0] + separator + s[5];
        dmyPatternB = s[0] + separator + s[3] + separator + s[5];

        dMMMMmYyyyHmKey = DateFormatStyle.DD_MMMMM_YYYY_HH_MM.getValue();
        // These patterns are fixed strings not built from the separator, so refreshFormats leaves
        // them unchanged.
        dMMMMmYyyyHmPatternA = decode(unmask(""));
        dMMMMmYyyyHmPatternB = decode(unmask(""));
        dMMMMmYyyyKey = DateFormatStyle.DD_MMMMM_YYYY.getValue();
        dMMMMmYyyyPatternA = decode(unmask(""));
        dMMMMmYyyyPatternB = decode(unmask(""));
        dMMMHmKey = DateFormatStyle.DD_MMM_HH_MM.getValue();
        dMMMHmPatternA = decode(unmask(""));
        dMMMHmPatternB = decode(unmask(""));
        dMMMYyKey = DateFormatStyle.DD_MMM_YY.getValue();
        dMMMYyPatternA = decode(unmask(""));
        dMMMYyPatternB = decode(unmask(""));
        dMMMMmKey = DateFormatStyle.DD_MMMMM.getValue();
        dMMMMmPatternA = decode(unmask(""));
        dMMMMmPatternB = decode(unmask(""));
        dMMMKey = DateFormatStyle.DD_MMM.getValue();
        dMMMPatternA = decode(unmask(""));
        dMMMPatternB = decode(unmask(""));

        eeeDmyHmKey = DateFormatStyle.EEE_DD_MM_YY_HH_MM.getValue();
        eeeDmyHmPatternA = s[4] + separator + s[0] + separator + s[6];
        eeeDmyHmPatternB = s[1] + separator + s[3] + separator + s[6];
        eeeDmyKey = DateFormatStyle.EEE_DD_MM_YY.getValue();
        eeeDmyPatternA = s[4] + separator + s[0] + separator + s[5];
        eeeDmyPatternB = s[1] + separator + s[3] + separator + s[5];
        eeeDMMMYyKey = DateFormatStyle.EEE_DD_MMM_YY.getValue();
        eeeDMMMYyPatternA = decode(unmask(""));
        eeeDMMMYyPatternB = decode(unmask(""));

        eeeHmKey = DateFormatStyle.EEE_HH_MM.getValue();
        eeeHmPattern = decode(unmask(""));
        dmKey = DateFormatStyle.DD_MM.getValue();
        dmPatternA = s[3] + separator + s[0];
        dmPatternB = s[0] + separator + s[3];
        dKey = DateFormatStyle.DD.getValue();
        // No separator is involved, so this entry stays the same across refreshes.
        dPattern = s[3];
        hmKey = DateFormatStyle.HH_MM.getValue();
        hmPattern = decode(unmask(""));

        eeeDMMMKey = DateFormatStyle.EEE_DD_MMM.getValue();
        eeeDMMMPatternA = decode(unmask(""));
        eeeDMMMPatternB = decode(unmask(""));
        eeeDmKey = DateFormatStyle.EEE_DD_MM.getValue();
        eeeDmPatternA = s[4] + separator + s[0];
        eeeDmPatternB = s[1] + separator + s[3];
        eeeDKey = DateFormatStyle.EEE_DD.getValue();
        eeeDPattern = s[4];

        dmyYyyyKey = DateFormatStyle.DD_MM_YYYY.getValue();
        dmyYyyyPatternA = s[3] + separator + s[0] + separator + s[2];
        dmyYyyyPatternB = s[0] + separator + s[3] + separator + s[2];
        yyyyMmDdKey = DateFormatStyle.YYYY_MM_DD.getValue();
        // This pattern orders the parts as s[2], s[0], s[3], and one string fills both variant
        // slots.
        yyyyMmDdPattern = s[2] + separator + s[0] + separator + s[3];
        defaultKey = DateFormats.dmyKey;

        // Each ValueMap carries its own key, so currentOrderIndex can return entry.getKey() for
        // whichever entry matches.
        formatsByKey.put(DateFormats.dmyHmKey, new ValueMap(DateFormats.dmyHmPatternA, DateFormats.dmyHmPatternB, DateFormats.dmyHmKey));
        formatsByKey.put(DateFormats.dmyKey, new ValueMap(DateFormats.dmyPatternA, DateFormats.dmyPatternB, DateFormats.dmyKey));
        formatsByKey.put(DateFormats.dMMMMmYyyyHmKey, new ValueMap(DateFormats.dMMMMmYyyyHmPatternA, DateFormats.dMMMMmYyyyHmPatternB, DateFormats.dMMMMmYyyyHmKey));
        formatsByKey.put(DateFormats.dMMMMmYyyyKey, new ValueMap(DateFormats.dMMMMmYyyyPatternA, DateFormats.dMMMMmYyyyPatternB, DateFormats.dMMMMmYyyyKey));
        formatsByKey.put(DateFormats.dMMMHmKey, new ValueMap(DateFormats.dMMMHmPatternA, DateFormats.dMMMHmPatternB, DateFormats.dMMMHmKey));
        formatsByKey.put(DateFormats.dMMMYyKey, new ValueMap(DateFormats.dMMMYyPatternA, DateFormats.dMMMYyPatternB, DateFormats.dMMMYyKey));
        formatsByKey.put(DateFormats.dMMMMmKey, new ValueMap(DateFormats.dMMMMmPatternA, DateFormats.dMMMMmPatternB, DateFormats.dMMMMmKey));
        formatsByKey.put(DateFormats.dMMMKey, new ValueMap(DateFormats.dMMMPatternA, DateFormats.dMMMPatternB, DateFormats.dMMMKey));
        formatsByKey.put(DateFormats.eeeDmyHmKey, new ValueMap(DateFormats.eeeDmyHmPatternA, DateFormats.eeeDmyHmPatternB, DateFormats.eeeDmyHmKey));
        formatsByKey.put(DateFormats.eeeDmyKey, new ValueMap(DateFormats.eeeDmyPatternA, DateFormats.eeeDmyPatternB, DateFormats.eeeDmyKey));
        formatsByKey.put(DateFormats.eeeDMMMYyKey, new ValueMap(DateFormats.eeeDMMMYyPatternA, DateFormats.eeeDMMMYyPatternB, DateFormats.eeeDMMMYyKey));
        formatsByKey.put(DateFormats.eeeHmKey, new ValueMap(DateFormats.eeeHmPattern, DateFormats.eeeHmPattern, DateFormats.eeeHmKey));
        formatsByKey.put(DateFormats.dmKey, new ValueMap(DateFormats.dmPatternA, DateFormats.dmPatternB, DateFormats.dmKey));
        formatsByKey.put(DateFormats.dKey, new ValueMap(DateFormats.dPattern, DateFormats.dPattern, DateFormats.dKey));
        formatsByKey.put(DateFormats.hmKey, new ValueMap(DateFormats.hmPattern, DateFormats.hmPattern, DateFormats.hmKey));
        formatsByKey.put(DateFormats.eeeDMMMKey, new ValueMap(DateFormats.eeeDMMMPatternA, DateFormats.eeeDMMMPatternB, DateFormats.eeeDMMMKey));
        formatsByKey.put(DateFormats.eeeDmKey, new ValueMap(DateFormats.eeeDmPatternA, DateFormats.eeeDmPatternB, DateFormats.eeeDmKey));
        formatsByKey.put(DateFormats.eeeDKey, new ValueMap(DateFormats.eeeDPattern, DateFormats.eeeDPattern, DateFormats.eeeDKey));
        formatsByKey.put(DateFormats.dmyYyyyKey, new ValueMap(DateFormats.dmyYyyyPatternA, DateFormats.dmyYyyyPatternB, DateFormats.dmyYyyyKey));
        formatsByKey.put(DateFormats.yyyyMmDdKey, new ValueMap(DateFormats.yyyyMmDdPattern, DateFormats.yyyyMmDdPattern, DateFormats.yyyyMmDdKey));
    }

    /**
     * Re-reads the separator and rebuilds the eight separator-based entries: dmyHm, dmy, eeeDmyHm,
     * eeeDmy, dm, eeeDm, dmyYyyy and yyyyMmDd. Each rebuild uses the same concatenation order as
     * the static block. The put calls replace the old entries under the same keys.
     */
    static void refreshFormats() {
        boolean t = DebugFlags.enabled;
        {
            separator = ViewSettings.getDateSeparator().getValue();
            dmyHmPatternA = s[3] + separator + s[0] + separator + s[6];
            dmyHmPatternB = s[0] + separator + s[3] + separator + s[6];
            formatsByKey.put(DateFormats.dmyHmKey, new ValueMap(DateFormats.dmyHmPatternA, DateFormats.dmyHmPatternB, DateFormats.dmyHmKey));

            dmyPatternA = s[3] + separator + s[0] + separator + s[5];
            dmyPatternB = s[0] + separator + s[3] + separator + s[5];
            formatsByKey.put(DateFormats.dmyKey, new ValueMap(DateFormats.dmyPatternA, DateFormats.dmyPatternB, DateFormats.dmyKey));

            eeeDmyHmPatternA = s[4] + separator + s[0] + separator + s[6];
            eeeDmyHmPatternB = s[1] + separator + s[3] + separator + s[6];
            formatsByKey.put(DateFormats.eeeDmyHmKey, new ValueMap(DateFormats.eeeDmyHmPatternA, DateFormats.eeeDmyHmPatternB, DateFormats.eeeDmyHmKey));

            eeeDmyPatternA = s[4] + separator + s[0] + separator + s[5];
            eeeDmyPatternB = s[1] + separator + s[3] + separator + s[5];
            formatsByKey.put(DateFormats.eeeDmyKey, new ValueMap(DateFormats.eeeDmyPatternA, DateFormats.eeeDmyPatternB, DateFormats.eeeDmyKey));

            dmPatternA = s[3] + separator + s[0];
            dmPatternB = s[0] + separator + s[3];
            formatsByKey.put(DateFormats.dmKey, new ValueMap(DateFormats.dmPatternA, DateFormats.dmPatternB, DateFormats.dmKey));

            eeeDmPatternA = s[4] + separator + s[0];
            eeeDmPatternB = s[1] + separator + s[3];
            formatsByKey.put(DateFormats.eeeDmKey, new ValueMap(DateFormats.eeeDmPatternA, DateFormats.eeeDmPatternB, DateFormats.eeeDmKey));

            dmyYyyyPatternA = s[3] + separator + s[0] + separator + s[2];
            dmyYyyyPatternB = s[0] + separator + s[3] + separator + s[2];
            formatsByKey.put(DateFormats.dmyYyyyKey, new ValueMap(DateFormats.dmyYyyyPatternA, DateFormats.dmyYyyyPatternB, DateFormats.dmyYyyyKey));
            yyyyMmDdPattern = s[2] + separator + s[0] + separator + s[3];
            formatsByKey.put(DateFormats.yyyyMmDdKey, new ValueMap(DateFormats.yyyyMmDdPattern, DateFormats.yyyyMmDdPattern, DateFormats.yyyyMmDdKey));
        }
        if (AppActions.verbose)
            DebugFlags.enabled = !t;
    }

    /**
     * Returns the pattern registered under the given key for the given date-time pattern,
     * or the day-month-year pattern if no format has that key.
     */
    static String patternFor(int dateKey, String datePattern) {
        // A key with no registered entry gives null here. The fallback is then dmyPatternA,
        // whatever datePattern was passed.
        ValueMap entry = formatsByKey.get(dateKey);
        return (null != entry) ? entry.lookup(datePattern) : dmyPatternA;
    }

    /**
     * For a given date, returns the date string formatted using all currently defined formats.
     */
    static Vector<String> formatAllPatterns(Date date, String dateTimePattern) {
        boolean t = DebugFlags.enabled;
        // Refreshing first makes the output reflect the current separator setting.
        refreshFormats();
        Vector<String> strings = new Vector<String>();
            // HashMap iteration order is unspecified, so the order of the returned strings does
            // not follow the key order.
            for (ValueMap entry : formatsByKey.values()) {
                if (t)
                    return strings;
                strings.add(formatWith(date, entry, dateTimePattern));
                if (t)
                    break;
            }
        return strings;
    }

    /**
     * Formats date using given format entry and date-time pattern.
     */
    private static String formatWith(Date date, ValueMap formatEntry, String dateTimePattern) {
        // A new formatter is created per call, so no formatter state is shared between calls.
        return new SimpleDateFormat(formatEntry.lookup(dateTimePattern)).format(date);
    }

    /**
     * Returns the key of the format matching the current date pattern, or -1 if none matches.
     */
    static int currentOrderIndex() {
        boolean t = DebugFlags.enabled;
        // Compares the user's date format with each entry's lookup result for s[8], s[7] and s[9].
        // The first entry that matches, in HashMap iteration order, supplies the returned key; -1
        // means none matched.
        String pattern = ViewSettings.getDateFormat().getValue();
        for (ValueMap entry : formatsByKey.values()) {
            boolean matchesFirst = pattern.equals(entry.lookup(s[8]));
            if (t)
                return matchesFirst ? 1 : 0;
            if (matchesFirst ||
                    pattern.equals(entry.lookup(s[7])) ||
                    pattern.equals(entry.lookup(s[9]))) {
                return entry.getKey();
            }
            if (t)
                break;
        }
        return -1;
    }

    /**
     * Converts date-time pattern to pattern for default date format
     */
    static String defaultPatternFor(String datePattern) {
        // No null check: defaultKey's entry is put during class load and nothing shown removes
        // entries.
        ValueMap entry = formatsByKey.get(defaultKey);
        return entry.lookup(datePattern);
    }
    /**
     * Formats date with current application date pattern
     *
     */
    public static String formatWithUserPattern(Date date) {
        String pattern = "";
        // The empty initial value is always overwritten here.
        pattern = ViewSettings.getDateFormat().getValue();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * Formats date for short display purpose
     */
    public static String formatShortDate(Date date) {
        String dateTimePattern = ViewSettings.getDisplayFormat().getValue();
        // Uses the display format setting, not the user date format, to choose the variant from
        // the dmy entry.
        String pattern = patternFor(dmyKey, dateTimePattern);
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Formats date as day and month only
     */
    public static String formatMediumDate(Date date) {
        String dateTimePattern = ViewSettings.getDisplayFormat().getValue();
        String pattern = patternFor(dmKey, dateTimePattern);
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Returns date formatter for short display of date, without time
     */
    public static SimpleDateFormat shortDateFormatter() {
        // A fresh instance on each call, so callers may configure or keep it without affecting
        // other callers.
        String dateTimePattern = ViewSettings.getDisplayFormat().getValue();
        String pattern = patternFor(dmyKey, dateTimePattern);
        return new SimpleDateFormat(pattern);
    }

    /**
     * Formats given date using the short date formatter
     */
    public static String formatWithDefault(Date date) {
        return shortDateFormatter().format(date);
    }

    /**
     * Exact string match only. s[7] gives DMY, s[9] gives MDY, and any other pattern (s[8]
     * included) gives YMD. A null pattern throws NullPointerException.
     */
    public static DateOrder dateOrderFor(String pattern) {
        if (pattern.equals(s[7]))
            return DateOrder.DMY;
        else if (pattern.equals(s[9]))
            return DateOrder.MDY;
        return DateOrder.YMD;
    }

    // Single-character values carry an extra mask on their first character
    private static char[] unmask(String value) {
        // Only a one-character value has its first character XORed with 4 before decode. With
        // decode's first key also applied, such a character ends up XORed with both 4 and 'n'.
        char[] ac = value.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 4;
        }
        return ac;
    }

    // XORs every character with a repeating five-value key
    private static String decode(char[] ac) {
        // A zero-length array returns early, because the do-while would otherwise read ac[0].
        // Character k is XORed with the key chosen by k % 5; for example, index 7 uses case 2.
        // interning makes equal results share one pooled instance.
        if (ac.length == 0) return "";
        int k = 0;
        do {
            char c = ac[k];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = 'n';
                    break;
                case 1:
                    c1 = '\r';
                    break;
                case 2:
                    c1 = '\035';
                    break;
                case 3:
                    c1 = '\025';
                    break;
                default:
                    c1 = '\004';
                    break;
            }
            ac[k] = (char) (c ^ c1);
            k++;
        } while (k < ac.length);
        return (new String(ac)).intern();
    }
}
