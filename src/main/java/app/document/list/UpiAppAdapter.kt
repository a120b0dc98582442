/*
 * Fills a grid with one cell per PaymentApp. An installed app shows its icon and label from
 * PackageManager, while an entry named "more" in any letter case shows a fixed icon and the text
 * More. Clicking a cell sends its package name to the listener. getItem and getItemId return
 * constants, so cells are identified only by position in paymentApps.
 */
package app.document.list

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ViewIds
import app.payment.PaymentApp
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils

internal class UpiAppAdapter(private val context: Context,
                             val paymentApps: List<PaymentApp>, val clickListener: OnUpiAppSelectedListener) : BaseAdapter() {

    override fun getCount(): Int {
        return paymentApps.size
    }

    override fun getItem(i: Int): Any {
        return ""
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // A recycled view is reused only if its tag equals this position's PaymentApp; any other
        // view is replaced by a newly built cell.
        if (view != null && view.tag == paymentApps[i]) {
            return view
        }
        // This empty view is what gets returned if inflation itself throws.
        var gridOptions:View = View(context)
        try {
            // With a null parent, the layout params of the XML root are not applied at inflation.
            gridOptions = LayoutInflater.from(context).inflate(R.layout.grid_item_layouts, null)
            val packageName = paymentApps[i].packageName
            // equals with ignoreCase true, so "MORE" and "More" also pick the fixed More cell.
            if (ValidationUtils.isNotBlank(packageName) && packageName.equals("more", true)) {
                gridOptions.findViewById<ImageView>(ViewIds.optionImage).setImageResource(R.drawable.ic_more)
                gridOptions.findViewById<TextView>(ViewIds.optionName).text = "More"
            } else {
                // An uninstalled package makes PackageManager throw NameNotFoundException, which
                // the catch below absorbs, leaving the cell without an icon or label.
                val icon = context.packageManager.getApplicationIcon(packageName)
                gridOptions.findViewById<ImageView>(ViewIds.optionImage).setImageDrawable(icon)
                val applicationLabel = context.packageManager.getApplicationLabel(context.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                // The label is a CharSequence and is shown as it is.
                gridOptions.findViewById<TextView>(ViewIds.optionName).text = applicationLabel
            }
            gridOptions.findViewById<ConstraintLayout>(ViewIds.optionsRoot).setOnClickListener {
                if (ValidationUtils.isNotNull(clickListener))
                    clickListener.onUpiAppSelected(paymentApps[i].packageName)
            }
            // The tag is set last, only once the cell is fully built, so a cell that failed
            // partway is never reused by the check at the top.
            gridOptions.tag = paymentApps[i]
        } catch (e: Exception) {
            // keep whatever view was built so far
        }
        return gridOptions
    }

    /**
     * Receives the package name of the tapped cell, which is "more" for the More entry.
     */
    internal interface OnUpiAppSelectedListener {
        fun onUpiAppSelected(packageName: String)
    }

}
