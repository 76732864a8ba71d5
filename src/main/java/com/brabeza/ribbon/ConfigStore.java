/*
 * Serves string settings from a properties file, accepts only a fixed list of keys, and supplies
 * built-in defaults for keys the file lacks. The static initializer runs first: it fills the crypt
 * table by XOR-decoding character data, then resolves the profile name, the file suffix, the
 * directory name and the display names used as defaults. On the first get, lookup creates the
 * Properties object and loads it from the path that filePath(true) builds, which joins either
 * baseDir or a default directory with a profile name stripped of spaces. Load failures of type
 * IOException are swallowed, so reads fall back to defaults. Defaults for missing keys are stored
 * in memory only. All state is static and is shared by every caller.
 */
package com.brabeza.ribbon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * All members are static, so one configuration is shared by the whole process, and callers read it
 * through get.
 */
public class ConfigStore
{
    /**
     * Created by lookup on the first read, and null until then. No method here resets it once it
     * is set, so the file is read at most once. Later reads see the file's values plus any
     * defaults that storeDefault has added.
     */
    private static Properties props = null;
    private static boolean isLoading = false;
    /**
     * Set by the static initializer and read only in filePath, where it forms the name of the
     * older file under the default directory.
     */
    private static String profile;
    /**
     * Ending appended to both file names that filePath builds: the current one and the older one.
     */
    private static String suffix;
    /**
     * Value of the system property whose name the static initializer resolves, or "" when that
     * name is empty. A property that is not set leaves it null, and string concatenation in
     * filePath and baseDir turns null into the text null.
     */
    public static final String dirName;
    /**
     * Four table entries, and isValid also accepts each of them as a key.
     */
    public static final String[] profiles;
    /**
     * runName, appName and userName are each fetched once through Messages at class load.
     * defaultFor returns them for keys crypt[58], crypt[44] and crypt[13] respectively.
     */
    public static final String runName;
    public static final String appName;
    public static final String userName;
    /**
     * The text "0" from Integer.toString(0), which defaultFor returns for key crypt[27].
     */
    public static final String zero;
    private static final Vector<Setting> prefs;
    private static final Map<String, Vector<Setting>> index;
    public static boolean pref_debug;
    /**
     * Table of 82 strings filled once by the static initializer. Entries 0, 1 and 6 build
     * messages, 2 is the default directory prefix, 3 is the built-in profile name, 4 is the name
     * of the property that overrides it, and 5 is the path of the older file. Entries 7 to 61 are
     * the accepted keys, 62 to 79 are default values, and 80 and 81 feed baseDir.
     */
    private static final String[] crypt;
    
    
    /**
     * Public read entry point. Any exception from lookup is logged with the key appended and
     * becomes the empty string. This covers a key that is not accepted, a null key (the equals
     * calls in isValid then throw NullPointerException) and a malformed file. Callers therefore
     * never see an exception and cannot tell a failed read from a stored empty value.
     */
    public static String get(final String key) {
        // Returned unchanged when lookup throws.
        String val = "";
        try {
            val = lookup(key);
        }
        catch (Exception pe) {
            // The log text is the localized message for crypt[1], then crypt[0], then the key; a
            // null key shows as the text null.
            AppLog.error(Messages.getString(ConfigStore.crypt[1]) + ConfigStore.crypt[0] + key);
        }
        return val;
    }
    
    /**
     * Steps run in a fixed order: validate the key, load the file on first use, store a default if
     * the key is absent, then read. Example: the first call with an accepted key that the file
     * lacks creates props, loads the file, stores defaultFor's value and returns it. A second call
     * with the same key finds it in props and skips defaultFor.
     */
    private static String lookup(final String key) throws Exception {
        // Validation comes before loading, so a rejected key never triggers the file read and
        // never gets a default stored.
        if (!isValid(key)) {
            // The message is the localized text for crypt[6] followed by the rejected key. get
            // only logs it and does not show it to its callers.
            final StringBuffer sb = new StringBuffer(Messages.getString(ConfigStore.crypt[6]));
            sb.append(key);
            throw new Exception(sb.toString());
        }
        // props is assigned before loadFile runs because loadFile calls props.load on it. This
        // also means that after a failed load the empty object stays in place, and later reads do
        // not try the file again.
        if (ConfigStore.props == null) {
            ConfigStore.props = new Properties();
            try {
                loadFile();
            }
            catch (IOException ex) {}
        }
        // Only absent keys are defaulted. A key present in the file with an empty value keeps that
        // empty value.
        if (!ConfigStore.props.containsKey(key)) {
            // The default is added to props in memory only. Nothing in this class writes props
            // back to the file.
            storeDefault(key);
        }
        return ConfigStore.props.getProperty(key);
    }
    
