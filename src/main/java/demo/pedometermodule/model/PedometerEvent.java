/*
 * Carries a step count and a detector reading from the step service's timer to EventBus
 * subscribers. Each field is set through its setter before the event is posted.
 */
package demo.pedometermodule.model;

public class PedometerEvent {

    private int count;
    private int detector;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDetector() {
        return detector;
    }

    public void setDetector(int detector) {
        this.detector = detector;
    }

}
