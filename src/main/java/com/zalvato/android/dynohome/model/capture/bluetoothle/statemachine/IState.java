/*
 * Contract for a state-machine state: enter and exit hooks, a name, and message handling that
 * returns HANDLED or NOT_HANDLED.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine;

import android.os.Message;

public interface IState {

	public static final boolean HANDLED = true;
	public static final boolean NOT_HANDLED = false;

	public void enter();

	public void exit();

	public boolean processMessage(Message msg);

	public String getName();
}
