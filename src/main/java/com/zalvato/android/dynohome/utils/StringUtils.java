package com.zalvato.android.dynohome.utils;

import java.util.List;

/**
 * String array and list helpers.
 */
public class StringUtils {

    /**
     * Index of the first element equal to str, or -1 when there is none.
     */
    public static int getStringArrayIndex(String str, String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Null elements are skipped, so a null str never matches and the result is -1.
                if (array[i] != null && array[i].equals(str)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Joins the list with commas, e.g. ["1", "4"] gives "1,4"; an empty or null list gives "".
     */
    public static String ListToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // A null element is appended as the text "null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