    /**
     * Accepts exactly table entries crypt[7] through crypt[61]. The comparison is with equals, so
     * matching is exact and case-sensitive, with no trimming. A new key must be added here and in
     * defaultFor; otherwise lookup rejects it before its default is ever used.
     */
    private static boolean isValid(final String key) {
        return key.equals(ConfigStore.crypt[49]) || key.equals(ConfigStore.crypt[38]) || key.equals(ConfigStore.crypt[9]) || key.equals(ConfigStore.crypt[27]) || key.equals(ConfigStore.crypt[53]) || key.equals(ConfigStore.crypt[46]) || key.equals(ConfigStore.crypt[41]) || key.equals(ConfigStore.crypt[17]) || key.equals(ConfigStore.crypt[37]) || key.equals(ConfigStore.crypt[29]) || key.equals(ConfigStore.crypt[28]) || key.equals(ConfigStore.crypt[10]) || key.equals(ConfigStore.crypt[42]) || key.equals(ConfigStore.crypt[20]) || key.equals(ConfigStore.crypt[61]) || key.equals(ConfigStore.crypt[23]) || key.equals(ConfigStore.crypt[11]) || key.equals(ConfigStore.crypt[44]) || key.equals(ConfigStore.crypt[32]) || key.equals(ConfigStore.crypt[60]) || key.equals(ConfigStore.crypt[13]) || key.equals(ConfigStore.crypt[58]) || key.equals(ConfigStore.crypt[30]) || key.equals(ConfigStore.crypt[12]) || key.equals(ConfigStore.crypt[8]) || key.equals(ConfigStore.crypt[59]) || key.equals(ConfigStore.crypt[22]) || key.equals(ConfigStore.crypt[25]) || key.equals(ConfigStore.crypt[31]) || key.equals(ConfigStore.crypt[33]) || key.equals(ConfigStore.crypt[54]) || key.equals(ConfigStore.crypt[24]) || key.equals(ConfigStore.crypt[7]) || key.equals(ConfigStore.crypt[35]) || key.equals(ConfigStore.crypt[34]) || key.equals(ConfigStore.crypt[15]) || key.equals(ConfigStore.crypt[18]) || key.equals(ConfigStore.crypt[55]) || key.equals(ConfigStore.crypt[36]) || key.equals(ConfigStore.crypt[47]) || key.equals(ConfigStore.crypt[14]) || key.equals(ConfigStore.crypt[21]) || key.equals(ConfigStore.crypt[26]) || key.equals(ConfigStore.crypt[16]) || key.equals(ConfigStore.crypt[40]) || key.equals(ConfigStore.crypt[52]) || key.equals(ConfigStore.crypt[51]) || key.equals(ConfigStore.crypt[45]) || key.equals(ConfigStore.crypt[57]) || key.equals(ConfigStore.crypt[56]) || key.equals(ConfigStore.crypt[48]) || key.equals(ConfigStore.crypt[50]) || key.equals(ConfigStore.crypt[39]) || key.equals(ConfigStore.crypt[43]) || key.equals(ConfigStore.crypt[19]);
    }
    
