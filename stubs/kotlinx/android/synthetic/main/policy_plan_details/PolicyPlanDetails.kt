// Stands in for the kotlinx.android.synthetic properties of layout policy_plan_details (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.policy_plan_details

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R

/**
 * Every read here runs findViewById on the activity anew, whereas Kotlin Android Extensions keeps
 * found views in a per-activity cache and reuses them.
 */
val Activity.bottomView get() = findViewById<View>(R.id.bottomView)
val Activity.btnBack get() = findViewById<ImageView>(R.id.btnBack)
val Activity.coveExcList get() = findViewById<LinearLayout>(R.id.coveExcList)
val Activity.dynamicPart get() = findViewById<View>(R.id.dynamicPart)
val Activity.header_text get() = findViewById<TextView>(R.id.header_text)
val Activity.helpNSupport get() = findViewById<View>(R.id.helpNSupport)
val Activity.loaderView get() = findViewById<View>(R.id.loaderView)
val Activity.payBtn get() = findViewById<View>(R.id.payBtn)
val Activity.premiumAmount get() = findViewById<TextView>(R.id.premiumAmount)
val Activity.providersImage get() = findViewById<ImageView>(R.id.providersImage)
val Activity.rgCoverageExclue get() = findViewById<RadioGroup>(R.id.rgCoverageExclue)
val Activity.rvHighLights get() = findViewById<RecyclerView>(R.id.rvHighLights)
val Activity.sumAssuredAmount get() = findViewById<TextView>(R.id.sumAssuredAmount)
val Activity.sumAssuredList get() = findViewById<RadioGroup>(R.id.sumAssuredList)
val Activity.textViewProduct get() = findViewById<TextView>(R.id.textViewProduct)
val Activity.textViewProvider get() = findViewById<TextView>(R.id.textViewProvider)
val Activity.viewAllBtn get() = findViewById<View>(R.id.viewAllBtn)
