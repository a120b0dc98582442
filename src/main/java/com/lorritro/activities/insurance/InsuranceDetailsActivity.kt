/*
 * Shows one insurance policy in one of two modes, chosen by a boolean intent extra. In
 * full-details mode it reads a plan and master data from the intent and fills the header and
 * summary. It then asks BaseActivity for a connection check tagged 503, and on that callback it
 * posts encrypted request data to the getPolicyPlans action and renders the coverages, exclusions
 * and deductibles that come back. In the other mode it reads an InsuranceDTO and fills the
 * purchased-policy fields directly. The policyDocLink set in that mode controls the PDF download
 * icon, and a screen code from preferences controls the help icon.
 */
package com.lorritro.activities.insurance

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.insurance.InsuranceDTO
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsurancePlanCoverage
import com.lorritro.models.insurance.InsurancePlanDeductable
import com.lorritro.models.insurance.InsurancePlanExclusion
import com.lorritro.models.insurance.InsurancePolicyDetails
import com.lorritro.models.insurance.InsurancePolicyPlan
import com.lorritro.models.insurance.InsuranceResponse
import com.bumptech.glide.Glide

import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences

class InsuranceDetailsActivity : BaseActivity() {
    /**
     * Set only in full-details mode, from the "insuranceData" extra; its planId is written into
     * the outgoing request and its sum assured fills the summary amount.
     */
    private var insurancePolicyPlan: InsurancePolicyPlan? = null
    /**
     * Holds the request payload and the user-selected policy; read from the "activityData" extra
     * in full-details mode only.
     */
    private var insuranceMasterData: InsuranceMasterData? = null
    /**
     * Set only in the other mode, where the same "insuranceData" extra key carries this type
     * instead of a plan.
     */
    private var insuranceDto: InsuranceDTO? = null
    /**
     * Assigned only by populatePolicyDetails, so in full-details mode it stays null and the
     * download icon stays invisible.
     */
    private var policyDocLink: String? = null
    /**
     * Builds the plans request in four steps: stamp the plan id onto the request data, serialize
     * it with Gson, encrypt the JSON, and wrap it in an APIRequest. The result arrives
     * asynchronously and is handled in the callback below.
     */
    private fun fetchPolicyPlans() {
        findViewById<ProgressBar>(ViewIds.loaderView)?.visibility = View.VISIBLE
        // The plan id is set on the request object held by the master data, so the change stays on
        // insuranceMasterData after this call.
        insuranceMasterData?.getInsuranceRequestData()?.setPlanId(insurancePolicyPlan?.planId!!)
        val jsonString = Gson().toJson(insuranceMasterData?.getInsuranceRequestData())
        val encryptedData = EncryptDecryptUtil().encrypt(jsonString)
        val getPlansRequest = APIRequest()
        getPlansRequest.setAction("/insurance/getPolicyPlans")
        getPlansRequest.setEntity(encryptedData)
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        // The action string is used as the dynamic URL and is also carried inside the request
        // body.
        val call: Call<ServerResponse?> =
            apiService.postToDynamicUrl7(getPlansRequest.getAction(), getPlansRequest)
        // Retrofit on Android delivers these callbacks on the main thread, so the view updates
        // below run on the UI thread.
        call.enqueue(object : Callback<ServerResponse?> {
            override fun onResponse(
                call: Call<ServerResponse?>,
                response: Response<ServerResponse?>
            ) {
                // The loader is hidden before any branch runs, so every outcome below leaves it
                // hidden.
                findViewById<ProgressBar>(ViewIds.loaderView)?.visibility = View.GONE
                try {
                    val serverResponse: ServerResponse? = response.body()
                    // There are two levels of status: the outer ServerResponse.status checked
                    // here, then the decrypted InsuranceResponse.result checked inside. Both
                    // comparisons ignore case.
                    if (serverResponse != null && serverResponse.status.equals(
                            "success",
                            true
                        )
                    ) {
                        try {
                            // The encrypted entity is decrypted and parsed here. A failure in
                            // parsing, in the cast or in the rendering called later is caught by
                            // the inner catch, which shows the internal-error dialog.
                            val policyPlansResponse =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    InsuranceResponse::class.java
                                ) as InsuranceResponse
                            if (ValidationUtils.isNotNull(policyPlansResponse)) {
                                // On "Failure" only the last error in the list is logged and
                                // shown. For example, with three errors, index 2 is used.
                                if (policyPlansResponse.result.equals("Failure", true)) {
                                    if (!policyPlansResponse.errors.isEmpty()) {
                                        CrashReporter.logMessage(
                                            policyPlansResponse
                                                .errors[policyPlansResponse.errors.size - 1].errorCode
                                        )
                                        // Both branches show the same last error message. They
                                        // differ only in the third argument, which is true for the
                                        // "ERRAPI04" code and false for every other code.
                                        if (policyPlansResponse.errors[policyPlansResponse.errors.size - 1].errorCode.equals(
                                                "ERRAPI04",
                                                true
                                            )
                                        ) {
                                            AppUtils2.showMessageDialog(
                                                this@InsuranceDetailsActivity,
                                                policyPlansResponse
                                                    .errors[policyPlansResponse.errors.size - 1].errorMessage,
                                                true, null)
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@InsuranceDetailsActivity,
                                                policyPlansResponse
                                                    .errors[policyPlansResponse.errors.size - 1].errorMessage,
                                                false, null)
                                        }
                                    } else {
                                        // A Failure result with an empty error list falls back to
                                        // a generic message.
                                        AppUtils2.showMessageDialog(
                                            this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                                            R.string.SomethingwentwrongPleasetryagain
                                        ), false, null)
                                    }
                                } else if (policyPlansResponse.result.equals(
                                        "Success",
                                        true
                                    )
                                ) {
                                    // The details layout is revealed only after the lists are
                                    // filled. A result that is neither Failure nor Success shows
                                    // no dialog and leaves the layout hidden.
                                    populatePlanDetails(policyPlansResponse)
                                    findViewById<RelativeLayout>(ViewIds.dynamicDataInfoLayout)?.visibility = View.VISIBLE
                                }
                            } else {
                                // Reached when the decrypted response is null.
                                AppUtils2.showMessageDialog(
                                    this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                                        R.string.SomeinternalerrorhasoccuredPleasetryagain
                                    ), false, null)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            AppUtils2.showMessageDialog(
                                this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                                    R.string.SomeinternalerrorhasoccuredPleasetryagain
                                ), false, null)
                        }
                    } else if (serverResponse != null && serverResponse.status != null) {
                        // The status is present but is not success, so the server's own message is
                        // shown as it stands.
                        AppUtils2.showMessageDialog(
                            this@InsuranceDetailsActivity,
                            serverResponse.message, false, null)
                    } else {
                        // Covers a null body, for example an HTTP error response, and a body whose
                        // status is null.
                        AppUtils2.showMessageDialog(
                            this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                                R.string.SomeinternalerrorhasoccuredPleasetryagain
                            ),
                            false, null)
                    }
                } catch (ex: Exception) {
                    // Catches exceptions thrown by the outer branches. The loader is hidden again
                    // because the exception may be thrown before the call at the top of the
                    // callback takes effect.
                    findViewById<ProgressBar>(ViewIds.loaderView)?.visibility = View.GONE
                    AppUtils2.showMessageDialog(
                        this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                            R.string.SomeinternalerrorhasoccuredPleasetryagain
                        ),
                        false, null)
                }
            }

            // Called for transport errors or an unreadable response, so no body is available; the
            // generic internal-error text is shown.
            override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                findViewById<ProgressBar>(ViewIds.loaderView)?.visibility = View.GONE
                AppUtils2.showMessageDialog(
                    this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                        R.string.SomeinternalerrorhasoccuredPleasetryagain
                    ),
                    false, null)
            }
        })
    }

    /**
     * Renders only the first plan in planList into three containers. Each container is cleared,
     * then gets one row per item, all built from the same row layout. The divider colour tells the
     * sections apart, and the divider is hidden on the last row. With three coverages, rows 0, 1
     * and 2 are added and only row 2 loses its divider.
     */
    private fun populatePlanDetails(insuranceResponse: InsuranceResponse) {
        // populate the Covers, Exclusions, Deductibles
        if (ValidationUtils.isNotNull(insuranceResponse)) {
            // An empty planList throws here. Because this method is called inside the inner try of
            // onResponse, that exception ends in the internal-error dialog.
            val selectedPlan: InsurancePolicyPlan = insuranceResponse.planList[0]

            // Cover
            findViewById<LinearLayout>(ViewIds.coveList).removeAllViews()
            for (coverId in 0 until selectedPlan.coverageList.size - 0) {
                val coverage: InsurancePlanCoverage = selectedPlan.coverageList[coverId] as InsurancePlanCoverage
                val inflater = layoutInflater
                // The row is inflated with no parent, so its root layout params from XML are
                // dropped and addView gives it the LinearLayout's default params.
                val layout = inflater.inflate(
                    R.layout.policy_coverages_list,
                    null
                )
                val divider: View = layout.findViewById(ViewIds.divider)
                divider.setBackgroundColor(
                    androidx.core.content.ContextCompat
                        .getColor(this, R.color.trans_base)
                )
                // The last row in the section hides its divider so that the list has no separator
                // after its final row.
                if (coverId == selectedPlan.coverageList.size - 1) {
                    val divid: View = layout.findViewById(ViewIds.divider)
                    divid.visibility = View.GONE
                }
                val coverageText: TextView = layout.findViewById(ViewIds.textDesc)
                coverageText.text = coverage.coverDetailDescription

                findViewById<LinearLayout>(ViewIds.coveList).addView(layout)
            }

            // Exclusion
            findViewById<LinearLayout>(ViewIds.excList).removeAllViews()
            // The exclusions section uses the same row pattern as the cover section and marks its
            // divider in trans_green.
            for (coverId in 0 until selectedPlan.exclusionList.size - 0) {
                val Exclusion: InsurancePlanExclusion = selectedPlan.exclusionList[coverId] as InsurancePlanExclusion
                val inflater = layoutInflater
                val layout = inflater.inflate(
                    R.layout.policy_coverages_list,
                    null
                )
                val divider: View = layout.findViewById(ViewIds.divider)
                divider.setBackgroundColor(
                    androidx.core.content.ContextCompat
                        .getColor(this, R.color.trans_green)
                )
                if (coverId == selectedPlan.exclusionList.size - 1) {
                    val divid: View = layout.findViewById(ViewIds.divider)
                    divid.visibility = View.GONE
                }
                val coverageText: TextView = layout.findViewById(ViewIds.textDesc)
                coverageText.text = Exclusion.exclusionDescription
                findViewById<LinearLayout>(ViewIds.excList).addView(layout)
            }

            // Deductable
            findViewById<LinearLayout>(ViewIds.deducList).removeAllViews()
            // The deductibles section uses the same row pattern and marks its divider in
            // trans_blue; each row shows the item's deductibles text.
            for (coverId in 0 until selectedPlan.deductableList.size - 0) {
                val Deductable: InsurancePlanDeductable = selectedPlan.deductableList[coverId] as InsurancePlanDeductable
                val inflater = layoutInflater
                val layout = inflater.inflate(
                    R.layout.policy_coverages_list,
                    null
                )
                val divider: View = layout.findViewById(ViewIds.divider)
                divider.setBackgroundColor(
                    androidx.core.content.ContextCompat
                        .getColor(this, R.color.trans_blue)
                )
                if (coverId == selectedPlan.deductableList.size - 1) {
                    val divid: View = layout.findViewById(ViewIds.divider)
                    divid.visibility = View.GONE
                }
                val coverageText: TextView = layout.findViewById(ViewIds.textDesc)
                coverageText.text = Deductable.deductibles
                findViewById<LinearLayout>(ViewIds.deducList).addView(layout)
            }
        }
    }

    /**
     * Copies the DTO fields straight into the partial-info views. It reads insuranceDto through
     * safe calls, so a null DTO gives null values instead of throwing here.
     */
    private fun populatePolicyDetails() {
        findViewById< TextView>(ViewIds.textViewProduct).text = insuranceDto?.policyName
        findViewById<TextView>(ViewIds.textViewProvider).text = "By "+insuranceDto?.insProviderName
        findViewById<TextView>(ViewIds.policyNo).text = insuranceDto?.policyNumber
        findViewById<TextView>(ViewIds.nameOfLifeAssured).text = insuranceDto?.userName
        findViewById<TextView>(ViewIds.policyName).text = insuranceDto?.policyName
        findViewById<TextView>(ViewIds.installmentPremium).text =
            resources.getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(
                insuranceDto?.paidAmount
            )
        findViewById<TextView>(ViewIds.sumAssured).text =
            resources.getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(
                insuranceDto?.sumAssured)
        findViewById<TextView>(ViewIds.policyStartDate).text = insuranceDto?.policyStartDate
        findViewById<TextView>(ViewIds.nextPreDueDate).text = insuranceDto?.policyEndDate
        findViewById<TextView>(ViewIds.insOrderId).text = insuranceDto?.orderNumber
        findViewById<TextView>(ViewIds.bankTranId).text = insuranceDto?.bankTransactonNumber
        findViewById<TextView>(ViewIds.policyStatus).text = insuranceDto?.status
        // The link is stored for onCreate, which checks it after this method returns to decide the
        // download icon's visibility.
        policyDocLink = insuranceDto?.policyDocLink
        // This check compares against the DTO's "HEALTH_INSURANCE" type string, ignoring case.
        // Health policies show the nominee's name and date of birth. Every other type puts the
        // holder's own name and dob into the same two fields.
        if (insuranceDto?.insType.equals(
                "HEALTH_INSURANCE",
                true
            )
        ) {
            findViewById<TextView>(ViewIds.nomineeName).text = insuranceDto?.nomineeName
            findViewById<TextView>(ViewIds.dateOfBirth).text =
                insuranceDto?.nomineeDOB
        } else {
            findViewById<TextView>(ViewIds.nomineeName).text = insuranceDto?.userName
            findViewById<TextView>(ViewIds.dateOfBirth).text = insuranceDto?.dob
        }
        findViewById<TextView>(ViewIds.address).text = insuranceDto?.address
        findViewById<TextView>(ViewIds.emailId).text = insuranceDto?.emailId
        findViewById<TextView>(ViewIds.renewData).text = insuranceDto?.policyEndDate
    }

    /**
     * Receives the result of the fetchIfConnectedWithCode call in onCreate. Only the 503 tag
     * passed there starts the plans request.
     */
    override fun onConnectionReadyWithCode(responseCode: Int) {
        if (responseCode == 503) {
            fetchPolicyPlans()
        }
    }

    /**
     * Sends the back button through onBackPressed, so both paths end in the same finish call.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Calls finish directly instead of the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Uses the same screen code that onCreate looks up in the preference list to decide whether
     * the help icon is shown.
     */
    fun onClickHelp(view: View?) {
        openAppHelp("MOBINS007")
    }

    /**
     * The mode is picked once here. Full-details mode shows fullInfoLayout and fetches plans. The
     * other mode shows partialInfoLayout and bottomView and fills them from the DTO without a
     * network call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_details_screen)
        // If the flag is missing or false, the else branch and the DTO mode are used.
        if (intent.hasExtra("forInsuranceFullDetails") && intent.getBooleanExtra(
                "forInsuranceFullDetails",
                false
            )
        ) {
            if (intent.hasExtra("insuranceData")) {
                // The parcelable type is inferred from the field, so in this mode the extra is
                // read as an InsurancePolicyPlan.
                insurancePolicyPlan = intent.getParcelableExtra("insuranceData")
                findViewById<View>(ViewIds.fullInfoLayout).visibility = View.VISIBLE
                insuranceMasterData = intent.getParcelableExtra("activityData")
                if (ValidationUtils.isNotNull(insuranceMasterData)) {
                    val userSelectedInsurancePolicy: InsurancePolicyDetails =
                        insuranceMasterData?.getUserSelectedInsurancePolicy()!!
                    // These type strings come from the selected policy model and use a different
                    // form from the DTO's "HEALTH_INSURANCE". Any type other than these two keeps
                    // the header text from the layout.
                    if (userSelectedInsurancePolicy.getInsuranceType().equals(
                            "Health Insurance",
                            true
                        )
                    ) {
                        findViewById<TextView>(ViewIds.header_text).text = (resources
                            .getString(R.string.label_health_Insurance) + " " + resources
                            .getString(R.string.label_details))
                    } else if (userSelectedInsurancePolicy.getInsuranceType().equals(
                            "Shop Insurance",
                            true
                        )
                    ) {
                        findViewById<TextView>(ViewIds.header_text).text =
                            (resources.getString(R.string.label_shop_Insurance) + " " + resources
                                .getString(R.string.label_details))
                    }
                    // Glide loads the provider image asynchronously into providersImage.
                    Glide.with(this)
                        .load(userSelectedInsurancePolicy.getImageUrl())
                        .into(findViewById<ImageView>(ViewIds.providersImage))
                    findViewById<TextView>(ViewIds.productName).setText(insuranceMasterData?.getUserSelectedInsurancePolicy()?.getProductName())
                    findViewById<TextView>(ViewIds.providerName).setText("By " +
                            insuranceMasterData?.getUserSelectedInsurancePolicy()?.getProviderName())
                }
                findViewById<TextView>(ViewIds.sumAmount).text =
                    resources.getString(R.string.rupee_symbol) + ViewUtils
                        .formatAmount(insurancePolicyPlan?.getSumAssured())
                // The fetch is not started here. It runs later through onConnectionReadyWithCode
                // when the callback returns the 503 tag.
                fetchIfConnectedWithCode(false, 503)
            }
        } else {
            // This header is set in DTO mode even when the "insuranceData" extra is absent. In
            // that case the partial layouts stay hidden.
            findViewById<TextView>(ViewIds.header_text).text = getText(R.string.label_pol_details)
            if (intent.hasExtra("insuranceData")) {
                insuranceDto = intent.getParcelableExtra("insuranceData")
                findViewById<View>(ViewIds.partialInfoLayout).visibility = View.VISIBLE
                findViewById<View>(ViewIds.bottomView).visibility = View.VISIBLE
                populatePolicyDetails()
            }
        }
        // INVISIBLE keeps the icon's space in the layout, whereas GONE would let the neighbouring
        // views shift.
        if (ValidationUtils.isNotBlank(policyDocLink)) {
            findViewById<ImageView>(ViewIds.downloadPdf).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.downloadPdf).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(ViewIds.downloadPdf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The link is checked again at click time, and the generic error dialog is shown
                // when it is blank.
                if (ValidationUtils.isNotBlank(policyDocLink)) {
                    // The loader is shown before the download starts; the download step hides it.
                    showProgress()
                    AppUtils2.downloadPdfFromPath(policyDocLink, this@InsuranceDetailsActivity)
                } else {
                    AppUtils2.showMessageDialog(
                        this@InsuranceDetailsActivity, this@InsuranceDetailsActivity.getString(
                            R.string.SomethingwentwrongPleasetryagain
                        ),
                        false, null
                    )
                }
            }
        })

        // Show the help icon only when this screen is in the supported list
        if (ValidationUtils.isNotEmpty(AppPreferences.getSupportScreenCodeList()) && AppPreferences
                .getSupportScreenCodeList().contains("MOBINS007")
        ) {
            // This only ever makes the icon visible. When the code is not in the list, the icon
            // keeps the visibility set in the layout.
            findViewById<ImageView>(ViewIds.helpNSupport).setVisibility(View.VISIBLE)
        }
    }
}
