/*
 * Shows one invoice passed in through the intent, lets the user open every uploaded file, and then
 * approve or reject the invoice behind an OTP and passcode check. showInvoice fills the screen and
 * a three-column grid of server-hosted previews, and each tap on a preview feeds a viewed-file
 * count that gates the validate button. Submitting moves through request codes given to
 * fetchIfConnectedWithCode: 1001 checks the credit limit, 500 sends the OTP and starts the SMS
 * retriever and resend timer, and 501 verifies OTP and passcode and then calls fetchIfConnected.
 * onConnectionReady then sends the decision through the presenter. showResponse reports the
 * outcome and, on success, asks the presenter for the refreshed invoice, which comes back through
 * showInvoiceDetail.
 */
package com.lorritro.activities.shopkeeper.allInvoices

import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.MySMSBroadcastReceiver
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.AvailableCreditDto
import com.lorritro.models.FileDetailsBean
import com.lorritro.models.Invoice
import com.lorritro.models.OTPMaster
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.ShopkeeperInvoiceBean
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import kotlinx.android.synthetic.main.full_invoice_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.URLEncoder

/**
 * Of the AllInvoicesView callbacks, only showResponse and showInvoiceDetail do any work here; the
 * list-related ones are left empty because this screen shows a single invoice.
 */
class InvoiceDetailsActivity : BaseActivity(), AllInvoicesView {

    /**
     * Created in onCreate with this activity as its view, so presenter results come back into the
     * callbacks near the end of the class.
     */
    lateinit var presenter: AllInvoicesPresenter

    /**
     * Assigned only from the "Invoice_Data" extra in onCreate. showInvoiceDetail draws a refreshed
     * bean but does not replace this one, so onConnectionReady and showResponse always use the
     * requestNo the screen was opened with.
     */
    private lateinit var shopkeeperInvoiceBean: ShopkeeperInvoiceBean
    /**
     * Read only in the "Completed" branch of showInvoice: true shows the disbursal date there,
     * false shows the completion date.
     */
    private var forSupplier: Boolean = false
    /**
     * Kept in step with the radio group; onConnectionReady sends it and attaches the remark only
     * when it is false.
     */
    private var approved = false
    /**
     * Built in onCreate. sendOtp and checkAvailableCredit reach it through safe calls, while
     * verifyOtp dereferences it with !!.
     */
    private var apiService: ApiService2? = null
    /**
     * Held so that onBackPressed can cancel the countdown when the user backs out of OTP entry.
     */
    private var resendTimer: CountDownTimer? = null
    /**
     * Created together with the activity. sendOtp registers it after the SMS retriever starts, and
     * onDestroy unregisters it.
     */
    private var smsReceiver: MySMSBroadcastReceiver? = MySMSBroadcastReceiver()
    /**
     * Once regenerateOtp sets this, it stays true, so every later sendOtp shows its own progress.
     * The first send relies on the progress that checkAvailableCredit already showed.
     */
    private var otpRegenerate: Boolean = false
    /**
     * Goes up by one for each distinct file added to viewedFiles. Example: with three files,
     * opening the first twice and the second once gives 2 against a totalCount of 3, so the button
     * still refuses.
     */
    private var verifiedCount = 0
    /**
     * Files here are URL strings wrapped in File. File equality compares path strings, so two taps
     * on the same preview produce equal entries.
     */
    private val viewedFiles = HashSet<File>()
    /**
     * Set from the size of the invoice's file list in showInvoice.
     */
    private var totalCount = 0

