/*
 * Runs a registration screen where the user e-signs documents one at a time. It loads the
 * documents, shows who is signing, opens the Leegality activity for the current document and moves
 * through the list as results come back. onCreate reads stageCode and asks for a connection check
 * with code 503. For five listed stage codes, onConnectionReadyWithCode then requests screen data,
 * and onMobileScreenDataLoaded fills documents and the labels. Once the disclaimer box is ticked,
 * the sign button calls fetchIfConnected, and onConnectionReady opens documents[currentIndex].
 * onActivityResult moves currentIndex forward. fetchScreenData is a separate encrypted request
 * that decides which screen comes next.
 */
package com.lorritro.activities.registration.DocumentScreen

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.google.android.material.button.MaterialButton
import com.gspl.leegalitysdk.Leegality
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import app.network.ApiClient
import app.network.ApiService2
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response

class DocumentsScreenActivity : RegistrationActivity(), DocumentsScreenView {

    /**
     * Documents to sign, taken from the values of the loaded documentMap. It stays null until
     * onMobileScreenDataLoaded sets it.
     */
    private var documents: List<DocumentDTO>? = null
    /**
     * Index of the document now being signed. It starts at 0 and moves forward by one only after a
     * successful signing result for a document that is not the last.
     */
    private var currentIndex = 0
    /**
     * Stage code from the launching intent's "stageCode" extra. It selects the request in
     * onConnectionReadyWithCode, and fetchScreenData can replace it with the workflow's stage
     * code.
     */
    var stageCode: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_documents_screen)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.document_sign)

        DocumentsScreenPresenter(this, this)

        // Reading the extra is wrapped so that any failure shows a dialog and ends onCreate before
        // the connection request and the sign button listener are set up.
        try {
            val intent = intent
            val extras = intent.extras
            stageCode = extras?.getString("stageCode")
        }catch (e:Exception){
            AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.",
                true, null)
            return
        }
        // 503 is the one code onConnectionReadyWithCode acts on before requesting screen data.
        fetchIfConnectedWithCode(true, 503)


        // Signing goes ahead only when the declaration checkbox is ticked. Otherwise the
        // disclaimer message is shown and nothing is requested.
        findViewById<MaterialButton>(ViewIds.signDocument).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val check = findViewById<CheckBox>(ViewIds.checkDec)
                if (check.isChecked) {
                    fetchIfConnected(false)
                } else {
                    showMessage(getString(R.string.plz_accept_disclaimer))
                }
            }
        })
    }

    /**
     * Builds a MobileWorkflowDTO for stage MOBS023, serializes it with Gson and encrypts it into
     * APIRequest.entity. It posts this to /mobile/getMobileScreenData, then decrypts the reply and
     * routes the user. Both callbacks hide the progress indicator first, so every outcome ends it.
     */
    private fun fetchScreenData() {
        showProgress()

        val request = APIRequest()
        val dto = MobileWorkflowDTO()
        dto.setMobileDetails(buildMobileDetails(AppPreferences.getMobileNo()))
        dto.setStageCode("MOBS023")
        dto.setProcessCode("")
        dto.setSubProcessCode("MOBS023")
        request.action = "/mobile/getMobileScreenData"
        val reqStr = Gson().toJson(dto)

        val encryptDecryptUtil = EncryptDecryptUtil()
        request.entity = encryptDecryptUtil.encrypt(reqStr)
        request.others = ""

        val apiService = ApiClient.getRetrofit().create(
            ApiService2::class.java
        )
        val mobileScreenCall = apiService.getMobileScreenData(request)
        mobileScreenCall.enqueue(object : retrofit2.Callback<ServerResponse> {
            override fun onResponse(mobileScreenCall: Call<ServerResponse>, response: Response<ServerResponse>
            ) {
                hideProgress()
                try {
                    val serverResponse = response.body()

                    // Only a non-null body whose status equals "success", ignoring case, is
                    // decrypted. Any other body shows its own message, and a missing body shows
                    // the generic error.
                    if (serverResponse != null
                        && serverResponse.status != null
                        && serverResponse.status.equals("success", true)
                    ) {
                        val encryptedRespString = serverResponse.entity

                        // A success reply with a null or empty entity falls through with no dialog
                        // and leaves the screen as it is.
                        if (!encryptedRespString.isNullOrEmpty()) {
                            val encryptDecryptUtil = EncryptDecryptUtil()
                            val decryptedRespString = encryptDecryptUtil.decrypt(encryptedRespString)

                            val mobileScreenData = Gson().fromJson(
                                decryptedRespString,
                                MobileScreenData::class.java
                            )

                            if (ValidationUtils.isNotNull(mobileScreenData)) {
                                // When the server returns errors, only the last error code goes to
                                // crash reporting, but a dialog opens for each error message.
                                if (mobileScreenData.getErrors().size > 0) {
                                    val errorDTO =
                                        mobileScreenData.getErrors()[mobileScreenData.getErrors().size - 1]
                                    CrashReporter.logMessage(errorDTO.errorCode)
                                    for (errors in mobileScreenData.getErrors()) {
                                        AppUtils2.showMessageDialog(this@DocumentsScreenActivity, errors.errorMessage, false, null)
                                    }
                                } else {
                                    if (ValidationUtils.isNotNull(mobileScreenData)
                                        && ValidationUtils.isNotNull(mobileScreenData.getMobileWorkflow())
                                    ) {
                                        // Routing happens only for the shopkeeper role, ignoring
                                        // case, with a non-blank stage code. Any other workflow
                                        // falls through to the generic error dialog below.
                                        if (mobileScreenData.getMobileWorkflow().role.equals(
                                                "shopkeeper",
                                                true)
                                            && ValidationUtils.isNotBlank( mobileScreenData.getMobileWorkflow().stageCode)
                                        ) {
                                            if (mobileScreenData.getMobileWorkflow().stageCode.equals("", true)
                                            ) {
                                                this@DocumentsScreenActivity.stageCode = mobileScreenData.getMobileWorkflow().stageCode
                                                fetchIfConnectedWithCode(false, 503)
                                                return
                                            }
                                            if (mobileScreenData.getMobileWorkflow().stageCode.equals("", true)
                                            ) {
                                                finish()

                                            } else {
                                                // An approved login user just closes this screen.
                                                // Otherwise the activity that
                                                // AppUtils2.getIntentForStage returns for the
                                                // workflow's stage code is started, and then this
                                                // screen closes.
                                                if (ValidationUtils.isNotNull(mobileScreenData.loginUserData)
                                                    && ValidationUtils.isNotBlank(mobileScreenData.loginUserData.status)
                                                    && mobileScreenData.loginUserData.status.equals(
                                                        "approved",
                                                        true
                                                    )
                                                ) {
                                                    finish()

                                                } else {
                                                    startActivity(
                                                        AppUtils2.getIntentForStage(
                                                            this@DocumentsScreenActivity,
                                                            mobileScreenData.getMobileWorkflow().stageCode
                                                        )
                                                    )
                                                    finish()

                                                }
                                            }
                                            // Returning here keeps the generic error dialog below
                                            // from also showing after a routing decision.
                                            return
                                        }
                                        AppUtils2.showMessageDialog(this@DocumentsScreenActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                    } else {
                                        AppUtils2.showMessageDialog(this@DocumentsScreenActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                    }
                                }
                            } else {
                                AppUtils2.showMessageDialog(this@DocumentsScreenActivity, serverResponse?.message, false, null)
                            }
                        }
                    } else {
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(this@DocumentsScreenActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@DocumentsScreenActivity, getString(R.string.SomethingwentwrongPleasetryagain),
                                false,null)
                        }
                    }
                } catch (e: Exception) {
                    // Reached on any exception from decryption, Gson parsing or routing above, so
                    // the callback shows the generic error instead of throwing.
                    AppUtils2.showMessageDialog(this@DocumentsScreenActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            }


            // Network failures and failures to build or convert the call get the same generic
            // error dialog, after the progress indicator is hidden.
            override fun onFailure(mobileScreenCall: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@DocumentsScreenActivity,
                    getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }
        })
    }

    /**
     * Opens the Leegality activity for the document at currentIndex and passes its estampLink as
     * the "url" extra. onActivityResult matches request code 99 to this launch. Nothing happens
     * while documents is null or empty.
     */
    override fun onConnectionReady() {
        if (ValidationUtils.isNotEmpty(documents)) {
            val intent = Intent(applicationContext, Leegality::class.java)
            intent.putExtra("url", documents!![currentIndex].estampLink)
            startActivityForResult(intent, 99)
        }
    }

    /**
     * Only code 503 is handled. Each of the five listed stage codes makes the same
     * requestMobileScreenData call, with three empty arguments and the stored mobile number. Any
     * other stage code, including null, does nothing.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            when(stageCode){
                "STG007"->{
                    requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.getMobileNo())

                }

                "STG037"-> {
                    requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.getMobileNo())

                }

                "STG046" -> {
                    requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.getMobileNo())

                }

                "STG053" -> {
                    requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.getMobileNo())

                }

                "STG059" -> {
                    requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.getMobileNo())

                }


                else -> {
                }
            }
        }
    }

    /**
     * Fills the screen from loaded data. It shows the help icon when support is available, builds
     * documents from documentMap and shows the first file name. An empty documentMap gets a dialog
     * whose button calls fetchScreenData again, and a null result gets the generic error.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (mobileScreenData?.supportAvailable!!) {
                findViewById<ImageView>(ViewIds.helpNSupport).visibility = ImageView.VISIBLE
            }

            if (ValidationUtils.isNotEmpty(mobileScreenData!!.documentMap)) {
                // Copies the map's values into a new list, so currentIndex keeps pointing into one
                // fixed order for the whole signing run.
                documents = ArrayList<DocumentDTO>(mobileScreenData.documentMap.values)

                if (ValidationUtils.isNotNull(mobileScreenData.mobileShopkeeperData)) {
                    mobileScreenData.mobileShopkeeperData.userData.userId
                }

                if (ValidationUtils.isNotEmpty(documents)) {
                    val docName = findViewById<TextView>(ViewIds.documentName)
                    docName.text = documents!![0].fileName
                } else {
                    AppUtils2.showMessageDialog(this, getString(R.string.no_doc_to_sign_b2c_rep_visit),
                        false,object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                finish()
                            }
                        })
                }
                if(stageCode == "" ||
                    stageCode.equals("", false)){
                        if (ValidationUtils.isNotNull(mobileScreenData!!.mobileShopkeeperData)){
                            // The shopkeeper labels take the name and business name from
                            // mobileShopkeeperData and the mobile number from stored preferences.
                            findViewById<TextView>(ViewIds.shopkeeperName).text = mobileScreenData!!.mobileShopkeeperData.userData.fullName
                            findViewById<TextView>(ViewIds.shopkeeperMobile).text = AppPreferences.getMobileNo()
                            findViewById<TextView>(ViewIds.shopkeeperBusinessName).text =mobileScreenData!!.mobileShopkeeperData.userData.businessName

                        }else{
                            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false,
                                DialogInterface.OnClickListener { _, _ -> })
                            // Returning here stops the method before the guarantor block below
                            // writes to the same labels.
                            return
                        }


                }
                if(stageCode == "" ||
                    stageCode.equals("", false)){
                    if (ValidationUtils.isNotNull(mobileScreenData!!.guarantorMaster)){
                        // Guarantor details reuse the shopkeeper name and mobile labels and hide
                        // the business-name label, which has no guarantor value.
                        findViewById<TextView>(ViewIds.shopkeeperName).text = mobileScreenData!!.guarantorMaster.guarantorName
                        findViewById<TextView>(ViewIds.shopkeeperMobile).text = mobileScreenData!!.guarantorMaster.mobileNo
                        findViewById<TextView>(ViewIds.shopkeeperBusinessName).visibility = View.GONE
                    }else{
                        AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false,
                            DialogInterface.OnClickListener { _, _ -> })
                        // Missing guarantor data leaves the labels as already set and ends the
                        // method after the error dialog.
                        return
                    }
                }



            } else {
                // The dialog's button requests fresh screen data through fetchScreenData, giving
                // the user a retry instead of closing the screen.
                AppUtils2.showMessageDialog(this, getString(R.string.no_doc_to_sign), false, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        fetchScreenData()
                    }
                })

            }
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                false, DialogInterface.OnClickListener { _, _ -> })

        }
    }


    /**
     * Asks the documents RecyclerView's adapter to rebind the row at index. The adapter must
     * already be attached, or the non-null assertion throws.
     */
    fun refreshDocumentItem(index: Int) {
        findViewById<RecyclerView>(ViewIds.documentsListRV).adapter!!.notifyItemChanged(index)
    }

    /**
     * Handles the signing result for request code 99. An "error" extra is logged as an esign_fail
     * analytics event and shown, a "message" extra counts as success, and a null intent shows the
     * no-result dialog. Any exception while handling it is only passed to CrashReporter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99) {
            try {
                var errorMsg: String? = null
                var successMsg: String? = null

                if (data != null) {
                    if (data.hasExtra("error")) {
                        errorMsg = data.extras!!.getString("error")
                    }

                    if (data.hasExtra("message")) {
                        successMsg = data.extras!!.getString("message")
                    }

                    // process results
                    if (errorMsg != null) {

                        // The error extra wins when both extras are present, so a result carrying
                        // both is treated as a failure.
                        Log.d("Error: ", "Your Esign Attemp has failed , please try again !!")
                        AnalyticsLogger.logEventWithDetails(
                            this, AnalyticsModel(
                                AppPreferences.getMobileNo(),
                                "esign_fail",
                                "esign_fail"
                            )
                        )
                        AppUtils2.showMessageDialog(this, errorMsg, false, null)
                    } else if (successMsg != null) {
                        Log.d("Message: ", successMsg)

                        // Example with three documents: the results at indices 0 and 1 each mark
                        // that document signed and show the next name. At index 2, size 3 equals
                        // currentIndex + 1, so the final success dialog appears.
                        if (documents!!.size == currentIndex + 1) {
                            AppUtils2.showHeaderAlertDialog(this, getString(R.string.message),
                                getString(R.string.esign_success), false, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    if(stageCode.equals("",true)
                                        ||stageCode.equals("",false)
                                        ||stageCode.equals("",false)) {
                                        finish()

                                    }else if(stageCode.equals("",true)){
                                        fetchScreenData()
                                    }else{
                                        finish()
                                    }

                                }
                            })
                        } else if (documents!!.size > 1) {
                            // With a single document the branch above always matches at index 0,
                            // so this branch only runs for lists of two or more.
                            documents!![currentIndex].isSigned = true
                            // The pre-increment moves currentIndex before the name is read, so the
                            // label shows the next document and the row at currentIndex - 1, the
                            // one just signed, is refreshed.
                            findViewById<TextView>(ViewIds.documentName).text = documents!![++currentIndex].fileName
                            refreshDocumentItem(currentIndex - 1)
                        }
                    }
                } else {
                    AppUtils2.showMessageDialog(this, getString(R.string.no_result_found), false,
                        null
                    )
                }
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    /**
     * Takes a View so a layout click attribute can call it, and goes through onBackPressed so both
     * paths behave the same.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Back closes the activity directly, with no confirmation and no result set.
     */
    override fun onBackPressed() {
        finish()
    }

    fun onClickHelp(view: View?) {
        if (stageCode == "")
            openAppHelp("")
        else if (stageCode == "")
            openAppHelp("")
        else if (stageCode.equals("", false))
            openAppHelp("")
        else if (stageCode.equals("", false))
            openAppHelp("")
    }
}
