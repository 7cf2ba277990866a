/*
 * Immutable holder for a single integer message fixed at construction.
 */
package demo.pedometermodule.model;

public class StepEvent {

    private int mMsg;

    public StepEvent(int msg) {
        mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }
}
