// Stands in for the kotlinx.android.synthetic properties of layout association_details (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.association_details

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R

/**
 * Every property calls findViewById on each read; Kotlin Android Extensions instead caches each
 * found view in the activity after the first lookup.
 */
val Activity.addNoMgsView get() = findViewById<View>(R.id.addNoMgsView)
val Activity.attachmentLayout get() = findViewById<View>(R.id.attachmentLayout)
val Activity.attachmentsList get() = findViewById<RecyclerView>(R.id.attachmentsList)
val Activity.expense get() = findViewById<TextView>(R.id.expense)
val Activity.headerAvatarTxt get() = findViewById<TextView>(R.id.headerAvatarTxt)
val Activity.helpNSupport get() = findViewById<View>(R.id.helpNSupport)
val Activity.income get() = findViewById<TextView>(R.id.income)
val Activity.myAmount get() = findViewById<TextView>(R.id.myAmount)
val Activity.nameLayout get() = findViewById<View>(R.id.nameLayout)
val Activity.notesLayout get() = findViewById<View>(R.id.notesLayout)
val Activity.notesListView get() = findViewById<LinearLayout>(R.id.notesListView)
val Activity.partyAmount get() = findViewById<TextView>(R.id.partyAmount)
val Activity.partyContact get() = findViewById<TextView>(R.id.partyContact)
val Activity.partyName get() = findViewById<TextView>(R.id.partyName)
val Activity.partyTransactionList get() = findViewById<LinearLayout>(R.id.partyTransactionList)
val Activity.partyType get() = findViewById<TextView>(R.id.partyType)
val Activity.transacationHeader get() = findViewById<View>(R.id.transacationHeader)
