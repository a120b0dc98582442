// Stands in for MPAndroidChart's Description (JitPack only): the text in the chart's corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    String text = "Description Label";

    public String getText() {
        return text;
    }
}
