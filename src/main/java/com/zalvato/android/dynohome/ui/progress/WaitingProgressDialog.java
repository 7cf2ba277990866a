/*
 * Wraps an indeterminate progress dialog that cannot be cancelled. show() opens a new one only
 * when none exists or the last one has stopped showing, so repeated calls do not stack dialogs.
 * dismiss() closes it only while it is showing.
 */
package com.zalvato.android.dynohome.ui.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitingProgressDialog {
    private ProgressDialog mProgressDialog;
    private Context context;
    
    public WaitingProgressDialog(Context context){
    	this.context = context;
    }

    public void show() {
        if(mProgressDialog == null) {
        	mProgressDialog = ProgressDialog.show(context, "Calculating...", "Please wait...", true, false);
        } else if(!mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(context, "Calculating...", "Please wait...", true, false);
        }
    }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
