/*
 * Base vertical layout for a fee or payment form step. It holds nullable slots for payment fields
 * and default hooks, which subclasses override: show2 does nothing and validatePayment always
 * returns true.
 */
package app.fees

import android.content.Context
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

open class FeeFormView(contextBase: Context) : VerticalLinearLayout(contextBase) {
    var nbfcNameEt: TextView? = null
    var nbfcAccountNoEt: TextView? = null
    var nbfcBankNameEt: TextView? = null
    var nbfcIfscCode: TextView? = null
    var amountEt: TextView? = null
    var chequeEt: EditText? = null
    var paymentModeSpinner: Spinner? = null
    var utrEt: EditText? = null
    var utrNo: String = ""

    open fun show2() {}
    open fun validatePayment(): Boolean {
        return true
    }
}
