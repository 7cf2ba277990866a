package com.github.javiersantos.appupdater.enums;

/**
 * Stands in for AppUpdater's UpdateFrom enum (library not served): where the latest version is
 * looked up. Only the source the app uses is listed.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
