/*
 * Shows a registration success screen: the HTML message passed in the "Message" extra is rendered
 * into a text view, and the OK button decides where to go next. The "supplier_registration" extra
 * chooses between the supplier home screen and the login flow from BaseActivity.
 */
package com.lorritro.activities.registration

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.widget.Button
import android.widget.TextView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.supplier.SupplierHomeActivity

class SuccessActivity : BaseActivity() {
    /**
     * Set in onCreate before it is assigned to the text view.
     */
    private lateinit var formattedMessage: Spanned
    private var rawMessage: String = "";
    private var supplierRegistration = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)

        val anIntent = intent
        val bundleInfo = anIntent.extras
        rawMessage = bundleInfo?.getString("Message").toString()

        // If the extra is absent, the flag stays false and the OK button leads to login.
        if (intent.hasExtra("supplier_registration")) {
            supplierRegistration = intent.getBooleanExtra("supplier_registration", false)
        }

        // The two-argument fromHtml needs API 24 (N); older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formattedMessage = Html.fromHtml(rawMessage, Html.FROM_HTML_MODE_LEGACY)
        } else {
            formattedMessage = Html.fromHtml(rawMessage)
        }

        // A failed view lookup or text assignment shows an error dialog instead of crashing the
        // screen.
        try {
            val messageTextView = findViewById<TextView>(ViewIds.messageText)
            messageTextView.text = formattedMessage
        } catch (exception: Exception) {
            exception.printStackTrace()
            AppUtils2.showMessageDialog(
                this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                true, null
            )
        }
        val okButton = findViewById<Button>(ViewIds.okButton)
        okButton.setOnClickListener {
            // For suppliers, finishing keeps this screen out of the back stack.
            if (isSupplierRegistration()) {
                val intent = Intent(this, SupplierHomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                navigateToLogin()
            }
        }
    }

    fun isSupplierRegistration(): Boolean {
        return supplierRegistration
    }
}
