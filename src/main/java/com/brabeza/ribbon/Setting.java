/*
 * Keeps an in-memory value over a default that is looked up in ConfigStore by key each time it is
 * needed. A null value means unset, so getValue falls back to getDefault and reset returns to it.
 * getDefault parses the stored text into the fallback's type for Integer, Double, Boolean and
 * String. It returns the fallback when the text is missing or empty, cannot be parsed, or the type
 * is none of these.
 */
package com.brabeza.ribbon;

/**
 * One preference: a value kept in memory over a default read from the ConfigStore.
 * Until a value is set, the default is the value.
 */
public class Setting<T> {

    private final String key;
    private final T fallback;
    private T value;

    /**
     * @param key      the ConfigStore key of the default
     * @param fallback the default when the store holds none that reads as a T
     */
    public Setting(String key, T fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    public T getValue() {
        return isUnset() ? getDefault() : value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Drops the value set, back to the default.
     */
    public void reset() {
        value = null;
    }

    /**
     * @return true when the value set is empty
     */
    public boolean isCleared() {
        // An empty value counts as set, not unset: after setValue(""), isCleared is true, isUnset
        // is false, and getValue returns the empty string rather than the default.
        return value != null && value.toString().length() == 0;
    }

    /**
     * @return true while no value is set
     */
    public boolean isUnset() {
        return value == null;
    }

    public T getStoredValue() {
        // Same as getValue, so it also falls back to the default while unset.
        return getValue();
    }

    /**
     * The store's default for the key, read as the type of the fallback.
     */
    @SuppressWarnings("unchecked")
    public T getDefault() {
        String text = ConfigStore.get(key);
        // A null fallback gives no type to parse as, so null is returned.
        if (text == null || text.length() == 0 || fallback == null) {
            return fallback;
        }
        try {
            if (fallback instanceof Integer) {
                return (T) Integer.valueOf(text.trim());
            }
            if (fallback instanceof Double) {
                return (T) Double.valueOf(text.trim());
            }
            if (fallback instanceof Boolean) {
                // Boolean.valueOf never throws; any text other than true, in any letter case,
                // gives false.
                return (T) Boolean.valueOf(text.trim());
            }
            if (fallback instanceof String) {
                return (T) text;
            }
        } catch (NumberFormatException e) {
            // A bad number is logged and the fallback is used. For example, " 12x" for an Integer
            // setting trims to "12x", which fails to parse.
            AppLog.log(e.getMessage());
        }
        return fallback;
    }
}
