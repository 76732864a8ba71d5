/*
 * Two fixed locales: the root locale of the base bundle and the locale that is recoded on reading.
 */
package com.brabeza.ribbon;

import java.util.Locale;

public class LocaleConstants {
    /** The locale of the base bundle, which needs no translation. */
    public static final Locale DEFAULT_LOCALE = Locale.ROOT;
    /** A locale whose bundle is stored in another encoding and is recoded on reading. */
    public static final Locale RECODED_LOCALE = Locale.CHINESE;
}
