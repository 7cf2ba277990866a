/*
 * View contract that is handed its presenter of type T through setPresenter.
 */
package com.zalvato.android.dynohome.utils;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
