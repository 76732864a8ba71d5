/*
 * Holds the program's settings as static Setting objects, each built once at class load with its
 * default. The accessors return those shared objects themselves, so a value written through one
 * accessor is read through every other one. Several accessors reach the same object: dateOrder is
 * exposed three times, and all eight Profile getters return one Profile. ListSetting copies lists
 * on the way in and out, so callers never hold the stored list. Profile reads the same static
 * settings under grouped names.
 */
package com.brabeza.ribbon;

import java.util.ArrayList;

/**
 * The program's preferences: one Setting per value, kept in memory, with defaults
 * from the ConfigStore. The keys are those of the store's (empty) key table.
 */
public class ViewSettings {

    private static final String KEY = "";
    /**
     * The cap used by every ListSetting.add, not only the recent files: an eleventh distinct value
     * pushes the last one out.
     */
    private static final int RECENT_FILES = 10;

    /**
     * Each setting exists once; the accessors below hand out these very objects rather than
     * copies.
     */
    private static final Setting<String> limitMode = new Setting<String>(KEY, "");
    private static final Setting<Integer> countValue = new Setting<Integer>(KEY, 1);
    private static final Setting<Integer> countLimit = new Setting<Integer>(KEY, 1);
    private static final Setting<Integer> sizeLimit = new Setting<Integer>(KEY, 1);
    private static final Setting<String> formatName = new Setting<String>(KEY, "");
    private static final Setting<Boolean> iconEnabled = new Setting<Boolean>(KEY, true);
    private static final Setting<Boolean> optionFlag = new Setting<Boolean>(KEY, false);
    private static final Setting<String> periodValue = new Setting<String>(KEY, "");
    private static final Setting<Boolean> lockFlag = new Setting<Boolean>(KEY, false);
    private static final Setting<Boolean> extraFlag = new Setting<Boolean>(KEY, false);
    private static final Setting<Boolean> documentFormatEnabled = new Setting<Boolean>(KEY, false);
    /**
     * dateFormat and dateOrder are PatternSettings so they can be returned typed as such, while
     * other accessors return them as plain Setting<String>.
     */
    private static final PatternSetting dateFormat = new PatternSetting();
    private static final Setting<String> dateSeparator = new Setting<String>(KEY, "");
    private static final PatternSetting dateOrder = new PatternSetting();
    private static final Setting<String> userName = new Setting<String>(KEY, "");
    private static final Setting<String> userCode = new Setting<String>(KEY, "");
    private static final Setting<Integer> codeLength = new Setting<Integer>(KEY, 0);
    private static final Setting<String> password = new Setting<String>(KEY, "");

    /**
     * Defaults of the window bounds and split divider, read by Profile.getWidth and
     * getDividerLocation among others.
     */
    private static final Setting<Double> width = new Setting<Double>(KEY, 1024.0);
    private static final Setting<Double> height = new Setting<Double>(KEY, 768.0);
    private static final Setting<Double> x = new Setting<Double>(KEY, 0.0);
    private static final Setting<Double> y = new Setting<Double>(KEY, 0.0);
    private static final Setting<Integer> divider = new Setting<Integer>(KEY, 300);
    private static final Setting<Boolean> sharedLevel = new Setting<Boolean>(KEY, false);
    private static final Setting<Integer> view = new Setting<Integer>(KEY, 0);
    /**
     * Only Profile.isPending and setPending read and write this flag.
     */
    private static final Setting<Boolean> layoutPending = new Setting<Boolean>(KEY, false);

    private static final ListSetting<String> recentFiles = new ListSetting<String>();
    /**
     * Both defaults hold seven entries, column indices 0 to 6 and a width for each position.
     */
    private static final ListSetting<Integer> columnOrder = new ListSetting<Integer>(0, 1, 2, 3, 4, 5, 6);
    private static final ListSetting<Integer> columnWidths = new ListSetting<Integer>(40, 280, 80, 80, 60, 40, 150);
    /**
     * The report page lists start empty until a value is stored.
     */
    private static final ListSetting<Integer> pageColumnOrder = new ListSetting<Integer>();
    private static final ListSetting<Integer> pageColumnWidths = new ListSetting<Integer>();

    /**
     * The one Profile returned by all eight profile getters below.
     */
    private static final Profile profile = new Profile();

    /**
     * Reads the defaults from the store.
     */
    public static void init() {
        ConfigStore.get(KEY);
    }

    public static Setting<String> limitMode() { return limitMode; }
    public static Setting<Integer> countValue() { return countValue; }
    public static Setting<Integer> countLimit() { return countLimit; }
    public static Setting<Integer> sizeLimit() { return sizeLimit; }
    public static Setting<String> formatName() { return formatName; }
    public static Setting<Boolean> iconEnabled() { return iconEnabled; }
    public static Setting<Boolean> optionFlag() { return optionFlag; }
    public static Setting<String> periodValue() { return periodValue; }
    public static Setting<Boolean> lockFlag() { return lockFlag; }
    public static Setting<Boolean> extraFlag() { return extraFlag; }
    public static Setting<Boolean> documentFormatEnabled() { return documentFormatEnabled; }
    /**
     * The same object as getDateFormat(), typed here as Setting<String>.
     */
    public static Setting<String> dateFormat() { return dateFormat; }
    public static Setting<String> dateSeparator() { return dateSeparator; }
    /**
     * The same object as getSearchDateFormat() and getDisplayFormat(); all three share one value.
     */
    public static Setting<String> dateOrder() { return dateOrder; }
    public static Setting<String> userName() { return userName; }
    public static Setting<String> userCode() { return userCode; }
    public static Setting<Integer> codeLength() { return codeLength; }
    public static Setting<String> password() { return password; }

