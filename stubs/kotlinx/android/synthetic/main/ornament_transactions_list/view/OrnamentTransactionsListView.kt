// Stands in for the kotlinx.android.synthetic properties of layout ornament_transactions_list on a View (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.ornament_transactions_list.view

import android.view.View
import android.widget.TextView
import com.lorritro.R

val View.mainLayout get() = findViewById<View>(R.id.mainLayout)
val View.textViewAmount get() = findViewById<TextView>(R.id.textViewAmount)
val View.textViewDate get() = findViewById<TextView>(R.id.textViewDate)
val View.textViewType get() = findViewById<TextView>(R.id.textViewType)
val View.textViewWeight get() = findViewById<TextView>(R.id.textViewWeight)
