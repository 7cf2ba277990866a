package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of /todo/done: which task event of which program to mark, and whether it is now done.
 */
public class ToDoDoneEntity {

    private String program_id;
    private String event_id;
    /**
     * This field has no getter; it only leaves as part of the body. Pass the task's event_date
     * exactly as read.
     */
    private String event_date;
    /**
     * This is the new state, not a toggle; false marks the event as not done.
     */
    private boolean done;

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
