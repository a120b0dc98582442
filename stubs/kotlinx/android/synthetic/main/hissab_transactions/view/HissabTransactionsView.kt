// Stands in for the kotlinx.android.synthetic properties of layout hissab_transactions on a View (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.hissab_transactions.view

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorritro.R

val View.avatarLayout get() = findViewById<RelativeLayout>(R.id.avatarLayout)
val View.dynamicText get() = findViewById<TextView>(R.id.dynamicText)
val View.paidAmount get() = findViewById<TextView>(R.id.paidAmount)
val View.paidAmountTxt get() = findViewById<TextView>(R.id.paidAmountTxt)
val View.textAvatar get() = findViewById<TextView>(R.id.textAvatar)
val View.transAmount get() = findViewById<TextView>(R.id.transAmount)
val View.transDate get() = findViewById<TextView>(R.id.transDate)
val View.transactionLayout get() = findViewById<LinearLayout>(R.id.transactionLayout)
val View.userName get() = findViewById<TextView>(R.id.userName)
