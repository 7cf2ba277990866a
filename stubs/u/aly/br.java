package u.aly;

/**
 * Stand-in for an internal type of the analytics library (not in the served jar): a task whose
 * work is a(), run by u.aly.bp.
 */
public abstract class br implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
