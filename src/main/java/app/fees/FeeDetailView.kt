/*
 * Builds a read-only fee section from a FeeDetail, showing the payee bank details, the total, one
 * row per charge and a payment-mode spinner that starts disabled. Picking a mode shows either the
 * cheque field or the UTR field, and typing in either one updates utrNo as each key is pressed.
 * validatePayment checks the visible reference against the selected mode before a payment goes
 * ahead. enableFields must be called before the user can change the mode or type a reference, and
 * show2 pins the body open.
 */
package app.fees

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.BaseActivity
import com.lorritro.models.FeeDetail
import com.lorritro.models.ItemDTO

class FeeDetailView(val activity:BaseActivity, val feeDetail:FeeDetail):FeeFormView(activity) {
    /**
     * The body layout is inflated once and reused, so the header toggle and show2 hide and show
     * this same instance.
     */
    var view:View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.leegal_fee_layout,null)
    val headerView = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.fee_detail_top,null)
    /**
     * The expand and collapse icon lives in the header, not in the body.
     */
    val imageView = headerView.findViewById<ImageView>(ViewIds.image)
    init {
        val paymentModeSpinner1 = view.findViewById<Spinner>(ViewIds.paymentMode)
        // Starts disabled, and only enableFields turns it back on.
        paymentModeSpinner1.isEnabled=false
        nbfcNameEt = view.findViewById(ViewIds.nbfc_name)
        nbfcAccountNoEt = view.findViewById(ViewIds.ac_no_id)
        nbfcBankNameEt = view.findViewById(ViewIds.bankText)
        nbfcIfscCode = view.findViewById(ViewIds.bank_ifsc_id)
        amountEt = view.findViewById(ViewIds.amountEt)
        chequeEt = view.findViewById(ViewIds.chequeEt)
        utrEt = view.findViewById(ViewIds.utrEt)

        nbfcNameEt!!.text = feeDetail.accountHolderName
        nbfcAccountNoEt!!.text = feeDetail.accountNo
        nbfcBankNameEt!!.text = feeDetail.bankName
        nbfcIfscCode!!.text = feeDetail.ifscCode
        // The rupee sign is put in front of the raw value, so a totalAmount of 1500 shows as "₹
        // 1500".
        amountEt!!.text = "₹ "+feeDetail.totalAmount
        // Each charge gets its own inflated row in feeDetailLayout, in list order, so an empty
        // chargeDetails leaves that layout empty.
        for (chargeDetail in feeDetail.chargeDetails) {
            val feeDetailListItemView = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.fee_type_list_item,null)
            val amountType = feeDetailListItemView.findViewById<TextView>(ViewIds.amountType)
            amountType.text = chargeDetail.feeName
            val amount = feeDetailListItemView.findViewById<TextView>(ViewIds.amount)
            amount.text = "₹ "+chargeDetail.fileChargesAmount
            view.findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(feeDetailListItemView)
        }
        paymentModeSpinner = view.findViewById(ViewIds.paymentMode)
        val paymentModeList =
                feeDetail.paymentModeList
        // The adapter holds the feeDetail list itself, so position i in the listener is an index
        // into paymentModeList.
        val typeAdapter = ArrayAdapter(activity , R.layout.spinner_item, paymentModeList);

        paymentModeSpinner!!.setAdapter(typeAdapter);
        paymentModeSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                // Cheque is tested first, so a mode named "Cheque Online" shows the cheque field.
                // A mode such as "UPI" takes the next branch.
                if ((paymentModeList[i] as ItemDTO).itemName.toUpperCase().contains("CHEQUE")) {
                    chequeEt!!.visibility = View.VISIBLE
                    chequeEt!!.setText("")
                    utrEt!!.setText("")
                    utrEt!!.visibility = View.GONE
                } else if ((paymentModeList[i] as ItemDTO).itemName.toUpperCase().contains("UPI") || (paymentModeList[i] as ItemDTO).itemName.toUpperCase().contains("ONLINE")) {
                    chequeEt!!.setText("")
                    utrEt!!.setText("")
                    chequeEt!!.visibility = View.GONE
                    utrEt!!.visibility = View.VISIBLE
                } else {
                    chequeEt!!.visibility = View.GONE
                    utrEt!!.visibility = View.GONE
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })
        utrEt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // utrNo keeps the latest text on every keystroke, so it never lags behind the
                // field.
                utrNo = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        chequeEt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                utrNo = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // isShown is false when the body or any of its parents is hidden, so a tap expands the
        // body in that case and collapses it otherwise.
        headerView.setOnClickListener {
            if (view.isShown){
                view.visibility = GONE
                imageView.setImageResource(R.drawable.ic_plus)
            }else{
                view.visibility = VISIBLE
                imageView.setImageResource(R.drawable.ic_minus)
            }
        }

        // Only the body is added here. headerView is inflated but not attached in this class.
        addView(view)
    }
    /**
     * show2() expands the body and hides the header, so the section can no longer be collapsed
     * afterwards.
     */
    override fun show2() {
        view.visibility = VISIBLE
        imageView.setImageResource(R.drawable.ic_minus)
        headerView.visibility = GONE
    }

    /**
     * Checks run in order and stop at the first failure. That failure shows a long toast, focuses
     * the field at fault and returns false. Modes other than cheque, UPI or online always pass.
     */
    override fun validatePayment():Boolean {
        // The mode is read from the spinner's current selection, not from a value the listener
        // stored, so it always matches what is shown.
        if ((paymentModeSpinner!!.selectedItem as ItemDTO).itemName.toUpperCase().contains("CHEQUE")) {
            if (chequeEt!!.text.toString().isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.PleaseEntertheChequeNumber,"the fee"), Toast.LENGTH_LONG).show()
                chequeEt!!.requestFocus()
                return false
            }
            // A cheque number must have at least six characters, so "12345" is rejected and
            // "123456" is accepted.
            if (chequeEt!!.text.toString().length < 6) {
                Toast.makeText(activity, activity.getString(R.string.PleaseEnterValidChequeNumber,"the fee"), Toast.LENGTH_LONG).show()
                chequeEt!!.requestFocus()
                return false
            }
        } else if ((paymentModeSpinner!!.selectedItem as ItemDTO).itemName.toUpperCase().contains("UPI") || (paymentModeSpinner!!.selectedItem as ItemDTO).itemName.toUpperCase().contains("ONLINE")) {
            if (utrEt!!.text.toString().isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.PleaseEntertheUTRNumber,"the fee"), Toast.LENGTH_LONG).show()
                utrEt!!.requestFocus()
                return false
            // the UTR is rejected only when it matches none of the accepted patterns
            } else if (!AppUtils2.matchesPattern(utrEt!!.text.toString().trim { it <= ' ' }.toUpperCase(), "^(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]+\$") && !AppUtils2.matchesPattern(utrEt!!.text.toString().trim { it <= ' ' }.toUpperCase(), "[0-9]+")
            ) {
                Toast.makeText(activity, activity.getString(R.string.PleaseEnteravalidUTRNumber,"the fee"), Toast.LENGTH_LONG).show()
                utrEt!!.requestFocus()
                return false
            }
        }
        return true
    }
    /**
     * This re-enables the spinner disabled in init, plus both reference fields, so the user can
     * choose a mode and enter its number.
     */
    fun enableFields() {
        view.findViewById<Spinner>(ViewIds.paymentMode).isEnabled = true
        chequeEt!!.isEnabled = true
        utrEt!!.isEnabled = true
    }
}
