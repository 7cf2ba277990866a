package com.zalvato.android.dynohome.ui.capture;

/**
 * One coloured band of a standards bar: its status type, its share of the bar and, for the
 * statistics bars, the value range it covers.
 */
public class DetailScope {

    public enum Type {
        NORMAL,
        WARNING,
        CAUTION,
        NONE
    }

    private final Type mType;
    /**
     * Share of the bar; the capture views use 0 to 100, the statistics view a fraction of 1.
     */
    private final float mPercent;
    /**
     * Value range the band covers; the two-argument constructor leaves both at 0.
     */
    private final float mStart;
    private final float mEnd;

    /**
     * For the capture views, which need no value range.
     */
    public DetailScope(Type type, float percent) {
        this(type, percent, 0, 0);
    }

    public DetailScope(Type type, float percent, float start, float end) {
        mType = type;
        mPercent = percent;
        mStart = start;
        mEnd = end;
    }

    public Type getType() {
        return mType;
    }

    public float getPercent() {
        return mPercent;
    }
}
