/*
 * Shows one party's association record (name, contact, running totals, transactions, attachments
 * and notes) and lets the user download it as a PDF, dial the party, or edit its name and mobile
 * number. Each resume and each PDF tap go through fetchIfConnectedWithCode with code 503, and
 * onConnectionReadyWithCode turns that code into a call to fetchAssociationDetails. That method
 * posts a request and, depending on isForPdf, either binds the reply through bindDetails and
 * bindNotes or saves and opens the returned document. The edit dialog stores changed values in
 * newUserName and newMobNum and then calls fetchIfConnected; onConnectionReady posts an edit
 * request built from those values. Every request names the party by the partyAlias of the Intent's
 * userAssociationData, so without that extra it goes out as null.
 */
package com.lorritro.activities.hissab

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.UserAssociationDetails
import com.lorritro.models.hissab.UserAssociationRequest
import app.document.list.AttachmentsAdapter
import app.document.list.AttachmentsAdapter.AttachmentClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import kotlinx.android.synthetic.main.association_details.*
import kotlinx.android.synthetic.main.hissab_transactions.view.*
import kotlinx.android.synthetic.main.transaction_note_view.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class AssociationDetailsActivity : BaseActivity() {

    // Page data
    private var associationDetails: UserAssociationDetails? = null
    /**
     * Payment-mode string from the launching Intent; it is never read here except to be forwarded
     * unchanged to TransactionDetailsActivity when a transaction row is tapped.
     */
    private var paymentModes: String? = null
    /**
     * Set by onDownloadPdf so the next fetch asks for a PDF instead of details. It is cleared when
     * a PDF reply is handled, on a failed status, on network failure and on exceptions, so a later
     * onResume fetch loads the details again.
     */
    private var isForPdf: Boolean = false
    /**
     * Edited values from the dialog. Each is set only when it differs, ignoring case, from the
     * text shown on screen. onConnectionReady prefers these values over associationDetails
     * whenever they are not blank.
     */
    private var newUserName: String? = null
    private var newMobNum: String? = null

    /**
     * Only code 503 is acted on. onResume and onDownloadPdf both pass 503 to
     * fetchIfConnectedWithCode, and a callback with that code starts fetchAssociationDetails,
     * while any other code does nothing.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            fetchAssociationDetails()
        }
    }

    /**
     * Loads either the party's details or its PDF from the same action. The two differ only in
     * requestType, so the reply handler reads isForPdf again to decide whether to bind the screen
     * or save a file.
     */
    private fun fetchAssociationDetails() {
        try {

            showProgress()

            val mapObj = UserAssociationRequest()

            // The logged-in user's mobile number fills both the login and shopkeeper fields. The
            // party itself is picked out only by partyAlias.
            mapObj.loginUserMobileNumber = AppPreferences.INSTANCE.getMobileNo()
            mapObj.shopkeeperMobileNumber = AppPreferences.INSTANCE.getMobileNo()
            mapObj.actionUserId = AppPreferences.INSTANCE.getUserId().toLong()
            mapObj.mobileDetails= buildMobileDetails(AppPreferences.INSTANCE.getMobileNo())
            mapObj.partyAlias = associationDetails?.partyAlias
            mapObj.hissabUserId = AppPreferences.INSTANCE.getHissabUserId()

            // For PDF
            if (isForPdf) {
                // Only this field separates a PDF request from a normal details load.
                mapObj.requestType = "pdf"
            }

            // The body is the Gson JSON of mapObj passed through EncryptDecryptUtil.encrypt and
            // carried in APIRequest.entity. The action string also serves as the dynamic URL path
            // for postToDynamicUrl19.
            val finalJson = EncryptDecryptUtil()
                .encrypt(Gson().toJson(mapObj))

            val request = APIRequest()
            request.action = "/hissab/getUserAssociationDetails"
            request.entity = finalJson
            request.others = ""

            ApiClient.getRetrofit()
                .create(ApiService2::class.java)
                .postToDynamicUrl19(request.action, request)
                .enqueue(object : Callback<ServerResponse> {

                    override fun onResponse(
                        call: Call<ServerResponse>,
                        response: Response<ServerResponse>
                    ) {

                        // Progress is hidden before any branching, so every reply clears it
                        // whatever its outcome.
                        hideProgress()

                        val serverResponse = response.body()

                        // Retrofit gives a null body for a non-2xx response, so such replies, like
                        // any status other than success, fall through to the generic error dialog
                        // at the end.
                        if (serverResponse != null
                            && serverResponse.status.equals("success", ignoreCase = true)
                        ) {

                            EncryptDecryptUtil()
                                .decrypt(serverResponse.entity)

                            // The entity is passed to fromEncryptedJson and cast to
                            // HissabResponse. That object carries the errors list, the result
                            // flag, and either the document or the association details.
                            val hissabResponse =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    HissabResponse::class.java
                                ) as HissabResponse

                            // ✅ Multiple error handling
                            if (ValidationUtils.isNotEmpty(hissabResponse.errors)
                                && hissabResponse.errors.size > 0
                            ) {
                                // Each non-blank error message opens its own dialog, so two errors
                                // give two dialogs; blank messages are skipped.
                                for (error in hissabResponse.errors) {
                                    if (ValidationUtils.isNotBlank(error.errorMessage)) {
                                        AppUtils2.showMessageDialog(
                                            this@AssociationDetailsActivity,
                                            error.errorMessage, false, null
                                        )
                                    }
                                }

                            } else if (ValidationUtils.isNotBlank(hissabResponse.result)
                                && hissabResponse.result.equals("success", ignoreCase = true)
                            ) {

                                if (isForPdf) {

                                    // Cleared before the document is used, so the next resume
                                    // fetch asks for details rather than another PDF.
                                    isForPdf = false

                                    // A success result with no document still gets the generic
                                    // error dialog for a PDF request. Inside this branch,
                                    // passcodeRequired on the application is switched off before
                                    // the file is handed to savePdfAndOpen, just as onCallClicked
                                    // does before starting the dialer.
                                    if (ValidationUtils.isNotNull(hissabResponse.document)) {

                                        (application as LorriTroApplication).passcodeRequired =
                                            false

                                        // base64String is decoded with Base64.DEFAULT into the raw
                                        // file bytes. Malformed Base64 makes Base64.decode throw
                                        // IllegalArgumentException.
                                        val decodedBytes = Base64.decode(
                                            hissabResponse.document!!.base64String,
                                            Base64.DEFAULT
                                        )

                                        AppUtils2.savePdfAndOpen(
                                            this@AssociationDetailsActivity,
                                            hissabResponse.document!!.fileName,
                                            decodedBytes
                                        )

                                        // The download event is logged only after savePdfAndOpen
                                        // has been called with the decoded bytes.
                                        val event =
                                            AnalyticsModel(
                                                AppPreferences.INSTANCE.getUserId(),
                                                "asso_details_pdf",
                                                "DOWNLOAD_ASSOCIATIONS_DETAILS_PDF"
                                            )
                                        AnalyticsLogger.logEventWithAction(
                                            this@AssociationDetailsActivity,
                                            event
                                        )

                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@AssociationDetailsActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false,
                                            null
                                        )
                                    }

                                } else {

                                    // BIND ASSOCIATION DETAILS
                                    bindDetails(hissabResponse.userAssociationDetails)
                                }
                            }

                        } else {
                            // A missing body or a non-success status also ends a pending PDF
                            // request, so the flag is reset here as well.
                            isForPdf = false
                            AppUtils2.showMessageDialog(
                                this@AssociationDetailsActivity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(
                        call: Call<ServerResponse>,
                        t: Throwable
                    ) {
                        // On network failure the PDF flag is reset and progress hidden. The catch
                        // below does the same for exceptions thrown while the request is being
                        // built or enqueued.
                        isForPdf = false
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@AssociationDetailsActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                })

        } catch (e: Exception) {
            isForPdf = false
            hideProgress()
            AppUtils2.showMessageDialog(
                this@AssociationDetailsActivity,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.association_details)

        // associationDetails supplies the partyAlias, name and mobile number that both requests
        // send. Without this extra it stays null, and those request fields go out as null.
        if (intent.hasExtra("userAssociationData")) {
            associationDetails = intent.getParcelableExtra("userAssociationData")
        }

        if (intent.hasExtra("payment_modes")) {
            paymentModes = intent.getStringExtra("payment_modes")
        }

        // Check permission for support screen
        if (ValidationUtils
                .isNotEmpty(
                    AppPreferences.INSTANCE.getSupportScreenCodeList()
                ) && AppPreferences.INSTANCE.getSupportScreenCodeList()
                .contains("MOBH05")
        ) {
            // The help button appears only when the support code list contains MOBH05, the same
            // code that onClickHelp opens.
            helpNSupport.visibility = View.VISIBLE
        }
    }

    // Bind Details Method
    @SuppressLint("SetTextI18n")
    private fun bindDetails(userDetails: UserAssociationDetails) {

        // Fills the header, totals, transactions, attachments and notes from one
        // UserAssociationDetails. myAmount shows moneyToReceive and partyAmount shows moneyToGive,
        // each as the rupee symbol followed by ViewUtils.formatAmount. This can run again after
        // every resume, so each list container is cleared, replaced or hidden before it is
        // refilled.
        nameLayout.visibility = View.VISIBLE

        // Party Name
        partyName.text = userDetails.name

        // My Amount
        myAmount.text =
            getString(R.string.rupee_symbol) +
                    ViewUtils.formatAmount(userDetails.moneyToReceive)

        // Party Amount
        partyAmount.text =
            getString(R.string.rupee_symbol) +
                    ViewUtils.formatAmount(userDetails.moneyToGive)

        // Expense
        expense.text =
            getString(R.string.rupee_symbol) +
                    ViewUtils.formatAmount(userDetails.expenses)

        // Income
        income.text =
            getString(R.string.rupee_symbol) +
                    ViewUtils.formatAmount(userDetails.income)

        // Show User Initials
        if (ValidationUtils.isNotBlank(userDetails.name)) {
            // Initials are set only for a non-blank name; a blank name leaves the avatar text as
            // it was.
            headerAvatarTxt.text = AppUtils.getInitials(userDetails.name)
        }

        // Handle Mobile Number
        if (!ValidationUtils.isNotBlank(userDetails.mobileNo)) {
            // With no mobile number on record, the add-number prompt slides in. A successful edit
            // that sets a new number hides it again in onConnectionReady.
            AppUtils2.showWithSlideDown(this, addNoMgsView)
        } else {
            addNoMgsView.visibility = View.GONE
        }

        // Contact
        partyContact.text = userDetails.mobileNo

        // Party Type
        if (ValidationUtils.isNotEmpty(userDetails.associationTypeDescriptionList)
            && userDetails.associationTypeDescriptionList.size > 1
        ) {
            // Several association types are joined with joinToString's default comma-and-space
            // separator, so types A and B show as "A, B". A single type is shown as is, and an
            // empty list leaves partyType unchanged.
            partyType.text = userDetails.associationTypeDescriptionList.joinToString()
        } else if (ValidationUtils
                .isNotEmpty(userDetails.associationTypeDescriptionList)
            && userDetails.associationTypeDescriptionList.size == 1
        ) {
            partyType.text = userDetails.associationTypeDescriptionList[0]
        }

        // BIND TRANSACTIONS
        if (ValidationUtils.isNotEmpty(userDetails.hissabTransactionDetailsList)) {

            // Old rows are removed before new ones are added, so a repeated bind after resume does
            // not duplicate transactions.
            transacationHeader.visibility = View.VISIBLE
            partyTransactionList.removeAllViews()

            for (eachTrans in userDetails.hissabTransactionDetailsList) {

                // Each row is inflated with no parent and is only attached by addView at the end
                // of the loop body.
                val transView =
                    layoutInflater.inflate(R.layout.hissab_transactions, null)

                // Avatar
                transView.avatarLayout.visibility = View.GONE

                // The subtype is used both as the row title and, below, as the dynamicText label.
                transView.userName.text = eachTrans.transactionSubType

                // Date
                transView.transDate.text = eachTrans.transDate

                // Dynamic Text: show transaction subtype
                transView.dynamicText.visibility = View.VISIBLE
                transView.dynamicText.text = eachTrans.transactionSubType

                // TRANSACTION AMOUNT
                if (eachTrans.transactionType
                        .equals("Income", ignoreCase = true)
                ) {
                    // Matching ignores case: Income amounts turn green and Expense amounts use
                    // btn_invoice_up. Any other type keeps the layout's default colour.
                    transView.transAmount.setTextColor(
                        ContextCompat.getColor(
                            transView.transAmount.context,
                            R.color.green
                        )
                    )
                } else if (eachTrans.transactionType
                        .equals("Expense", ignoreCase = true)
                ) {
                    transView.transAmount.setTextColor(
                        ContextCompat.getColor(
                            transView.transAmount.context,
                            R.color.btn_invoice_up
                        )
                    )
                }

                transView.transAmount.text =
                    getString(R.string.rupee_symbol) +
                            ViewUtils.formatAmount(eachTrans.transactionAmount)

                // Paid Amount
                transView.paidAmount.text =
                    getString(R.string.rupee_symbol) +
                            ViewUtils.formatAmount(eachTrans.transactionPaidAmount)

                // For Money Borrowed or Money Lent, the paid column is recomputed as the
                // transaction amount minus whatever is still owed. For example, 1000 with
                // moneyToReceive 400 shows 600. moneyToReceive is tested first, so it wins when
                // both balances are positive. Only these two branches relabel the column as
                // amount_returned; every branch overwrites the paidAmount set just above.
                if (eachTrans.transactionSubType
                        .equals("Money Borrowed", ignoreCase = true)
                    || eachTrans.transactionSubType
                        .equals("Money Lent", ignoreCase = true)
                ) {
                    if (eachTrans.moneyToReceive > 0) {
                        transView.paidAmountTxt.text =
                            baseContext.getString(R.string.amount_returned)

                        transView.paidAmount.text =
                            baseContext.getString(R.string.rupee_symbol) +
                                    ViewUtils.formatAmount(
                                        eachTrans.transactionAmount - eachTrans.moneyToReceive
                                    )
                    } else if (eachTrans.moneyToGive > 0) {
                        transView.paidAmountTxt.text =
                            baseContext.getString(R.string.amount_returned)

                        transView.paidAmount.text =
                            baseContext.getString(R.string.rupee_symbol) +
                                    ViewUtils.formatAmount(
                                        eachTrans.transactionAmount - eachTrans.moneyToGive
                                    )
                    } else {
                        // When nothing is outstanding in either direction, the row falls back to
                        // transactionPaidAmount and keeps the layout's own label.
                        transView.paidAmount.text =
                            baseContext.getString(R.string.rupee_symbol) +
                                    ViewUtils.formatAmount(eachTrans.transactionPaidAmount)
                    }

                } else {
                    transView.paidAmount.text =
                        baseContext.getString(R.string.rupee_symbol) +
                                ViewUtils.formatAmount(eachTrans.transactionPaidAmount)
                }

                // NAME INITIAL
                if (ValidationUtils.isNotBlank(eachTrans.associationName)) {
                    transView.textAvatar.text =
                        AppUtils.getInitials(eachTrans.associationName)
                }

                // TRANSACTION CLICK
                transView.transactionLayout.setOnClickListener {

                    // Each lambda captures its own eachTrans, so tapping a row opens
                    // TransactionDetailsActivity for that row's transaction, with
                    // forExceptionalTransaction set and paymentModes passed through.
                    val intent = Intent(
                        this@AssociationDetailsActivity,
                        TransactionDetailsActivity::class.java
                    )
                    intent.putExtra("transactionDetails", eachTrans)
                    intent.putExtra("forExceptionalTransaction", true)
                    intent.putExtra("payment_modes", paymentModes)
                    startActivity(intent)
                }

                // Add View
                partyTransactionList.addView(transView)
            }
        } else {
            // With no transactions, the header is hidden and any rows left from an earlier bind
            // are removed.
            transacationHeader.visibility = View.GONE
            partyTransactionList.removeAllViews()
        }

        // BIND ATTACHMENTS
        if (ValidationUtils.isNotEmpty(userDetails.attachements)
            && userDetails.attachements.size > 0
        ) {

            // Attachments are laid out in a three-column grid, and a new adapter replaces any
            // earlier one on each bind.
            attachmentLayout.visibility = View.VISIBLE

            val listener = object : AttachmentClickListener {
                override fun onItemClick(v: View?, file: File?, isImage: Boolean) {
                    try {
                        // Only taps on image attachments that have a file do anything; they open a
                        // zoomed view starting from the tapped view.
                        if (isImage && ValidationUtils.isNotNull(file)) {
                            zoomImageFromView(v!!, file)
                        }
                    } catch (_: Exception) {

                    }
                }
            }

            // Create adapter and set it
            val adapter = AttachmentsAdapter(
                this,
                userDetails.attachements,
                listener
            )

            attachmentsList.layoutManager =
                GridLayoutManager(this, 3)
            attachmentsList.adapter = adapter

        } else {
            attachmentLayout.visibility = View.GONE
        }

        // BIND NOTES
        if (ValidationUtils.isNotEmpty(userDetails.remarksList)) {

            // The notes section is shown and filled only for a non-empty remarks list; otherwise
            // the whole section is hidden.
            notesLayout.visibility = View.VISIBLE
            bindNotes(userDetails.remarksList)
        } else {
            notesLayout.visibility = View.GONE
        }
    }

    // BIND NOTES
    @SuppressLint("InflateParams")
    private fun bindNotes(notes: List<String>) {

        // Clears earlier notes, then adds one view per remark in list order. The date view is
        // hidden for every note, since each remark is plain text with no date.
        notesListView.removeAllViews()

        for (i in notes.indices) {
            val notesView = layoutInflater.inflate(R.layout.transaction_note_view, null)

            notesView.notesText.text = notes[i]
            notesView.noteDate.visibility = View.GONE

            // The last note drops its divider, so three notes show dividers under the first two
            // only.
            if (i == notes.size - 1) {
                notesView.bottomLine.visibility = View.GONE
                notesView.noteDate.setPadding(0, 0, 15, 18)
            } else {
                notesView.bottomLine.visibility = View.VISIBLE
            }

            notesListView.addView(notesView)
        }
    }

    /**
     * The toolbar back tap and the system back button both simply finish this screen.
     */
    fun onBackTap(view: View) {
        finish()
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Opens help for MOBH05, the code that made helpNSupport visible in onCreate.
     */
    fun onClickHelp(v: View?) {
        openAppHelp("MOBH05")
    }

    // Call Clicked
    fun onCallClicked(view: View) {
        (application as LorriTroApplication).passcodeRequired = false
        // Uses the number currently displayed, so after a successful edit it dials the new one.
        // ACTION_DIAL only opens the dialer with the number filled in, and passcodeRequired is
        // cleared first, as before opening a PDF.
        val intent =
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", partyContact.text.toString(), null))
        startActivity(intent)
    }

    // Edited
    fun onEditClick(view: View) {

        // A valid submit calls the listener with which 0, the only value acted on, and that calls
        // fetchIfConnected(false) to begin sending the edit.
        showEditDialog(this@AssociationDetailsActivity, "", object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (which == 0) {
                    fetchIfConnected(false)
                }
            }
        })
        AppUtils2.disableForThreeSeconds(view)
    }

    /**
     * Reuses the shared take_input_dialog layout, hiding its notes, multi-button and message
     * sections and showing only the name and number fields. Both fields are prefilled from the
     * values now on screen, not from associationDetails.
     */
    private fun showEditDialog(
        activity: Activity?,
        message: String?,
        onClickListener: DialogInterface.OnClickListener?
    ) {
        try {

            val dialogBuilder = AlertDialog.Builder(activity!!)
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.take_input_dialog, null)

            // The dialog cannot be cancelled, so when a listener is given only the close button or
            // a valid submit dismisses it.
            dialogBuilder.setCancelable(false)
            dialogBuilder.setView(dialogView)
            val alert = dialogBuilder.create()

            // INITIALISE VIEWS
            val titleTV = dialogView.findViewById<TextView>(R.id.dialogTitle)
            titleTV.text = getString(R.string.edit_association)
            val titleDes = dialogView.findViewById<TextView>(R.id.dialogSubTitle)
            titleDes.text = getString(R.string.you_can_change_Name)
            val titleImage = dialogView.findViewById<ImageView>(R.id.dialogTitleImage)
            val btnClose = dialogView.findViewById<RelativeLayout>(R.id.closeView)
            val textMsg = dialogView.findViewById<TextView>(R.id.addNotes)
            textMsg.visibility = View.GONE
            val btnLayout = dialogView.findViewById<LinearLayout>(R.id.multiBtnLayout)
            btnLayout.visibility = View.GONE
            val whatsappView = dialogView.findViewById<RelativeLayout>(R.id.sendMsgLayout)
            whatsappView.visibility = View.GONE

            // Edit Options
            val editLayout = dialogView.findViewById<LinearLayout>(R.id.editLayout)
            editLayout.visibility = View.VISIBLE
            val editUserNameLay = dialogView.findViewById<TextInputLayout>(R.id.edit_userName)
            editUserNameLay.visibility = View.VISIBLE
            val editUserName = dialogView.findViewById<EditText>(R.id.editUserName)
            editUserName.setText(partyName.text.toString())
            val editMobNum = dialogView.findViewById<EditText>(R.id.editMobNum)
            editMobNum.setText(partyContact.text.toString())
            val submitBtn = dialogView.findViewById<MaterialButton>(R.id.submitBtn)
            submitBtn.visibility = View.VISIBLE

            alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alert.window!!.attributes.windowAnimations = R.style.NewDialogAnimation

            // CLICK LISTENERS
            if (onClickListener != null) {
                submitBtn.setOnClickListener {
                    // Name and number are compared ignoring case. If neither changed, a toast is
                    // shown and the dialog stays open; so changing only the letter case of the
                    // name, such as abc to ABC, counts as no change.
                    if (partyName.text.toString().equals(
                            editUserName.text.toString(),
                            ignoreCase = true
                        )
                    ) {
                        if (partyContact.text.toString().equals(
                                editMobNum.text.toString(),
                                ignoreCase = true
                            )
                        ) {
                            showToastResource(R.string.msg_edit_name_or_num)
                            return@setOnClickListener
                        }
                    }
                    // Number checks use the trimmed text, with characters up to and including
                    // space removed at both ends. The number must be non-empty, digits only and at
                    // least 10 long; for example, " 98765 " trims to 5 digits and is rejected. No
                    // upper length limit is checked.
                    if (editMobNum.text.toString().trim { it <= ' ' }.isEmpty()) {
                        showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                    } else if (!AppUtils2.matchesPattern(
                            editMobNum.text.toString().trim { it <= ' ' },
                            "[0-9]+"
                        )
                    ) {
                        showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                    } else if (editMobNum.text.toString().trim { it <= ' ' }.length < 10) {
                        showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                    } else if (editMobNum.text.toString().trim { it <= ' ' } == "") {
                        showMessage(getString(R.string.PleaseentervalidMobileNo))
                    } else {
                        // Only a changed field is stored, and it is stored untrimmed. An unchanged
                        // field keeps any value from an earlier submit, so onConnectionReady falls
                        // back to associationDetails only for a field never set.
                        if (!partyName.text.toString().equals(
                                editUserName.text.toString(),
                                ignoreCase = true
                            )
                        ) {
                            newUserName = editUserName.text.toString()
                        }
                        if (!partyContact.text.toString().equals(
                                editMobNum.text.toString(),
                                ignoreCase = true
                            )
                        ) {
                            newMobNum = editMobNum.text.toString()
                        }
                        alert.dismiss()
                        // The dialog is dismissed first, then the listener is called with a null
                        // dialog and which 0.
                        onClickListener.onClick(null, 0)
                    }
                }

                // Close dismisses without sending anything. With a null listener, the submit
                // button only closes the dialog and close is left unwired.
                btnClose.setOnClickListener { alert.dismiss() }
            } else {
                submitBtn.setOnClickListener { alert.dismiss() }
            }

            alert.show()
        } catch (e: Exception) {
            // An exception while building or showing the dialog is reported, and the dialog is not
            // shown if it came before show().
            CrashReporter.logException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the details through the code-503 path, including a return from
        // TransactionDetailsActivity, the dialer or the PDF viewer.
        fetchIfConnectedWithCode(false, 503)
    }

    fun onDownloadPdf(view: View) {
        // The flag must be set before the fetch starts, because fetchAssociationDetails reads it
        // while building the request.
        isForPdf = true
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Sends the edit with requestType edit. The request carries the user's identity, the party's
     * partyAlias, and a name and number that each come from the dialog's stored value when it is
     * not blank, or otherwise from associationDetails.
     */
    override fun onConnectionReady() {

        try {

            showProgress()

            val mapObj = UserAssociationRequest()
            mapObj.hissabUserId = AppPreferences.INSTANCE.getHissabUserId()
            mapObj.loginUserMobileNumber = AppPreferences.INSTANCE.getMobileNo()
            mapObj.userMobileNumber = AppPreferences.INSTANCE.getMobileNo()
            mapObj.actionUserId = AppPreferences.INSTANCE.getUserId().toLong()
            mapObj.mobileDetails= buildMobileDetails(AppPreferences.INSTANCE.getMobileNo())
            if (ValidationUtils.isNotBlank(newMobNum)) {
                mapObj.mobileNo = newMobNum
            } else {
                mapObj.mobileNo = associationDetails?.mobileNo
            }
            mapObj.partyAlias = associationDetails?.partyAlias
            if (ValidationUtils.isNotBlank(newUserName)) {
                mapObj.name = newUserName
            } else {
                mapObj.name = associationDetails?.name
            }
            mapObj.requestType = "edit"
            val finalJson = EncryptDecryptUtil()
                .encrypt(Gson().toJson(mapObj))

            val request = APIRequest()
            request.action = "/hissab/addModifyUserAssociation"
            request.entity = finalJson
            request.others = ""

            ApiClient.getRetrofit()
                .create(ApiService2::class.java)
                .postToDynamicUrl37(request.action, request)
                .enqueue(object : Callback<ServerResponse> {

                    override fun onResponse(
                        call: Call<ServerResponse>,
                        response: Response<ServerResponse>
                    ) {

                        hideProgress()

                        val serverResponse = response.body()
                        if (serverResponse != null
                            && serverResponse.status.equals("success", ignoreCase = true)
                        ) {
                            // The reply is read the same way as in fetchAssociationDetails: an
                            // errors list takes priority, and only a success result changes the
                            // screen.
                            val hissabResponse =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    HissabResponse::class.java
                                ) as HissabResponse

                            // ✅ Multiple error handling
                            if (ValidationUtils.isNotEmpty(hissabResponse.errors)
                                && hissabResponse.errors.size > 0
                            ) {
                                // Each non-blank error gets its own dialog, and the displayed name
                                // and number stay as they were.
                                for (error in hissabResponse.errors) {
                                    if (ValidationUtils.isNotBlank(error.errorMessage)) {
                                        AppUtils2.showMessageDialog(
                                            this@AssociationDetailsActivity,
                                            error.errorMessage, false, null
                                        )
                                    }
                                }
                            } else if (ValidationUtils
                                    .isNotBlank(hissabResponse.result)
                                && hissabResponse.result
                                    .equals("success", ignoreCase = true)
                            ) {

                                // UPDATE UI
                                if (ValidationUtils.isNotBlank(newUserName)) {
                                    // The screen is updated from the stored edits rather than from
                                    // a refetch; only a non-blank stored value replaces the text
                                    // shown.
                                    partyName.text = newUserName
                                }
                                if (ValidationUtils.isNotBlank(newMobNum)) {
                                    partyContact.text = newMobNum
                                    // Once a number has been saved, the add-number prompt is no
                                    // longer needed.
                                    addNoMgsView.visibility = View.GONE
                                }
                                if (ValidationUtils
                                        .isNotEmpty(hissabResponse.userAssociationList)
                                ) {
                                    // The returned association list is cached in AppPreferences as
                                    // Gson JSON, but only when the reply includes a non-empty one.
                                    AppPreferences.INSTANCE.setHissabUserAssociationList(
                                        Gson().toJson(hissabResponse.userAssociationList)
                                    )
                                }
                            }
                        } else {
                            hideProgress()
                            AppUtils2.showMessageDialog(
                                this@AssociationDetailsActivity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(
                        call: Call<ServerResponse>,
                        t: Throwable
                    ) {
                        // A network failure only hides progress: no message is shown, and the
                        // stored edits stay set.
                        hideProgress()
                    }
                })

        } catch (e: Exception) {
            // Exceptions while building or enqueuing the edit request hide progress and show the
            // internal-error dialog.
            hideProgress()
            AppUtils2.showMessageDialog(
                this@AssociationDetailsActivity,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }
}