    /**
     * setContentView has to run before showInvoice, because the synthetic view references below
     * read from this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_invoice_details)

        apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        presenter = AllInvoicesPresenter(this)

        // When the extra is missing, forSupplier keeps its default of false.
        if (intent.hasExtra("for_supplier")) {
            forSupplier = intent.getBooleanExtra("for_supplier", false)
        }

        // Without "Invoice_Data" nothing is drawn and shopkeeperInvoiceBean stays unassigned.
        if (ValidationUtils.isNotNull(intent.extras)) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("Invoice_Data")) {
                shopkeeperInvoiceBean = bundle.get("Invoice_Data") as ShopkeeperInvoiceBean
                showInvoice(shopkeeperInvoiceBean)
            }
        }

        // Approving hides the remark field and empties it, so a remark typed during an earlier
        // rejection choice is dropped. Rejecting shows the field, and validateApprovalInput then
        // requires text in it.
        invoiceValidationRdbg!!.setOnCheckedChangeListener { _, _ ->
            if (invoiceValidationRdbg!!.checkedRadioButtonId == R.id.approved) {
                approved = true
                tvlRemark!!.visibility = View.GONE
                tvRemark!!.text?.clear()
            } else if (invoiceValidationRdbg!!.checkedRadioButtonId == R.id.rejected) {
                approved = false
                tvlRemark!!.visibility = View.VISIBLE
            }
        }

        // Approval does not send the OTP straight away. Code 1001 first runs the credit check, and
        // that check moves the flow on to code 500.
        invoiceValidateBtn!!.setOnClickListener {
            // Approval is allowed only once every file has been opened. With no files, both
            // counts stay 0 and the check passes at once.
            if (totalCount == verifiedCount) {
                if (validateApprovalInput()) {
                    fetchIfConnectedWithCode(
                        showDialog = false,
                        requestCode = 1001
                    )
                }
            } else {
                showMessage(getString(R.string.msg_verify_all_invoices))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showInvoice(screenData: ShopkeeperInvoiceBean) {

        // Passed to the adapter unchanged; the adapter reads only filePath from each entry.
        val invoicePreviewList: List<FileDetailsBean> = screenData.filePaths

        // Opens the tapped preview zoomed and counts it as verified
        val previewListener = object : FilePreviewAdapter.OnItemClickListener {
            override fun onItemClick(view: View, file: File) {
                try {
                    if (ValidationUtils.isNotNull(file)) {
                        zoomImageFromView(view, file)
                        // This only runs after zoomImageFromView returns without throwing. If
                        // zooming fails, the catch below swallows the error and the tap is not
                        // counted. A file counts once, however often it is opened.
                        if (viewedFiles.add(file)) verifiedCount = verifiedCount + 1
                    }
                } catch (ex: Exception) {

                }
            }
        }

        val previewAdapter = FilePreviewAdapter(this, invoicePreviewList, previewListener)

        // If the list is empty, totalCount keeps its earlier value, which is 0 on the first call.
        // When showInvoiceDetail calls this method again with a non-empty list, totalCount is
        // reset, but verifiedCount and viewedFiles carry over.
        if (ValidationUtils.isNotEmpty(screenData.filePaths)) {
            totalCount = screenData.filePaths.size
        }

        // Three columns per row; RecyclerView decides the rows from getItemCount.
        invoicePreviews!!.layoutManager = GridLayoutManager(this, 3)

        invoicePreviews!!.adapter = previewAdapter
        invoiceDate!!.text = screenData.date
        invoiceAmount!!.text = "${getString(R.string.rupee_symbol)} ${screenData.disburseAmount}"
        invoiceSupplier!!.text = screenData.displayName
        invoiceUtrReference!!.text = screenData.utrReference
        // The reference row appears only when a UTR reference is present. Its text is set above
        // either way.
        if (ValidationUtils.isNotBlank(screenData.utrReference)) {
            referenceLayout!!.visibility = View.VISIBLE
        } else {
            referenceLayout!!.visibility = View.GONE
        }
        invoiceStatus!!.text = screenData.invoiceStatus

        /** Start ==== Left out Amount */
        leftOverAmount!!.text =
            "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(screenData.leftoverAmount)}"
        // The string form of a zero amount is "0.0", and in that case the requested amount
        // replaces the disbursed one. Example: disburseAmount 0.0 with requestedAmount 5000 shows
        // the rupee symbol followed by formatAmount(5000). A non-zero disbursed amount keeps the
        // unformatted text set earlier.
        if (screenData.disburseAmount.toString().equals("0.0", true)) {
            invoiceAmount!!.text =
                "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(screenData.requestedAmount)}"
        }
        /** End ==== Left out Amount */
        leftOverAmount!!.text =
            "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(screenData.leftoverAmount)}"


