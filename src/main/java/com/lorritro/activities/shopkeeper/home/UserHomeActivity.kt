/*
 * Runs the shopkeeper home screen. A bottom navigation bar swaps the Hissab, credit or
 * business-loan, gold and insurance fragments into one container, a drawer shows a server-built
 * menu with the user's repayment bank details, and a chain of server alerts appears as dialogs.
 * onCreate reads the launch intent (user info, selected tab, deep link), builds the loan tabs,
 * selects a bottom tab and asks for the drawer menu; each request is started through
 * fetchIfConnectedWithCode with a request code, and onConnectionReadyWithCode handles those same
 * codes. Loaded data arrives in onMobileScreenDataLoaded, which stores it in screenData and the
 * presenter, copies user fields into AppPreferences, fills the drawer and starts the alert chain.
 * The chain shares mobileAlerts and alertIndex: showNextAlert shows the alert at alertIndex, and
 * its dialog callbacks or submitTermsAlert's success path call it again until the index reaches
 * the list size, when the clickDisableView overlay is hidden.
 */
package com.lorritro.activities.shopkeeper.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs

import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.GoogleLocationService
import com.lorritro.Utils.MessageDialog
import com.lorritro.Utils.RatingPrompt
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BankDetailsLPActivity
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.LanguageSelection
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.NotificationsActivity
import com.lorritro.activities.apphelp.faq.AppFAQActivity
import com.lorritro.activities.shopkeeper.PaymentDetailsActivity
import com.lorritro.activities.shopkeeper.PotentialIncomeActivity
import com.lorritro.activities.shopkeeper.QRCodeDisplay
import com.lorritro.activities.shopkeeper.SurveyActivity
import com.lorritro.activities.shopkeeper.UploadInvoiceActivity
import com.lorritro.activities.shopkeeper.UserMandateActivity
import com.lorritro.activities.shopkeeper.UserProfile
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesActivity
import com.lorritro.activities.shopkeeper.businessloan.BusinessLoanActivity
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.lorritro.activities.shopkeeper.creditlimit.CreditLimitEnhancementActivity
import com.lorritro.activities.shopkeeper.home.fragments.BusinessLoanFragment
import com.lorritro.activities.shopkeeper.home.fragments.CreditHomeFragment
import com.lorritro.activities.shopkeeper.home.fragments.GoldHomeFragment
import com.lorritro.activities.shopkeeper.home.fragments.HissabFragment
import com.lorritro.activities.shopkeeper.home.fragments.InsuranceHomeFragment
import com.lorritro.activities.shopkeeper.mysuppliers.MySuppliersActivity
import com.lorritro.activities.shopkeeper.ongoingloans.OngoingLoanActivity
import com.lorritro.activities.shopkeeper.paymentHistory.PaymentHistoryActivity
import com.lorritro.activities.shopkeeper.rateus.BottomSheetFragment
import com.lorritro.badgetextview.MaterialBadgeTextView
import com.lorritro.database.NotificationDao
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.LocationDetailsDTO
import com.lorritro.models.MobileAlertsDTO
import com.lorritro.models.MobileScreenDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileScreenOptionDTO
import com.lorritro.models.MobileScreenSubOptionDTO
import com.lorritro.models.RatingCallbackResponseDTO
import com.lorritro.models.RatingDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.UserLoginInfoDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.MobileAlertsCallBackResponseDTO
import com.lorritro.models.registration.MobileDetailsDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.MoobileAlertsCallBackDTO
import com.lorritro.models.registration.RegistrationDTO
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File
import java.util.ArrayList
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the view for HomePresenter (HomeView), as the listener fragments report to
 * (FragmentInteractionListener) and as the rating sheet's submit listener, so fragments, the
 * presenter and the sheet all call back into this one activity. Mutable fields below carry state
 * between those callbacks and the asynchronous network responses, which is why the order in which
 * they are set matters.
 */
class UserHomeActivity : BaseActivity(), BaseFragment.FragmentInteractionListener, HomeView, BottomSheetFragment.RatingSubmitListener {
    companion object {
        /** The running home screen, for the notification service; null once it is destroyed. */
        var instance: UserHomeActivity? = null
    }

