// Stands in for the kotlinx.android.synthetic properties of layout ornament_transaction_history (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.ornament_transaction_history

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorritro.R

val Activity.header_text get() = findViewById<TextView>(R.id.header_text)
val Activity.helpNSupport get() = findViewById<View>(R.id.helpNSupport)
val Activity.transactionHistory get() = findViewById<LinearLayout>(R.id.transactionHistory)
