/*
 * Keeps one shared instance that implements ai by passing each call to a replaceable delegate,
 * which starts as an ae_2 built from the first non-null context. Calls are wrapped in br tasks
 * handed to bp, except b(aj), which calls the delegate directly.
 */
package u.aly;

import android.content.Context;

/**
 * Singleton that forwards calls to a delegate, running most of them as background tasks.
 */
public final class af implements ai {

	private Context b;
	private ai a;

	private af(Context ctx) {
		this.b = ctx;
		a = new ae_2(this.b);
	}

	private static af c = null;

	/**
	 * The context is ignored, and the cast holds only while the delegate is an ae_2.
	 */
	public synchronized ae_2 a(Context context) {
		return (ae_2) a;
	}

	/**
	 * Returns null until called with a non-null context, and later contexts are ignored.
	 */
	public static synchronized af b(Context context) {
        if (c == null && context != null) {
            c = new af(context);
        }
        return c;
	}

	public void a(ai delegate) {
		this.a = delegate;
	}

	@Override
	public void a(final aj ack) {
		bp.b(new br() {

			@Override
			public void a() {
                af.this.a.a(ack);
			}

		});
	}

	@Override
	public void b(aj ack) {
		a.b(ack);
	}

	@Override
	public void a() {
		bp.b(new br() {

			@Override
			public void a() {
				af.this.a.a();
			}

		});
	}

	@Override
	public void b() {
		bp.b(new br() {

			@Override
			public void a() {
				af.this.a.b();
			}

		});
	}

	@Override
	public void c() {
		bp.c(new br() {

			@Override
			public void a() {
				af.this.a.c();
			}
		});
	}
}
