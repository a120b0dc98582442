/*
 * Shows a user profile screen in one of two modes, chosen by whether the intent carries the
 * "for_supplier" extra. The supplier mode is filled from an encrypted getSupplierSummary call. The
 * shopkeeper mode is filled from the MobileScreenData JSON in the intent and again through
 * onMobileScreenDataLoaded. Each server call builds an APIRequest whose entity is text encrypted
 * by EncryptDecryptUtil, sends it through ApiService2 with Retrofit's enqueue, and treats a
 * ServerResponse status equal to "success", ignoring case, as success. onResume and
 * onLogOutPressed pass a request code to fetchIfConnectedWithCode, and onConnectionReadyWithCode
 * matches that code to pick logoutUser, fetchSupplierSummary or requestMobileScreenData.
 */
package com.lorritro.activities.shopkeeper

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CircleImageView
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LoginActivity
import com.lorritro.database.NotificationDao
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.DocumentBean
import com.lorritro.models.LocationDetailsDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperDataDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.SupplierAddressDetails
import com.lorritro.models.SupplierSummaryDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.MobileDetailsDTO
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Activity whose onCreate runs before onResume in the Android lifecycle, so isSupplierView and
 * mobileScreenData are already set when the resume fetch is routed.
 */
class UserProfile : BaseActivity() {
    /**
     * Builds a MobileDetailsDTO from the device, operator, location, remote address and
     * notification token, then encrypts its JSON and posts it to the mobileLogout action. A
     * successful response ends the local session. Any other outcome shows a dialog and leaves the
     * stored user data in place.
     */
    private fun logoutUser(mobileNo: String) {
        showProgress()
        val mobileDetailsDTO: MobileDetailsDTO = MobileDetailsDTO()
        mobileDetailsDTO.setLoginUserMobileNumber(mobileNo)
        mobileDetailsDTO.setImeiNumber(imeiNumber)
        mobileDetailsDTO.setOperatorDetails(operatorName)
        val locationDetailsDTO: LocationDetailsDTO = LocationDetailsDTO()
        // Concatenating with an empty string turns the coordinates into the strings the
        // LocationDetailsDTO setters take.
        locationDetailsDTO.setLatitude("" + latitude)
        locationDetailsDTO.setLongitude("" + longitude)
        mobileDetailsDTO.setRemoteAddress(BaseActivity.remoteAddress)
        mobileDetailsDTO.setLocationDetails(locationDetailsDTO)
        mobileDetailsDTO.setNotificationToken(AppPreferences.getNotifToken())
        val entity: String =
            Gson().toJson(mobileDetailsDTO)
        // The whole JSON object is encrypted as one string and carried in entity. action names the
        // server route and others is sent empty.
        val encrypt: String = EncryptDecryptUtil().encrypt(entity)
        val request: APIRequest = APIRequest()
        request.action = "/mobile/mobileLogout"
        request.entity = encrypt
        request.others = ""

        // A new ApiService2 is created from the shared Retrofit instance on each logout call.
        val apiService = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)

