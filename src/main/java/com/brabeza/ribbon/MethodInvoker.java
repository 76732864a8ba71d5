/*
 * Finds, by reflection, a static method taking one String on a class named in the strings table,
 * and calls it on demand. The constructor resolves the class and method once, logging and leaving
 * method null if either lookup fails. invoke then calls the method with a null receiver and
 * returns true on success, logging and returning false otherwise.
 */
package com.brabeza.ribbon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import com.brabeza.spv.AppActions;

public class MethodInvoker {
    private Method method;
    private static final String[] strings;

    public MethodInvoker() {
        Class theClass = loadClass();
        if (theClass != null) {
            // getDeclaredMethod only sees methods declared on that class itself, not inherited
            // ones.
            method = findMethod(theClass, strings[3]);
        }
    }

    private Class loadClass() {
        Class theClass = null;
        try {
            // Class.forName also initializes the class, running its static initializers.
            theClass = Class.forName(strings[0]);
        } catch (ClassNotFoundException e) {
            AppLog.log(getClass().getName() + strings[1] + e.getMessage(), Level.SEVERE);
        }
        return theClass;
    }

    private Method findMethod(Class aClass, String sMethodName) {
        Method theMethod = null;
        Class theParam[] = new Class[1];
        theParam[0] = String.class;
        try {
            theMethod = aClass.getDeclaredMethod(sMethodName, theParam);
        } catch (NoSuchMethodException e) {
            AppLog.log(getClass().getName() + strings[2] + e.getMessage(), Level.SEVERE);
        }
        return theMethod;
    }

    public Boolean invoke(String param) {
        int hold = LinkOpener.suppressFallback;
        if (method != null) {
            try {
                // The null receiver requires a static method; an instance method would throw
                // NullPointerException here.
                method.invoke(null, param);
                return true;
            } catch (IllegalAccessException e) {
                AppLog.log(getClass().getName() + strings[4] + e.getMessage(), Level.SEVERE);
                return false;
            } catch (InvocationTargetException e1) {
                AppLog.log(getClass().getName() + strings[4] + e1.getMessage(), Level.SEVERE);
                if (hold == 0) return false;
                AppActions.verbose = !AppActions.verbose;
            }
        }
        AppLog.log(getClass().getName() + strings[5], Level.SEVERE);
        return false;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        // XORs each character with a five-value key that repeats by position, and interns the
        // result.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }
}
