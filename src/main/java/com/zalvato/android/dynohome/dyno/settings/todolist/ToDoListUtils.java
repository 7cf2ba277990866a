/*
 * Holds constants for the to-do list screen: a result code and a fragment index.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist;

public class ToDoListUtils {

    public static final int RESULT_OK = 0;

    // fragment
    public static final int TODAY_TASK_FRAG = 0;

}