        val repositriesCall: Call<ServerResponse> = apiService.mobileLogout(request)
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks back on the main thread, so the views and dialogs can be touched here
        // directly.
        repositriesCall.enqueue(object : Callback<ServerResponse?> {
            override fun onResponse(
                call: Call<ServerResponse?>,
                response: Response<ServerResponse?>
            ) {

                try {
                    primaryProgressDialog.dismiss()

                    val serverResponse: ServerResponse? = response.body()

                    // The status match ignores case, so "SUCCESS" and "Success" both count as a
                    // successful logout.
                    if (serverResponse != null && serverResponse.getStatus()
                            .equals("success", ignoreCase = true)
                    ) {
                        // LoginActivity is started before finish. The clearing steps after finish
                        // still run because finish only schedules this activity's destruction and
                        // does not stop the method.
                        startActivity(
                            Intent(
                                this@UserProfile,
                                LoginActivity::class.java
                            )
                        )
                        finish()
                        // Stored user id, notification counter, session and the local notification
                        // table are all cleared, so the next user starts with none of this
                        // account's data.
                        AppPreferences.removeUserId()
                        AppPreferences.setNotificationCounter(0)
                        AppPreferences.clearSession()
                        NotificationDao(this@UserProfile).deleteAll()
                    } else if (serverResponse != null) {
                        AppUtils2.showMessageDialog(this@UserProfile, serverResponse.getMessage(), false, null)
                    } else if (response.errorBody() != null && response.raw().code == 401) {
                        AppUtils2.showMessageDialog(
                            this@UserProfile,
                            getString(R.string.invalid_cred),
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the response, including one from the
                    // clearing steps, still dismisses the progress dialog and shows the generic
                    // message.
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@UserProfile,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            // Called when the request could not be completed, for example on a network error. It
            // gets the same generic message as an exception in onResponse.
            override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                primaryProgressDialog.dismiss()
                AppUtils2.showMessageDialog(
                    this@UserProfile,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    /**
     * The screen data parsed from the intent in onCreate. fetchSupplierSummary reads it for the
     * supplier id and bindSupplierSummary reads it for the login user fields. It stays null if the
     * intent lacks the JSON extra, since Gson returns null for null input.
     */
    private var mobileScreenData: MobileScreenData? = null
    /**
     * Taken from the boolean value of "for_supplier". It decides whether the resume fetch loads
     * the supplier summary or the shopkeeper screen data.
     */
    private var isSupplierView = false

    /**
     * Posts the supplier master id to getSupplierSummary and, on success, binds the decrypted
     * SupplierSummaryDTO into the supplier views. Without a supplier DTO in the screen data, no
     * request is made and the generic error is shown instead.
     */
    private fun fetchSupplierSummary(mobileScreenData: MobileScreenData?) {
        try {
            if (ValidationUtils.isNotNull(mobileScreenData?.getSupplierDTO())) {
                val encrypt: String =
                    EncryptDecryptUtil().encrypt(mobileScreenData?.getSupplierDTO()?.getSuppliermasterId().toString())
                val request: APIRequest = APIRequest()
                request.action = "/mobile/getSupplierSummary"
                request.entity = encrypt
                request.others = ""
                val apiService =
                    ApiClient.getRetrofit().create<ApiService2?>(ApiService2::class.java)
                // The call is nullable here, so if the service returns null, the safe call skips
                // enqueue and no callback runs.
                val repositriesCall: Call<ServerResponse?>? = apiService.getSupplierSummary(request)
                repositriesCall?.enqueue(object : Callback<ServerResponse?> {
                    override fun onResponse(
                        call: Call<ServerResponse?>,
                        response: Response<ServerResponse?>
                    ) {

                        try {
                            // Progress is hidden first, so every branch below starts with the
                            // indicator already gone.
                            hideProgress()
                            val serverResponse: ServerResponse? = response.body()
                            if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus()
                                    .equals("success", ignoreCase = true)
                            ) {
                                try {
                                    // The response entity is decrypted and then parsed as JSON. A
                                    // failure in either step, or while binding, is printed and the
                                    // generic error message is shown.
                                    var decrypt: String? = null
                                    decrypt =
                                        EncryptDecryptUtil().decrypt(serverResponse.getEntity())
                                    // If decrypt yields null, Gson returns a null DTO.
                                    // bindSupplierSummary then throws at its non-null assertion on
                                    // the DTO, and the catch below shows the generic message.
                                    val supplierSummaryDTO: SupplierSummaryDTO? =
                                        Gson().fromJson(
                                            decrypt,
                                            SupplierSummaryDTO::class.java
                                        )
                                    bindSupplierSummary(supplierSummaryDTO)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppUtils2.showMessageDialog(
                                        this@UserProfile,
                                        getString(R.string.SomethingwentwrongPleasetryagain),
                                        false,
                                        null
                                    )
                                }
                            } else if (serverResponse == null) {
                                primaryProgressDialog.dismiss()
                            }
                        } catch (e: Exception) {
                            // Exceptions outside the inner parse-and-bind block are swallowed
                            // after dismissing the dialog.
                            primaryProgressDialog.dismiss()
                        }
                    }

                    // Transport failures only dismiss the dialog and show the user nothing.
                    override fun onFailure(call: Call<ServerResponse?>?, t: Throwable?) {
                        primaryProgressDialog.dismiss()
                    }
                })
            } else {
                // Reached when mobileScreenData or its supplier DTO is null. For example, a
                // supplier launch without the "mobileScreenData" extra always lands here.
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@UserProfile,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            // Catches failures while building or encrypting the request. They are printed and no
            // message is shown.
            primaryProgressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Pattern MM-dd-yyyy with the default locale. It is used only for the loan agreement file
     * name, which therefore takes the form LoanAgreement_MM-dd-yyyy.pdf.
     */
    private val dateFormat = SimpleDateFormat("MM-dd-yyyy")
    /**
     * Request code that onLogOutPressed passes out and onConnectionReadyWithCode compares against
     * to start logoutUser.
     */
    private var logoutRequestCode = 120
    /**
     * Gives the anonymous click listener in onCreate access to the shared formatter.
     */
    fun getDateFormat(): SimpleDateFormat {
        return dateFormat
    }

    /**
     * Dispatches the code passed to fetchIfConnectedWithCode. The logout code calls logoutUser
     * with the stored mobile number. 503 reloads the data for the current mode. Any other code is
     * ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == logoutRequestCode) {
            logoutUser(AppPreferences.getMobileNo())
        } else if (requestCode == 503) {
            showProgress()
            // Supplier mode reloads the summary from the screen data passed in the intent. It does
            // not request new screen data.
            if (isSupplierView) {
                fetchSupplierSummary(mobileScreenData)
            } else {
                // The three screen and module codes are passed exactly as they are, together with
                // the stored mobile number.
                requestMobileScreenData(
                    "MOBS008", "MOB005",
                    "MOBS008", AppPreferences.getMobileNo()
                )
            }
        }
    }

    /**
     * Closes the screen without clearing any stored data. It takes a View so it can serve as a
     * click handler.
     */
    fun onBackButtonPressed(view: View) {
        finish();
    }

    /**
     * Picks the supplier or shopkeeper scroll view, and in shopkeeper mode binds fields at once
     * from the intent data. It then sets up the legal agreement button, which both modes share.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_profile)
        // Only the presence of the extra picks the supplier layout. Its boolean value is read
        // separately into isSupplierView.
        if (intent.hasExtra("for_supplier")) {
            (findViewById<View?>(ViewIds.supplierProfile) as ScrollView).setVisibility(View.VISIBLE)
            (findViewById<View?>(ViewIds.shopkeeperProfile) as ScrollView).setVisibility(View.GONE)
            isSupplierView = intent.getBooleanExtra("for_supplier", false)
            // The screen data arrives as a JSON string extra and is parsed with Gson. A missing
            // extra leaves mobileScreenData null.
            mobileScreenData = Gson().fromJson(
                intent.getStringExtra("mobileScreenData"),
                MobileScreenData::class.java
            )
        } else {
            (findViewById<View?>(ViewIds.shopkeeperProfile) as ScrollView).setVisibility(View.VISIBLE)
            (findViewById<View?>(ViewIds.supplierProfile) as ScrollView).setVisibility(View.GONE)
            // Shopkeeper fields are bound here only when extras exist and contain the JSON string.
            // Otherwise the views stay empty until the resume fetch returns.
            if (ValidationUtils.isNotNull(getIntent().getExtras())) {
                if (ValidationUtils.isNotNull(getIntent().getExtras()?.getString("mobileScreenData"))) {
                    mobileScreenData = Gson().fromJson(
                        getIntent().getExtras()?.getString("mobileScreenData"),
                        MobileScreenData::class.java
                    )
                    // The non-null assertions require that parsed JSON to include the shopkeeper
                    // data. The fields below are filled from it directly. The credit amounts are
                    // shown with the rupee sign in front of the raw value, without the ViewUtils
                    // formatting used in onMobileScreenDataLoaded.
                    val mobileShopkeeperDataDTO: MobileShopkeeperDataDTO =
                        mobileScreenData!!.getMobileShopkeeperData()
                    if (ValidationUtils.isNotEmpty(mobileScreenData!!.getDocumentMap())) {

                        // The profile image comes from the document stored under the "Pic" key. If
                        // that entry is missing, the placeholder stays.
                        val d: DocumentDTO? =
                            mobileScreenData!!.getDocumentMap().get("Pic") as DocumentDTO?
                        if (d != null) {
                            try {
                                // The file path is form-encoded so it survives as one query
                                // parameter. For example, "a b/c.jpg" becomes "a+b%2Fc.jpg".
                                val encodedPath: String = URLEncoder.encode(d.filePath, "UTF-8")
                                // The image URL is the configured server base plus the image
                                // route, with the encoded path as its documentPath value.
                                val mDocLink: String =
                                    AppConfig.serverKey + "mobile/getImageByImagePath?documentPath=" + encodedPath
                                // Glide shows ic_profile_p while the image loads. An exception
                                // here is ignored, and the text fields below are still bound.
                                Glide.with(this)
                                    .load(mDocLink)
                                    .placeholder(R.drawable.ic_profile_p)
                                    .into((findViewById<View?>(ViewIds.profile_image) as CircleImageView?)!!)
                            } catch (ex: java.lang.Exception) {
                            }
                        }
                    }

                    (findViewById<View?>(ViewIds.userName) as TextInputEditText?)!!.setText(
                        AppPreferences.getUsername()
                    )
                    (findViewById<View?>(ViewIds.userMobNo) as TextInputEditText?)!!.setText(
                        AppPreferences.getMobileNo()
                    )
                    (findViewById<View?>(ViewIds.emailId) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getUserData().getEmailId()
                    )
                    (findViewById<View?>(ViewIds.userDob) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getUserData().getDob()
                    )
                    (findViewById<View?>(ViewIds.res_address) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getResidentialAddress().getAddress()
                    )
                    (findViewById<View?>(ViewIds.expiryDate) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getSubscriptionEndDate()
                    )
                    (findViewById<View?>(ViewIds.businessName) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getUserData().getBusinessName()
                    )
                    (findViewById<View?>(ViewIds.shop_address) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getShopAddress().getAddress()
                    )
                    (findViewById<View?>(ViewIds.credit_limit) as TextInputEditText?)!!.setText(
                        "\u20b9" + mobileShopkeeperDataDTO.getApproveCreditLimit()
                    )
                    (findViewById<View?>(ViewIds.avl_credit_limit) as TextInputEditText?)!!.setText(
                        "\u20b9" + mobileShopkeeperDataDTO.getAvailableCreditLimit()
                    )
                    (findViewById<View?>(ViewIds.loanPeriodValue) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getLoanPeriodValue()
                    )
                    (findViewById<View?>(ViewIds.repayment_frequency) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getRepaymentFrequency()
                    )
                    (findViewById<View?>(ViewIds.preferedRepaymentDay) as TextInputEditText?)!!.setText(
                        mobileShopkeeperDataDTO.getPreferedRepaymentDay()
                    )
                    (findViewById<View?>(ViewIds.credit_left) as TextInputEditText?)!!.setText(
                        "\u20b9" + mobileShopkeeperDataDTO.getCreditLeftover()
                    )
                }
            }
        }
        // The legal agreement button is shown only when credit is approved, but its click listener
        // below is attached in both cases.
        if (AppPreferences.isCreditApproved()) {
            (findViewById<View?>(ViewIds.btnLegalAgreement) as TextView?)?.visibility = View.VISIBLE
        } else {
            (findViewById<View?>(ViewIds.btnLegalAgreement) as TextView?)?.visibility = View.GONE
        }

        (findViewById<View?>(ViewIds.btnLegalAgreement) as TextView?)!!.setOnClickListener(object :
            View.OnClickListener {
            // Builds a DocumentBean that requests the loan agreement for the stored user id. It
            // logs an analytics event and then hands the bean to the download helper with a dated
            // file name.
            override fun onClick(v: View) {
                val documentBean: DocumentBean = DocumentBean()
                try {
                    // The stored user id is converted to Long for the bean. Any exception in this
                    // block is only printed, so the user gets no message.
                    documentBean.setUserId(AppPreferences.getUserId().toLong())
                    documentBean.setRequestType("loan_agreement")
                    documentBean.setDurationPeriod("0")
                    documentBean.setChecklistName("loan_agreement")
                    documentBean.setChecklistValue("Loan Agreement")
                    // The formatter gives the current date, so downloads made on the same day get
                    // the same file name.
                    val fileName: String =
                        "LoanAgreement_" + getDateFormat().format(Date()) + ".pdf"

                    val analyticsModel: AnalyticsModel =
                        AnalyticsModel(
                            AppPreferences.getMobileNo(),
                            "loan_agreement",
                            "loan_agreement"
                        )
                    // The analytics event is logged before the download starts, so it is recorded
                    // even if the download fails.
                    AnalyticsLogger.logEventWithDetails(this@UserProfile, analyticsModel)
                    AppUtils2.downloadDocumentFile(documentBean, this@UserProfile, fileName)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Does not call logoutUser directly. logoutUser runs only when onConnectionReadyWithCode
     * receives logoutRequestCode back.
     */
    fun onLogOutPressed(view: View) {
        fetchIfConnectedWithCode(false, logoutRequestCode)
    }

    /**
     * Runs on the first resume after onCreate and on every later return to the screen. In
     * shopkeeper mode, the fields bound in onCreate are therefore rebound from fresh data.
     */
    override fun onResume() {
        super.onResume()
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Binds fresh shopkeeper data into two layouts. The full layout is used when the user status
     * is "approved" and credit is approved. Otherwise only the personal info card is shown. The
     * renew button listener is attached after either layout.
     */
    @SuppressLint("SetTextI18n")
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        // Null data changes nothing and attaches no renew listener.
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            val mobileShopkeeperData: MobileShopkeeperDataDTO? = mobileScreenData!!.mobileShopkeeperData


            // Status matching ignores case. The credit approval flag is checked for non-null and
            // then for true.
            if (mobileScreenData.getMobileShopkeeperData().userData.status.equals("approved", ignoreCase = true)
                && ValidationUtils.isNotNull(AppPreferences.isCreditApproved()) && (AppPreferences.isCreditApproved())) {

                (findViewById<View?>(ViewIds.personalInfo) as CardView).setVisibility(View.VISIBLE)
                (findViewById<View?>(ViewIds.subscriptionLayout) as CardView).setVisibility(View.VISIBLE)
                (findViewById<View?>(ViewIds.creditLayout) as CardView).setVisibility(View.VISIBLE)
                (findViewById<View?>(ViewIds.businessDetailsLayout) as CardView).setVisibility(View.VISIBLE)
                // This loads the same "Pic" image as onCreate, so a refreshed document path
                // replaces the earlier image.
                if (ValidationUtils.isNotEmpty(mobileScreenData.getDocumentMap())) {

                    val d: DocumentDTO? =
                        mobileScreenData.getDocumentMap().get("Pic") as DocumentDTO?
                    if (d != null) {
                        try {
                            val encodedPath: String = URLEncoder.encode(d.filePath, "UTF-8")
                            val mDocLink: String =
                                AppConfig.serverKey + "mobile/getImageByImagePath?documentPath=" + encodedPath
                            Glide.with(this)
                                .load(mDocLink)
                                .placeholder(R.drawable.ic_profile_p)
                                .into((findViewById<View?>(ViewIds.profile_image) as CircleImageView?)!!)
                        } catch (ex: java.lang.Exception) {
                        }
                    }
                }

                (findViewById<View?>(ViewIds.userName) as TextInputEditText?)!!.setText(
                    AppPreferences.getUsername()
                )
                (findViewById<View?>(ViewIds.userMobNo) as TextInputEditText?)!!.setText(
                    AppPreferences.getMobileNo()
                )
                (findViewById<View?>(ViewIds.emailId) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getUserData()?.emailId
                )
                (findViewById<View?>(ViewIds.userDob) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getUserData()?.dob
                )
                (findViewById<View?>(ViewIds.res_address) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getResidentialAddress()?.address
                )
                // subscriptionExpired is nullable. Comparing with true treats null as not expired,
                // so null hides the renew button.
                var isSubscriptionExpired = mobileShopkeeperData?.subscriptionExpired

                if (isSubscriptionExpired == true) {
                    (findViewById<View?>(ViewIds.renewBtn) as MaterialButton?)?.visibility = View.VISIBLE
                } else {
                    (findViewById<View?>(ViewIds.renewBtn) as MaterialButton?)?.visibility = View.GONE
                }

                (findViewById<View?>(ViewIds.expiryDate) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getSubscriptionEndDate()
                )
                (findViewById<View?>(ViewIds.businessName) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getUserData()?.businessName
                )
                (findViewById<View?>(ViewIds.shop_address) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getShopAddress()?.address
                )

                (findViewById<View?>(ViewIds.credit_limit) as TextInputEditText?)!!.setText(
                    "₹" + ViewUtils.formatAmount(mobileShopkeeperData?.getApproveCreditLimit())
                )
                (findViewById<View?>(ViewIds.avl_credit_limit) as TextInputEditText?)!!.setText(
                    "₹" + ViewUtils.formatAmount(mobileShopkeeperData?.getAvailableCreditLimit())
                )
                (findViewById<View?>(ViewIds.loanPeriodValue) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getLoanPeriodValue()
                )
                (findViewById<View?>(ViewIds.repayment_frequency) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getRepaymentFrequency()
                )
                (findViewById<View?>(ViewIds.preferedRepaymentDay) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getPreferedRepaymentDay()
                )
                (findViewById<View?>(ViewIds.credit_left) as TextInputEditText?)!!.setText(
                    "₹" + ViewUtils.formatAmount(mobileShopkeeperData?.getCreditLeftover())
                )
            } else {
                (findViewById<View?>(ViewIds.personalInfo) as CardView).setVisibility(View.VISIBLE)
                (findViewById<View?>(ViewIds.subscriptionLayout) as CardView).setVisibility(View.GONE)
                (findViewById<View?>(ViewIds.creditLayout) as CardView).setVisibility(View.GONE)
                (findViewById<View?>(ViewIds.businessDetailsLayout) as CardView).setVisibility(View.GONE)
                // The limited layout loads the same profile image, even though its subscription,
                // credit and business cards are hidden.
                if (ValidationUtils.isNotEmpty(mobileScreenData.getDocumentMap())) {

                    val d: DocumentDTO? =
                        mobileScreenData.getDocumentMap().get("Pic") as DocumentDTO?
                    if (d != null) {
                        try {
                            val encodedPath: String = URLEncoder.encode(d.filePath, "UTF-8")
                            val mDocLink: String =
                                AppConfig.serverKey + "mobile/getImageByImagePath?documentPath=" + encodedPath
                            Glide.with(this)
                                .load(mDocLink)
                                .placeholder(R.drawable.ic_profile_p)
                                .into((findViewById<View?>(ViewIds.profile_image) as CircleImageView?)!!)
                        } catch (ex: java.lang.Exception) {
                        }
                    }
                }

                (findViewById<View?>(ViewIds.userName) as TextInputEditText?)!!.setText(
                    AppPreferences.getUsername()
                )
                (findViewById<View?>(ViewIds.userMobNo) as TextInputEditText?)!!.setText(
                    AppPreferences.getMobileNo()
                )
                (findViewById<View?>(ViewIds.emailId) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getUserData()?.emailId
                )
                (findViewById<View?>(ViewIds.userDob) as TextInputEditText?)!!.setText(
                    mobileShopkeeperData?.getUserData()?.dob
                )

                // A blank or null residential address hides the whole address input layout instead
                // of showing an empty field.
                if (ValidationUtils.isNotBlank(mobileShopkeeperData?.getResidentialAddress()?.address)) {

                    (findViewById<View?>(ViewIds.res_address) as TextInputEditText?)!!.setText(
                        mobileShopkeeperData?.getResidentialAddress()?.address
                    )
                    (findViewById<View?>(ViewIds.res_addressLayout) as TextInputLayout?)!!.setVisibility(
                        View.VISIBLE
                    )
                } else {
                    (findViewById<View?>(ViewIds.res_addressLayout) as TextInputLayout?)!!.setVisibility(
                        View.GONE
                    )
                }
            }
            (findViewById<View?>(ViewIds.renewBtn) as MaterialButton?)?.setOnClickListener(object  :
                View.OnClickListener {
                // Opens PaymentDetailsActivity with the renew flag and finishes this screen. The
                // profile is therefore rebuilt from scratch if the user comes back. The button's
                // visibility is set only in the approved branch.
                override fun onClick(v: View?) {
                    val intent: Intent = Intent(this@UserProfile, PaymentDetailsActivity::class.java)
                    intent.putExtra("for_renew_profile", true)
                    startActivity(intent)
                    finish()
                }
            })
        }

    }

    /**
     * Fills the supplier views from the login user data in mobileScreenData and from the summary
     * DTO. It shows the first primary address and builds one bank row per bank entry. A null
     * summary throws at the non-null assertion below, and the caller's catch handles it.
     */
    private fun bindSupplierSummary(supplierSummaryDTO: SupplierSummaryDTO?) {
        // The personal fields are skipped when there is no screen data or login user data. The
        // summary fields below are still bound.
        if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(mobileScreenData?.getLoginUserData())) {
            (findViewById<View?>(ViewIds.supplierName) as TextView).setText(mobileScreenData?.getLoginUserData()?.fullName)
            (findViewById<View?>(ViewIds.dateOfBirth) as TextView).setText(mobileScreenData?.getLoginUserData()?.dob)
            // A blank email hides its row instead of showing an empty line.
            if (ValidationUtils.isNotBlank(mobileScreenData?.getLoginUserData()?.emailId)) {
                (findViewById<View?>(ViewIds.emailAdd) as TextView).setText(
                    mobileScreenData?.getLoginUserData()?.emailId
                )
                (findViewById<View?>(ViewIds.emailLayout) as LinearLayout).setVisibility(View.VISIBLE)
            } else {
                (findViewById<View?>(ViewIds.emailLayout) as LinearLayout).setVisibility(View.GONE)
            }
            (findViewById<View?>(ViewIds.contactNo) as TextView).setText(
                mobileScreenData?.getLoginUserData()?.mobileNo
            )
        }
        (findViewById<View?>(ViewIds.treadName) as TextView).setText(
            supplierSummaryDTO?.getTradeName()?.uppercase(Locale.getDefault())
        )
        (findViewById<View?>(ViewIds.gstNo) as TextView).setText(supplierSummaryDTO?.getGstNo())
        (findViewById<View?>(ViewIds.busiName) as TextView).setText(supplierSummaryDTO?.getBusinessName())
        (findViewById<View?>(ViewIds.constitutionBusiness) as TextView).setText(
            supplierSummaryDTO?.getConstitutionOfBusiness()
        )
        (findViewById<View?>(ViewIds.stateJCode) as TextView).setText(
            supplierSummaryDTO?.getStateJurisdictionCode()
        )
        (findViewById<View?>(ViewIds.centerJCode) as TextView).setText(
            supplierSummaryDTO?.getCentreJurisdictionCode()
        )
        (findViewById<View?>(ViewIds.returnFilled) as TextView).setText(supplierSummaryDTO?.getReturnFiled())
        (findViewById<View?>(ViewIds.fillingFrq) as TextView).setText(supplierSummaryDTO?.getFilingFrequency())
        (findViewById<View?>(ViewIds.registeredOn) as TextView).setText(supplierSummaryDTO?.getDateOfRegistration())
        (findViewById<View?>(ViewIds.updatedOn) as TextView).setText(supplierSummaryDTO?.getLastUpdatedDate())
        (findViewById<View?>(ViewIds.taxPayerType) as TextView).setText(supplierSummaryDTO?.getTaxpayerType())
        (findViewById<View?>(ViewIds.gstStatus) as TextView).setText(supplierSummaryDTO?.getGstStatus())
        // The match on "Primary Address" is case-sensitive. A null entry gives a null addressType,
        // and Kotlin's nullable equals returns false for it, so null entries are dropped.
        val list: MutableList<SupplierAddressDetails?> = ArrayList<SupplierAddressDetails?>(
            supplierSummaryDTO!!.getSuppAddressLst().filter {
                it?.addressType.equals(
                    "Primary Address", ignoreCase = false
                )
            }
        )
        // Only the first matching address is shown. With no match, the view keeps whatever text it
        // had before.
        if (list.isNotEmpty()) {
            (findViewById<View?>(ViewIds.primaryAddress) as TextView).setText(list.get(0)!!.getAddress())
        }

        // The container is emptied before rows are added, so reloading on each resume does not
        // stack duplicate bank rows. An empty list hides the whole bank card.
        if (supplierSummaryDTO.getSuppBankLst().isNotEmpty()) {
            (findViewById<View?>(ViewIds.bankDetailsLayout) as CardView).setVisibility(View.VISIBLE)
            (findViewById<View?>(ViewIds.bankDetailsContainer) as LinearLayout).removeAllViews()
            // Each bank entry inflates its own row with no parent, and the row is filled with its
            // name, holder, account number and IFSC before it is added to the container.
            for (supplierBankDetailDTO in supplierSummaryDTO.getSuppBankLst()!!) {
                val view: View =
                    getLayoutInflater().inflate(R.layout.bank_details_layout, null)!!.also {
                        (it.findViewById<View?>(ViewIds.bankName) as TextView).setText(
                            supplierBankDetailDTO.bankName
                        )
                        (it.findViewById<View?>(ViewIds.accountHolderName) as TextView).setText(
                            supplierBankDetailDTO.accountHolderName
                        )
                        (it.findViewById<View?>(ViewIds.accountNo) as TextView).setText(
                            supplierBankDetailDTO.accountNo
                        )
                        (it.findViewById<View?>(ViewIds.bankIFSC) as TextView).setText(
                            supplierBankDetailDTO.ifscCode
                        )
                    }
                (findViewById<View?>(ViewIds.bankDetailsContainer) as LinearLayout).addView(view)
            }
        } else {
            (findViewById<View?>(ViewIds.bankDetailsLayout) as CardView).setVisibility(View.GONE)
        }
    }
}
