package com.github.javiersantos.appupdater.enums;

/**
 * Stands in for AppUpdater's Display enum (library not served): how an available update would be
 * shown. Only the kind the app uses is listed.
 */
public enum Display {
    DIALOG
}