    /**
     * Tests a fixed chain of keys in order and returns the value of the first match. It does no
     * validation, so any other string, including accepted keys absent from the chain such as
     * crypt[49] or crypt[38], reaches the final return "". Some keys share a value: crypt[35],
     * crypt[15] and crypt[55] all map to crypt[68]; crypt[34], crypt[18] and crypt[36] map to
     * crypt[70]; crypt[31] and crypt[33] map to crypt[72].
     */
    public static String defaultFor(final String key) {
        if (key.equals(ConfigStore.crypt[53])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[42])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[51])) {
            return ConfigStore.crypt[75];
        }
        if (key.equals(ConfigStore.crypt[50])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[27])) {
            // Returns the shared "0" text built in the static initializer, not a fresh string.
            return ConfigStore.zero;
        }
        if (key.equals(ConfigStore.crypt[41])) {
            // crypt[41] receives crypt[66] as it is, while crypt[46] just below receives the same
            // entry passed through DateLabels.translate.
            return ConfigStore.crypt[66];
        }
        if (key.equals(ConfigStore.crypt[46])) {
            // The only default computed at call time through another class, so its result can
            // differ between calls if DateLabels.translate does.
            return DateLabels.translate(ConfigStore.crypt[66]);
        }
        if (key.equals(ConfigStore.crypt[20])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[32])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[39])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[43])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[61])) {
            return ConfigStore.crypt[67];
        }
        if (key.equals(ConfigStore.crypt[44])) {
            // This and the user and run defaults below come from names fixed at class load, not
            // from anything read at call time.
            return ConfigStore.appName;
        }
        if (key.equals(ConfigStore.crypt[13])) {
            return ConfigStore.userName;
        }
        if (key.equals(ConfigStore.crypt[23])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[11])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[58])) {
            return ConfigStore.runName;
        }
        if (key.equals(ConfigStore.crypt[35])) {
            return ConfigStore.crypt[68];
        }
        if (key.equals(ConfigStore.crypt[34])) {
            return ConfigStore.crypt[70];
        }
        if (key.equals(ConfigStore.crypt[15])) {
            return ConfigStore.crypt[68];
        }
        if (key.equals(ConfigStore.crypt[18])) {
            return ConfigStore.crypt[70];
        }
        if (key.equals(ConfigStore.crypt[55])) {
            return ConfigStore.crypt[68];
        }
        if (key.equals(ConfigStore.crypt[36])) {
            return ConfigStore.crypt[70];
        }
        if (key.equals(ConfigStore.crypt[22])) {
            return ConfigStore.crypt[71];
        }
        if (key.equals(ConfigStore.crypt[25])) {
            return ConfigStore.crypt[77];
        }
        if (key.equals(ConfigStore.crypt[31])) {
            return ConfigStore.crypt[72];
        }
        if (key.equals(ConfigStore.crypt[33])) {
            return ConfigStore.crypt[72];
        }
        if (key.equals(ConfigStore.crypt[54])) {
            return ConfigStore.crypt[79];
        }
        if (key.equals(ConfigStore.crypt[24])) {
            return ConfigStore.crypt[73];
        }
        if (key.equals(ConfigStore.crypt[7])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[47])) {
            return ConfigStore.crypt[78];
        }
        if (key.equals(ConfigStore.crypt[14])) {
            return ConfigStore.crypt[64];
        }
        if (key.equals(ConfigStore.crypt[21])) {
            return ConfigStore.crypt[62];
        }
        if (key.equals(ConfigStore.crypt[26])) {
            return ConfigStore.crypt[69];
        }
        if (key.equals(ConfigStore.crypt[16])) {
            return ConfigStore.crypt[63];
        }
        if (key.equals(ConfigStore.crypt[40])) {
            return ConfigStore.crypt[65];
        }
        if (key.equals(ConfigStore.crypt[60])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[52])) {
            return "";
        }
        if (key.equals(ConfigStore.crypt[57])) {
            return ConfigStore.crypt[76];
        }
        if (key.equals(ConfigStore.crypt[19])) {
            return ConfigStore.crypt[74];
        }
        // The fallback for every key not listed above, including keys that isValid rejects.
        return "";
    }
    
    /**
     * Package-private. props must already be non-null, which lookup guarantees; a call made before
     * the first lookup throws NullPointerException. Any existing value for the key is overwritten.
     */
    static void storeDefault(final String key) {
        ConfigStore.props.setProperty(key, defaultFor(key));
    }
    
    private static void loadFile() throws IOException {
        // filePath(true) returns "" when neither the current file nor the older file exists.
        // Opening that path below then fails with an IOException, which lookup drops.
        final String fn = filePath(true);
        final File file = new File(fn);
        // When the current file is absent, the file at crypt[5] is moved to the current name
        // before reading. renameTo's boolean result is not checked, so if the move fails the open
        // below simply fails.
        if (!file.exists()) {
            final File oldfile = new File(ConfigStore.crypt[5]);
            if (oldfile.exists()) {
                oldfile.renameTo(file);
            }
        }
        // try-with-resources closes the stream even when load throws. A FileNotFoundException from
        // the constructor is an IOException, so it passes up to lookup.
        try (final FileInputStream instr = new FileInputStream(fn)) {
            ConfigStore.props.load(instr);
        }
    }
    
    /**
     * Removes only the space character U+0020; tabs and other whitespace stay. Example: "my prefs
     * file" becomes "myprefsfile". A null argument throws NullPointerException at str.length().
     */
    private static String stripSpaces(final String str) {
        final StringBuffer sb = new StringBuffer();
        final int len = str.length();
        for (int i = 0; i < len; ++i) {
            final char ch = str.charAt(i);
            if (ch != ' ') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * With bMustExist false, it returns the built path without touching the disk. With true, it
     * returns the same path if either the current file or the older file exists, and "" otherwise.
     */
    public static String filePath(final boolean bMustExist) {
        // The built-in profile name, which the system property named crypt[4] replaces when that
        // property is set.
        String pName = ConfigStore.crypt[3];
        try {
            pName = System.getProperty(ConfigStore.crypt[4], pName);
        }
        catch (Exception ex) {}
        final String homePath = baseDir();
        final String defaultDir = ConfigStore.crypt[2] + ConfigStore.dirName;
        // The name is joined to the directory without any separator being added, so the directory
        // string must already end with one. Example: a name of "my prefs" becomes "myprefs", then
        // the suffix, then the home or default directory prefix.
        String fn = stripSpaces(pName);
        fn += ConfigStore.suffix;
        // The home directory replaces the default directory when one is known
        if (!homePath.equals("")) {
            fn = homePath + fn;
        }
        else {
            fn = defaultDir + fn;
        }
        final File file = new File(fn);
        // The || short-circuits, so when bMustExist is false the file system is never checked.
        if (!bMustExist || file.exists()) {
            return fn;
        }
        // The older name uses profile rather than the stripped pName, and always uses the default
        // directory, never the home directory.
        final String oldName = defaultDir + ConfigStore.profile + ConfigStore.suffix;
        final File old = new File(oldName);
        if (old.exists()) {
            // Even when only the older file exists, this returns the newly built path fn, not
            // oldName.
            return fn;
        }
        // The empty result means neither file exists.
        return "";
    }
    
    public static String baseDir() {
        // Concatenates four parts: the value of the system property named crypt[81] (or nothing
        // when that name is empty), dirName, crypt[80], and dirName again. An unset property adds
        // the text null. Because concatenation never gives null, filePath takes its
        // default-directory branch only when every part is empty.
        return (ConfigStore.crypt[81].length() == 0 ? "" : System.getProperty(ConfigStore.crypt[81])) + ConfigStore.dirName + ConfigStore.crypt[80] + ConfigStore.dirName;
    }
    
    /**
     * Returns s's characters in a new array. Exactly one character is XORed with '\f' (12) first;
     * empty and longer inputs pass through unchanged. Combined with decodeString, which XORs index
     * 0 with 104, a one-character input gets a net XOR of 12 ^ 104 = 100.
     */
    private static char[] xorChars(final String s) {
        char[] chars = s.toCharArray();
        final int len = chars.length;
        if (len >= 2) {
            return chars;
        }
        if (len != 0) {
            final char[] array;
            chars = (array = chars);
            // Only index 0 is touched, which for a one-character array is the whole content.
            final int n = 0;
            array[n] ^= '\f';
        }
        return chars;
    }
    
    // XORs every character with a repeating five-value key and interns the result
    private static String decodeString(final char[] rawstring) {
        // The caller's array is changed in place, not copied. Every call here passes a fresh array
        // from xorChars, so no shared data is altered. Example: index 7 has 7 % 5 = 2 and uses key
        // 104, and index 13 has 13 % 5 = 3 and uses 59. Because XOR undoes itself, applying the
        // same key pattern twice gives back the input.
        for (int cindex = 0; cindex < rawstring.length; ++cindex) {
            final int keyval;
            switch (cindex % 5) {
                case 0: {
                    keyval = 104;
                    break;
                }
                case 1: {
                    keyval = 69;
                    break;
                }
                case 2: {
                    keyval = 104;
                    break;
                }
                case 3: {
                    keyval = 59;
                    break;
                }
                default: {
                    keyval = 12;
                    break;
                }
            }
            // Every key value is below 128, so only the low seven bits of each character can
            // change.
            rawstring[cindex] ^= (char)keyval;
        }
        // intern returns the shared canonical instance, so equal decoded texts are one object. The
        // code here still compares them with equals.
        return new String(rawstring).intern();
    }
    
    
    static {
        // A state machine fills the table one slot per pass. method starts at -1, so the default
        // branch runs first and writes index 0. Branch k writes index k+1 and moves to k+1, and
        // branch 80 writes index 81 and stops. That makes 82 passes, writing every slot exactly
        // once.
        String[] tmpcrypt = new String[82];
        int tmpcryptindex = 0;
        char[] tmpcryptraw = xorChars("");
        int method = -1;
        boolean done = false;
        while (!done) {
            // Decoding happens before the switch, so each branch stores the text from the raw
            // array set by the previous pass and then prepares the raw array for the next one.
            final String tmpcryptdec = decodeString(tmpcryptraw);
            switch (method) {
                case 0: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 2;
                    tmpcryptraw = xorChars("");
                    method = 1;
                    break;
                }
                case 1: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 3;
                    tmpcryptraw = xorChars("");
                    method = 2;
                    break;
                }
                case 2: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 4;
                    tmpcryptraw = xorChars("");
                    method = 3;
                    break;
                }
                case 3: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 5;
                    tmpcryptraw = xorChars("");
                    method = 4;
                    break;
                }
                case 4: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 6;
                    tmpcryptraw = xorChars("");
                    method = 5;
                    break;
                }
                case 5: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 7;
                    tmpcryptraw = xorChars("");
                    method = 6;
                    break;
                }
                case 6: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 8;
                    tmpcryptraw = xorChars("");
                    method = 7;
                    break;
                }
                case 7: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 9;
                    tmpcryptraw = xorChars("");
                    method = 8;
                    break;
                }
                case 8: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 10;
                    tmpcryptraw = xorChars("");
                    method = 9;
                    break;
                }
                case 9: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 11;
                    tmpcryptraw = xorChars("");
                    method = 10;
                    break;
                }
                case 10: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 12;
                    tmpcryptraw = xorChars("");
                    method = 11;
                    break;
                }
                case 11: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 13;
                    tmpcryptraw = xorChars("");
                    method = 12;
                    break;
                }
                case 12: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 14;
                    tmpcryptraw = xorChars("");
                    method = 13;
                    break;
                }
                case 13: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 15;
                    tmpcryptraw = xorChars("");
                    method = 14;
                    break;
                }
                case 14: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 16;
                    tmpcryptraw = xorChars("");
                    method = 15;
                    break;
                }
                case 15: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 17;
                    tmpcryptraw = xorChars("");
                    method = 16;
                    break;
                }
                case 16: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 18;
                    tmpcryptraw = xorChars("");
                    method = 17;
                    break;
                }
                case 17: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 19;
                    tmpcryptraw = xorChars("");
                    method = 18;
                    break;
                }
                case 18: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 20;
                    tmpcryptraw = xorChars("");
                    method = 19;
                    break;
                }
                case 19: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 21;
                    tmpcryptraw = xorChars("");
                    method = 20;
                    break;
                }
                case 20: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 22;
                    tmpcryptraw = xorChars("");
                    method = 21;
                    break;
                }
                case 21: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 23;
                    tmpcryptraw = xorChars("");
                    method = 22;
                    break;
                }
                case 22: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 24;
                    tmpcryptraw = xorChars("");
                    method = 23;
                    break;
                }
                case 23: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 25;
                    tmpcryptraw = xorChars("");
                    method = 24;
                    break;
                }
                case 24: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 26;
                    tmpcryptraw = xorChars("");
                    method = 25;
                    break;
                }
                case 25: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 27;
                    tmpcryptraw = xorChars("");
                    method = 26;
                    break;
                }
                case 26: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 28;
                    tmpcryptraw = xorChars("");
                    method = 27;
                    break;
                }
                case 27: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 29;
                    tmpcryptraw = xorChars("");
                    method = 28;
                    break;
                }
                case 28: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 30;
                    tmpcryptraw = xorChars("");
                    method = 29;
                    break;
                }
                case 29: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 31;
                    tmpcryptraw = xorChars("");
                    method = 30;
                    break;
                }
                case 30: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 32;
                    tmpcryptraw = xorChars("");
                    method = 31;
                    break;
                }
                case 31: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 33;
                    tmpcryptraw = xorChars("");
                    method = 32;
                    break;
                }
                case 32: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 34;
                    tmpcryptraw = xorChars("");
                    method = 33;
                    break;
                }
                case 33: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 35;
                    tmpcryptraw = xorChars("");
                    method = 34;
                    break;
                }
                case 34: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 36;
                    tmpcryptraw = xorChars("");
                    method = 35;
                    break;
                }
                case 35: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 37;
                    tmpcryptraw = xorChars("");
                    method = 36;
                    break;
                }
                case 36: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 38;
                    tmpcryptraw = xorChars("");
                    method = 37;
                    break;
                }
                case 37: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 39;
                    tmpcryptraw = xorChars("");
                    method = 38;
                    break;
                }
                case 38: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 40;
                    tmpcryptraw = xorChars("");
                    method = 39;
                    break;
                }
                case 39: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 41;
                    tmpcryptraw = xorChars("");
                    method = 40;
                    break;
                }
                case 40: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 42;
                    tmpcryptraw = xorChars("");
                    method = 41;
                    break;
                }
                case 41: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 43;
                    tmpcryptraw = xorChars("");
                    method = 42;
                    break;
                }
                case 42: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 44;
                    tmpcryptraw = xorChars("");
                    method = 43;
                    break;
                }
                case 43: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 45;
                    tmpcryptraw = xorChars("");
                    method = 44;
                    break;
                }
                case 44: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 46;
                    tmpcryptraw = xorChars("");
                    method = 45;
                    break;
                }
                case 45: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 47;
                    tmpcryptraw = xorChars("");
                    method = 46;
                    break;
                }
                case 46: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 48;
                    tmpcryptraw = xorChars("");
                    method = 47;
                    break;
                }
                case 47: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 49;
                    tmpcryptraw = xorChars("");
                    method = 48;
                    break;
                }
                case 48: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 50;
                    tmpcryptraw = xorChars("");
                    method = 49;
                    break;
                }
                case 49: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 51;
                    tmpcryptraw = xorChars("");
                    method = 50;
                    break;
                }
                case 50: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 52;
                    tmpcryptraw = xorChars("");
                    method = 51;
                    break;
                }
                case 51: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 53;
                    tmpcryptraw = xorChars("");
                    method = 52;
                    break;
                }
                case 52: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 54;
                    tmpcryptraw = xorChars("");
                    method = 53;
                    break;
                }
                case 53: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 55;
                    tmpcryptraw = xorChars("");
                    method = 54;
                    break;
                }
                case 54: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 56;
                    tmpcryptraw = xorChars("");
                    method = 55;
                    break;
                }
                case 55: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 57;
                    tmpcryptraw = xorChars("");
                    method = 56;
                    break;
                }
                case 56: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 58;
                    tmpcryptraw = xorChars("");
                    method = 57;
                    break;
                }
                case 57: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 59;
                    tmpcryptraw = xorChars("");
                    method = 58;
                    break;
                }
                case 58: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 60;
                    tmpcryptraw = xorChars("");
                    method = 59;
                    break;
                }
                case 59: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 61;
                    tmpcryptraw = xorChars("");
                    method = 60;
                    break;
                }
                case 60: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 62;
                    tmpcryptraw = xorChars("");
                    method = 61;
                    break;
                }
                case 61: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 63;
                    tmpcryptraw = xorChars("");
                    method = 62;
                    break;
                }
                case 62: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 64;
                    tmpcryptraw = xorChars("");
                    method = 63;
                    break;
                }
                case 63: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 65;
                    tmpcryptraw = xorChars("");
                    method = 64;
                    break;
                }
                case 64: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 66;
                    tmpcryptraw = xorChars("");
                    method = 65;
                    break;
                }
                case 65: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 67;
                    tmpcryptraw = xorChars("");
                    method = 66;
                    break;
                }
                case 66: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 68;
                    tmpcryptraw = xorChars("");
                    method = 67;
                    break;
                }
                case 67: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 69;
                    tmpcryptraw = xorChars("");
                    method = 68;
                    break;
                }
                case 68: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 70;
                    tmpcryptraw = xorChars("");
                    method = 69;
                    break;
                }
                case 69: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 71;
                    tmpcryptraw = xorChars("");
                    method = 70;
                    break;
                }
                case 70: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 72;
                    tmpcryptraw = xorChars("");
                    method = 71;
                    break;
                }
                case 71: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 73;
                    tmpcryptraw = xorChars("");
                    method = 72;
                    break;
                }
                case 72: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 74;
                    tmpcryptraw = xorChars("");
                    method = 73;
                    break;
                }
                case 73: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 75;
                    tmpcryptraw = xorChars("");
                    method = 74;
                    break;
                }
                case 74: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 76;
                    tmpcryptraw = xorChars("");
                    method = 75;
                    break;
                }
                case 75: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 77;
                    tmpcryptraw = xorChars("");
                    method = 76;
                    break;
                }
                case 76: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 78;
                    tmpcryptraw = xorChars("");
                    method = 77;
                    break;
                }
                case 77: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 79;
                    tmpcryptraw = xorChars("");
                    method = 78;
                    break;
                }
                case 78: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 80;
                    tmpcryptraw = xorChars("");
                    method = 79;
                    break;
                }
                case 79: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 81;
                    tmpcryptraw = xorChars("");
                    method = 80;
                    break;
                }
                // Writes the last slot, index 81, and ends the loop without preparing another raw
                // array.
                case 80: {
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    done = true;
                    break;
                }
                default: {
                    // Runs only on the first pass, when method is -1. It writes index 0 and hands
                    // over to branch 0 at index 1.
                    tmpcrypt[tmpcryptindex] = tmpcryptdec;
                    tmpcryptindex = 1;
                    tmpcryptraw = xorChars("");
                    method = 0;
                    break;
                }
            }
        }
        // crypt must be assigned here, before the code below, because profiles reads crypt and
        // every method depends on it. The next two lines repeat the values props and isLoading
        // already received at their declarations.
        crypt = tmpcrypt;
        ConfigStore.props = null;
        ConfigStore.isLoading = false;
        // A second machine of six passes. The default branch sets profile, then branch 0 sets
        // suffix, 1 sets dirKey, 2 sets runKey, 3 sets appKey, and 4 sets userKey and stops.
        // Unlike the first loop, each pass runs xorChars on the raw string just before decoding
        // it.
        String tmpconfigstoreraw = "";
        int tmpconfigstoremethod = -1;
        String dirKey = "";
        String runKey = "";
        String appKey = "";
        String userKey = "";
        done = false;
        while (!done) {
            final String tmpconfigstoredec = decodeString(xorChars(tmpconfigstoreraw));
            switch (tmpconfigstoremethod) {
                case 0: {
                    ConfigStore.suffix = tmpconfigstoredec;
                    tmpconfigstoreraw = "";
                    tmpconfigstoremethod = 1;
                    break;
                }
                case 1: {
                    dirKey = tmpconfigstoredec;
                    tmpconfigstoreraw = "";
                    tmpconfigstoremethod = 2;
                    break;
                }
                case 2: {
                    runKey = tmpconfigstoredec;
                    tmpconfigstoreraw = "";
                    tmpconfigstoremethod = 3;
                    break;
                }
                case 3: {
                    appKey = tmpconfigstoredec;
                    tmpconfigstoreraw = "";
                    tmpconfigstoremethod = 4;
                    break;
                }
                case 4: {
                    userKey = tmpconfigstoredec;
                    done = true;
                    break;
                }
                default: {
                    ConfigStore.profile = tmpconfigstoredec;
                    tmpconfigstoreraw = "";
                    tmpconfigstoremethod = 0;
                    break;
                }
            }
        }
        // An empty dirKey yields "" without calling System.getProperty, which would throw for an
        // empty name.
        dirName = dirKey.length() == 0 ? "" : System.getProperty(dirKey);
        profiles = new String[] { ConfigStore.crypt[30], ConfigStore.crypt[12], ConfigStore.crypt[8], ConfigStore.crypt[59] };
        // Resolved once at class load, so a later change in what Messages returns does not reach
        // defaultFor.
        runName = Messages.getString(runKey);
        appName = Messages.getString(appKey);
        userName = Messages.getString(userKey);
        zero = Integer.toString(0);
        prefs = new Vector<>();
        index = new HashMap<>();
    }
}
