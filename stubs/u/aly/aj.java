package u.aly;

/**
 * Stand-in for an internal type of the analytics library (not in the served jar): the
 * acknowledgement handed through u.aly.af; only passed along.
 */
public interface aj {
}
