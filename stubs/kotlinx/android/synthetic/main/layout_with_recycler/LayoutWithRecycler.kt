// Stands in for the kotlinx.android.synthetic properties of layout layout_with_recycler (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.layout_with_recycler

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R

/**
 * Each read of these properties calls findViewById again, whereas Kotlin Android Extensions caches
 * found views per activity.
 */
val Activity.amountFilter get() = findViewById<RadioButton>(R.id.amountFilter)
val Activity.filterRadioGroup get() = findViewById<RadioGroup>(R.id.filterRadioGroup)
val Activity.header_text get() = findViewById<TextView>(R.id.header_text)
val Activity.helpSupport get() = findViewById<View>(R.id.helpSupport)
val Activity.itemList get() = findViewById<ListView>(R.id.itemList)
val Activity.listItems get() = findViewById<RecyclerView>(R.id.listItems)
val Activity.noDataMessage get() = findViewById<TextView>(R.id.noDataMessage)
val Activity.otherFilter get() = findViewById<RadioButton>(R.id.otherFilter)
val Activity.randomListView get() = findViewById<ListView>(R.id.randomListView)
val Activity.transactionSubType get() = findViewById<RadioButton>(R.id.transactionSubType)
val Activity.transactionType get() = findViewById<RadioButton>(R.id.transactionType)
val Activity.transparentView get() = findViewById<View>(R.id.transparentView)
