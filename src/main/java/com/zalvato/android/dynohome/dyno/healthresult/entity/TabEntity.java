/*
 * Holds what is needed to build one tab: its title, the fragment class with its argument Bundle,
 * an icon resource and icon text, and two RxJava Actions for setup and teardown. The constructor
 * sets every field, and each field has a plain getter and setter. Nothing here runs the actions or
 * creates the fragment.
 */
package com.zalvato.android.dynohome.dyno.healthresult.entity;

import android.os.Bundle;

import io.reactivex.functions.Action;

public class TabEntity {

    private String mTitle;
    /**
     * This is a raw Class, so nothing at compile time limits it to fragment types.
     */
    private Class  mFragmentClass;
    private Bundle mFragmentParams;
    private int mIconRes;
    private String  mIconText;
    /**
     * The actions are only stored here. Whoever reads them through getInitAction and
     * getDestroyAction decides when run() is called.
     */
    private Action  mInitAction;
    private Action mDestroyAction;


    public TabEntity ( String title, Class fragmentClass, Bundle fragmentParams, int iconRes, String iconText, Action initAction, Action destroyAction  ) {
        mTitle = title;
        mFragmentClass = fragmentClass;
        mFragmentParams = fragmentParams;
        mIconRes = iconRes;
        mIconText = iconText;
        mInitAction = initAction;
        mDestroyAction = destroyAction;
    }

    public String getTitle () {
        return mTitle;
    }

    public void setTitle ( String title ) {
        mTitle = title;
    }

    public Class getFragmentClass () {
        return mFragmentClass;
    }

    public void setFragmentClass ( Class fragmentClass ) {
        mFragmentClass = fragmentClass;
    }

    public int getIconRes () {
        return mIconRes;
    }

    public void setIconRes ( int iconRes ) {
        mIconRes = iconRes;
    }

    public String getIconText () {
        return mIconText;
    }

    public void setIconText ( String iconText ) {
        mIconText = iconText;
    }

    public Action getInitAction () {
        return mInitAction;
    }

    public void setInitAction ( Action initAction ) {
        mInitAction = initAction;
    }

    public Bundle getFragmentParams () {
        return mFragmentParams;
    }

    public void setFragmentParams ( Bundle fragmentParams ) {
        mFragmentParams = fragmentParams;
    }

    public Action getDestroyAction () {
        return mDestroyAction;
    }

    public void setDestroyAction ( Action destroyAction ) {
        mDestroyAction = destroyAction;
    }
}
