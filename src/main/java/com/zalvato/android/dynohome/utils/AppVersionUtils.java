/*
 * Turns dotted version strings into major, minor and patch numbers and decides whether a new
 * version forces an update against the built-in current version "2.1.4". checkForceUpdate builds
 * an AppVersionSchema for each side through buildAppVersionSchema and compares only major and
 * minor. compareVersions is a separate comparator that works on the raw strings and never builds a
 * schema.
 */
package com.zalvato.android.dynohome.utils;

import java.util.StringTokenizer;

public class AppVersionUtils {
    private static final String TAG = "AppVersionUtils";

    //AppVersion schema
    private static final String APP_VERSION_DELIM = ".";

    /**
     * 检查是否需要强制更新
     *
     * @return {@code true} 需要强制更新 {@code false} 不需要强制更新
     */
    public static boolean checkForceUpdate(String newAppVersion) {
        AppVersionSchema newAppVersionSchema = buildAppVersionSchema(newAppVersion);
        // The current side is the literal "2.1.4", not a value read at runtime; with it, "2.1.9"
        // gives false and "2.2.0" gives true because minor 1 < 2.
        AppVersionSchema currentAppVersionSchema = buildAppVersionSchema("2.1.4");

        // Only a major or minor version change forces an update; patch changes do not
        return currentAppVersionSchema.getMajorVersion() < newAppVersionSchema.getMajorVersion() ||
                (currentAppVersionSchema.getMajorVersion() >= newAppVersionSchema.getMajorVersion() &&
                        currentAppVersionSchema.getMinorVersion() < newAppVersionSchema.getMinorVersion());
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" ranks above "1.9.0"; a missing
     * part counts as 0, and a part that is not a number is compared as text.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Runs to the longer part count, so "1.2" against "1.2.0" pads the missing part with "0"
        // and returns 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static AppVersionSchema buildAppVersionSchema(String appVersion) {
        StringTokenizer stringTokenizer = new StringTokenizer(appVersion, APP_VERSION_DELIM);
        int appVersionNumberCount = 0;
        int[] appVersions = new int[3];

        while (stringTokenizer.hasMoreTokens() && appVersionNumberCount < 3) {
            appVersions[appVersionNumberCount] = Integer.parseInt(stringTokenizer.nextToken());
            appVersionNumberCount++;
        }

        return new AppVersionSchema(appVersions[0], appVersions[1], appVersions[2]);
    }

    /**
     * App version数据模型, Android App版本号格式定义: Major.Minor.Patch
     */
    private static class AppVersionSchema {
        private int majorVersion;
        private int minorVersion;
        private int patchVersion;

        public AppVersionSchema(int majorVersion, int minorVersion, int patchVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.patchVersion = patchVersion;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public int getPatchVersion() {
            return patchVersion;
        }

        @Override
        public String toString() {
            return "AppVersionSchema{" +
                    "majorVersion=" + majorVersion +
                    ", minorVersion=" + minorVersion +
                    ", patchVersion=" + patchVersion +
                    '}';
        }
    }
}
