package com.zalvato.android.dynohome.dyno.utils;

/**
 * Number formatting helpers for values shown on the goals screens.
 */
public class MathUtils {

    /**
     * Drops trailing zeros after the decimal point and then a bare point, so 120.0 gives "120" and
     * 36.50 gives "36.5". Values printed in exponent form are returned as they are.
     */
    public static String subZeroAndDot(float value) {
        String s = String.valueOf(value);
        // Exponent forms such as 1.0E10 are left alone, since stripping zeros there would change
        // the value.
        if (s.indexOf('.') > 0 && s.indexOf('E') < 0) {
            s = s.replaceAll("0+$", "");
            // Runs after the zero strip, so 120.0 becomes "120." and then "120".
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
