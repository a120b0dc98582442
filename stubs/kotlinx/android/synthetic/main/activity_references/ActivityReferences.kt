// Stands in for the kotlinx.android.synthetic properties of layout activity_references (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.activity_references

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R

/**
 * Each read runs findViewById afresh, whereas Kotlin Android Extensions caches found views in the
 * activity.
 */
val Activity.bottomSheetContacts get() = findViewById<RelativeLayout>(R.id.bottomSheetContacts)
val Activity.etSearch get() = findViewById<EditText>(R.id.etSearch)
val Activity.header_text get() = findViewById<TextView>(R.id.header_text)
val Activity.helpNSupport get() = findViewById<View>(R.id.helpNSupport)
val Activity.referenceOneName get() = findViewById<EditText>(R.id.referenceOneName)
val Activity.referenceOneNumber get() = findViewById<EditText>(R.id.referenceOneNumber)
val Activity.referenceTwoName get() = findViewById<EditText>(R.id.referenceTwoName)
val Activity.referenceTwoNumber get() = findViewById<EditText>(R.id.referenceTwoNumber)
val Activity.searchAbleList get() = findViewById<RecyclerView>(R.id.searchAbleList)
val Activity.titleText get() = findViewById<TextView>(R.id.titleText)
val Activity.transparentView get() = findViewById<View>(R.id.transparentView)
