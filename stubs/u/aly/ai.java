package u.aly;

/**
 * Stand-in for an internal interface of the analytics library (not in the served jar): the calls
 * that u.aly.af forwards to its delegate.
 */
public interface ai {
    void a(aj ack);

    void b(aj ack);

    void a();

    void b();

    void c();
}
