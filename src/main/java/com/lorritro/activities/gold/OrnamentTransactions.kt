/*
 * Shows the details of one ornament transaction. onCreate reads a parcelable from the launching
 * intent, builds a header label from its type and fills the views through populateViews. A
 * separate network path, fetchTransactionDetails, sends an encrypted request and, when the result
 * is a success, passes the decoded details through the same populateViews. populateViews stores
 * the invoice link and help number in fields that the receipt and help click handlers read later,
 * so those handlers have nothing to act on until it has run. onRefundClick hands the
 * intent-supplied details on to BankDetails and closes this screen.
 */
package com.lorritro.activities.gold

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.RequestDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.lorritro.models.gold.OrnamentTransactionDetails
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrnamentTransactions : BaseActivity() {
    /**
     * Holds only the copy read from the intent in onCreate. Details fetched over the network are
     * shown but not stored here, so onRefundClick always forwards the intent copy, or null if
     * there was none.
     */
    private var transactionDetails: OrnamentTransactionDetails? = null
    /**
     * Two-digit day, two-digit month and four-digit year, separated by hyphens; used only for the
     * transaction time.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Set by populateViews. It stays null until then, so a receipt click before that shows the
     * error dialog.
     */
    private var invoiceLink: String? = null
    private var helpNumber: String? = null

    /**
     * Only a code of exactly 503 triggers a refetch; every other code is ignored. The progress
     * shown here is hidden at the start of each callback path below.
     */
    override fun onConnectionReadyWithCode(responseCode: Int) {
        if (responseCode == 503) {
            showProgress()
            fetchTransactionDetails()
        }
    }

    private fun fetchTransactionDetails() {
        // The request carries the device details for the stored mobile number and the stored user
        // id; it is serialized to JSON and encrypted, and only the encrypted string travels as the
        // entity.
        val ornamentRequest: RequestDTO = OrnamentRequest()
        ornamentRequest.mobileDetails = buildMobileDetails(MySharedPrefs.mobileNo)
        ornamentRequest.actionUserId = MySharedPrefs.userId.toLong()
        val jsonString = Gson().toJson(ornamentRequest)
        val encryptedEntity = EncryptDecryptUtil().encrypt(jsonString)

        val apiRequest = APIRequest()
        apiRequest.action = ""
        apiRequest.entity = encryptedEntity

        val apiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)

        // The action value is passed both as the dynamic path argument and inside the body; the
        // non-null assertion holds because action is assigned just above.
        val call = apiService2.postToDynamicUrl25(apiRequest.action!!, apiRequest)
        // Runs asynchronously. On Android, Retrofit delivers these callbacks on the main thread by
        // default, which is what lets them touch dialogs and views directly.
        call.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                // Progress is hidden first, so every outcome below leaves it hidden.
                hideProgress()
                try {
                    val serverResponse = response.body()
                    // The outer status is compared without regard to case. A null body skips both
                    // status branches and reaches the final generic dialog.
                    if (serverResponse != null && serverResponse.status.equals(
                            "success", true
                        )
                    ) {
                        try {
                            // Decrypts and parses the entity. If parsing or the cast fails, the
                            // inner catch shows the internal-error dialog.
                            val ornamentResponse = ValidationUtils.fromEncryptedJson(
                                serverResponse.entity, OrnamentResponse::class.java
                            ) as OrnamentResponse
                            if (ValidationUtils.isNotNull(ornamentResponse)) {
                                // This is the second level of checks: the status above covers
                                // transport, while result covers the operation. A result that is
                                // neither Failure nor Success shows nothing at all.
                                if (ornamentResponse.result.equals(
                                        "Failure", true
                                    )
                                ) {
                                    if (ornamentResponse.errors.size > 0) {
                                        // Only the last error in the list is used; for example, a
                                        // list of three errors reads index 2.
                                        val errorDTO = ornamentResponse.errors[ornamentResponse.errors.size - 1]
                                        CrashReporter.logMessage(errorDTO.errorCode)
                                        // The two dialogs differ only in their boolean argument,
                                        // which is true only for the code ERRAPI04.
                                        if (ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode.equals(
                                                "ERRAPI04", true
                                            )
                                        ) {
                                            AppUtils2.showMessageDialog(
                                                this@OrnamentTransactions,
                                                ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                true,
                                                null
                                            )
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@OrnamentTransactions,
                                                ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                false,
                                                null
                                            )
                                        }
                                    } else {
                                        // A Failure result with an empty error list falls back to
                                        // the generic message.
                                        AppUtils2.showMessageDialog(
                                            this@OrnamentTransactions,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false,
                                            null
                                        )
                                    }
                                } else if (ornamentResponse.result.equals(
                                        "Success", true
                                    )
                                ) {
                                    // On success populateViews runs again, which overwrites the
                                    // stored invoice link and help number.
                                    if (ValidationUtils.isNotNull(ornamentResponse.ornamentTransactionDetails)) {
                                        populateViews(ornamentResponse.ornamentTransactionDetails)
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@OrnamentTransactions,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@OrnamentTransactions,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(
                                this@OrnamentTransactions,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                        }
                    } else if (serverResponse != null && serverResponse.status != null) {
                        // A non-success status that is present shows the server's own message
                        // text.
                        AppUtils2.showMessageDialog(
                            this@OrnamentTransactions, serverResponse.message, false, null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this@OrnamentTransactions,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    // Catches anything thrown outside the inner try, such as while reading the
                    // body or status.
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@OrnamentTransactions,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            }

            // Network errors and exceptions raised while making the call end up here with the same
            // generic dialog.
            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@OrnamentTransactions,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
            }
        })
    }

    // Opens a WhatsApp chat with the given support number, if WhatsApp can handle it
    private fun openWhatsAppChat(number: String) {
        try {
            val manager: PackageManager? = packageManager
            // A VIEW intent limited to one package. resolveActivity returns null when no matching
            // app is installed, and then nothing happens and the user sees no message.
            val intent = Intent("android.intent.action.VIEW")
            val url = "https://api.whatsapp.com/send?phone=+91 " + number + "&text="
            intent.setPackage("com.whatsapp")
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(manager!!) != null) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures are only logged; the user gets no feedback.
            e.printStackTrace()
        }
    }

    /**
     * Layout click handler; it goes through onBackPressed, which finishes the activity.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Finishes directly without calling super, so any back handling in BaseActivity is skipped.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Uses the same screen code as the help-icon visibility check in onCreate.
     */
    fun onClickHelp(view: View?) {
        openAppHelp("MOBG005")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ornament_transaction_details)
        val txtAppTitle = findViewById<TextView>(ViewIds.header_text)
        txtAppTitle.text = getString(R.string.transaction_details)

        // The label is built as an optional prefix followed by "Safe" and then "Gold"; a buy
        // transaction gives the buy_from text, a space and then SafeGold.
        val txtSafeGold: SpannableString
        txtSafeGold = SpannableString("Gold")

        val spannableString = SpannableStringBuilder()
        // Without the extra, transactionDetails stays null, the label is just SafeGold and the
        // detail views keep their layout defaults.
        if (intent.hasExtra("transactionDetails")) {
            transactionDetails = intent.getParcelableExtra("transactionDetails") as OrnamentTransactionDetails?
            if (transactionDetails?.transactionType.equals("buy", ignoreCase = true)) {
                // The comparisons go through a safe call, so a null type matches neither branch
                // and no prefix is added.
                spannableString.append(getString(R.string.buy_from) + " ")
            } else if (transactionDetails?.transactionType.equals(
                    "sell", ignoreCase = true
                )
            ) {
                spannableString.append(getString(R.string.sell_from) + " ")
            }

            // Throws if the key is present but holds null, because of the non-null assertion.
            populateViews(transactionDetails!!)
        }
        val safeString: SpannableString
        safeString = SpannableString("Safe")
        spannableString.append(safeString)
        spannableString.append(txtSafeGold)
        val textView = findViewById<TextView>(ViewIds.safeGold)
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)

        // The help icon is shown only when the list is non-empty and contains this screen's code;
        // otherwise it keeps its layout visibility.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.supportScreenCodeList) && MySharedPrefs.supportScreenCodeList.contains(
                "MOBG005"
            )
        ) {
            val helpAndSupportView = findViewById<ImageView>(ViewIds.helpNSupport)
            helpAndSupportView.visibility = View.VISIBLE
        }
    }

    fun onDownloadReceiptClick(view: View) {
        if (ValidationUtils.isNotBlank(invoiceLink)) {
            // Progress is shown here, but this method does not hide it.
            showProgress()
            // The file name is fixed, so sell receipts are saved under the same name as buy
            // receipts.
            AppUtils2.downloadPdfFromUrl(invoiceLink, this, "gold_buy.pdf")
        } else {
            AppUtils2.showMessageDialog(
                this, getString(R.string.SomethingwentwrongPleasetryagain), false, null
            )
        }
    }

    fun onHelpClicked(view: View) {
        // Does nothing when no number has been stored yet or when it is blank.
        if (ValidationUtils.isNotBlank(helpNumber)) {
            openWhatsAppChat(helpNumber!!)
        }
    }

    private fun populateViews(transactionDetails: OrnamentTransactionDetails) {
        // These two fields are what onDownloadReceiptClick and onHelpClicked read.
        invoiceLink = transactionDetails.invoiceLink
        helpNumber = transactionDetails.helpNSupportNumber

        val txtAmount = findViewById<TextView>(ViewIds.amountTextValue)
        // Shows the rupee symbol, a space and the formatted amount.
        txtAmount.text = getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(
            transactionDetails.ornamentInAmount
        )

        val txtType = findViewById<TextView>(ViewIds.transactionType)
        txtType.text = transactionDetails.transactionType

        val txtGold = findViewById<TextView>(ViewIds.totalGold)
        // Shows the weight to four decimals with "gm" appended directly.
        txtGold.text = ViewUtils.formatFourDecimals(
            transactionDetails.ornamentInWeight
        ).toString() + "gm"

        val txtOrderId = findViewById<TextView>(ViewIds.invoiceId)
        txtOrderId.text = transactionDetails.ornamentOrderId

        val txtTransactionId = findViewById<TextView>(ViewIds.transactionId)
        txtTransactionId.text =
            transactionDetails.ornamentTransactionId.toString()

        // transTime is passed to Date(long), so it is read as epoch milliseconds.
        if (ValidationUtils.isNotNull(transactionDetails.transTime)) {
            val txtTransTime = findViewById<TextView>(ViewIds.transactionDate)
            txtTransTime.text = dateFormat.format(Date(transactionDetails.transTime))
        }

        val txtTransStatus = findViewById<TextView>(ViewIds.transactionStatus)
        // The displayed status is upper-cased, while the checks below compare the raw value
        // without regard to case.
        txtTransStatus.text = transactionDetails.transStatus.toUpperCase()
        // Branches are tried in order: completed buy, completed sell, refund initiated, apply for
        // refund, then invoice link present. A completed status with any other type falls through
        // to the invoice-link check. Each branch sets only the views it names, so when
        // populateViews runs twice, once from the intent and once from the network, views not
        // named keep their earlier visibility.
        if (transactionDetails.transStatus.equals("Completed", ignoreCase = true)
            && transactionDetails.transactionType.equals("buy", ignoreCase = true)
        ) {
            val stampLayout = findViewById<ImageView>(ViewIds.transStamp)
            stampLayout.visibility = View.VISIBLE
            val stampView = findViewById<TextView>(ViewIds.downloadReceipt)
            stampView.visibility = View.VISIBLE
            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            paymentLayout.visibility = View.VISIBLE
        }  else if (transactionDetails.transStatus.equals("Completed", ignoreCase = true)
            && transactionDetails.transactionType.equals("sell", ignoreCase = true)
        ) {
            // For example, status "completed" with type "sell" hides the stamp but shows the
            // receipt and payment views.
            val stampLayout = findViewById<ImageView>(ViewIds.transStamp)
            stampLayout.visibility = View.GONE
            val stampView = findViewById<TextView>(ViewIds.downloadReceipt)
            stampView.visibility = View.VISIBLE

            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            paymentLayout.visibility = View.VISIBLE
        } else if (transactionDetails.transStatus.equals("Refund Initiated", ignoreCase = true)) {
            val stampLayout = findViewById<ImageView>(ViewIds.transStamp)
            stampLayout.visibility = View.GONE
            val stampView = findViewById<TextView>(ViewIds.needHelpBtn)
            stampView.visibility = View.VISIBLE
            val downloadReceipt = findViewById<TextView>(ViewIds.downloadReceipt)
            downloadReceipt.visibility = View.GONE
            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            paymentLayout.visibility = View.VISIBLE
        } else if (transactionDetails.transStatus.equals("Apply for refund", ignoreCase = true)) {
            val stampLayout = findViewById<ImageView>(ViewIds.transStamp)
            stampLayout.visibility = View.GONE
            val stampView = findViewById<TextView>(ViewIds.refundBtnLayout)
            stampView.visibility = View.VISIBLE
            val downloadReceipt = findViewById<TextView>(ViewIds.downloadReceipt)
            downloadReceipt.visibility = View.GONE

            val linearLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            linearLayout.visibility = View.VISIBLE
        } else if (ValidationUtils.isNotBlank(invoiceLink)) {
            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            paymentLayout.visibility = View.VISIBLE
            val stampView = findViewById<TextView>(ViewIds.downloadReceipt)
            stampView.visibility = View.VISIBLE
        } else {
            val paymentLayout = findViewById<LinearLayout>(ViewIds.paymentDone)
            paymentLayout.visibility = View.GONE
            val stampView = findViewById<TextView>(ViewIds.downloadReceipt)
            stampView.visibility = View.GONE
        }
    }

    fun onRefundClick(view: View) {
        // Always sends isForBuy as true, whatever the transaction type, and finishes this screen
        // so that back does not return here.
        val intent = Intent(this, BankDetails::class.java)
        intent.putExtra("isForBuy", true)
        intent.putExtra("transactionDetails", transactionDetails)
        startActivity(intent)
        finish()
    }
}
