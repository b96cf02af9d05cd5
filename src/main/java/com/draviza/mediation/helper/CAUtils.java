/*
 * Two int parsers that differ only in the fallback when Integer.parseInt throws, which includes
 * null input: "12" yields 12 from both, while "x" yields -1 or 0.
 */
package com.draviza.mediation.helper;

public class CAUtils {

    public static int convertStringToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getIntFromString(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
