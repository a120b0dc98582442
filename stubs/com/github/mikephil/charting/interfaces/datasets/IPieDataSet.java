// Stands in for MPAndroidChart's IPieDataSet (JitPack only).
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
    void setDrawValues(boolean enabled);
}
