// Stands in for the kotlinx.android.synthetic properties of layout activity_check_list (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.activity_check_list

import android.app.Activity
import android.widget.LinearLayout
import com.lorritro.R

val Activity.main_layout get() = findViewById<LinearLayout>(R.id.main_layout)
