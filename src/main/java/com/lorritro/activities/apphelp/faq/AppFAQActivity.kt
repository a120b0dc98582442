/*
 * Loads FAQ content from the server, shows each product as a tab and routes the chosen tab's
 * section list to productSectionFragment through the nav controller. It also posts like or dislike
 * feedback for a single question. onCreate wires up navigation and the toolbar, reads
 * selectionType and asks for a connection with faqRequestCode; onConnectionReadyWithCode then runs
 * fetchFaqs or sendFeedback depending on the code. Both network methods fill a DTO from
 * AppPreferences, send its Gson JSON through EncryptDecryptUtil.encrypt inside an APIRequest and
 * enqueue a Retrofit call. They then decrypt the reply entity and either show the last error or
 * act on success. Feedback depends on shared state: setFeedbackContent stores useful and contentId
 * before the connection request, and the registered FeedbackCallback is told when the server
 * accepts the feedback.
 */
package com.lorritro.activities.apphelp.faq

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.models.APIRequest
import com.lorritro.models.ErrorDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileSupportDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.apphelp.FAQRequest
import com.lorritro.models.apphelp.FAQResponse
import com.lorritro.models.apphelp.FAQResponses
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.RegistrationDTO
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.ArrayList

class AppFAQActivity : BaseActivity(), BaseFragment.FragmentInteractionListener {

    /**
     * Keeps the last non-null value passed to onMobileScreenDataLoaded; a null argument leaves the
     * earlier value in place.
     */
    private var mobileScreenData: MobileScreenData? = null

    private lateinit var navController: NavController

    /**
     * setupTabs indexes this array with selectionType and compares each entry to the tab display
     * names, ignoring case. For example, selectionType 1 opens the tab whose displayName is
     * "Hissab" or "hissab". selectionType must therefore be 0 to 3.
     */
    private val tabTitles = arrayOf("Credit", "Hissab", "Gold", "Insurance")
    private var selectionType = 0

    /**
     * useful and contentId hold the feedback waiting to be sent. setFeedbackContent writes them
     * and sendFeedback reads them once the connection is ready, so a second tap before then
     * overwrites the first.
     */
    private var useful: Boolean = false
    private var contentId: Long = 0

    /**
     * Only one listener is held; each call to setCallBackListener replaces the previous one.
     */
    private var callBackListener: FeedbackCallback? = null

