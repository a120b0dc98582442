// Stands in for travijuu NumberPicker (jcenter only): "-", the value, "+"; never below 0.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {
    private final TextView display;
    private int value;
    private ValueChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        display.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(display);
        addView(plus);
        minus.setOnClickListener(v -> step(-1, ActionEnum.DECREMENT));
        plus.setOnClickListener(v -> step(1, ActionEnum.INCREMENT));
        setValue(0);
    }

    private void step(int by, ActionEnum action) {
        // Only the lower bound 0 is enforced here, and setValue takes any value unchecked; the
        // library also keeps the value within its max.
        if (value + by < 0) return;
        setValue(value + by);
        if (listener != null) listener.valueChanged(value, action);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        display.setText(String.valueOf(value));
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }
}
