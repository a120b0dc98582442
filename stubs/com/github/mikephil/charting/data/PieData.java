// Stands in for MPAndroidChart's PieData (JitPack only): one data set and the formatter of its value labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;
import java.util.List;

public class PieData {
    private final IPieDataSet dataSet;
    private ValueFormatter formatter;

    public PieData(IPieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public List<IPieDataSet> getDataSets() {
        return Collections.singletonList(dataSet);
    }

    public IPieDataSet getDataSet() {
        return dataSet;
    }
}
