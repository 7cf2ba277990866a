/*
 * Empty marker type that bounds the callbacks view holders receive.
 */
package com.zalvato.android.dynohome.ui.recyclerview;

public interface OperationCallback {

}
