package u.aly;

import android.content.Context;

/**
 * Stand-in for an internal class of the analytics library (not in the served jar): the default
 * delegate of u.aly.af. Analytics reporting is a service that is not rebuilt here, so each call
 * does nothing.
 */
public class ae_2 implements ai {
    public ae_2(Context context) {
    }

    @Override
    public void a(aj ack) {
    }

    @Override
    public void b(aj ack) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
