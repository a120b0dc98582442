/*
 * Shows verification items as checkboxes built at runtime and reports the outcome to the calling
 * activity. Submitting with every box ticked returns RESULT_OK with isVerifiedAll true. Back
 * navigation returns result code 0 with isVerifiedAll false. The legal_fee_collected extra, which
 * defaults to true, decides whether the final Legal Fees item is shown.
 */
package com.lorritro.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import com.lorritro.R
import kotlinx.android.synthetic.main.activity_check_list.*

class CheckListActivity : BaseActivity() {

    private var itemLabels = arrayOf(
            "Aadhaar Card and its details",
            "PAN Card and its details",
            "Geo Location of Shopkeeper Premise",
            "Shopkeeper Registered Business name",
            "Shopkeeper Image","Premise Inside Image","Premise Outside Image",
            "Post Dated Cheques with different cheque No",
            "Legal Fees")
    lateinit var checkItems: List<String>
    lateinit var checkBoxes: ArrayList<AppCompatCheckBox>

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isVerifiedAll",false)
        // 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel even though the extra is
        // attached.
        setResult(0,intent)
        finish()
    }

    fun onBackTap(v: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_list)
        val isLegalFeeCollected = intent.getBooleanExtra("legal_fee_collected",true)
        // Example: with legal_fee_collected false, the nine labels drop to eight and no Legal Fees
        // box is created.
        checkItems = if (isLegalFeeCollected) {
            itemLabels.toMutableList()
        }
        else {
            // Without a collected legal fee the last item is not checked
            itemLabels.dropLast(1)
        }
        checkBoxes = ArrayList()
        for (item in checkItems) {
            val checkBox = AppCompatCheckBox(this)
            checkBox.text = item

            val typeFace = Typeface.createFromAsset(assets, "fonts/Ailerons-Typeface.otf")
            checkBox.typeface = typeFace
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = 25
            checkBox.layoutParams = params
            checkBox.textSize = resources.getDimension(R.dimen._5sdp)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // buttonTintList exists only from Lollipop on, so older devices keep the default
                // checkbox colour.
                checkBox.buttonTintList = resources.getColorStateList(R.color.ledger_future)
            }
            checkBoxes.add(checkBox)
            this.main_layout.addView(checkBox)
        }
    }

    fun onSubmit(view: View) {
        // If any box is unchecked the activity stays open, and allChecked has already shown the
        // toast.
        if (this.allChecked()) {
            val intent = Intent()
            intent.putExtra("isVerifiedAll",true)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    fun allChecked(): Boolean {
        // The loop stops at the first unchecked box, so the toast appears once per call; with no
        // boxes the result is true.
        for (checkBox in checkBoxes) {
            if (!checkBox.isChecked) {
                Toast.makeText(this,"Please verify the checklist",Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }
}