        // Each status is matched ignoring case, and the first match wins, so "verification
        // pending" also reaches its branch. Only that branch makes the validate button and the
        // approval layout visible, and no branch hides them.
        when {
            screenData.invoiceStatus.equals("In progress", true) -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
                completedDate!!.visibility = View.GONE
                amountType!!.text = getString(R.string.msg_requested_amount)
            }
            // Here completedDate holds the label text and disbursedDate holds the date value next
            // to it.
            screenData.invoiceStatus.equals("Disbursed", true) -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
                completedDate!!.text = getString(R.string.disbursed_date)
                disbursedDate!!.text = screenData.disburseDate
            }
            screenData.invoiceStatus.equals("Completed", true) -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.green))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.green))
                // A supplier sees when the money was disbursed; anyone else sees when the invoice
                // was completed.
                if (forSupplier) {
                    completedDate!!.text = getString(R.string.disbursed_date)
                    disbursedDate!!.text = screenData.disburseDate
                } else {
                    completedDate!!.text = getString(R.string.completed_date)
                    disbursedDate!!.text = screenData.completedDate
                }
            }
            screenData.invoiceStatus.equals("Rejected", true) -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
                completedDate!!.visibility = View.GONE
                amountType!!.text = getString(R.string.msg_requested_amount)
            }
            screenData.invoiceStatus.equals("Verification Pending", true) -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
                completedDate!!.visibility = View.GONE
                invoiceValidateBtn!!.visibility = View.VISIBLE
                invoiceApproveLayout!!.visibility = View.VISIBLE
                amountType!!.text = getString(R.string.msg_requested_amount)
            }
            else -> {
                invoiceStatus!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
                invoiceAmount!!.setTextColor(ContextCompat.getColor(this, R.color.base_color))
            }
        }

        // Uses the same "0.0" string comparison as the amount check above; a zero leftover hides
        // the whole row.
        if (screenData.leftoverAmount.toString() == "0.0") {
            leftOverAmountLayout!!.visibility = View.GONE
        } else {
            leftOverAmountLayout!!.visibility = View.VISIBLE
        }

        // Text on a white avatar uses text_color and text on any other colour is white, which
        // keeps the initials readable. The colour string must be one that Color.parseColor
        // accepts.
        val brandColor = AppUtils2.nextBrandColor()
        if (brandColor.equals("#ffffff", true)) {
            textAvatar!!.setTextColor(ContextCompat.getColor(baseContext, R.color.text_color))
        } else {
            textAvatar!!.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
        }
        // SRC_ATOP paints the brand colour only where the background drawable is drawn, so the
        // drawable keeps its shape.
        textAvatarView!!.background.setColorFilter(
            Color.parseColor(brandColor),
            PorterDuff.Mode.SRC_ATOP
        )

        if (ValidationUtils.isNotBlank(screenData.displayName)) {
            // "Ram Kumar" gives "RK", "Ramesh" gives "Ra".
            textAvatar?.text = AppUtils.getInitials(screenData.displayName)
        }

        if (ValidationUtils.isNotBlank(screenData.bankName)) {
            bankNameLayout!!.visibility = View.VISIBLE
            bankName!!.text = screenData.bankName
        } else {
            bankNameLayout!!.visibility = View.GONE
        }
        // The IFSC row is always made visible, even when the code is blank.
        ifscLayout!!.visibility = View.VISIBLE
        bankIfscCode!!.text = screenData.bankIFSCCode
        accountNum!!.text = screenData.bankAccountDetail
        invoiceDate!!.text = screenData.date

        if (ValidationUtils.isNotBlank(screenData.gstNo)) {
            gstNumber!!.text = screenData.gstNo
        } else {
            gstNumber!!.visibility = View.GONE
        }

        // The rating is stored as a string and parsed with toFloat, so "4.5" becomes 4.5f.
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        if (ValidationUtils.isNotBlank(screenData.invoiceUploadRating)) {
            invoiceRatingLayout!!.visibility = View.VISIBLE
            invoiceRating!!.rating = screenData.invoiceUploadRating.toFloat()
        } else {
            invoiceRatingLayout!!.visibility = View.INVISIBLE
        }

        if (ValidationUtils.isNotBlank(screenData.invoiceDisbursalRating)) {
            disbursedRatingLayout!!.visibility = View.VISIBLE
            disbursedRating!!.rating = screenData.invoiceDisbursalRating.toFloat()
        } else {
            disbursedRatingLayout!!.visibility = View.INVISIBLE
        }

        // The rejection reason is shown only when the status is Rejected and a remark exists;
        // every other case hides it.
        if (ValidationUtils.isNotBlank(screenData.remarks) && screenData.invoiceStatus.equals(
                "Rejected",
                true
            )
        ) {
            rejectionLayout!!.visibility = View.VISIBLE
            rejectionMsge!!.text = screenData.remarks
        } else {
            rejectionLayout!!.visibility = View.GONE
        }
    }

    // Adapter for the invoice file previews
    class FilePreviewAdapter(
        private val activity: Activity,
        val list: List<FileDetailsBean>,
        private val onRecyclerItemClickListener: OnItemClickListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The File handed to the listener wraps the remote image URL, not a local file. The
         * activity uses it only as a key for counting viewed files.
         */
        interface OnItemClickListener {
            fun onItemClick(view: View, file: File)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Each bind shows the spinner, starts the Glide load, applies the review styling and wires
         * the tap. Because of this, a recycled holder gets all of its state set again.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is FileViewHolder) {
                viewHolder.progressBar!!.visibility = View.VISIBLE

                // URLEncoder uses form encoding. For example, "inv/a b.jpg" becomes
                // "inv%2Fa+b.jpg", so the whole path fits in one documentPath query value.
                val encodedPath = URLEncoder.encode(list[position].filePath, "UTF-8")
                val imageUrl =
                    "${AppConfig.serverKey}mobile/getImageByImagePath?documentPath=$encodedPath"

                // Both listener methods only hide the spinner and return false, which lets Glide
                // go on to put the image, or its error handling, into imageView as normal.
                Glide.with(activity).load(imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            viewHolder.progressBar!!.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            viewHolder.progressBar!!.visibility = View.GONE
                            return false
                        }
                    })
                    .into(viewHolder.imageView!!)

                // default green border + hide delete in review mode
                val imageFile = File(imageUrl)
                viewHolder.rootLayout!!.setBackgroundResource(R.drawable.border_green)
                viewHolder.deleteImage!!.visibility = View.GONE

                // The tap rebuilds the same URL string as the load above, from the position
                // captured at this bind. The equal File values that result are what let
                // viewedFiles count each preview only once.
                viewHolder.rootLayout!!.setOnClickListener {
                    if (ValidationUtils.isNotNull(onRecyclerItemClickListener)) {
                        val clickEncodedPath =
                            URLEncoder.encode(list[position].filePath, "UTF-8")
                        val clickImageUrl =
                            "${AppConfig.serverKey}mobile/getImageByImagePath?documentPath=$clickEncodedPath"
                        onRecyclerItemClickListener.onItemClick(viewHolder.imageView!!, File(clickImageUrl))
                    }
                }
            }
        }

        /**
         * Inflates with attachToRoot false, so RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.document_list_item, parent, false)
            return FileViewHolder(itemView)
        }

        /* Invoice Upload File Holder*/
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The casts below run when the holder is created, so document_list_item must contain
             * all four ids, or building the holder fails.
             */
            @SuppressLint("CutPasteId")
            val imageView: ImageView? = view.findViewById(R.id.imageview)!!

            val deleteImage: ImageView? = (view.findViewById(R.id.deleteImage)) as ImageView
            val rootLayout: RelativeLayout? = (view.findViewById(R.id.rootView)) as RelativeLayout
            val progressBar: ProgressBar? = (view.findViewById(R.id.imageLoadProgress)) as ProgressBar
        }
    }

    /**
     * Click handler from the layout. It goes through onBackPressed, so an open OTP step is closed
     * before the screen is left.
     */
    fun back(view: View) {
        onBackPressed()
    }

    /**
     * Checks run in order and stop at the first failure, which focuses the field at fault.
     * Example: OTP "12345" fails the six-character rule before the passcode is looked at. The
     * emptiness checks trim the text, but the length checks count the untrimmed text.
     */
    private fun validateOtpInputs(): Boolean {
        if (textOTP!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterOTP, Toast.LENGTH_SHORT).show()
            textOTP!!.requestFocus()
            return false
        } else if (textOTP!!.text.toString().length < 6) {
            Toast.makeText(this, R.string.PleaseEntervalidOTP, Toast.LENGTH_SHORT).show()
            textOTP!!.requestFocus()
            return false
        } else if (textPassCode!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterPasscode, Toast.LENGTH_SHORT).show()
            textPassCode!!.requestFocus()
            return false
        } else if (textPassCode!!.text.toString().length < 4) {
            Toast.makeText(this, R.string.PleaseEnterPasscode, Toast.LENGTH_SHORT).show()
            textPassCode!!.requestFocus()
            return false
        } else {
            return true
        }
    }

    /**
     * The button is disabled for three seconds, so repeated taps cannot queue several verify
     * requests. Request code 501 leads to verifyOtp.
     */
    fun submitOtpPasscode(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateOtpInputs()) {
            fetchIfConnectedWithCode(
                showDialog = false,
                requestCode = 501
            )
        }

    }

    /**
     * A resend goes straight to sendOtp, without the connection check or the credit check that the
     * first send went through.
     */
    fun regenerateOtp(view: View) {
        otpRegenerate = true
        sendOtp()
    }

    /**
     * @param responseDTO is captured when API execution completed (Successfully/Failure)
     * Show success message of an action
     * Show error message, if occurred any during some action or API call
     */
    override fun showResponse(responseDTO: ResponseDTO) {
        if (ValidationUtils.isNotNull(responseDTO)) {
            // Every error in the list opens its own dialog, one after another.
            if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                for (errorDTO in responseDTO.errors) {
                    // show error message
                    AppUtils2.showMessageDialog(
                        this,
                        errorDTO.errorMessage,
                        false,
                        null
                    )
                }
            } else if (responseDTO.result.equals("success", true)) {
                // The screen updates below run only when the user dismisses the success dialog,
                // not when the response arrives.
                AppUtils2.showMessageDialog(
                    this,
                    responseDTO.successMessage,
                    false
                ) { _, _ ->
                    // let's update UI if success
                    otpLayout!!.visibility = View.GONE
                    infoLayout!!.visibility = View.VISIBLE
                    invoiceApproveLayout!!.visibility = View.GONE
                    invoiceValidateBtn!!.visibility = View.GONE

                    // refresh shopkeeper invoices
                    val bean = ShopkeeperInvoiceBean()
                    // Only userId and requestNo are filled in, which is enough for the presenter
                    // to look up this invoice again. The stored userId must parse as a Long.
                    bean.userId = MySharedPrefs.INSTANCE.userId.toLong()
                    bean.requestNo = shopkeeperInvoiceBean.requestNo

                    // Get latest invoice details & update status
                    presenter.onShopkeeperSelected(bean)
                    // mark the invoice list for reload
                    AllInvoicesActivity.setReloadFlag(true)

                }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    true,
                    null
                )
            }
        }
    }

    /**
     * Called for request code 500 after the credit check, and directly from regenerateOtp. It
     * switches the screen to OTP entry only when the server reports success.
     */
    private fun sendOtp() {
        if (otpRegenerate) {
            showProgress()
        }
        // The OTP request carries the mobile number from preferences and a fixed OTP type. It is
        // serialised with Gson and encrypted, and then sent as the APIRequest entity.
        val otpMaster = OTPMaster()
        otpMaster.mobileNo = MySharedPrefs.INSTANCE.mobileNo

        otpMaster.otpType = "Invoice Upload Otp"
        val gson = Gson()
        val entity = gson.toJson(otpMaster)
        val encryptDecryptUtil = EncryptDecryptUtil()
        val encryptedEntity = encryptDecryptUtil.encrypt(entity)
        val apiRequest = APIRequest()
        apiRequest.action = "/all/generateotp"
        apiRequest.entity = encryptedEntity
        apiRequest.others = ""
        apiService?.generateOtpForAll(
            AppConfig.contentTypeJson,
            AppConfig.defaultPin,
            apiRequest
        )?.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(
                call: Call<ServerResponse>,
                response: Response<ServerResponse>
            ) {
                try {
                    // Hides whatever progress is showing, including the progress that
                    // checkAvailableCredit left up before handing over to this call.
                    hideProgress()
                    val serverResponse = response.body()
                    // The retriever, timer and OTP layout start only for an exact, case-sensitive
                    // "success" status.
                    if (serverResponse != null && serverResponse.status != null && serverResponse.status == "success") {
                        // start listening for the OTP SMS
                        val task = SmsRetriever.getClient(this@InvoiceDetailsActivity).startSmsRetriever()

                        task.addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(aVoid: Void?) {
                                // Successfully started retriever, expect OTP message
                                if (getSmsReceiver() != null) getSmsReceiver()!!.setListener(this@InvoiceDetailsActivity)
                                // The receiver is registered again on every successful start,
                                // including each resend; onDestroy unregisters it.
                                registerReceiver(
                                    getSmsReceiver(),
                                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                                )
                            }
                        })
                        task.addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                // Failed to start retriever, inspect Exception for more details
                            }
                        })


                        // A 60-second countdown that ticks every second and keeps Resend disabled
                        // until it finishes. Example: 45300 ms remaining gives seconds 45, minutes
                        // 0 and remainder 45, so the label shows "00:45".
                        setResendTimer(object : CountDownTimer(1 * 60000.toLong(), 1000) {
                            override fun onFinish() {
                                findViewById<TextView>(R.id.btnResend)?.setEnabled(true)
                            }

                            override fun onTick(miles: Long) {
                                (findViewById<TextView>(R.id.btnResend)).setEnabled(false)
                                val seconds = (miles / 1000).toInt()
                                val minutes = seconds / 60
                                val seconds1 = seconds % 60
                                val minutesStr = String.format("%02d", minutes)
                                val secondsStr = String.format("%02d", seconds1)
                                (findViewById<TextView>(R.id.resendTimer)).text =
                                    minutesStr + ":" + secondsStr
                            }
                        }.start())
                        // Swaps the invoice details for the OTP entry form; onBackPressed reverses
                        // this.
                        otpLayout?.visibility = View.VISIBLE
                        infoLayout!!.visibility = View.GONE
                        invoiceValidateBtn!!.visibility = View.GONE
                    } else if (serverResponse != null && null != serverResponse.status) {
                        AppUtils2.showMessageDialog(
                            this@InvoiceDetailsActivity,
                            serverResponse.message,
                            false,
                            null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this@InvoiceDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@InvoiceDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@InvoiceDetailsActivity,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }

        })
    }

    /**
     * API to verify OTP
     */
    private fun verifyOtp(otpText: String?, passcode: String?) {
        showProgress()
        // The request reuses the device details from buildMobileDetails, with the typed OTP and
        // passcode added before everything is encrypted.
        val mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        mobileDetails.otp = otpText
        mobileDetails.accessCode = passcode
        val gson = Gson()
        val jsonString = gson.toJson(mobileDetails)
        val encryptDecryptUtil = EncryptDecryptUtil()
        val encryptedEntity = encryptDecryptUtil.encrypt(jsonString)
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/verifyUserOtpAndPasscode"
        apiRequest.entity = encryptedEntity
        apiRequest.others = ""

        apiService!!.verifyUserOtpAndPasscode(
            AppConfig.contentTypeJson,
            apiRequest
        ).enqueue(object : Callback<ServerResponse?> {
            override fun onResponse(
                call: Call<ServerResponse?>,
                response: Response<ServerResponse?>
            ) {
                try {
                    val serverResponse = response.body()
                    // The status is compared ignoring case. On success the progress stays up,
                    // because fetchIfConnected continues the flow from here.
                    if (null != serverResponse && serverResponse.status?.equals(
                            "success",
                            ignoreCase = true) == true) {
                        // Success
                        fetchIfConnected(false)
                    } else if (null != serverResponse) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@InvoiceDetailsActivity,
                            serverResponse.message,
                            false,
                            null
                        )
                    } else {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@InvoiceDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@InvoiceDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@InvoiceDetailsActivity,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    /**
     * Called when the network connection is ready; submits the approval or rejection of the invoice.
     */
    override fun onConnectionReady() {
        // The same mobile number goes into two fields and the same user id into three, all taken
        // from preferences.
        val invoice = Invoice()
        invoice.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        invoice.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        invoice.userId = MySharedPrefs.INSTANCE.userId.toLong()
        invoice.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        invoice.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        invoice.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        invoice.approved = approved
        // The remark is attached only when rejecting, so an approval never carries remark text.
        if (!approved) {
            invoice.remarks = tvRemark!!.text.toString()
        }
        // The invoice id is the requestNo of the bean the screen was opened with, parsed to Long.
        invoice.invoiceId = shopkeeperInvoiceBean.requestNo.toLong()

        // The presenter holds this activity as its view, and showResponse handles the success or
        // error dialogs that follow.
        presenter.addInvoice(invoice)
    }

    /**
     * Called when the network connection is ready for the given request code:
     * 500 sends the OTP, 501 verifies OTP and passcode, 1001 checks the credit limit.
     */
    override fun onConnectionReadyWithCode(connType: Int) {
        // Request codes other than 500, 501 and 1001 are ignored.
        when (connType) {
            500 -> {
                sendOtp()
            }
            501 -> {
                val otpText = textOTP!!.text.toString()
                val passcode = textPassCode!!.text.toString()
                verifyOtp(otpText, passcode)
            }
            1001 -> {
                checkAvailableCredit()
            }
        }
    }

    /**
     * API to check the available credit limit before the OTP is sent
     */
    private fun checkAvailableCredit() {
        // The entity here is the encrypted userId string itself, not a JSON object.
        try {
            showProgress()
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encryptedEntity = encryptDecryptUtil.encrypt(MySharedPrefs.INSTANCE.userId)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/getAvailableCreditLimit"
            apiRequest.entity = encryptedEntity
            apiRequest.others = ""
            apiService?.getAvailableCreditLimit(apiRequest)?.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    try {
                        val serverResponse = response.body()
                        if (null != serverResponse && null != serverResponse.status
                            && serverResponse.status.equals("success", ignoreCase = true)) {
                            try {
                                val encryptedEntity = serverResponse.entity
                                // A success status with an empty entity still ends in the generic
                                // error dialog.
                                if (encryptedEntity.length > 0) {
                                    val encryptDecryptUtil = EncryptDecryptUtil()
                                    val decryptedEntity =
                                        encryptDecryptUtil.decrypt(encryptedEntity)
                                    val gson = Gson()
                                    val availableCredit =
                                        gson.fromJson(decryptedEntity, AvailableCreditDto::class.java)
                                    // Check if Object is not null
                                    if (ValidationUtils.isNotNull(availableCredit)) {
                                        fetchIfConnectedWithCode(
                                            showDialog = false,
                                            requestCode = 500
                                        )
                                    } else {
                                        hideProgress()
                                        AppUtils2.showMessageDialog(
                                            this@InvoiceDetailsActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false,
                                            null
                                        )
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@InvoiceDetailsActivity,
                                        getString(R.string.SomethingwentwrongPleasetryagain),
                                        false,
                                        null
                                    )
                                    hideProgress()
                                }
                            } catch (ex: Exception) {
                                hideProgress()
                                ex.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@InvoiceDetailsActivity,
                                    "Oops. Something went wrong. Please try again.",
                                    false,
                                    null
                                )
                            }
                        } else if (null != serverResponse && ValidationUtils.isNotBlank(serverResponse.message)) {
                            hideProgress()
                            AppUtils2.showMessageDialog(
                                this@InvoiceDetailsActivity,
                                serverResponse.message,
                                false
                            ) { _, _ -> }
                        } else {
                            hideProgress()
                            AppUtils2.showMessageDialog(
                                this@InvoiceDetailsActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@InvoiceDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@InvoiceDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        } catch (ex: Exception) {
            hideProgress()
            ex.printStackTrace()
        }
    }


    /**
     * checkedRadioButtonId returns -1 when no option is selected, so the user must choose before
     * anything is sent. A rejection also needs a non-empty remark.
     */
    fun validateApprovalInput(): Boolean {
        return when {
            invoiceValidationRdbg!!.checkedRadioButtonId == -1 -> {
                showMessage(getString(R.string.msg_is_invoice_approved))
                false
            }
            invoiceValidationRdbg!!.checkedRadioButtonId == R.id.rejected -> {
                // The text is not trimmed, so a single space counts as a remark.
                if (tvRemark!!.text == null || tvRemark!!.text!!.isEmpty()) {
                    showMessage(getString(R.string.msg_add_rejection_remark))
                    false
                } else {
                    true
                }
            }
            else -> {
                true
            }
        }
    }

    // AllInvoicesView callbacks
    override fun showInvoices(list: List<ShopkeeperInvoiceBean>) {

    }

    /**
     * Redraws the screen with the refreshed bean after a successful decision; the stored
     * shopkeeperInvoiceBean is left unchanged.
     */
    override fun showInvoiceDetail(shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
        showInvoice(shopkeeperInvoiceBean)
    }

    override fun refreshList() {

    }

    override fun showStatusOptions(list: List<String>) {

    }

    /**
     * The receiver that sendOtp registers has this activity as its listener. A non-blank code
     * fills the OTP field, but the user still enters the passcode and taps submit.
     */
    override fun onOtpReceived(otp: String?) {
        super.onOtpReceived(otp)
        try {
            if (ValidationUtils.isNotBlank(otp)) {
                textOTP!!.setText(otp)
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * While OTP entry is open, back returns to the invoice details instead of leaving. It clears
     * both inputs and cancels the resend countdown, so a later send starts clean.
     */
    override fun onBackPressed() {
        if (otpLayout!!.visibility == View.VISIBLE) {
            otpLayout!!.visibility = View.GONE
            infoLayout!!.visibility = View.VISIBLE
            invoiceValidateBtn!!.visibility = View.VISIBLE

            if (ValidationUtils.isNotNull(textOTP!!.text))
                textOTP!!.text?.clear()
            if (ValidationUtils.isNotNull(textPassCode!!.text))
                textPassCode!!.text?.clear()

            if (ValidationUtils.isNotNull(resendTimer)) {
                resendTimer?.cancel()
            }

        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        try {
            // unregisterReceiver throws if the SMS retriever never started, so nothing was
            // registered.
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    // Keeps the running OTP resend timer
    fun setResendTimer(resendTimer: CountDownTimer?) {
        this.resendTimer = resendTimer
    }

    // Get Broadcast  Receiver
    fun getSmsReceiver(): MySMSBroadcastReceiver? {
        return smsReceiver
    }

}