    public static Setting<Double> widthSetting() { return width; }
    public static Setting<Double> heightSetting() { return height; }
    public static Setting<Double> xSetting() { return x; }
    public static Setting<Double> ySetting() { return y; }
    public static Setting<Integer> dividerSetting() { return divider; }
    public static Setting<Boolean> sharedLevelSetting() { return sharedLevel; }
    public static Setting<Integer> viewSetting() { return view; }
    public static ListSetting<String> recentFilesSetting() { return recentFiles; }

    /** Column order and widths of the compare view's record table. */
    public static ListSetting<Integer> columnOrder() { return columnOrder; }
    public static ListSetting<Integer> columnWidths() { return columnWidths; }

    /** Column order and widths of the report page. */
    public static ListSetting<Integer> getColumnOrder() { return pageColumnOrder; }
    public static ListSetting<Integer> getColumnWidths() { return pageColumnWidths; }

    /** The date pattern chosen on the date format page. */
    public static PatternSetting getDateFormat() { return dateFormat; }

    /** The day/month/year order chosen on the date format page. */
    public static PatternSetting getSearchDateFormat() { return dateOrder; }

    public static Setting<String> getDateSeparator() { return dateSeparator; }
    /**
     * Returns dateOrder, the same object as dateOrder() and getSearchDateFormat().
     */
    public static Setting<String> getDisplayFormat() { return dateOrder; }

    /**
     * All eight getters return the same profile; their names don't select different settings.
     */
    public static Profile getInstance() { return profile; }
    public static Profile current() { return profile; }
    public static Profile getFormats() { return profile; }
    public static Profile getSplitSettings() { return profile; }
    public static Profile getWindowSettings() { return profile; }
    public static Profile getRegionalSettings() { return profile; }
    public static Profile getColumnSettings() { return profile; }
    public static Profile getLayoutUpdate() { return profile; }

    /**
     * A setting holding a list of values.
     */
    public static class ListSetting<E> extends Setting<ArrayList<E>> {

        /**
         * The varargs array is only read and copied into a fresh list, which is why the annotation
         * holds; with no arguments the default is an empty list.
         */
        @SafeVarargs
        ListSetting(E... defaults) {
            super(KEY, new ArrayList<E>(java.util.Arrays.asList(defaults)));
        }

        public ArrayList<E> getValues() {
            // A copy: changing it leaves the setting unchanged until setValues is called.
            return new ArrayList<E>(getValue());
        }

        public void setValues(ArrayList<E> values) {
            // Stores a copy, so later changes to the caller's list don't reach the setting.
            setValue(new ArrayList<E>(values));
        }

        /**
         * Puts the value first, once, keeping the list short.
         */
        public void add(E item) {
            ArrayList<E> values = getValues();
            // item is typed E, so for Integer lists this calls remove(Object), not remove by
            // index; only the first equal value goes.
            values.remove(item);
            // Example: values b, a, c after add(a) become a, b, c; a new value on a full list of
            // ten gives eleven, then the last is dropped.
            values.add(0, item);
            while (values.size() > RECENT_FILES) {
                values.remove(values.size() - 1);
            }
            // The list built here is passed on directly, without a further copy.
            setValue(values);
        }
    }

    /**
     * A string setting read as a pattern.
     */
    public static class PatternSetting extends Setting<String> {

        PatternSetting() {
            super(KEY, "");
        }

        public String getPattern() {
            // The pattern is the setting's string value under another name.
            return getValue();
        }
    }

    /**
     * The grouped reads of the settings: registration, date pattern, window and layout.
     */
    public static class Profile {

        /** @return true while the registration (user name) is not set */
        public boolean isUnset() {
            // Delegates to the userName setting's own isUnset.
            return userName.isUnset();
        }

        public String getValue() {
            return userName.getValue();
        }

        /**
         * getDateFormat, getDatePattern and datePattern all read the same dateFormat setting.
         */
        public String getDateFormat() {
            return dateFormat.getValue();
        }

        public String getDatePattern() {
            return dateFormat.getValue();
        }

        public String datePattern() {
            return dateFormat.getValue();
        }

        public int getDividerLocation() {
            // Unboxes the Integer held by divider.
            return divider.getValue();
        }

        public double getWidth() {
            return width.getValue();
        }

        public String getLocale() {
            // Reads the dateSeparator setting.
            return dateSeparator.getValue();
        }

        public ArrayList<Integer> getVisibleColumns() {
            // A copy of the report page column order, from pageColumnOrder.
            return pageColumnOrder.getValues();
        }

        public boolean isPending() {
            return layoutPending.getValue();
        }

        public void setPending(boolean pending) {
            layoutPending.setValue(pending);
        }
    }
}