    /**
     * These codes are passed to fetchIfConnectedWithCode and matched in onConnectionReadyWithCode
     * to decide which request to run.
     */
    private val faqRequestCode = 10
    private val feedbackRequestCode = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.faq_main_activity)

        // The cast throws if the view with this id in faq_main_activity is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment
        navController = navHostFragment.findNavController()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        // This must follow setSupportActionBar, because it configures the action bar installed on
        // the line above.
        setupActionBarWithNavController(navController)

        // If the extra is missing, the value 0 selects the "Credit" tab.
        selectionType = intent.getIntExtra("selectionType", 0)

        fetchIfConnectedWithCode(false, faqRequestCode)
    }

    /**
     * Every menu item, including the Up arrow that the nav controller adds, behaves as a back
     * press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    override fun onFlowComplete() {
        TODO("Not yet implemented")
    }

    override fun onStepSelected(step: Int) {
        TODO("Not yet implemented")
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            this.mobileScreenData = mobileScreenData
        }
    }

    override fun getMobileScreenData(): MobileScreenData {
        TODO("Not yet implemented")
    }

    /**
     * Any other code is ignored. The FAQ path shows progress here, while the feedback path has
     * already shown it in setFeedbackContent.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        when (code) {
            faqRequestCode -> {
                showProgress()
                fetchFaqs()
            }

            feedbackRequestCode -> {
                sendFeedback(useful)
            }
        }
    }

    override fun saveRegistration(dto: RegistrationDTO?) {
        TODO("Not yet implemented")
    }

    override fun uploadDocument(documentDTO: DocumentDTO, filepath: File) {
        TODO("Not yet implemented")
    }

    override fun getRegistration(): RegistrationDTO {
        TODO("Not yet implemented")
    }

    override fun showFragment(fragment: BaseFragment) {
        TODO("Not yet implemented")
    }

    /**
     * Requests the FAQ list. On success it builds the tabs; on any error it shows a dialog.
     */
    private fun fetchFaqs() {
        try {
            val dto = FAQRequest()

            //product faq details
            dto.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            // The same stored mobile number is used as both the login and the shopkeeper number.
            dto.loginUserMobileNumber = AppPreferences.INSTANCE.mobileNo
            dto.shopkeeperMobileNumber = AppPreferences.INSTANCE.mobileNo
            dto.actionUserId = AppPreferences.INSTANCE.userId.toLong()
            dto.faqProductCode = "FAQ001"
            dto.processCode = ""

            val encryptDecryptUtil = EncryptDecryptUtil()
            val entity = encryptDecryptUtil.encrypt(Gson().toJson(dto))
            val request = APIRequest()
            request.action = "/mobile/getFaqs"
            request.entity = entity
            request.others = ""
            val apiService: ApiService2 = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)
            // The action string is sent in two places: inside the request body and as the first
            // argument to callGetFaqAPI.
            val call: Call<ServerResponse> = apiService.callGetFaqAPI(request.action, request)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    try {
                        // Progress is hidden before the body is checked, so every parsed response
                        // clears it.
                        hideProgress()
                        val serverResponse = response.body()
                        // A reply counts as successful only when the body is non-null and its
                        // status equals "success", ignoring case.
                        if (serverResponse != null && serverResponse.status != null &&
                            serverResponse.status.equals("success", ignoreCase = true)
                        ) {
                            try {
                                val encryptDecryptUtil = EncryptDecryptUtil()
                                val responseDecrypt = encryptDecryptUtil.decrypt(serverResponse.entity)
                                val faqResponse = Gson().fromJson(responseDecrypt, FAQResponse::class.java)
                                // When errors is non-empty, only the last ErrorDTO is shown and no
                                // tabs are built.
                                if (ValidationUtils.isNotEmpty(faqResponse.errors)) {
                                    val errorDTO: ErrorDTO = faqResponse.errors[faqResponse.errors.size - 1]
                                    AppUtils2.showMessageDialog(this@AppFAQActivity, errorDTO.errorMessage, false, null)
                                } else if (faqResponse.result.equals("success", ignoreCase = true)) {
                                    setupTabs(faqResponse.productFaqDetailList)
                                    Log.e("data", faqResponse.productFaqDetailList[0].displayName)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // When status is not "success", the server's message is shown. With no
                            // body at all, the generic string is shown instead.
                            if (serverResponse != null) AppUtils2.showMessageDialog(
                                this@AppFAQActivity,
                                serverResponse.message,
                                false,
                                null
                            ) else {
                                AppUtils2.showMessageDialog(
                                    this@AppFAQActivity,
                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                    false,
                                    null
                                )
                                primaryProgressDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils2.showMessageDialog(
                            this@AppFAQActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                        primaryProgressDialog.dismiss()
                    }
                }

                // Called when the request fails to complete, for example on a transport error,
                // rather than on a non-success reply.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(
                        this@AppFAQActivity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                    primaryProgressDialog.dismiss()
                }
            })
        } catch (e: Exception) {
            primaryProgressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Follows the same encrypt, enqueue and decrypt steps as fetchFaqs, but sends a
     * MobileSupportDTO rating a single question. The useful parameter hides the field of the same
     * name; onConnectionReadyWithCode passes the field in.
     */
    private fun sendFeedback(useful: Boolean) {
        try {
            val dto = MobileSupportDTO()

            dto.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            dto.loginUserMobileNumber = AppPreferences.INSTANCE.mobileNo
            dto.shopkeeperMobileNumber = AppPreferences.INSTANCE.mobileNo
            dto.actionUserId = AppPreferences.INSTANCE.userId.toLong()
            // contentId comes from the last call to setFeedbackContent.
            dto.contentId = contentId
            dto.contentType = "xtracap_faq_qna"
            dto.useful = useful
            val encryptDecryptUtil = EncryptDecryptUtil()
            val entity = encryptDecryptUtil.encrypt(Gson().toJson(dto))
            val request = APIRequest()
            request.action = "/mobile/supportContentFeedback"
            request.entity = entity
            request.others = ""
            val apiService: ApiService2 = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java)
            // Unlike the FAQ call, the action is not passed as a separate argument here.
            val call: Call<ServerResponse> = apiService.supportContentFeedback1(request)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    try {
                        hideProgress()
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status != null
                            && serverResponse.status.equals("success", ignoreCase = true)
                        ) {
                            try {
                                val encryptDecryptUtil = EncryptDecryptUtil()
                                val responseDecrypt = encryptDecryptUtil.decrypt(serverResponse.entity)
                                val responseDTO = Gson().fromJson(responseDecrypt, ResponseDTO::class.java)
                                if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                                    val errorDTO: ErrorDTO = responseDTO.errors[responseDTO.errors.size - 1]
                                    AppUtils2.showMessageDialog(this@AppFAQActivity, errorDTO.errorMessage, false, null)
                                } else if (responseDTO.result.equals("success", ignoreCase = true)) {
                                    // On success it shows a thank-you message and passes the
                                    // stored useful flag back through useful(). That flag matches
                                    // the parameter, because the parameter was read from the
                                    // field.
                                    showMessage(getString(R.string.thanks_for_feed))
                                    if (callBackListener != null) {
                                        Log.e("callBackListener", "data")
                                        callBackListener?.onFeedbackSubmitted(useful())
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            if (serverResponse != null) AppUtils2.showMessageDialog(
                                this@AppFAQActivity,
                                serverResponse.message,
                                false,
                                null
                            ) else {
                                AppUtils2.showMessageDialog(
                                    this@AppFAQActivity,
                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                    false,
                                    null
                                )
                                primaryProgressDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils2.showMessageDialog(
                            this@AppFAQActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                        primaryProgressDialog.dismiss()
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(
                        this@AppFAQActivity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                    primaryProgressDialog.dismiss()
                }
            })
        } catch (e: java.lang.Exception) {
            primaryProgressDialog.dismiss()
            e.printStackTrace()
        }
    }

    fun setViewDisable(view: View?) {

    }

    /**
     * Adds one tab per list entry, in list order, so tab position i always maps to list[i]. The
     * tab listener depends on that mapping.
     */
    private fun setupTabs(list: ArrayList<FAQResponses>) {

        for (response in list) {
            findViewById<TabLayout>(R.id.tabsHome)?.apply {
                val tab = newTab().setText(response.displayName)
                addTab(tab)
            }

        }
        // Popping inclusively removes any productSectionFragment already on the back stack, so
        // only the newly opened section remains.
        navController.popBackStack(R.id.productSectionFragment, true)
        val bundle = Bundle()

        // Stops at the first entry whose displayName matches. If none matches, no tab is selected
        // here and nothing is opened.
        for ((i, faqResponse) in list.withIndex()) {
            if (faqResponse.displayName.equals(tabTitles[selectionType], ignoreCase = true)) {
                bundle.putParcelableArrayList("data", faqResponse.productSectionList)
                // The tab is selected before the listener is attached, so onTabSelected does not
                // fire. That is why the next line navigates explicitly.
                findViewById<TabLayout>(R.id.tabsHome)?.getTabAt(i)?.select()
                navController.navigate(R.id.productSectionFragment, bundle)
                break
            }
        }

        // The listener reuses the same bundle, so "data" is overwritten on each selection before
        // the fragment is recreated.
        findViewById<TabLayout>(R.id.tabsHome)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    // The destination is popped and navigated to again, so switching tabs replaces
                    // the section fragment rather than stacking copies of it.
                    bundle.putParcelableArrayList("data", list[tab.position].productSectionList)
                    navController.popBackStack(R.id.productSectionFragment, true)
                    navController.navigate(R.id.productSectionFragment, bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    fun setCallBackListener(callBackListener: FeedbackCallback) {
        this.callBackListener = callBackListener
    }

    /**
     * Implemented by the question details fragment, which updates its like and dislike icons once
     * the server accepts the feedback.
     */
    interface FeedbackCallback {
        fun onFeedbackSubmitted(useful: Boolean)
    }

    /**
     * Stores the rating and the question id, then shows progress and asks for a connection. The
     * progress is hidden in the onResponse of sendFeedback.
     */
    fun setFeedbackContent(useful: Boolean, contentId: Long) {
        this.useful = useful
        this.contentId = contentId
        showProgress()
        fetchIfConnectedWithCode(false, feedbackRequestCode)
    }

    /**
     * Returns the stored flag from the last call to setFeedbackContent.
     */
    fun useful(): Boolean {
        return useful
    }
}
