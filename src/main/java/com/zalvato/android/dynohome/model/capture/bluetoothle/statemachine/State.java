package com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine;

import android.os.Message;

/**
 * Base state for the BLE state machine: enter and exit do nothing, and processMessage leaves every
 * message unhandled until a subclass overrides it. The name is the simple class name.
 */
public class State implements IState {

    protected State() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        // With this default, the machine hands the message to unhandledMessage unless a subclass
        // returns true.
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        // Drops the outer class from nested states: "Outer$Connected" gives "Connected". A
        // top-level class keeps its package prefix.
        String name = getClass().getName();
        int lastDollar = name.lastIndexOf('$');
        return name.substring(lastDollar + 1);
    }
}
