// Stands in for MPAndroidChart's Highlight (JitPack only): the stand-in chart highlights no slice.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
