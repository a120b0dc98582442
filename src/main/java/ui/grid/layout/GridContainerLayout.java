package ui.grid.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The grid that RadioGridGroup lays its radio buttons out in.
 */
public class GridContainerLayout extends GridLayout {

    public GridContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
