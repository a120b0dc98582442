// Stands in for MPAndroidChart's Legend (JitPack only).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