    /**
     * Filled only in onCreate from the "user" parcelable extra. When that extra is absent it stays
     * null, and the credit tab then skips both loan-type checks and falls through to
     * CreditHomeFragment.
     */
    private var loginInfo: UserLoginInfoDTO? = null
    /**
     * Maps each bottom item to a fragment and a selectedTabIndex: 0 credit, 1 hisab, 2 saving
     * (gold), 3 insurance. Returning true marks the item selected; any other item id returns false
     * and leaves the selection as it was. setting selectedItemId in selectBottomTab also runs this
     * listener, so both paths share its logic.
     */
    private val navigationListener: BottomNavigationView.OnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.hisab -> {
                    selectedTabIndex = 1
                    val tabLayoutHome = findViewById<TabLayout>(ViewIds.tabs)
                    tabLayoutHome.visibility = View.GONE
                    // The type check stops a reselected tab from rebuilding its fragment. It reads
                    // the fragment the presenter holds, which showFragment sets. If
                    // homeFragmentController were null, "null !is HissabFragment" is true, so the
                    // fragment is still shown.
                    if (homeFragmentController?.fragment !is HissabFragment) {
                        showFragment(HissabFragment.newInstance())
                    }
                    return true
                }
                R.id.insurance -> {
                    selectedTabIndex = 3
                    val tabLayoutHome = findViewById<TabLayout>(ViewIds.tabs)
                    tabLayoutHome.visibility = View.GONE
                    if (homeFragmentController?.fragment !is InsuranceHomeFragment) {
                        showFragment(InsuranceHomeFragment.newInstance())
                    }
                    return true
                }
                R.id.saving -> {
                    selectedTabIndex = 2
                    val tabLayoutHome = findViewById<TabLayout>(ViewIds.tabs)
                    tabLayoutHome.visibility = View.GONE
                    if (homeFragmentController?.fragment !is GoldHomeFragment) {
                        showFragment(GoldHomeFragment.newInstance())
                    }
                    return true
                }
                // Worked cases: loanTypes ["LOTTBL","LOTTWCL"] gives tabs BUSINESS LOAN then
                // INVOICE LOAN, so tab 0 shows BusinessLoanFragment. ["LOTTWCL","LOTTBL"] puts
                // INVOICE LOAN first and ends at the CreditHomeFragment fallback. ["LOTTBL"] alone
                // goes to the single-type branch.
                R.id.credit -> {
                    selectedTabIndex = 0
                    // With more than one loan type, the loan tab strip is shown and its first tab
                    // is selected. A business-loan first tab shows its fragment; otherwise the
                    // credit fallback below chooses it.
                    if (ValidationUtils.isNotNull(loginInfo) && ValidationUtils.isNotEmpty(
                            loginInfo?.loanTypes
                        )
                    ) {
                        if (loginInfo?.loanTypes?.size!! > 1) {
                            val tabLayoutHome = findViewById<TabLayout>(ViewIds.tabs)
                            tabLayoutHome.visibility = View.VISIBLE
                            val tabs = tabLayoutHome.getTabAt(0)
                            // Selecting the tab can also fire the tab listener added in
                            // setupLoanTabs. That listener uses the same fragment-type check, and
                            // showFragment updates the held fragment at once, so the fragment is
                            // not replaced twice.
                            tabs?.select()
                            // Matches the literal text that setupLoanTabs writes on the tab. Both
                            // strings must stay identical, or this branch never runs and the
                            // credit fallback takes over.
                            if (tabs?.text == "BUSINESS LOAN") {
                                if (homeFragmentController?.fragment !is BusinessLoanFragment) {
                                    showFragment(BusinessLoanFragment.newInstance())
                                }
                                return true
                            }
                        }
                    }
                    if (ValidationUtils.isNotNull(loginInfo) && ValidationUtils.isNotEmpty(loginInfo?.loanTypes)) {
                        // With exactly one loan type, "LOTTBL" shows the business-loan fragment
                        // and the three working-capital codes show the credit fragment, all
                        // compared ignoring case. Any other single code matches neither branch but
                        // still returns true, so the current fragment stays, e.g. ["XYZ"] changes
                        // nothing on screen.
                        if (loginInfo?.loanTypes?.size == 1) {
                            val loanType = loginInfo?.loanTypes!![0]
                            if (loanType.equals(
                                    "LOTTBL",
                                    ignoreCase = true
                                )
                            ) {
                                if (homeFragmentController?.fragment !is BusinessLoanFragment) {
                                    showFragment(BusinessLoanFragment.newInstance())
                                }
                            } else if (loanType.equals(
                                    "LOTTWCL",
                                    ignoreCase = true
                                ) || loanType.equals(
                                    "LOTTWCO",
                                    ignoreCase = true
                                ) || loanType.equals("LOTTWCP", ignoreCase = true)
                            ) {
                                if (homeFragmentController?.fragment !is CreditHomeFragment) {
                                    showFragment(CreditHomeFragment.create())
                                }
                            }
                            return true
                        }
                    }
                    // Reached when loginInfo is null, loanTypes is empty, or there are several
                    // types and the first tab is not BUSINESS LOAN.
                    if (homeFragmentController?.fragment !is CreditHomeFragment) {
                        showFragment(CreditHomeFragment.create())
                    }
                    return true
                }
            }
            return false
        }
    }
    /**
     * Each drawer opening sends request 521 again, so the menu is rebuilt from the server every
     * time it is opened, not only at start.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerOpened(drawerView: View) {
            fetchIfConnectedWithCode(false, 521)
        }

        // Collapses every group so the drawer reopens with all groups closed. headerList is
        // replaced together with the adapter in loadNavigationMenu, so its indices match the
        // adapter's groups.
        override fun onDrawerClosed(drawerView: View) {
            for (i in headerList.indices) {
                findViewById<ExpandableListView>(ViewIds.expandableListView).collapseGroup(i)
            }
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun onDrawerStateChanged(newState: Int) {}
    }
    /**
     * Created in onCreate before any listener can run. It holds the current fragment and its copy
     * of the screen data; only this class may replace it.
     */
    var homeFragmentController: HomePresenter? = null
        private set
    /**
     * True for two seconds after the first back press. A second press inside that window finishes
     * the activity.
     */
    var exitPending = false
    /**
     * Makes sure PotentialIncomeActivity opens at most once per activity instance, even though
     * screen data is reloaded many times.
     */
    private var potentialIncomeShown = false
    /**
     * The sorted alerts from the last load that carried any. showNextAlert reads it with !!, so
     * the chain must only start after it is set.
     */
    private var mobileAlerts: MutableList<MobileAlertsDTO>? = null
    /**
     * Counts chain starts. The chain starts only while this is 0, so it runs once per activity
     * instance, however often screen data reloads.
     */
    private var alertsChecked = 0
    /**
     * The latest screen data loaded into the activity; null before the first load. Several intents
     * serialize it with Gson, and a null value is sent as the JSON text "null".
     */
    var screenData: MobileScreenData? = null
    /**
     * Index of the next alert. Each popup branch increments it before its dialog opens, so
     * callbacks decide whether to go on by comparing it with the list size. Example: with 3
     * alerts, showing the third sets it to 3, 3 < 3 is false, and the overlay is hidden.
     */
    private var alertIndex = 0
    /**
     * Sent by submitTermsAlert and submitAlertAck. Most handlers set it just before calling them,
     * but it otherwise keeps the value the previous alert left, and the loan-mandate path sends
     * that value as it stands.
     */
    var accepted = true
    /**
     * Set only by a boolean_survey alert and not reset anywhere in this class. From then on, every
     * submitTermsAlert call in this instance adds the surveyResponse property.
     */
    private var forSurveyRequired = false
    private var surveyResponse = false
    /**
     * Set when a renew alert is reached, whatever its layout. Others can read it but only this
     * class can write it.
     */
    var forRenewOnly = false
        private set
    /**
     * Chosen by the installment dialog of a "confirm" alert and sent with every later
     * submitTermsAlert call.
     */
    private var createFullInstallment = false
    /**
     * Chooses what request 513 does: true opens the bank-details flow (openBankDetailsForLoan),
     * false requests the loan application stage. The mandate dialog sets it true; the drawer's
     * apply_loan sets it false.
     */
    private var forMandateOnly = false
    /**
     * A process code such as "MOB015", taken from the "selectedTab" extra, from a view-intent
     * query, or from a dynamic link. selectBottomTab maps it to a bottom item.
     */
    var selectedTab: String? = null
    /**
     * Starts at 1 (hisab). It is passed to the FAQ screen as "selectionType" so that screen knows
     * which section the user came from.
     */
    var selectedTabIndex = 1
    /**
     * The drawer's top-level options in server order. Group click handlers index into it by
     * position, so it must always match the adapter's list.
     */
    var headerList: List<MobileScreenOptionDTO> = ArrayList()
    var optionsAdapter: OptionsAdapter? = null

    /**
     * A shared service used by the alert callbacks, the bank-details request and the home-data
     * requests. loadAlertScreenData, logout and loadNavigationMenu build their own local instances
     * instead.
     */
    private val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
    /**
     * Fetches screen data for the mandate stage when it is not yet in screenData, stores it, then
     * sends the alert's answer through submitTermsAlert. showLoanMandateDialog calls it when no
     * first disbursement id is known. On server errors it shows each message and hides the
     * overlay, so the chain stops there.
     */
    private fun loadAlertScreenData(dto: MobileAlertsDTO) {
        showProgress()
        val workflowDTO = MobileWorkflowDTO()
        workflowDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        workflowDTO.stageCode = "MOBS012"
        workflowDTO.processCode = "MOB008"
        workflowDTO.subProcessCode = "MOBS012"
        workflowDTO.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        val otpMobileDTO = APIRequest()
        otpMobileDTO.action = "/mobile/getMobileScreenData"
        otpMobileDTO.entity = ValidationUtils.toEncryptedJson(workflowDTO)
        otpMobileDTO.others = ""
        val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        val response = apiService.getMobileScreenData(otpMobileDTO)
        // Retrofit runs the call in the background and, on Android, delivers onResponse and
        // onFailure on the main thread, which is why the callbacks can touch views and dialogs
        // directly.
        response.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                try {
                    hideProgress()
                    val serverResponse = response.body()
                    if (serverResponse != null) {
                        val status = serverResponse.status
                        if (status.equals("success", ignoreCase = true)) {
                            try {

                                val responseDTO = ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    MobileScreenData::class.java
                                ) as MobileScreenData
                                // Any error in the payload stops the flow before screenData is
                                // changed: each non-blank message gets its own dialog, and the
                                // overlay is removed so the user can use the screen again.
                                if (ValidationUtils.isNotEmpty(responseDTO.errors) && responseDTO.errors.size > 0) {
                                    for (errorDTO in responseDTO.errors) {
                                        val message = errorDTO.errorMessage
                                        if (ValidationUtils.isNotBlank(message)) {
                                            AppUtils2.showMessageDialog(
                                                this@UserHomeActivity,
                                                message,
                                                false,
                                                null
                                            )
                                        }
                                    }
                                    findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                                    return
                                }
                                // screenData must be replaced before submitTermsAlert runs,
                                // because submitTermsAlert takes the disbursement id from
                                // screenData's first loan disbursement.
                                screenData = responseDTO
                                submitTermsAlert(dto)
                            } catch (e: Exception) {
                                AppUtils2.showMessageDialog(this@UserHomeActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), true, null)
                            }
                        } else {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse.message ?: "Oops. Something went wrong. Please try again.", false, null)
                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    } else {
                        // When the body is null, the error response code is read but not used,
                        // and a generic message is shown.
                        if (response.errorBody() != null) {
                            response.raw().code
                        }
                        AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", false, null)
                        findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", true, null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", true, null)
            }
        })
    }

    /**
     * Sends the user's answer to an alert to /mobile/processAlertsCallBack and, on success, moves
     * the chain on. Most alert dialogs do not call showNextAlert themselves, so this method's
     * success path is what shows the next alert. It reads the shared flags at call time: accepted,
     * createFullInstallment, forMandateOnly (for the disbursement id) and forSurveyRequired with
     * surveyResponse.
     */
    private fun submitTermsAlert(dto: MobileAlertsDTO) {
        showProgress()
        val requestDTO = MoobileAlertsCallBackDTO()
        // For terms alerts, alertMessage holds an ItemDTO as JSON. Its itemId becomes the request
        // id, and the id stays unset when the item or its itemId is null.
        if (dto.alertType.equals("terms_and_condition_check", ignoreCase = true)) {
            val itemDTO = Gson().fromJson(dto.alertMessage, ItemDTO::class.java)
            if (ValidationUtils.isNotNull(itemDTO)) {
                requestDTO.id = itemDTO?.itemId?.toLong()
            }
            requestDTO.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        }
        requestDTO.alertType = dto.alertType
        requestDTO.setAccepted(accepted)
        requestDTO.setCreateFullInstallment(createFullInstallment)
        requestDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        // The disbursement id is added only in mandate mode and only from the first disbursement.
        // The isNotEmpty check guards get(0) against an empty list.
        if (forMandateOnly && ValidationUtils.isNotNull(screenData)) {
            if (ValidationUtils.isNotEmpty(screenData?.loanDisbursements)) {
                if (ValidationUtils.isNotNull(
                        screenData?.loanDisbursements?.get(0)?.loanDisbursementId
                    )
                ) requestDTO.loanDisbursementId = screenData?.loanDisbursements?.get(0)?.loanDisbursementId!!
            }
        }
        if (forSurveyRequired) {
            val jsonObject = JsonObject()
            // The survey answer is sent as the strings "Yes" or "No", not as a boolean.
            jsonObject.addProperty("surveyResponse", if (surveyResponse) "Yes" else "No")
            requestDTO.jsonObject = jsonObject
        }
        val encryptedString = ValidationUtils.toEncryptedJson(requestDTO)
        val alertCallBackRequest = APIRequest()
        alertCallBackRequest.action = "/mobile/processAlertsCallBack"
        alertCallBackRequest.entity = encryptedString
        val response = apiService.processAlertsCallBack(alertCallBackRequest)
        response.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                try {
                    hideProgress()
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status
                            .equals("success", ignoreCase = true)
                    ) {
                        val callBackResponseDTO = ValidationUtils.fromEncryptedJson(
                            serverResponse.entity,
                            MobileAlertsCallBackResponseDTO::class.java
                        ) as MobileAlertsCallBackResponseDTO
                        // "Failure" is compared case-sensitively, unlike the status checks. On
                        // failure only the last error is shown, and the alert chain stops and
                        // hides the overlay.
                        if (callBackResponseDTO.responseMessage == "Failure") {
                            if (ValidationUtils.isNotEmpty(callBackResponseDTO.errors)) {
                                AppUtils2.showMessageDialog(this@UserHomeActivity,
                                    callBackResponseDTO.errors[callBackResponseDTO.errors.size - 1].errorMessage,
                                    false, null)
                            }
                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                            return
                        } else {
                            // When the server reports a newly created e-mandate,
                            // UserMandateActivity opens with the first disbursement's
                            // workflowMasterId under request code 402. Its result goes through
                            // onActivityResult to the current fragment.
                            if (ValidationUtils.isNotNull(callBackResponseDTO.emandateCreated) && callBackResponseDTO.emandateCreated!!) {
                                if (ValidationUtils.isNotNull(screenData)) {
                                    if (ValidationUtils.isNotNull(
                                            screenData?.loanDisbursements?.get(0)?.loanDisbursementId
                                        ) && ValidationUtils.isNotNull(
                                            screenData?.loanDisbursements?.get(0)?.loanDisbursementId
                                        )
                                    ) {
                                        val intentMandate = Intent(this@UserHomeActivity, UserMandateActivity::class.java)
                                        intentMandate.putExtra("forMandateOnly", true)
                                        intentMandate.putExtra("workFlowMasterId", screenData?.loanDisbursements?.get(0)?.workflowMasterId)
                                        startActivityForResult(intentMandate, 402)
                                    }
                                }
                            } else if (dto.alertType.equals(
                                    "loan_mandate_setup",
                                    ignoreCase = true
                                ) && forMandateOnly
                            ) {
                                fetchIfConnectedWithCode(false, 513)
                            }
                            // Runs after either branch above, so an opened mandate or bank-details
                            // screen and the next alert dialog can both appear.
                            if (alertIndex < mobileAlerts!!.size) {
                                showNextAlert()
                            } else {
                                findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                            }
                        }
                    } else {
                        if (serverResponse != null && serverResponse.message != null) {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", false, null)
                        }
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", false, null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@UserHomeActivity,"Oops. Something went wrong. Please try again.",
                    false,
                    null)
            }
        })
    }

    /**
     * Fetches bank-details screen data for the loan stage and passes it to BankDetailsLPActivity
     * with request code 402. Request 513 reaches it only while forMandateOnly is true. The first
     * disbursement's workflowMasterId is added when screenData has one; otherwise the request goes
     * without it.
     */
    private fun openBankDetailsForLoan() {
        showProgress()
        val workflowDTO = MobileWorkflowDTO()
        workflowDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        workflowDTO.stageCode = "STG049"
        workflowDTO.processCode = "MOB008"
        workflowDTO.subProcessCode = "STG049"
        workflowDTO.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        if (ValidationUtils.isNotNull(screenData) && ValidationUtils.isNotEmpty(
                screenData?.loanDisbursements
            ) && ValidationUtils.isNotNull(screenData?.loanDisbursements?.get(0)?.workflowMasterId)
        ) {
            workflowDTO.workflowMasterId =
                screenData?.loanDisbursements?.get(0)?.workflowMasterId!!
        }
        val requestDTO: String = EncryptDecryptUtil().encrypt(Gson().toJson(workflowDTO))
        val otpMobileDTO = APIRequest()
        otpMobileDTO.action = "/mobile/getMobileScreenData"
        otpMobileDTO.entity = requestDTO
        otpMobileDTO.others = ""
        val response = apiService.getMobileScreenData(otpMobileDTO)
        response.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                hideProgress()
                try {
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status != null &&
                        serverResponse.status.equals("success", ignoreCase = true)
                    ) {
                        val serverData = serverResponse.entity
                        // An empty entity, or a decrypt result that is null or empty, ends the
                        // call silently: the progress dialog is already hidden and no message is
                        // shown.
                        if (serverData != null && serverData.length > 0) {
                            val decryptedData: String? = EncryptDecryptUtil().decrypt(
                                serverData
                            )
                            if (decryptedData != null && decryptedData.length > 0) {
                                val responseDTO: MobileScreenData = Gson().fromJson(
                                    decryptedData,
                                    MobileScreenData::class.java
                                )
                                // Server errors become one dialog each, and the bank-details
                                // screen is not opened.
                                if (responseDTO.errors.size > 0) {
                                    for (errorDTO in responseDTO.errors) {
                                        val message = errorDTO.errorMessage
                                        if (ValidationUtils.isNotBlank(message)) {
                                            AppUtils2.showMessageDialog(
                                                this@UserHomeActivity,
                                                message,
                                                false,
                                                null
                                            )
                                        }
                                    }
                                    return
                                }
                                val intent = Intent(this@UserHomeActivity, BankDetailsLPActivity::class.java)
                                // The decrypted JSON string is passed as is, so the next activity
                                // gets exactly what the server sent, with no round trip through
                                // MobileScreenData.
                                intent.putExtra("mobileScreenData", decryptedData)
                                intent.putExtra("forMandateOnly", forMandateOnly)
                                startActivityForResult(intent, 402)
                            }
                        }
                    } else {
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@UserHomeActivity,
                                "Oops. Something went wrong. Please try again.", false, null)
                        }
                    }
                } catch (e: Exception) {
                    AppUtils2.showMessageDialog(this@UserHomeActivity, "Oops. Something went wrong. Please try again.", false, null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                primaryProgressDialog.dismiss()
                AppUtils2.showMessageDialog(this@UserHomeActivity,
                    "Oops. Something went wrong. Please try again.", false, null)
            }
        })
    }

    /**
     * Logs the device out on the server, sending the number with device identity, operator,
     * location, remote address and notification token taken from the base activity. Only on a
     * success status does it clear the stored user id, the notification counter, the session and
     * the saved notifications, then open LoginActivity and finish. Any failure leaves the local
     * session as it was.
     */
    private fun logout(mobile: String) {
        primaryProgressDialog.show()
        val mobileDetailsDTO = MobileDetailsDTO()
        mobileDetailsDTO.loginUserMobileNumber = mobile
        mobileDetailsDTO.imeiNumber = imeiNumber
        mobileDetailsDTO.operatorDetails = operatorName
        val locationDetailsDTO = LocationDetailsDTO()
        // Concatenating with "" turns the latitude and longitude values into strings, as
        // LocationDetailsDTO expects.
        locationDetailsDTO.latitude = "" + latitude
        locationDetailsDTO.longitude = "" + longitude
        mobileDetailsDTO.remoteAddress = remoteAddress
        mobileDetailsDTO.locationDetails = locationDetailsDTO
        mobileDetailsDTO.notificationToken = MySharedPrefs.INSTANCE.notifToken
        val detailsStr = Gson().toJson(mobileDetailsDTO)
        val encryptedString = EncryptDecryptUtil().encrypt(detailsStr)
        val loginRequest = APIRequest()
        loginRequest.action = "/mobile/mobileLogout"
        loginRequest.entity = encryptedString
        loginRequest.others = ""
        val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        val call = apiService.mobileLogout(loginRequest)
        call.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                try {
                    primaryProgressDialog.dismiss()
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status
                            .equals("success", ignoreCase = true)
                    ) {
                        MySharedPrefs.INSTANCE.removeUserId()
                        MySharedPrefs.INSTANCE.notificationCounter = 0
                        MySharedPrefs.INSTANCE.clearSession()
                        val notificationDao = NotificationDao(this@UserHomeActivity)
                        notificationDao.deleteAll()
                        startActivity(Intent(this@UserHomeActivity, LoginActivity::class.java))
                        finish()
                    } else {
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse.message, false, null)
                        } else if (response.errorBody() != null) {
                            val errorResponse = response.raw()
                            val code = errorResponse.code
                            // Of the error codes that come with no body, only 401 gets a message
                            // ("Invalid Credentials"); any other code only dismisses the progress
                            // dialog.
                            if (code == 401) {
                                AppUtils2.showMessageDialog(this@UserHomeActivity, "Invalid Credentials", false, null)
                            }
                        }
                    }
                } catch (e: Exception) {
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(this@UserHomeActivity,"Oops. Something went wrong. Please try again.",
                        false,
                        null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                primaryProgressDialog.dismiss()
                AppUtils2.showMessageDialog(this@UserHomeActivity,"Oops. Something went wrong. Please try again.",
                    false,
                    null)
            }
        })
    }

    /**
     * Requests the drawer options (process MOB005, stage MOBS000) and, on success, replaces
     * headerList and the adapter and installs the group and child click handlers. Requests 521
     * call it at start and on each drawer opening. On failure it only dismisses the progress
     * dialog, so the previous menu stays in place.
     */
    private fun loadNavigationMenu() {
        try {
            val gson = Gson()
            val workflowDTO = MobileWorkflowDTO()
            workflowDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
            workflowDTO.stageCode = "MOBS000"
            workflowDTO.processCode = "MOB005"
            workflowDTO.subProcessCode = "MOBS000"
            val requestInString = gson.toJson(workflowDTO)
            val encryptedString = EncryptDecryptUtil().encrypt(requestInString)
            val requestDTO = APIRequest()
            requestDTO.action = "/mobile/getMobileScreenOption"
            requestDTO.entity = encryptedString
            requestDTO.others = ""
            val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
            val call = apiService.getMobileScreenOption(requestDTO)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    try {
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status != null &&
                            serverResponse.status.equals("success", ignoreCase = true)
                        ) {
                            try {
                                val decryptedResponse = EncryptDecryptUtil().decrypt(serverResponse.entity)
                                val screenDTO = gson.fromJson(decryptedResponse, MobileScreenDTO::class.java)
                                // headerList and the adapter are replaced together. Both click
                                // handlers index headerList by the positions the adapter reports,
                                // so the two must never differ.
                                headerList = screenDTO.mobileScreenOptions
                                optionsAdapter = OptionsAdapter(this@UserHomeActivity, headerList)
                                findViewById<ExpandableListView>(ViewIds.expandableListView).setAdapter(optionsAdapter)
                                // Dispatches on screenOptionType, ignoring case. Returning false
                                // lets the ExpandableListView handle the click itself, so a group
                                // with sub-options still expands or collapses after its action
                                // runs.
                                findViewById<ExpandableListView>(ViewIds.expandableListView).setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
                                    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                                        val type = headerList[groupPosition].screenOptionType
                                        // Builds the same credit-application request (MOB001,
                                        // MOBS023) as request 528 but shows no progress dialog,
                                        // and hands it to the presenter's requestHomeData.
                                        if (type.equals("apply_credit", ignoreCase = true)) {
                                            val workflowDTO: MobileWorkflowDTO = MobileWorkflowDTO()
                                            workflowDTO.setMobileDetails(buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo))
                                            workflowDTO.setStageCode("MOBS023" )
                                            workflowDTO.setProcessCode("MOB001")
                                            workflowDTO.setSubProcessCode("MOBS023")
                                            val request: APIRequest = APIRequest()
                                            request.setAction("/mobile/getMobileScreenData")
                                            request.setEntity(ValidationUtils.toEncryptedJson(workflowDTO))
                                            request.setOthers("")
                                            homeFragmentController?.requestHomeData(request)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("Logout", ignoreCase = true)) {
                                            fetchIfConnectedWithCode(false, 522)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("faqs", ignoreCase = true)) {
                                            val appFAQAct: Intent = Intent(this@UserHomeActivity, AppFAQActivity::class.java)
                                            // The current bottom-tab index goes along so the FAQ
                                            // screen knows which section was open.
                                            appFAQAct.putExtra("selectionType", selectedTabIndex)
                                            startActivity(appFAQAct)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("privacy_policy", ignoreCase = true)) {
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                            try {
                                                // The privacy-policy link is read from
                                                // privacyPolicyLink, and nothing opens when it is
                                                // blank.
                                                if (ValidationUtils.isNotBlank(privacyPolicyLink)) {
                                                    val i: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink))
                                                    startActivity(i)
                                                }
                                            } catch (e: Exception) {
                                                CrashReporter.logException(e)
                                            }
                                        } else if (type.equals("all_invoices", ignoreCase = true)) {
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                            startActivity(Intent(this@UserHomeActivity, AllInvoicesActivity::class.java))
                                        } else if (type.equals("payment_history", ignoreCase = true)) {
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                            startActivity(Intent(this@UserHomeActivity, PaymentHistoryActivity::class.java))
                                        } else if (type.equals("pay", ignoreCase = true)) {
                                            val intentQR: Intent = Intent(this@UserHomeActivity, QRCodeDisplay::class.java)
                                            // The whole current screen data is serialized for the
                                            // QR screen, so it shows whatever was last loaded, or
                                            // "null" before any load.
                                            intentQR.putExtra("mobileScreenData", Gson().toJson(screenData))
                                            startActivity(intentQR)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("bank_details", ignoreCase = true)) {
                                            val intent: Intent = Intent(this@UserHomeActivity, QRCodeDisplay::class.java)
                                            intent.putExtra("IsBankDetails", true)
                                            intent.putExtra("mobileScreenData", Gson().toJson(screenData))
                                            startActivity(intent)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("check_limit_increase", ignoreCase = true)) {
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                            // Request 510 asks for credit-limit screen data. When
                                            // that data carries workflow stages or a credit-limit
                                            // enhancement, onMobileScreenDataLoaded opens
                                            // CreditLimitEnhancementActivity.
                                            fetchIfConnectedWithCode(false, 510)
                                        } else if (type.equals("supplier_list", ignoreCase = true)) {
                                            val intent: Intent = Intent(this@UserHomeActivity, MySuppliersActivity::class.java)
                                            startActivity(intent)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        } else if (type.equals("faqs", ignoreCase = true)) {
                                            val intent: Intent = Intent(this@UserHomeActivity, AppFAQActivity::class.java)
                                            startActivity(intent)
                                            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        }
                                        return false
                                    }
                                })
                                findViewById<ExpandableListView>(ViewIds.expandableListView).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
                                    // For a sub-option, any non-blank link opens in a viewer
                                    // first, and then the group's type can also act, so one tap
                                    // can do both. The whole body is wrapped so a bad index or
                                    // missing field is only logged. The group is collapsed after
                                    // the click.
                                    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                                        findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                        try {
                                            if (ValidationUtils.isNotBlank(headerList[groupPosition].mobileScreenSubOptions[childPosition].screenSubOptionLink)) {
                                                val webIntent: Intent = Intent("android.intent.action.VIEW", Uri.parse(headerList[groupPosition].mobileScreenSubOptions[childPosition].screenSubOptionLink))
                                                startActivity(webIntent)
                                            }
                                            if (headerList[groupPosition].screenOptionType.equals("apply_business_loan", ignoreCase = true)) {
                                                val type = headerList[groupPosition].mobileScreenSubOptions[childPosition].screenSubOptionType
                                                if (type.equals("apply_loan", ignoreCase = true)) {
                                                    findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                                                    // Clearing forMandateOnly makes request 513 ask for
                                                    // the loan application stage (STG047) instead of the
                                                    // bank-details flow.
                                                    forMandateOnly = false
                                                    fetchIfConnectedWithCode(false, 513)
                                                } else if (type.equals("ongoing_loan", ignoreCase = true)) {
                                                    val i = Intent(this@UserHomeActivity, OngoingLoanActivity::class.java)
                                                    startActivity(i)
                                                }
                                            }
                                            if (headerList[groupPosition].screenOptionType.equals("settings", ignoreCase = true)) {
                                                val type = headerList[groupPosition].mobileScreenSubOptions[childPosition].screenSubOptionType
                                                if (type.equals("change_language", ignoreCase = true)) {
                                                    startActivity(Intent(this@UserHomeActivity, LanguageSelection::class.java))
                                                    // The home activity finishes after opening language
                                                    // selection, so it does not remain on the back stack
                                                    // behind it.
                                                    finish()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            CrashReporter.logException(e)
                                        }
                                        parent!!.collapseGroup(groupPosition)
                                        return false
                                    }
                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (serverResponse == null) {
                            primaryProgressDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        primaryProgressDialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    primaryProgressDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            primaryProgressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Two-level adapter for the drawer: each group is a MobileScreenOptionDTO, each child one of
     * its sub-options. Ids are plain positions and hasStableIds is false, so the list does not
     * track rows across data changes.
     */
    class OptionsAdapter(private val context: Context, private val listDataHeader: List<MobileScreenOptionDTO>) :
        BaseExpandableListAdapter() {
        override fun getGroup(groupPosition: Int): MobileScreenOptionDTO {
            return listDataHeader[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosititon: Int): MobileScreenSubOptionDTO {
            return listDataHeader[groupPosition].mobileScreenSubOptions[childPosititon]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            // Reuses the recycled row when there is one; otherwise list_group_header is inflated
            // without a parent.
            var convertView = convertView
            val headerTitle = getGroup(groupPosition).screenOptionDisplayName
            if (convertView == null) {
                val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.list_group_header, null)
            }
            val lblListHeader = convertView?.findViewById<View>(R.id.lblListHeader) as TextView?
            val arrow = convertView?.findViewById<View>(R.id.arrow) as ImageView?
            val listIcon = convertView?.findViewById<View>(R.id.listIcon) as ImageView?
            lblListHeader?.text = headerTitle
            // The arrow's selected state follows expansion, so its drawable can show open or
            // closed.
            arrow?.isSelected = isExpanded
            // When iconName is blank, listIcon's visibility is not touched, so the row keeps
            // whatever the inflated or recycled view had.
            if (ValidationUtils.isNotBlank(getGroup(groupPosition).iconName)) {
                // Resolves the icon by resource name at run time. getIdentifier returns 0 for an
                // unknown name, and the icon is then hidden.
                val id = context.resources.getIdentifier(
                    context.applicationContext.packageName + ":drawable/" + getGroup(
                        groupPosition
                    ).iconName, null, null
                )
                if (id != 0) {
                    listIcon?.visibility = View.VISIBLE
                    listIcon?.setImageResource(id)
                } else {
                    listIcon?.visibility = View.GONE
                }
            }
            // The arrow appears only for groups that have sub-options; an empty or missing list
            // hides it.
            if (ValidationUtils.isNotEmpty(getGroup(groupPosition).mobileScreenSubOptions)) {
                arrow?.visibility = View.VISIBLE
            } else {
                arrow?.visibility = View.GONE
            }
            return convertView!!
        }

        override fun getChildView(
            groupPosition: Int, childPosition: Int,
            isLastChild: Boolean, convertView: View?, parent: ViewGroup?
        ): View {
            var convertView = convertView
            if (ValidationUtils.isNotEmpty(listDataHeader[groupPosition].mobileScreenSubOptions)) {
                val childText = getChild(groupPosition, childPosition).screenSubOptionDisplayName
                if (convertView == null) {
                    val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    convertView = infalInflater.inflate(R.layout.list_group_child, null)
                }
                val txtListChild = convertView?.findViewById<View>(R.id.lblListItem) as TextView?
                txtListChild?.text = childText
            }
            return convertView!!
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // A null sub-option list counts as zero children, so such a group cannot be expanded.
            return if (listDataHeader[groupPosition].mobileScreenSubOptions == null) 0 else listDataHeader[groupPosition].mobileScreenSubOptions.size
        }

        override fun getGroupCount(): Int {
            return listDataHeader.size
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    /**
     * Reads a dynamic link from the launch intent in the background. When a link is present and
     * its query has processCode, that code is stored in selectedTab and the matching bottom tab is
     * selected. Because it completes after onCreate, it can change the tab onCreate already chose.
     * Failures are ignored.
     */
    private fun handleDeepLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener {
            if (ValidationUtils.isNotNull(it)) {
                Log.e("DeepLink", it.link.toString())
                val params: Map<String, String> = ViewUtils.parseQueryString(it.link.toString())
                if (params.containsKey("processCode")) {
                    selectedTab = params["processCode"]
                    selectBottomTab(intent.getBooleanExtra("isUserApproved", false), selectedTab)
                }
            }
        }.addOnFailureListener { }
    }

    /**
     * Maps a process code to a bottom item and its index: MOB014 hisab (1), MOB015 saving (2),
     * MOB016 or "Insurance" insurance (3), MOB005 credit (0). Setting selectedItemId runs
     * navigationListener, which shows the fragment. Example: "MOB015" selects saving and shows
     * GoldHomeFragment.
     */
    private fun selectBottomTab(isUserApproved: Boolean, tab: String?) {
        if (tab != null) {
            when (tab) {
                "MOB014" -> {
                    findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.hisab).itemId
                    selectedTabIndex = 1
                    return
                }
                "MOB015" -> {
                    findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.saving).itemId
                    selectedTabIndex = 2
                    return
                }
                "MOB016" -> {
                    findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.insurance).itemId
                    selectedTabIndex = 3
                    return
                }
                "Insurance" -> {
                    findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.insurance).itemId
                    selectedTabIndex = 3
                    return
                }
                "MOB005" -> {
                    findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.credit).itemId
                    selectedTabIndex = 0
                    return
                }
            }
        }
        // A null or unknown code falls back on approval: an approved user lands on credit (0),
        // anyone else on hisab (1).
        if (isUserApproved) {
            findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.credit).itemId
            selectedTabIndex = 0
        } else {
            findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId =
                findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.hisab).itemId
            selectedTabIndex = 1
        }
    }

    /**
     * Adds one tab per loan type, in list order. "LOTTBL" (compared exactly, case included)
     * becomes BUSINESS LOAN and any other code becomes INVOICE LOAN, so ["LOTTWCL","LOTTWCO"]
     * gives two INVOICE LOAN tabs. Only onCreate calls it, so the tab listener is added once.
     */
    private fun setupLoanTabs(loanTypeList: List<String>) {
        for (type in loanTypeList) {
            if (type == "LOTTBL") {
                val tabLayout: TabLayout? = findViewById(ViewIds.tabs)
                if (tabLayout != null) {
                    val tabBL: TabLayout.Tab = findViewById<TabLayout>(ViewIds.tabs)?.newTab()!!
                    tabBL.setText("BUSINESS LOAN")
                    tabLayout.addTab(tabBL)
                }
            } else {
                val tabLayout: TabLayout? = findViewById(ViewIds.tabs)
                if (tabLayout != null) {
                    val tabCL: TabLayout.Tab = findViewById<TabLayout>(ViewIds.tabs)?.newTab()!!
                    tabCL.setText("INVOICE LOAN")
                    tabLayout.addTab(tabCL)
                }
            }
        }
        val tabListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
            // The fragment is chosen by the tab's visible text, which must match the texts set
            // above. The type check avoids rebuilding the fragment already on screen.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val key = tab.text
                if (key == "INVOICE LOAN") {
                    if (homeFragmentController?.fragment !is CreditHomeFragment) {
                        showFragment(CreditHomeFragment.create())
                    }
                } else if (key == "BUSINESS LOAN") {
                    if (homeFragmentController?.fragment !is BusinessLoanFragment) {
                        showFragment(BusinessLoanFragment.newInstance())
                    }
                }
            }
        }
        findViewById<TabLayout>(ViewIds.tabs)?.addOnTabSelectedListener(tabListener)
    }

    /**
     * A lighter callback than submitTermsAlert: it sends only the alert type, accepted and the
     * device details. It does not move the alert chain on or hide the overlay. On success with
     * accepted true, a toast says invoices can now be uploaded.
     */
    private fun submitAlertAck(dto: MobileAlertsDTO) {
        showProgress()
        val requestDTO = MoobileAlertsCallBackDTO()
        requestDTO.alertType = dto.alertType
        requestDTO.setAccepted(accepted)
        requestDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        val requestStr = Gson().toJson(requestDTO)
        val encryptedString = EncryptDecryptUtil().encrypt(requestStr)
        val alertCallBackRequest = APIRequest()
        alertCallBackRequest.action = "/mobile/processAlertsCallBack"
        alertCallBackRequest.entity = encryptedString
        val response = apiService.processAlertsCallBack(alertCallBackRequest)
        response.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                try {
                    hideProgress()
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status
                            .equals("success", ignoreCase = true)
                    ) {
                        val callBackResponseDTO = ValidationUtils.fromEncryptedJson(
                            serverResponse.entity,
                            MobileAlertsCallBackResponseDTO::class.java
                        ) as MobileAlertsCallBackResponseDTO
                        if (callBackResponseDTO.responseMessage == "Failure") {
                            if (ValidationUtils.isNotEmpty(callBackResponseDTO.errors)) {
                                AppUtils2.showMessageDialog(this@UserHomeActivity,
                                    callBackResponseDTO.errors[callBackResponseDTO.errors.size - 1].errorMessage,
                                    false, null)
                            }
                        } else {
                            if (accepted) {
                                showToastResource(R.string.Dearyoucanuploadinvoice)
                            }
                        }
                    } else {
                        if (serverResponse != null && serverResponse.message != null) {
                            AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@UserHomeActivity,
                                "Oops. Something went wrong. Please try again.", false, null)
                        }
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@UserHomeActivity,"Oops. Something went wrong. Please try again.",
                        false,
                        null)
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@UserHomeActivity,"Oops. Something went wrong. Please try again.",
                    false,
                    null)
            }
        })
    }

    /**
     * Offers "Initiate" for a loan mandate. Only button value 1 acts: it turns on mandate mode,
     * then answers at once if screenData already has a first disbursement id, or loads the stage
     * data first; loadAlertScreenData then calls submitTermsAlert itself. Any other button value
     * does nothing more.
     */
    private fun showLoanMandateDialog(dto: MobileAlertsDTO) {
        AppUtils2.showActionAlert(
            this, dto.alertMessage, false, true, "", "Initiate", dto.isHtml
        )
        { di, which ->
            if (which == 1) {
                forMandateOnly = true
                if (ValidationUtils.isNotNull(screenData)) {
                    if (ValidationUtils.isNotEmpty(screenData?.loanDisbursements) && ValidationUtils.isNotNull(
                            screenData?.loanDisbursements?.get(0)?.loanDisbursementId
                        )
                    ) {
                        submitTermsAlert(dto)
                        return@showActionAlert
                    }
                }
                loadAlertScreenData(dto)
            }
        }
    }

    /**
     * Shows the alert at alertIndex, choosing by alertAction and then layoutType. Popup branches
     * increment alertIndex and return; their callbacks go on either directly (index against list
     * size) or through submitTermsAlert's success path. A null or unmatched action or layout runs
     * no branch, so the overlay stays as it is.
     */
    private fun showNextAlert() {
        val dto = mobileAlerts!![alertIndex]
        if (dto.alertAction != null) {
            when (dto.alertAction) {
                "pay" -> if (dto.alertType.equals("moratorium_charge", ignoreCase = true)) {
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                alertIndex++
                                AppUtils2.showPaymentAlert(
                                    this, dto.alertMessage, false, dto.isHtml, "Pay", "Full Payment"
                                ) { di, which ->
                                    if (which == 1) {
                                        val intentPayment = Intent(this@UserHomeActivity, PaymentDetailsActivity::class.java)
                                        intentPayment.putExtra("Moratorium_fee", true)
                                        intentPayment.putExtra("from_pay_popup", true)
                                        startActivityForResult(intentPayment, 406)
                                    } else if (which == 0) {
                                        accepted = false
                                        submitTermsAlert(dto)
                                    }
                                }
                                return
                            }
                            "screen" -> findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                } else {
                    // Any other "pay" alert uses the renew dialog to offer the QR payment screen.
                    // Both buttons go on to the next alert, and button 1 opens QRCodeDisplay
                    // first.
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                alertIndex++
                                AppUtils2.showRenewAlert(
                                    this, dto.alertTitle, dto.alertMessage, false, false, dto.isHtml
                                ) { di, which ->
                                    if (which == 1) {
                                        val intentQR = Intent(this@UserHomeActivity, QRCodeDisplay::class.java)
                                        intentQR.putExtra("mobileScreenData", Gson().toJson(screenData))
                                        startActivity(intentQR)
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                                        }
                                    } else if (which == 0) {
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                                        }
                                    }
                                }
                                return
                            }
                            "screen" -> findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                }

                "apply" -> {
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                // Apply (1) sends request 513, then goes on with the chain. 513
                                // asks for the loan application, or for bank details if an earlier
                                // mandate alert left forMandateOnly set.
                                alertIndex++
                                AppUtils2.showPaymentAlert(
                                    this, dto.alertMessage, false, dto.isHtml, "Apply", "Cancel"
                                ) { di, which ->
                                    if (which == 1) {
                                        fetchIfConnectedWithCode(false, 513)
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                                        }
                                    } else if (which == 0) {
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                                        }
                                    }
                                }
                                return
                            }
                            "screen" -> findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                }

                "renew" -> {
                    // Set before the layout check, so even a renew alert with an unmatched layout
                    // marks this instance as renew-only.
                    forRenewOnly = true
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                alertIndex++
                                AppUtils2.showRenewAlert(
                                    this,
                                    dto.alertTitle,
                                    dto.alertMessage,
                                    false,
                                    true,
                                    dto.isHtml
                                ) { di, which ->
                                    if (which == 1) {
                                        val intentPayment = Intent(
                                            this@UserHomeActivity,
                                            PaymentDetailsActivity::class.java
                                        )
                                        intentPayment.putExtra("for_renew_profile", true)
                                        intentPayment.putExtra("from_pay_popup", true)
                                        startActivity(intentPayment)
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility =
                                                View.GONE
                                        }
                                    } else if (which == 0) {
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility =
                                                View.GONE
                                        }
                                    } else if (which == 3) {
                                        findViewById<View>(ViewIds.clickDisableView).visibility =
                                            View.GONE
                                    }
                                }
                                return
                            }
                            "screen" -> findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                }

                "confirmation" -> {
                    // Reset to false first; each dialog button then sets the answer it stands for
                    // before submitTermsAlert sends it. Both layouts increment alertIndex, and the
                    // screen variant leaves the when block the same way as the popup's return.
                    accepted = false
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                alertIndex++
                                AppUtils2.showConfirmPopup(
                                    this,
                                    dto.alertTitle,
                                    dto.alertMessage,
                                    dto.isHtml,
                                    false,
                                    { accepted = true
                                        submitTermsAlert(dto) }
                                ) { accepted = false
                                    submitTermsAlert(dto) }
                                return
                            }
                            "screen" -> {
                                alertIndex++
                                AppUtils2.showConfirmFullScreenDialog(
                                    this,
                                    dto.alertTitle,
                                    dto.alertMessage,
                                    dto.isHtml,
                                    false,
                                    { accepted = true
                                        submitTermsAlert(dto) }
                                ) { accepted = false
                                    submitTermsAlert(dto) }
                            }
                        }
                    }
                }

                "confirm" -> if (dto.layoutType != null) {
                    when (dto.layoutType) {
                        "popup", "screen" -> {
                            // Both layouts show the same installment dialog. Its first callback
                            // sends createFullInstallment false, its second sends true, and the
                            // value stays for later submitTermsAlert calls.
                            alertIndex++
                            AppUtils2.showInstallmentDialog(
                                this,
                                dto.alertTitle,
                                dto.alertMessage,
                                dto.isHtml,
                                true,
                                { createFullInstallment = false
                                    submitTermsAlert(dto) }
                            ) { createFullInstallment = true
                                submitTermsAlert(dto) }
                            return
                        }
                    }
                }

                "boolean_survey" -> {
                    // Set before the dialog opens, so the survey answer goes with this alert's
                    // submitTermsAlert and with every later call in this instance.
                    forSurveyRequired = true
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup", "screen" -> {
                                alertIndex++
                                AppUtils2.showConfirmFullScreenDialog(
                                    this,
                                    dto.alertTitle,
                                    dto.alertMessage,
                                    dto.isHtml,
                                    true,
                                    { surveyResponse = true
                                        submitTermsAlert(dto) }
                                ) { surveyResponse = false
                                    submitTermsAlert(dto) }
                                return
                            }
                        }
                    }
                }

                "loan_mandate_setup" -> if (dto.layoutType != null) {
                    when (dto.layoutType) {
                        "popup" -> {
                            alertIndex++
                            showLoanMandateDialog(dto)
                            return
                        }
                        "screen" -> {
                        }
                    }
                }

                "accept_terms" -> if (dto.layoutType != null) {
                    // Only alerts of type terms_and_condition_check act, in either layout. The
                    // message is read as an ItemDTO and its itemValue is shown. Only button 1
                    // (accept) sends the answer, which then moves the chain on.
                    when (dto.layoutType) {
                        "popup" -> if (dto.alertType.equals("terms_and_condition_check", ignoreCase = true)) {
                            alertIndex++
                            val itemData = Gson().fromJson(dto.alertMessage, ItemDTO::class.java)
                            AppUtils2.showTermsAlert(
                                this,
                                itemData.itemValue,
                                false,
                                true,
                                "",
                                getString(R.string.i_accept),
                                dto.isHtml
                            ) { di, which ->
                                if (which == 1) {
                                    accepted = true
                                    submitTermsAlert(dto)
                                }
                            }
                            return
                        }
                        "screen" -> if (dto.alertType.equals("terms_and_condition_check", ignoreCase = true)) {
                            val itemData = Gson().fromJson(dto.alertMessage, ItemDTO::class.java)
                            alertIndex++
                            AppUtils2.showTermsAlert(
                                this,
                                itemData.itemValue,
                                false,
                                true,
                                "",
                                getString(R.string.i_accept),
                                dto.isHtml
                            ) { di, which ->
                                if (which == 1) {
                                    accepted = true
                                    submitTermsAlert(dto)
                                }
                            }
                        }
                    }
                }

                "ok" -> if (dto.alertType.equals("apply_credit_eligibility", ignoreCase = true)) {
                    // The flag must be non-null and false. Otherwise the else branch below skips
                    // the alert but still increments alertIndex and goes on.
                    if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.eligibleForCredit) && !MySharedPrefs.INSTANCE.eligibleForCredit) {
                        if (dto.layoutType != null) {
                            when (dto.layoutType) {
                                "popup" -> {
                                    alertIndex++
                                    MySharedPrefs.INSTANCE.eligibleForCredit = true
                                    AppUtils2.showWebViewDialog(
                                        this,
                                        dto.alertTitle,
                                        dto.alertMessage,
                                        dto.isHtml
                                    ) { di, which ->
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility =
                                                View.GONE
                                        }
                                    }
                                    return
                                }
                                "screen" -> {
                                    alertIndex++
                                    MySharedPrefs.INSTANCE.eligibleForCredit = true
                                    AppUtils2.showConfirmFullScreenDialog(
                                        this,
                                        dto.alertTitle,
                                        dto.alertMessage,
                                        dto.isHtml,
                                        false,
                                        { v: View? ->
                                            if (alertIndex < mobileAlerts!!.size) {
                                                showNextAlert()
                                            } else {
                                                findViewById<View>(ViewIds.clickDisableView).visibility =
                                                    View.GONE
                                            }
                                        }, null)
                                }
                            }
                        }
                    } else {
                        alertIndex++
                        if (alertIndex < mobileAlerts!!.size) {
                            showNextAlert()
                        } else {
                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                } else if (dto.alertType.equals("welcome_message", ignoreCase = true)) {
                    if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.welcomeMessageShown) && !MySharedPrefs.INSTANCE.welcomeMessageShown) {
                        if (dto.layoutType != null) {
                            when (dto.layoutType) {
                                "popup" -> {
                                    alertIndex++
                                    MySharedPrefs.INSTANCE.welcomeMessageShown = true
                                    AppUtils2.showWebViewDialog(
                                        this,
                                        dto.alertTitle,
                                        dto.alertMessage,
                                        dto.isHtml
                                    ) { di, which ->
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility =
                                                View.GONE
                                        }
                                    }
                                    return
                                }
                                "screen" -> {
                                    alertIndex++
                                    MySharedPrefs.INSTANCE.welcomeMessageShown = true
                                    AppUtils2.showConfirmFullScreenDialog(
                                        this,
                                        dto.alertTitle,
                                        dto.alertMessage,
                                        dto.isHtml,
                                        false,
                                        { v: View? ->
                                            if (alertIndex < mobileAlerts!!.size) {
                                                showNextAlert()
                                            } else {
                                                findViewById<View>(ViewIds.clickDisableView).visibility =
                                                    View.GONE
                                            }
                                        }, null)
                                }
                            }
                        }
                    } else {
                        alertIndex++
                        if (alertIndex < mobileAlerts!!.size) {
                            showNextAlert()
                        } else {
                            findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                        }
                    }
                } else {
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> {
                                alertIndex++
                                AppUtils2.showWebViewDialog(this, dto.alertTitle,
                                    dto.alertMessage, dto.isHtml)
                                { di, which ->
                                    if (alertIndex < mobileAlerts!!.size) {
                                        showNextAlert()
                                    } else {
                                        findViewById<View>(ViewIds.clickDisableView).visibility =
                                            View.GONE
                                    }
                                }
                            }
                            "screen" -> {
                                alertIndex++
                                AppUtils2.showConfirmFullScreenDialog(this,
                                    dto.alertTitle,
                                    dto.alertMessage,
                                    dto.isHtml,
                                    false,
                                    { view: View? ->
                                        if (alertIndex < mobileAlerts!!.size) {
                                            showNextAlert()
                                        } else {
                                            findViewById<View>(ViewIds.clickDisableView).visibility =
                                                View.GONE
                                        }
                                    }, null)
                            }
                        }
                    }
                }
                "survey" -> {
                    if (dto.layoutType != null) {
                        when (dto.layoutType) {
                            "popup" -> findViewById<View>(ViewIds.clickDisableView).visibility =
                                View.GONE
                            "screen" -> {
                                startActivity(Intent(this@UserHomeActivity, SurveyActivity::class.java))
                                findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When a fragment reports that its flow has finished, the home data is reloaded with request
     * 503.
     */
    override fun onFlowComplete() {
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Returns the presenter's copy, not the screenData field. onMobileScreenDataLoaded sets both
     * from the same object, so they normally agree.
     */
    override fun getMobileScreenData(): MobileScreenData? {
        return if (homeFragmentController == null) {
            null
        } else homeFragmentController!!.screenData
    }

    /**
     * Request codes: 503/525 reload home data (MOB005), 510 credit-limit increase, 521 menu, 522 logout, 513 loan application
     * or bank details, 523 hisab, 526 gold, 527 insurance, 528 credit application through the
     * presenter. Codes 526 and 527 show no progress dialog.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> {
                showProgress()
                requestMobileScreenData(
                    "MOBS005",
                    "MOB005",
                    "MOBS005", MySharedPrefs.INSTANCE.mobileNo
                )
            }
            521 -> loadNavigationMenu()
            522 -> {
                val mobile = MySharedPrefs.INSTANCE.mobileNo
                logout(mobile)
            }
            525 -> {
                showProgress()
                requestMobileScreenData("MOBS005", "MOB005", "MOBS005", MySharedPrefs.INSTANCE.mobileNo)
            }
            510 -> requestMobileScreenData("MOBS010", "MOB007", "MOBS010", MySharedPrefs.INSTANCE.mobileNo)
            // The branch depends on forMandateOnly. In mandate mode openBankDetailsForLoan sends
            // its own request; otherwise the loan application stage (STG047) is requested. Both
            // show the progress dialog first.
            513 -> {
                showProgress()
                if (forMandateOnly) {
                    openBankDetailsForLoan()
                } else {
                    requestMobileScreenData("STG047", "MOB008", "STG047", MySharedPrefs.INSTANCE.mobileNo)
                }
            }
            523 -> {
                showProgress()
                requestMobileScreenData("MOBH001", "MOB014", "MOBH001", MySharedPrefs.INSTANCE.mobileNo)
            }
            526 -> requestMobileScreenData("MOBG001","MOB015","MOBG001",MySharedPrefs.INSTANCE.mobileNo)
            527 -> requestMobileScreenData("MOBINS001","MOB016","MOBINS001",MySharedPrefs.INSTANCE.mobileNo)
            528 -> {
                showProgress()
                val workflowDTO: MobileWorkflowDTO = MobileWorkflowDTO()
                workflowDTO.setMobileDetails(buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo))
                workflowDTO.setStageCode("MOBS023")
                workflowDTO.setProcessCode("MOB001")
                workflowDTO.setSubProcessCode("MOBS023")
                val request: APIRequest = APIRequest()
                request.setAction("/mobile/getMobileScreenData")
                request.setEntity(ValidationUtils.toEncryptedJson(workflowDTO))
                request.setOthers("")
                // The same MOB001 / MOBS023 request as the drawer's apply_credit option, but with
                // a progress dialog and started through the request-code path.
                homeFragmentController?.requestHomeData(request)
            }
        }
    }

    override fun saveRegistration(dto: RegistrationDTO?) {
        TODO("not implemented")
    }

    override fun uploadDocument(documentDTO: DocumentDTO, filepath: File) {
        TODO("Not yet implemented")
    }

    override fun getRegistration(): RegistrationDTO? {
        TODO("not implemented")
    }

    /**
     * Replaces whatever is in frameContainer, with enter and exit animations. commit() runs later,
     * but the presenter's fragment is updated at once, so the type checks in the listeners already
     * see the new fragment before the transaction runs.
     */
    override fun showFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit)
        transaction.replace(R.id.frameContainer, fragment)
        transaction.setTransition(4099)
        transaction.commit()
        homeFragmentController?.fragment = fragment
    }

    /**
     * Handles the presenter's home-data response. Payload errors log the last error's code and
     * show one dialog per error. Otherwise, if the workflow role is shopkeeper and a stage code is
     * present, the activity for that stage starts. A workflow with another role does nothing, and
     * a missing workflow shows the generic message.
     */
    override fun showHomeData(response: ServerResponse?) {
        val mobileScreenData: MobileScreenData = ValidationUtils.fromEncryptedJson(
            response!!.entity,
            MobileScreenData::class.java
        ) as MobileScreenData
        if (mobileScreenData.errors.size > 0) {
            val errorDTO = mobileScreenData.errors[mobileScreenData.errors.size - 1]
            CrashReporter.logMessage(errorDTO.errorCode)
            for (error in mobileScreenData.errors) {
                AppUtils2.showMessageDialog(this, error.errorMessage, false, null)
            }
        } else if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(mobileScreenData.mobileWorkflow)) {
            if (mobileScreenData.mobileWorkflow!!.role.equals("shopkeeper", ignoreCase = true) && ValidationUtils.isNotBlank(
                    mobileScreenData.mobileWorkflow!!.stageCode
                )
            ) {
                startActivity(
                    AppUtils2.getIntentForStage(
                        this,
                        mobileScreenData.mobileWorkflow!!.stageCode
                    )
                )
            }
        } else {
            AppUtils2.showMessageDialog(
                this, "Oops. Something went wrong. Please try again.",
                false, null
            )
        }
    }

    /**
     * Shows a one-button notice titled with pendingTitle; the cancel text is hidden and the dialog
     * cannot be dismissed by the back key. Its OK opens UploadInvoiceActivity, passing fromCamera
     * under the extra "openGallery" and the allowed invoice count only when screenData has one.
     */
    fun showUploadInvoiceDialog(fromCamera: Boolean) {
        val messageDialog = MessageDialog(
            this, getString(R.string.Alert),
            pendingTitle
        )
        messageDialog.show()
        messageDialog.setCancelable(false)
        val tvOK: TextView = messageDialog.findViewById<View>(R.id.tv_ok) as TextView
        val tvNegative: TextView = messageDialog.findViewById<View>(R.id.tv_cancel) as TextView
        val tvMessage: TextView = messageDialog.findViewById<View>(R.id.message) as TextView
        val ivCancel: ImageView = messageDialog.findViewById<View>(R.id.cancel_dialog) as ImageView
        tvMessage.typeface = Typeface.DEFAULT
        tvMessage.gravity = Gravity.LEFT
        tvMessage.setPadding(20, 0, 20, 0)
        messageDialog.titleView.typeface = Typeface.DEFAULT
        messageDialog.titleView.setTextColor(resources.getColor(R.color.ledger_past))
        tvNegative.visibility = View.GONE
        tvOK.setOnClickListener {
            val uploadInv = Intent(this@UserHomeActivity, UploadInvoiceActivity::class.java)
            uploadInv.putExtra("openGallery", fromCamera)
            if (ValidationUtils.isNotNull(screenData) && ValidationUtils.isNotNull(
                    screenData?.numberOfAllowedInvoiceUpload
                )
            ) uploadInv.putExtra(
                "noOfAllowedInvoices",
                screenData?.numberOfAllowedInvoiceUpload
            )
            startActivity(uploadInv)
            messageDialog.dismiss()
        }
    }

    /**
     * Shows an alert outside the chain and sends the answer through submitAlertAck, which neither
     * moves the chain on nor hides the overlay. It still increments alertIndex. A layout other
     * than popup or screen shows nothing.
     */
    fun showSurveyAlert(alert: MobileAlertsDTO) {
        accepted = false
        if (alert.layoutType != null) {
            when (alert.layoutType) {
                "popup" -> {
                    alertIndex++
                    AppUtils2.showConfirmPopup(
                        this,
                        alert.alertTitle,
                        alert.alertMessage,
                        alert.isHtml,
                        false,
                        { accepted = true
                            submitAlertAck(alert) }
                    ) { accepted = false
                        submitAlertAck(alert) }
                }
                "screen" -> {
                    alertIndex++
                    AppUtils2.showConfirmFullScreenDialog(
                        this,
                        alert.alertTitle,
                        alert.alertMessage,
                        alert.isHtml,
                        false,
                        { accepted = true
                            submitAlertAck(alert) }
                    ) { accepted = false
                        submitAlertAck(alert) }
                }
            }
        }
    }

    /**
     * Set when the loan-term dialog opens and never reset, so isLoanTermDialogShown lets callers
     * avoid showing it twice in one instance.
     */
    private var loanTermDialogShown = false

    fun isLoanTermDialogShown(): Boolean = loanTermDialogShown

    /** Shows a loan-term modification alert once; the user's answer is sent back like other terms alerts. */
    fun showLoanTermModificationDialog(alert: MobileAlertsDTO) {
        loanTermDialogShown = true
        AppUtils2.showConfirmPopup(this, alert.alertTitle, alert.alertMessage, alert.isHtml, false,
            { accepted = true
                submitTermsAlert(alert) }
        ) { accepted = false
            submitTermsAlert(alert) }
    }

    /**
     * A renew alert outside the chain. Pay (1) opens PaymentDetailsActivity for renewal and leaves
     * the overlay as it is; buttons 0 and 3 only hide the overlay.
     */
    fun showRenewalAlert(alert: MobileAlertsDTO) {
        if (ValidationUtils.isNotNull(alert)) {
            AppUtils2.showRenewAlert(
                this, alert.alertTitle, alert.alertMessage, false, true, alert.isHtml
            ) { di, which ->
                if (which == 1) {
                    val intentPayment = Intent(this@UserHomeActivity, PaymentDetailsActivity::class.java)
                    intentPayment.putExtra("for_renew_profile", true)
                    intentPayment.putExtra("from_pay_popup", true)
                    startActivity(intentPayment)
                } else if (which == 0) {
                    findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                } else if (which == 3) {
                    findViewById<View>(ViewIds.clickDisableView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Order matters: instance and the presenter exist before any listener can fire; loginInfo and
     * the loan tabs are set before selectBottomTab, so the credit branch sees the loan types; and
     * navigationListener is registered before selectBottomTab, so that call shows the first
     * fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Published so code outside the activity, such as the notification service, can call
        // methods like updateBadgeCount; onDestroy clears it again.
        instance = this
        setContentView(R.layout.user_home_activity)
        homeFragmentController = HomePresenter(this)

        handleDeepLink()

        val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(ViewIds.drawer_layout),
            findViewById<Toolbar>(ViewIds.toolBar),
            com.lorritro.R.string.navigation_drawer_open,
            com.lorritro.R.string.navigation_drawer_close
        )
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_48dp)
        findViewById<DrawerLayout>(ViewIds.drawer_layout).addDrawerListener(toggle)
        findViewById<DrawerLayout>(ViewIds.drawer_layout).addDrawerListener(drawerListener)
        toggle.syncState()
        if (ValidationUtils.isNotNull(intent)) {
            if (intent.hasExtra("selectedTab")) {
                selectedTab = intent.getStringExtra("selectedTab")
            }
            // For a view intent, a processCode in the URI query overrides any "selectedTab" extra
            // read just above.
            if (intent.action == Intent.ACTION_VIEW) {
                val data = intent.data
                val params: Map<String, String> = ViewUtils.parseQueryString(data.toString())
                if (params.containsKey("processCode")) {
                    selectedTab = params["processCode"]
                }
            }
        }
        // The login info is also saved as JSON and its approval flag stored. The tab strip appears
        // only with more than one loan type, e.g. ["LOTTBL","LOTTWCL"] shows two tabs and
        // ["LOTTBL"] hides the strip.
        if (intent.hasExtra("user")) {
            loginInfo = intent.getParcelableExtra<Parcelable>("user") as UserLoginInfoDTO
            MySharedPrefs.INSTANCE.setUserLoginInfo(Gson().toJson(loginInfo))
            if (ValidationUtils.isNotEmpty(loginInfo?.loanTypes)) {
                MySharedPrefs.INSTANCE.setCreditApproved(loginInfo?.isApproved!!)
                if (loginInfo?.loanTypes?.size!! > 1) {
                    findViewById<TabLayout>(ViewIds.tabs).visibility = View.VISIBLE
                    setupLoanTabs(loginInfo?.loanTypes!!)
                } else {
                    findViewById<TabLayout>(ViewIds.tabs).visibility = View.GONE
                }
            }
        }

        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).setOnNavigationItemSelectedListener(navigationListener)

        selectBottomTab(intent.getBooleanExtra("isUserApproved", false), selectedTab)
        val textNotifCount = findViewById<MaterialBadgeTextView>(ViewIds.textNotifCount)
        textNotifCount.setTypeface(Typeface.DEFAULT)
        textNotifCount.setBadgeCount(MySharedPrefs.INSTANCE.notificationCounter)
        // Loads the drawer menu once at start; each drawer opening loads it again.
        fetchIfConnectedWithCode(false, 521)
        // Tapping the UPI text opens the first repayment bank's upiLink with request code 401. Any
        // exception, such as no app able to handle the link, shows the no_such_app message
        // instead. Nothing happens while screenData is null or has no repayment banks.
        findViewById<TextView>(ViewIds.upiText).setOnClickListener {
            if (ValidationUtils.isNotNull(
                    screenData
                )
            ) {
                findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
                try {
                    val repaymentBank =
                        if (screenData != null && screenData!!.mobileShopkeeperData != null) screenData!!.mobileShopkeeperData!!.repaymentBankDetails else null
                    if (ValidationUtils.isNotEmpty(repaymentBank)) {
                        val dto =
                            if (screenData != null && screenData!!.mobileShopkeeperData != null && screenData!!.mobileShopkeeperData!!.repaymentBankDetails != null) screenData!!.mobileShopkeeperData!!.repaymentBankDetails!![0] else null
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(dto?.upiLink))
                        startActivityIfNeeded(i, 401)
                    }
                } catch (anf: Exception) {
                    AppUtils2.showMessageDialog(this@UserHomeActivity, getString(R.string.no_such_app), false, null)
                }
            }
        }
        findViewById<LinearLayout>(ViewIds.profileContainer).setOnClickListener {
            val profile = Intent(this@UserHomeActivity, UserProfile::class.java)
            startActivity(profile)
            findViewById<DrawerLayout>(ViewIds.drawer_layout).closeDrawers()
        }
        findViewById<ImageView>(ViewIds.goToFb).setOnClickListener { v ->
            val webIntent: Intent = Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplecompany"))
            startActivity(webIntent)
        }
        findViewById<ImageView>(ViewIds.goToLn).setOnClickListener { v ->
            val webIntent: Intent = Intent("android.intent.action.VIEW", Uri.parse("https://www.linkedin.com/company/example-company"))
            startActivity(webIntent)
        }
        findViewById<ImageView>(ViewIds.goToYt).setOnClickListener { v ->
            val webIntent: Intent = Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))
            startActivity(webIntent)
        }
        // Shows the installed version name in the drawer. A NameNotFoundException is only printed,
        // leaving the label as the layout set it.
        try {
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            findViewById<TextView>(ViewIds.appVersion).text =
                getString(R.string.version) + ": " + packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Runs last, once the bottom navigation exists, so the showcase can find the hisab item.
        showHissabTutorial()
    }

    /**
     * The Hissab tutorial: until it is dismissed once, the home shows one showcase on the Hissab tab. Dismissing it
     * marks the tutorial done and reloads the home data, whose alerts then show.
     */
    private fun showHissabTutorial() {
        if (MySharedPrefs.INSTANCE.isHissabTutorialDone()) return
        ShowcaseView.Builder(this)
            .setTarget(ViewTarget(R.id.hisab, this))
            .setContentTitle(R.string.screens_hissab_tutorial_title)
            .setContentText(R.string.screens_hissab_tutorial_text)
            .setShowcaseEventListener(object : SimpleShowcaseEventListener() {
                override fun onShowcaseViewDidHide(showcaseView: ShowcaseView) {
                    // The done flag is stored before the reload. onMobileScreenDataLoaded starts
                    // the alert chain only when this flag is set, so the reversed order would skip
                    // the alerts on that load.
                    MySharedPrefs.INSTANCE.setHissabTutorialDone(true)
                    fetchIfConnectedWithCode(false, 503)
                }
            })
            .build()
    }

    /**
     * Nothing is handled here. Every result (402, 406 and the rest) goes to the fragment the
     * presenter holds, or is dropped when there is none.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = homeFragmentController?.fragment
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * First press: sets exitPending, shows a toast and schedules a reset after 2000 ms on the main
     * thread. Second press within that time: finishes the activity and stops
     * GoogleLocationService.
     */
    override fun onBackPressed() {
        if (exitPending) {
            finish()
            stopService(Intent(this, GoogleLocationService::class.java))
        } else {
            exitPending = true
            Toast.makeText(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show()
            Handler().postDelayed({ exitPending = false }, 2000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears instance only if it still points to this activity, so a newer home screen already
        // in place is not cleared by an older one being destroyed.
        if (instance === this) instance = null
    }

    /**
     * Reads the counter from preferences each time, so callers only need to update the stored
     * counter before calling.
     */
    fun updateBadgeCount() {
        findViewById<MaterialBadgeTextView>(ViewIds.textNotifCount).setBadgeCount(MySharedPrefs.INSTANCE.notificationCounter)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MaterialBadgeTextView>(ViewIds.textNotifCount).setBadgeCount(MySharedPrefs.INSTANCE.notificationCounter)
        try {
            // The bell shakes only while unread notifications exist. Any exception from loading or
            // starting the animation is swallowed.
            if (MySharedPrefs.INSTANCE.notificationCounter > 0) {
                val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
                findViewById<ImageView>(ViewIds.notif_icon).startAnimation(shake)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    fun openNotifications(view: View?) {
        // The view goes to AppUtils2.disableForThreeSeconds before the notifications screen
        // starts.
        AppUtils2.disableForThreeSeconds(view)
        startActivity(Intent(this, NotificationsActivity::class.java))
    }

    fun openQRPay(view: View?) {
        AppUtils2.disableForThreeSeconds(view)
        val intent = Intent(this, QRCodeDisplay::class.java)
        // The QR screen gets the current screen data as JSON, or the text "null" before any load.
        intent.putExtra("mobileScreenData", Gson().toJson(screenData))
        startActivity(intent)
    }

    /**
     * sends what the rating sheet submits, as the invoice upload sends its rating. A rated disbursal marks the
     * invoice disbursed for the store prompt, which keeps its own rules (rated once, remind later).
     */
    override fun submitRating(ratingDTO: RatingDTO, isRatingInvoice: Boolean) {
        val request = APIRequest()
        request.action = "/mobile/processRatingCallBack"
        request.entity = EncryptDecryptUtil().encrypt(Gson().toJson(ratingDTO))
        request.others = ""
        showProgress()
        ApiClient.getRetrofit().create(ApiService2::class.java).processRatingCallBack(AppConfig.contentTypeJson, request)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    val serverResponse = response.body()
                    // result is null when the body is missing, the status is not success, or
                    // decoding gives null. The server's message is then shown, or the generic text
                    // when there is none.
                    val result = if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true))
                        ValidationUtils.fromEncryptedJson(serverResponse.entity, RatingCallbackResponseDTO::class.java) else null
                    if (result == null) {
                        AppUtils2.showMessageDialog(this@UserHomeActivity, serverResponse?.message ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    } else if (ValidationUtils.isNotEmpty(result.errors)) {
                        AppUtils2.showMessageDialog(this@UserHomeActivity, result.errors.last().errorMessage, false, null)
                    } else {
                        Toast.makeText(this@UserHomeActivity, result.responseMessage, Toast.LENGTH_LONG).show()
                        // Only an entry with ratingType "invoice_disbursal_rating" sets the
                        // disbursed flag and opens the store rating prompt; supplier-only ratings
                        // just show the toast.
                        if (ratingDTO.lstInvoiceRating.any { it.ratingType == "invoice_disbursal_rating" }) {
                            MySharedPrefs.INSTANCE.setInvoiceDisbursed(true)
                            RatingPrompt.showRatingDialog(this@UserHomeActivity, getString(R.string.rate_app_title), getString(R.string.rate_app_text))
                        }
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@UserHomeActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            })
    }

    /**
     * Fragments pass their request codes straight through, so they use the same codes that
     * onConnectionReadyWithCode handles.
     */
    override fun onStepSelected(requestCode: Int) {
        fetchIfConnectedWithCode(false, requestCode)
    }

    /**
     * The central handler for newly loaded screen data. In order it stores the data, may switch to
     * credit on first approval, copies properties and user fields into preferences, refreshes the
     * presenter and the drawer, starts the alert chain, saves lookup lists, opens limit or
     * business-loan screens, and offers the rating sheet. A null load only shows the error
     * message.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (mobileScreenData != null) {
            screenData = mobileScreenData
            // Switches to credit once, the first time the data says approved while preferences
            // still say not approved and loan types exist. Storing the approval afterwards keeps
            // later loads from switching again.
            if (!MySharedPrefs.INSTANCE.isCreditApproved && ValidationUtils.isNotNull(mobileScreenData.mobileShopkeeperData) && ValidationUtils.isNotNull(
                    mobileScreenData.mobileShopkeeperData!!
                        .userData
                ) && mobileScreenData.mobileShopkeeperData!!.userData!!.status.equals(
                    "approved",
                    ignoreCase = true
                )
            ) {
                if (ValidationUtils.isNotEmpty(mobileScreenData.mobileShopkeeperData!!.loanTypes)) {
                    selectBottomTab(true, "MOB005")
                    MySharedPrefs.INSTANCE.setCreditApproved(true)
                }
            }
            // Each flag is copied only when its key is present, so a missing key leaves the last
            // stored value in place. The values are cast straight to Boolean.
            if (ValidationUtils.isNotEmpty(mobileScreenData.propertiesMap)) {
                if (mobileScreenData.propertiesMap.containsKey("is_allowed_to_apply_credit")) {
                    MySharedPrefs.INSTANCE.allowedApplyCredit =
                        mobileScreenData.propertiesMap["is_allowed_to_apply_credit"] as Boolean
                }
                if (mobileScreenData.propertiesMap.containsKey("is_allowed_to_buy_insurance")) {
                    MySharedPrefs.INSTANCE.allowedBuyIns =
                        mobileScreenData.propertiesMap["is_allowed_to_buy_insurance"] as Boolean
                }
                if (mobileScreenData.propertiesMap.containsKey("is_allowed_to_buy_gold")) {
                    MySharedPrefs.INSTANCE.allowedBuyGold =
                        mobileScreenData.propertiesMap["is_allowed_to_buy_gold"] as Boolean
                }
                if (mobileScreenData.propertiesMap.containsKey("is_profile_data_required")) {
                    MySharedPrefs.INSTANCE.userProfileRequired =
                        mobileScreenData.propertiesMap["is_profile_data_required"] as Boolean
                }
                if (mobileScreenData.propertiesMap.containsKey("support_list")) {
                    // The support list is stored again as JSON, whatever its shape in the map.
                    MySharedPrefs.INSTANCE.setSupportScreenCodeList(Gson().toJson(mobileScreenData.propertiesMap["support_list"]))
                }
            }
            // The presenter receives the data and refreshes its fragment before the drawer and
            // alerts are handled.
            homeFragmentController?.screenData = mobileScreenData
            homeFragmentController?.refreshScreen()
            if (ValidationUtils.isNotNull(mobileScreenData.mobileShopkeeperData)) {
                if (ValidationUtils.isNotNull(mobileScreenData.mobileShopkeeperData!!.userData)) {
                    MySharedPrefs.INSTANCE.setUserId(mobileScreenData.mobileShopkeeperData!!.userData!!.userId.toString())
                }
                if (ValidationUtils.isNotNull(mobileScreenData.mobileShopkeeperData!!.userData) && ValidationUtils.isNotBlank(
                        mobileScreenData.mobileShopkeeperData!!.userData!!.uniqueId
                    )
                ) {
                    MySharedPrefs.INSTANCE.setUserUniqueId(mobileScreenData.mobileShopkeeperData!!.userData!!.uniqueId.toString())
                }
                val shopkeeper = mobileScreenData.mobileShopkeeperData
                if (ValidationUtils.isNotNull(shopkeeper?.loanPeriod)) {
                    // The potential-income screen opens only when loanPeriod is not "NA", the
                    // income is above zero and it has not been shown in this instance. Example:
                    // loanPeriod "30" with income 500 opens it on the first such load only.
                    if (!shopkeeper.loanPeriod.equals("NA") && shopkeeper.potentialIncomeEarned > 0 && !potentialIncomeShown) {
                        potentialIncomeShown = true
                        val potentialIncome = Intent(this@UserHomeActivity, PotentialIncomeActivity::class.java)
                        potentialIncome.putExtra("shopkeeperData", shopkeeper)
                        startActivity(potentialIncome)
                    }
                }
                if (ValidationUtils.isNotNull(shopkeeper.userData)) {
                    try {
                        // For a user on hold, the server's message is kept as the reason. Any
                        // exception here is swallowed so the rest of the user fields still get
                        // stored.
                        if (shopkeeper.userData!!.status.equals("HOLD", ignoreCase = true)) {
                            MySharedPrefs.INSTANCE.setReasonMessage(shopkeeper.userData!!.message)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    MySharedPrefs.INSTANCE.setDefaulter(shopkeeper.userData!!.isDefaulter)
                    MySharedPrefs.INSTANCE.setUserId(shopkeeper.userData!!.userId.toString())
                    MySharedPrefs.INSTANCE.setBusinessName(shopkeeper.userData!!.businessName)
                    MySharedPrefs.INSTANCE.setUsername(shopkeeper.userData!!.fullName)
                    MySharedPrefs.INSTANCE.setLoginUserGender(shopkeeper.userData!!.gender)
                    MySharedPrefs.INSTANCE.setUserStatus(shopkeeper.userData!!.status)
                    val textBusinessName = findViewById<TextView>(ViewIds.textBusinessName)
                    textBusinessName.text = MySharedPrefs.INSTANCE.getUsername()
                    // The drawer name reads "title name" only when both parts are non-blank;
                    // otherwise the userName text is left as it was.
                    if (ValidationUtils.isNotBlank(MySharedPrefs.INSTANCE.getUsername()) && ValidationUtils.isNotBlank(
                            shopkeeper.userData!!.title
                        )
                    ) {
                        findViewById<TextView>(ViewIds.userName).text =
                            shopkeeper.userData!!.title + " " + MySharedPrefs.INSTANCE.getUsername()
                    }
                    findViewById<TextView>(ViewIds.userMobNo).text = MySharedPrefs.INSTANCE.mobileNo
                    // The approved suppliers are stored as a JSON array, or as "[]" when there are
                    // none, so readers always find a list.
                    if (ValidationUtils.isNotEmpty(shopkeeper.approvedSuppliers)) {
                        MySharedPrefs.INSTANCE.setSupplierList(Gson().toJson(shopkeeper.approvedSuppliers))
                    } else {
                        MySharedPrefs.INSTANCE.setSupplierList("[]")
                    }
                } else {
                    val textBusinessName = findViewById<TextView>(ViewIds.textBusinessName)
                    textBusinessName.text = MySharedPrefs.INSTANCE.getUsername()
                    if (ValidationUtils.isNotBlank(MySharedPrefs.INSTANCE.getUsername())) {
                        findViewById<TextView>(ViewIds.userName).text = MySharedPrefs.INSTANCE.getUsername()
                    }
                    findViewById<TextView>(ViewIds.userMobNo).text = MySharedPrefs.INSTANCE.mobileNo
                }
                // Only the first repayment bank is shown. A blank bank name, IFSC or account
                // number hides its row and the collection text. Rows hidden here are not shown
                // again by this method, except upiLayout, which is set visible whenever a UPI id
                // exists.
                if (ValidationUtils.isNotEmpty(shopkeeper.repaymentBankDetails)) {
                    val bankDetail = shopkeeper.repaymentBankDetails!![0]
                    if (ValidationUtils.isNotBlank(bankDetail.bankName)) {
                        findViewById<TextView>(ViewIds.bankText).text = bankDetail.bankName
                    } else {
                        findViewById<LinearLayout>(ViewIds.bankLayout).visibility = View.GONE
                        findViewById<TextView>(ViewIds.collectionText).visibility = View.GONE
                    }
                    if (ValidationUtils.isNotBlank(bankDetail.ifscCode)) {
                        findViewById<TextView>(ViewIds.ifscText).text = bankDetail.ifscCode
                    } else {
                        findViewById<LinearLayout>(ViewIds.ifscLayout).visibility = View.GONE
                        findViewById<TextView>(ViewIds.collectionText).visibility = View.GONE
                    }
                    if (ValidationUtils.isNotBlank(bankDetail.accountNumber)) {
                        findViewById<TextView>(ViewIds.accountText).text = bankDetail.accountNumber
                    } else {
                        findViewById<LinearLayout>(ViewIds.accountLayout).visibility = View.GONE
                        findViewById<TextView>(ViewIds.collectionText).visibility = View.GONE
                    }
                    if (ValidationUtils.isNotBlank(bankDetail.upiId)) {
                        findViewById<LinearLayout>(ViewIds.upiLayout).visibility = View.VISIBLE
                        val upiLink: SpannableString = SpannableString(bankDetail.upiId)
                        // Underlines the whole UPI id to mark it as tappable; the click handler
                        // set in onCreate opens it.
                        upiLink.setSpan(UnderlineSpan(), 0, upiLink.length, 0)
                        findViewById<TextView>(ViewIds.upiText).text = upiLink
                    } else {
                        findViewById<LinearLayout>(ViewIds.upiLayout).visibility = View.GONE
                    }
                    if (ValidationUtils.isNotBlank(bankDetail.accountHolderName)) {
                        findViewById<TextView>(ViewIds.acHolderText).text = bankDetail.accountHolderName
                    } else {
                        findViewById<TextView>(ViewIds.acHolderText).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.acHolderLayout).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(ViewIds.bankLayout).visibility = View.GONE
                    findViewById<TextView>(ViewIds.collectionText).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ifscLayout).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.accountLayout).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.upiLayout).visibility = View.GONE
                }
            }
            // Alerts are sorted by MobileAlertsDTO's own ordering. The chain starts only on the
            // first load after the Hissab tutorial is done, and only then: clickDisableView turns
            // visible to block input until the chain ends. Exceptions from sorting or the first
            // alert are swallowed.
            if (ValidationUtils.isNotEmpty(mobileScreenData.mobileAlerts)) {
                mobileAlerts = mobileScreenData.mobileAlerts
                try {
                    Collections.sort(mobileAlerts)
                    if (alertsChecked == 0 && MySharedPrefs.INSTANCE.isHissabTutorialDone()) {
                        alertIndex = 0
                        findViewById<View>(ViewIds.clickDisableView).visibility = View.VISIBLE
                        showNextAlert()
                        alertsChecked++
                    }
                } catch (e: Exception) {
                }
            }
            // Saves the account_type list and the "consolidated_report_duratiion" list (key
            // spelled as the server sends it), each as JSON or "[]". When itemsMap is empty, both
            // stored values are left unchanged.
            if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                val itemDTOMap: Map<String, List<ItemDTO>> = mobileScreenData.itemsMap
                if (ValidationUtils.isNotNull(itemDTOMap["account_type"])) {
                    MySharedPrefs.INSTANCE.setReflookupList(Gson().toJson(itemDTOMap["account_type"]))
                } else {
                    MySharedPrefs.INSTANCE.setReflookupList("[]")
                }
                if (ValidationUtils.isNotNull(itemDTOMap["consolidated_report_duratiion"])) {
                    MySharedPrefs.INSTANCE.setReportDuration(Gson().toJson(itemDTOMap["consolidated_report_duratiion"]))
                } else {
                    MySharedPrefs.INSTANCE.setReportDuration("[]")
                }
            }
            // Runs on every load that carries these parts, not only after request 510. Workflow
            // stages or a credit-limit enhancement open CreditLimitEnhancementActivity, with
            // forBusinessLoan added when only stages are present; otherwise repayment schedules
            // open BusinessLoanActivity.
            if (ValidationUtils.isNotEmpty(mobileScreenData.workflowStages) || ValidationUtils.isNotNull(
                    mobileScreenData.creditLimitEnhancement
                )
            ) {
                val limitEnhancement = Intent(this@UserHomeActivity, CreditLimitEnhancementActivity::class.java)
                limitEnhancement.putExtra("credit_limit_data", Gson().toJson(mobileScreenData))
                if (!ValidationUtils.isNotNull(mobileScreenData.creditLimitEnhancement)) {
                    limitEnhancement.putExtra("forBusinessLoan", true)
                }
                startActivity(limitEnhancement)
            } else if (ValidationUtils.isNotEmpty(mobileScreenData.repaymentSchedules)) {
                val limitEnhancement = Intent(this@UserHomeActivity, BusinessLoanActivity::class.java)
                limitEnhancement.putExtra("business_loan", Gson().toJson(mobileScreenData))
                startActivity(limitEnhancement)
            }
            // a disbursal (with its supplier) waiting for a rating opens the rating sheet, one at a time
            if (mobileScreenData.ratingDTO?.lstInvoiceRating?.any { it.invoiceDisbursedRating == true || it.supplierRating == true } == true
                && supportFragmentManager.findFragmentByTag("rating") == null
            ) {
                val ratingData = Bundle()
                ratingData.putString("rating_data", Gson().toJson(mobileScreenData.ratingDTO))
                // showNow commits the sheet at once, so the "rating" tag is already findable if
                // another load arrives right after, and no second sheet opens.
                BottomSheetFragment.newInstance(ratingData).showNow(supportFragmentManager, "rating")
            }
        } else {
            // A null load changes nothing else: screenData, the drawer and the alert chain keep
            // their previous state.
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }
}
