/*
 * Builds an expandable fee card as a vertical layout. The constructor inflates a body view and a
 * separate header view. It fills the body with one row per charge, one extra row per GST entry
 * under that charge, and a divider between charges. Tapping the header shows or hides the body and
 * swaps the plus or minus icon. The pay button opens the fee's payment link. validatePayment lets
 * the step continue only once the fee's status is "completed".
 */
package app.fees

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.FeeDetail

class FeeDetailCard(val activity: BaseActivity, val feeDetail: FeeDetail) : FeeFormView(activity) {

    /**
     * Body holding the charge rows, the total and the pay button; the header click and show2
     * change its visibility.
     */
    var view: View
    /**
     * Header row whose click toggles view; this card never adds it to itself.
     */
    val headerView: View
    /**
     * Header icon that shows plus while the body is hidden and minus while it is shown.
     */
    val imageView: ImageView

    init {

        // Inflated with a null root, so layout_* attributes on the XML root are not applied until
        // the view is added to a parent.
        view = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.payment_card, null)
        headerView = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.fee_detail_top, null)
        imageView = headerView.findViewById(ViewIds.image)

        run {
            // An index loop is used so the divider check can compare i with the last position.
            var i = 0
            val size = feeDetail.chargeDetails.size
            while (i < size) {
                var feeTypeListItem = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.fee_type_list_item, null)
                val fileChargeType =feeDetail.chargeDetails[i]
                feeTypeListItem.findViewById<TextView>(ViewIds.amountType).text =
                        fileChargeType.feeName
                // The amount is joined as-is after the rupee sign, with no number formatting.
                feeTypeListItem.findViewById<TextView>(ViewIds.amount).text = "₹ " + fileChargeType.fileChargesAmount
                view.findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(feeTypeListItem)
                // GST rows for a charge come right after that charge's own row and before any
                // divider.
                if (ValidationUtils.isNotEmpty(fileChargeType.getgSTDetails())) {
                    for (gstDetailse in fileChargeType.getgSTDetails()) {
                        feeTypeListItem = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                                R.layout.fee_type_list_item, null)
                        // The percent column is made visible only on GST rows.
                        feeTypeListItem.findViewById<TextView>(ViewIds.amountPercent).visibility = View.VISIBLE
                        feeTypeListItem.findViewById<TextView>(ViewIds.amountType).text =
                                gstDetailse.getgSTType()
                        // The value goes through toLong before the percent sign is added, so 18 is
                        // shown as "18%".
                        feeTypeListItem.findViewById<TextView>(ViewIds.amountPercent).text =
                                gstDetailse.getgSTPercentage().toLong().toString() + "%"
                        feeTypeListItem.findViewById<TextView>(ViewIds.amount).text =
                                "₹ " + gstDetailse.getgSTAmount()
                        view.findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(feeTypeListItem)
                    }
                }
                // Dividers go only between charges. With 3 charges, dividers follow i = 0 and i =
                // 1 but not i = 2. A single charge gets no divider.
                if (i < feeDetail.chargeDetails.size - 1) {
                    feeTypeListItem = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.divider_layout, null)
                    view.findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(feeTypeListItem)
                }
                i++
            }
        }

        // isShown is also false while an ancestor is hidden or the view is detached, so in that
        // state a tap makes the body visible.
        headerView.setOnClickListener {
            if (view.isShown) {
                view.visibility = View.GONE
                imageView.setImageResource(R.drawable.ic_plus)
            } else {
                view.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_minus)
            }
        }

        view.findViewById<Button>(ViewIds.payButton).setOnClickListener {

            try {

                // If the fixed package set below is not installed, startActivity throws
                // ActivityNotFoundException, and the catch retries with an intent that has no
                // package.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(feeDetail.paymentLink))
                browserIntent.setPackage("com.android.chrome")
                activity.startActivity(browserIntent)

            } catch (e: Exception) {
                // Fallback without a package; if no app handles the link nothing is opened.
                try {
                    val browserIntent2 = Intent(Intent.ACTION_VIEW, Uri.parse(feeDetail.paymentLink))
                    activity.startActivity(browserIntent2)
                } catch (e2: Exception) {
                    // No usable link or handler; the tap does nothing.
                }
            }
        }

        // The total uses the string resource for the rupee sign, while the rows use a literal.
        view.findViewById<TextView>(ViewIds.amountTextValue).text =
                activity.getString(R.string.rupee_symbol) + " " + feeDetail.totalAmount

        // Only the body is attached to this layout.
        this.addView(view)
    }

    /**
     * Makes the body visible without changing the header icon.
     */
    override fun show2() {
        view.visibility = View.VISIBLE
    }

    override fun validatePayment(): Boolean {
        // This is an exact, case-sensitive comparison; any other status shows a message and
        // returns false.
        if (feeDetail.fileChargePaymentStatusValue != "completed") {
            activity.showMessage(activity.getString(R.string.please_pay_fee_first))
            return false
        }
        return true
    }


}
