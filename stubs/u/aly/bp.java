package u.aly;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for an internal class of the analytics library (not in the served jar): runs tasks off
 * the caller's thread; b() on a shared pool, c() one after another on a single thread.
 */
public class bp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static void b(br task) {
        POOL.execute(task);
    }

    public static void c(br task) {
        SERIAL.execute(task);
    }
}
