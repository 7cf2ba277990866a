package demo.pedometermodule.entity;

/**
 * One row of step_data: the steps and walking time (ms) a user made on a day (yyyy-MM-dd), plus
 * the step counter reading taken as that day's baseline (firstStep) and when it was stored.
 */
public class StepEntity {

    private String uid;
    private int step;
    /**
     * Walking time in milliseconds, e.g. 10 detected steps at 800 ms each give 8000.
     */
    private int time;
    /**
     * Format yyyy-MM-dd.
     */
    private String date;
    /**
     * A step counter reading, which counts from boot and so restarts from 0 after a reboot.
     */
    private int firstStep;
    private String firstTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFirstStep() {
        return firstStep;
    }

    public void setFirstStep(int firstStep) {
        this.firstStep = firstStep;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }
}
