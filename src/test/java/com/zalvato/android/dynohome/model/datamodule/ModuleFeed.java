package com.zalvato.android.dynohome.model.datamodule;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test observer joined to one module of the running ModuleManager, as the app's views join them:
 * it queues the data the module holds when joined, then each DataResource the module pushes, once
 * its category is attached. (Most modules push their data on registration too; the sensor module
 * doesn't, so a tick that ran before the join is awaited only through its held data.)
 */
public class ModuleFeed implements Observer {

    private final BlockingQueue<DataResource> queue = new LinkedBlockingQueue<>();
    /**
     * The resource queued last, compared by identity.
     */
    private DataResource last;

    public static ModuleFeed join(String moduleName) {
        ModuleFeed feed = new ModuleFeed();
        ModuleInterface module = ModuleManager.getModuleManager().getModule(moduleName);
        module.registerObserver(feed);
        DataResource current = module.getData();
        // The data held at join is queued first, so next() returns it before any later push.
        if (current != null) {
            feed.onNotified(current);
        }
        return feed;
    }

    @Override
    public synchronized void onNotified(DataResource data) {
        // A module may push the same resource twice (on registration and after analysis).
        if (data.getDataCategory() != null && data != last) {
            last = data;
            queue.add(data);
        }
    }

    /** The next categorised push, waiting up to 10 s of real time for the module's threads. */
    public DataResource next() throws InterruptedException {
        DataResource data = poll(10_000);
        assertNotNull("no data pushed", data);
        return data;
    }

    /** The next categorised push within the given real time, or null. */
    public DataResource poll(long millis) throws InterruptedException {
        // poll returns null when the time runs out, which lets a test assert that nothing was
        // pushed.
        return queue.poll(millis, TimeUnit.MILLISECONDS);
    }
}
