/*
 * Declares the single start() hook that presenter types implement.
 */
package com.zalvato.android.dynohome.utils;

public interface BasePresenter {

    void start();

}
