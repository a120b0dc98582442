// Stands in for warkiz IndicatorSeekBar's SeekParams (jcenter/JitPack only).
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    /** The value between min and max. */
    public int progress;
    /** The index of the tick the thumb is on. */
    public int thumbPosition;
    /** The text under that tick. */
    public String tickText;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
