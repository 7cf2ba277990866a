/*
 * Converts density-independent pixels to screen pixels using the display density, and converts
 * kilograms to pounds and Celsius to Fahrenheit both ways, rounding the weight and temperature
 * results to two decimals.
 */
package com.zalvato.android.dynohome.utils;

import android.content.Context;

public class SizeUtils {

    private static float KG_TO_LBS = 2.2046f;

    /**
     * convert dip to pixel
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative input, e.g. 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int returnIntegralPart(float n) {
        return (int) n;
    }

    public static int convertDipOrPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Offsets by 0.5 away from zero so negatives round symmetrically, e.g. -3 at density 1.5
        // gives -4.5 - 0.5 = -5 rather than -4.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public static float kg2lbs(float kgValue) {
        float value = kgValue * KG_TO_LBS;
        // Rounds to two decimals, e.g. 10 kg gives 22.046, then 2204.6 rounds to 2205 and becomes
        // 22.05.
        value = Math.round(value * 100) / 100f;
        return value;
    }

    public static float lbs2kg(float lbsValue) {
        float value = lbsValue / KG_TO_LBS;
        value = Math.round(value * 100) / 100f;
        return value;
    }

    public static float c2f(float cValue) {
        float value = (float)(cValue * 1.8 + 32);
        value = Math.round(value * 100)/100f;
        return value;
    }

    public static float f2c(float fValue) {

        // E.g. 212 gives 180 / 1.8, which rounds to 100.0.
        float value = (float)((fValue - 32) / 1.8);
        value = Math.round(value * 100)/100f;
        return value;
    }
}
