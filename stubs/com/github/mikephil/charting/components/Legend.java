package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's Legend (the library is not served). The stand-in chart draws no
 * legend; the switch is only kept.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
