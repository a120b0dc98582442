// Stands in for the kotlinx.android.synthetic properties of layout intro_slide_activity (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.intro_slide_activity

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorritro.R

val Activity.layoutDots get() = findViewById<LinearLayout>(R.id.layoutDots)
val Activity.tvNext get() = findViewById<TextView>(R.id.tvNext)
val Activity.tvSkip get() = findViewById<TextView>(R.id.tvSkip)
val Activity.viewPager get() = findViewById<ViewPager>(R.id.viewPager)
