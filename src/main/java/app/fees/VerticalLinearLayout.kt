/*
 * LinearLayout base that sets vertical orientation on construction; it cannot be instantiated
 * directly.
 */
package app.fees

import android.content.Context
import android.widget.LinearLayout

abstract class VerticalLinearLayout(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }
}
