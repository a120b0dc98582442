// Stands in for the kotlinx.android.synthetic properties of layout full_invoice_details (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.full_invoice_details

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R

/**
 * Each of these properties runs findViewById every time it is read, unlike Kotlin Android
 * Extensions, which caches each found view in the activity, so code that reads the same view many
 * times repeats the lookup here.
 */
val Activity.accountNum get() = findViewById<TextView>(R.id.accountNum)
val Activity.amountType get() = findViewById<TextView>(R.id.amountType)
val Activity.bankIfscCode get() = findViewById<TextView>(R.id.bankIfscCode)
val Activity.bankName get() = findViewById<TextView>(R.id.bankName)
val Activity.bankNameLayout get() = findViewById<View>(R.id.bankNameLayout)
val Activity.completedDate get() = findViewById<TextView>(R.id.completedDate)
val Activity.disbursedDate get() = findViewById<TextView>(R.id.disbursedDate)
val Activity.disbursedRating get() = findViewById<RatingBar>(R.id.disbursedRating)
val Activity.disbursedRatingLayout get() = findViewById<View>(R.id.disbursedRatingLayout)
val Activity.gstNumber get() = findViewById<TextView>(R.id.gstNumber)
val Activity.ifscLayout get() = findViewById<View>(R.id.ifscLayout)
val Activity.infoLayout get() = findViewById<View>(R.id.infoLayout)
val Activity.invoiceAmount get() = findViewById<TextView>(R.id.invoiceAmount)
val Activity.invoiceApproveLayout get() = findViewById<View>(R.id.invoiceApproveLayout)
val Activity.invoiceDate get() = findViewById<TextView>(R.id.invoiceDate)
val Activity.invoicePreviews get() = findViewById<RecyclerView>(R.id.invoicePreviews)
val Activity.invoiceRating get() = findViewById<RatingBar>(R.id.invoiceRating)
val Activity.invoiceRatingLayout get() = findViewById<View>(R.id.invoiceRatingLayout)
val Activity.invoiceStatus get() = findViewById<TextView>(R.id.invoiceStatus)
val Activity.invoiceSupplier get() = findViewById<TextView>(R.id.invoiceSupplier)
val Activity.invoiceUtrReference get() = findViewById<TextView>(R.id.invoiceUtrReference)
val Activity.invoiceValidateBtn get() = findViewById<View>(R.id.invoiceValidateBtn)
val Activity.invoiceValidationRdbg get() = findViewById<RadioGroup>(R.id.invoiceValidationRdbg)
val Activity.leftOverAmount get() = findViewById<TextView>(R.id.leftOverAmount)
val Activity.leftOverAmountLayout get() = findViewById<View>(R.id.leftOverAmountLayout)
val Activity.otpLayout get() = findViewById<View>(R.id.otpLayout)
val Activity.referenceLayout get() = findViewById<View>(R.id.referenceLayout)
val Activity.rejectionLayout get() = findViewById<View>(R.id.rejectionLayout)
val Activity.rejectionMsge get() = findViewById<TextView>(R.id.rejectionMsge)
val Activity.textAvatar get() = findViewById<TextView>(R.id.textAvatar)
val Activity.textAvatarView get() = findViewById<View>(R.id.textAvatarView)
val Activity.textOTP get() = findViewById<EditText>(R.id.textOTP)
val Activity.textPassCode get() = findViewById<EditText>(R.id.textPassCode)
val Activity.tvRemark get() = findViewById<EditText>(R.id.tvRemark)
val Activity.tvlRemark get() = findViewById<View>(R.id.tvlRemark)
