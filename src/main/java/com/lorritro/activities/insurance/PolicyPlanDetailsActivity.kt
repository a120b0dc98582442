/*
 * Shows the plans offered for one insurance policy and lets the user pick one before moving on to
 * the policy form. onCreate reads the chosen policy from the intent, fills the header and asks for
 * a connection check; the matching callback runs fetchPolicyPlans, which posts an encrypted
 * request and, on success, passes the decrypted response to renderPlans. renderPlans adds one
 * radio button per plan, each with an id equal to the plan's index. Checking a button runs
 * selectPlan, which fills in amounts and highlights and re-checks the coverage tab so its listener
 * lists that plan's coverages, deductibles or exclusions. The pay and view-all buttons forward the
 * selected plan and the stored response to the next screens.
 */
package com.lorritro.activities.insurance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsurancePlanCoverage
import com.lorritro.models.insurance.InsurancePlanDeductable
import com.lorritro.models.insurance.InsurancePlanExclusion
import com.lorritro.models.insurance.InsurancePlanHighlight
import com.lorritro.models.insurance.InsurancePolicyDetails
import com.lorritro.models.insurance.InsurancePolicyPlan
import com.lorritro.models.insurance.InsuranceResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson

import app.network.ApiClient
import app.network.ApiService2

import kotlinx.android.synthetic.main.policy_plan_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PolicyPlanDetailsActivity : BaseActivity() {

    /**
     * Set by selectPlan from plansList and read by the pay and view-all click handlers, so those
     * handlers rely on a plan having been selected first.
     */
    lateinit var selectedPlan: InsurancePolicyPlan
    /**
     * Holds the planList of the last successful response. Its indexes match the ids that
     * renderPlans gives the plan radio buttons.
     */
    var plansList: List<InsurancePolicyPlan>? = null
    /**
     * Read from the intent in onCreate. It supplies the request body for fetchPolicyPlans, and the
     * pay button fills it with the chosen plan and response flags before passing it on.
     */
    var insuranceMasterData: InsuranceMasterData? = null
    /**
     * The policy the user picked, taken from insuranceMasterData in onCreate. Its policyId is
     * written into the plan request.
     */
    lateinit var insuranceData: InsurancePolicyDetails
    /**
     * Assigned only when a response has result Success. The pay handler reads it for the terms and
     * the pan and gst flags.
     */
    lateinit var insuranceResponse: InsuranceResponse
    val scrollPosition = 20
    val scrollDelay = 10
    private val handler = Handler(Looper.getMainLooper())

    // Scrolls the highlights list sideways and re-posts itself
    private val SCROLLING_RUNNABLE: Runnable by lazy {
        object : Runnable {
            override fun run() {
                rvHighLights!!.scrollBy(scrollPosition, 0)
                handler.postDelayed(this, scrollDelay.toLong())
            }
        }
    }


    /**
     * Sends the stored request data, stamped with this policy's id, as Gson JSON encrypted by
     * EncryptDecryptUtil. The action path serves as both the URL argument and the action field.
     * The loader is shown here and hidden as the first step of either callback, so every outcome
     * clears it.
     */
    private fun fetchPolicyPlans() {
        loaderView?.visibility = View.VISIBLE

        val insuranceRequestData = insuranceMasterData?.insuranceRequestData
        insuranceRequestData?.policyId = insuranceData.policyId

        val jsonPayload = Gson().toJson(insuranceRequestData)
        val encryptedPayload = EncryptDecryptUtil().encrypt(jsonPayload)

        val apiRequest = APIRequest().apply {
            action = "/insurance/getPolicyPlans"
            entity = encryptedPayload
        }

        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl7(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    loaderView?.visibility = View.GONE
                    try {
                        val serverResponse = response.body()
                        // There are two layers of status. The outer ServerResponse status must be
                        // success before the entity is decrypted; then the inner result decides
                        // between failure handling and plan data.
                        if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                            try {
                                // Decrypts and parses the entity into an InsuranceResponse. Any
                                // exception here or in the branches below falls to the inner
                                // catch, which shows the internal-error dialog.
                                val responseData = ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    InsuranceResponse::class.java
                                ) as InsuranceResponse

                                if (ValidationUtils.isNotNull(responseData)) {
                                    // A result other than Failure or Success matches no branch, so
                                    // no dialog appears and the loader is simply gone.
                                    if (responseData.result.equals(
                                            "Failure",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // Only the last error in the list is logged and shown:
                                        // with three errors, errors[2] is used. ERRAPI04 differs
                                        // from other codes only in the third argument passed to
                                        // showMessageDialog.
                                        if (responseData.errors.size > 0) {
                                            CrashReporter.logMessage(responseData.errors[responseData.errors.size - 1].errorCode)
                                            if (responseData.errors[responseData.errors.size - 1].errorCode.equals(
                                                    "ERRAPI04",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                AppUtils2.showMessageDialog(
                                                    this@PolicyPlanDetailsActivity,
                                                    responseData.errors[responseData.errors.size - 1].errorMessage,
                                                    true,
                                                    null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@PolicyPlanDetailsActivity,
                                                    responseData.errors[responseData.errors.size - 1].errorMessage,
                                                    false,
                                                    null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@PolicyPlanDetailsActivity,
                                                this@PolicyPlanDetailsActivity
                                                    .getString(R.string.SomethingwentwrongPleasetryagain),
                                                false,
                                                null
                                            )
                                        }
                                    } else if (responseData.result.equals(
                                            "Success",
                                            ignoreCase = true
                                        )
                                    ) {
                                        //here we get plans and cover details
                                        insuranceResponse = responseData
                                        // Plans are rendered before bottomView becomes visible, so
                                        // the bottom actions appear only after the plan buttons
                                        // have been laid out.
                                        renderPlans(responseData)
                                        bottomView!!.visibility = View.VISIBLE
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@PolicyPlanDetailsActivity,
                                        this@PolicyPlanDetailsActivity
                                            .getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@PolicyPlanDetailsActivity,
                                    this@PolicyPlanDetailsActivity
                                        .getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else if (serverResponse?.status != null) {
                            AppUtils2.showMessageDialog(
                                this@PolicyPlanDetailsActivity,
                                serverResponse.message,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this@PolicyPlanDetailsActivity,
                                this@PolicyPlanDetailsActivity
                                    .getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        loaderView?.visibility = View.GONE
                        AppUtils2.showMessageDialog(
                            this@PolicyPlanDetailsActivity,
                            this@PolicyPlanDetailsActivity
                                .getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                // A network-level failure gets the same generic dialog as a parse error.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    loaderView?.visibility = View.GONE
                    AppUtils2.showMessageDialog(
                        this@PolicyPlanDetailsActivity,
                        this@PolicyPlanDetailsActivity
                            .getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            })


    }

    /**
     * Shows the plan at the given index: its sum assured and premium, formatted with the rupee
     * symbol, and a horizontal highlights list. The index is the radio button id, which
     * renderPlans sets equal to the plan's position.
     */
    private fun selectPlan(selectedposition: Int) {
        selectedPlan = plansList!!.get(selectedposition)

        val handler = Handler()
        if (ValidationUtils.isNotNull(selectedPlan)) {
            val highlightList = selectedPlan.highlightList
            val heighLightAdaper = HighlightAdapter(this, highlightList)

            sumAssuredAmount!!.setText(getString(R.string.rupee_symbol) + ViewUtils.formatAmount(selectedPlan.sumAssured))
            premiumAmount!!.setText(getString(R.string.rupee_symbol) + ViewUtils.formatAmount(selectedPlan.premiumAmount))
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvHighLights!!.layoutManager = layoutManager
            rvHighLights!!.adapter = heighLightAdaper

        }
        // Clearing first makes the following check a real change even when rbCoverage was already
        // checked. The coverage-tab listener set in onCreate therefore runs again and rebuilds the
        // list for the newly selected plan. The -1 it receives from clearCheck matches no branch.
        rgCoverageExclue!!.clearCheck()
        rgCoverageExclue!!.check(R.id.rbCoverage)
    }


    /**
     * 503 is the same code that onCreate passes to fetchIfConnectedWithCode, so this branch
     * answers that request and starts the plan fetch. Other codes are ignored.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            fetchPolicyPlans()
        }
    }

    /**
     * Adds one radio button per plan to sumAssuredList, labelled with planType and given the
     * plan's index as its id. The selection listeners then use that id directly as an index into
     * plansList. An empty or missing planList shows an error dialog instead.
     */
    private fun renderPlans(responseData: InsuranceResponse) {
        if (ValidationUtils.isNotNull(responseData) && ValidationUtils.isNotEmpty(responseData.planList)) {
            dynamicPart!!.visibility = View.VISIBLE
            this.plansList = responseData.planList
            val layoutInflater = getLayoutInflater()
            for (i in 0 until this.plansList!!.size) {
                val planDetails = plansList!!.get(i)
                val customRadiobtn =
                    layoutInflater.inflate(R.layout.poliy_plan_btn, null) as RadioButton
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(5, 10, 5, 10)
                customRadiobtn.setLayoutParams(layoutParams)
                // The id doubles as the list index: the third plan gets id 2, so checking it calls
                // selectPlan(2) and makes checkedRadioButtonId return 2.
                customRadiobtn.setId(i)
                // The first button is marked checked before it is added. RadioGroup.addView then
                // records it as the checked id and notifies the listener set in onCreate, which
                // selects plan 0 without a tap.
                if (i == 0) {
                    customRadiobtn.isChecked = true
                }
                customRadiobtn.setText(planDetails.planType.toString())
                sumAssuredList!!.addView(customRadiobtn)
            }
            // With a single plan there is nothing to choose, so the selector is hidden. Because it
            // is INVISIBLE rather than GONE, it still keeps its space.
            if (plansList!!.size < 2) {
                sumAssuredList!!.visibility = View.INVISIBLE
            }

        } else {
            AppUtils2.showMessageDialog(
                this@PolicyPlanDetailsActivity,
                getString(R.string.SomethingwentwrongPleasetryagain),
                true,
                null
            )
        }
    }

    fun onBackButtonPressed(view: View) {
        finish()
    }

    /**
     * Uses the same screen code, MOBINS004, that onCreate checks before showing the help control.
     */
    fun onClickHelp(view: View?) {
        openAppHelp("MOBINS004")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_plan_details)

        btnBack!!.setImageDrawable(
            ContextCompat.getDrawable(
                this@PolicyPlanDetailsActivity,
                R.drawable.ic_icon_back
            )
        )
        // This extra is the only source of insuranceMasterData and insuranceData. fetchPolicyPlans
        // reads insuranceData, so the plan request depends on this extra being present.
        if (intent.hasExtra("insuranceData")) {
            insuranceMasterData = intent.getParcelableExtra("insuranceData")
            insuranceData =
            insuranceMasterData?.userSelectedInsurancePolicy!!

            // Only the health and shop types change the header; any other type keeps the layout's
            // default text.
            if (insuranceData.insuranceType.equals("Health Insurance", ignoreCase = true)) {
                header_text!!.text = getString(R.string.label_health_Insurance)
            } else if (insuranceData.insuranceType.equals("Shop Insurance", ignoreCase = true)) {
                header_text!!.text = getString(R.string.label_shop_Insurance)
            }

            Glide.with(this@PolicyPlanDetailsActivity)
                .load(insuranceData.imageUrl)
                .into(providersImage!!)
            textViewProduct!!.text = insuranceMasterData
                ?.userSelectedInsurancePolicy?.productName
            textViewProvider!!.text = "By " + insuranceMasterData
                ?.userSelectedInsurancePolicy?.providerName
        }
        if (intent.hasExtra("insuranceID")) {
            intent.getLongExtra("insuranceID", 0)
        }
        // Asks for a connection check with code 503. The plans are loaded from
        // onConnectionReadyWithCode when it reports that code.
        fetchIfConnectedWithCode(false, 503)

        // Set after the fetch is requested. Retrofit delivers the response later on the main
        // thread, so this listener is already in place when renderPlans adds the pre-checked first
        // button.
        sumAssuredList!!.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) {
                // -1 means no button is checked, so there is no plan to select.
                selectPlan(checkedId)
            }
        }

        // Each tab clears coveExcList and adds one row per entry of the checked plan's coverage,
        // deductible or exclusion list. It reads the plan index from sumAssuredList's checked id.
        rgCoverageExclue!!.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbCoverage -> {
                    coveExcList!!.removeAllViews()
                    val sumAssuredPosition = sumAssuredList!!.checkedRadioButtonId
                    val counts: Int = plansList!!.get(sumAssuredPosition).coverageList.size
                    var i = 0
                    while (i < counts) {
                        val coverageDetails =
                            plansList!!.get(sumAssuredPosition).coverageList.get(i) as InsurancePlanCoverage
                        val layoutInflater =
                            getLayoutInflater().inflate(R.layout.policy_coverages_list, null)
                        // Hides the divider on the last row only: with three coverages, rows 0 and
                        // 1 keep it and row 2 does not.
                        if (i == plansList!!.get(sumAssuredPosition).coverageList.size - 1) {
                            layoutInflater.findViewById<View>(R.id.divider).visibility = View.GONE
                        }
                        val description = layoutInflater.findViewById<TextView>(R.id.textDesc)
                        description.text = coverageDetails.coverDetailDescription
                        coveExcList!!.addView(layoutInflater)
                        i++
                    }
                }

                // Deductibles use the same row layout and last-row divider rule as coverages,
                // showing each entry's deductibles text.
                R.id.rbDeductable -> {
                    coveExcList!!.removeAllViews()
                    val sumAssuredPosition = sumAssuredList!!.checkedRadioButtonId
                    val counts: Int =
                        plansList!!.get(sumAssuredPosition).deductableList.size
                    var i = 0
                    while (i < counts) {
                        val coverageDetails =
                            plansList!!.get(sumAssuredPosition).deductableList.get(i) as InsurancePlanDeductable
                        val layoutInflater =
                            getLayoutInflater().inflate(R.layout.policy_coverages_list, null)
                        if (i == plansList!!.get(sumAssuredPosition).deductableList.size - 1) {
                            layoutInflater.findViewById<View>(R.id.divider).visibility = View.GONE
                        }
                        val description = layoutInflater.findViewById<TextView>(R.id.textDesc)
                        description.text = coverageDetails.deductibles
                        coveExcList!!.addView(layoutInflater)
                        i++
                    }
                }

                // Exclusions follow the same pattern, showing each entry's displayText.
                R.id.rbExclusion -> {
                    coveExcList!!.removeAllViews()
                    val sumAssuredPosition = sumAssuredList!!.checkedRadioButtonId
                    val counts: Int = plansList!!.get(sumAssuredPosition).exclusionList.size
                    var i = 0
                    while (i < counts) {
                        val coverageDetails =
                            plansList!!.get(sumAssuredPosition).exclusionList.get(i) as InsurancePlanExclusion
                        val layoutInflater =
                            getLayoutInflater().inflate(R.layout.policy_coverages_list, null)
                        if (i == plansList!!.get(sumAssuredPosition).exclusionList.size - 1) {
                            layoutInflater.findViewById<View>(R.id.divider).visibility = View.GONE
                        }
                        val description = layoutInflater.findViewById<TextView>(R.id.textDesc)
                        description.text = coverageDetails.displayText
                        coveExcList!!.addView(layoutInflater)
                        i++
                    }
                }
            }
        }

        // Copies the selected plan and the response's terms, pan and gst flags into
        // insuranceMasterData before sending it to PolicyFormActivity.
        payBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent =
                    Intent(this@PolicyPlanDetailsActivity, PolicyFormActivity::class.java)
                insuranceMasterData?.userSelectedPlan = selectedPlan
                insuranceMasterData?.termsAndCondition = insuranceResponse.termsAndCondition
                insuranceMasterData?.panRequired = insuranceResponse.panRequired
                insuranceMasterData?.gstRequired = insuranceResponse.gstRequired
                // tAndCInURL is set only when both the terms object and its others field are
                // present. The cast requires others to hold a Boolean.
                if (ValidationUtils.isNotNull(insuranceResponse.termsAndCondition)
                    && ValidationUtils.isNotNull(insuranceResponse.termsAndCondition?.others)
                ) {
                    insuranceMasterData?.tAndCInURL =
                        insuranceResponse.termsAndCondition?.others as Boolean
                }
                intent.putExtra("insuranceData", insuranceMasterData)
                startActivity(intent)

            }
        })
        // Sends the selected plan under the insuranceData key and the whole master data under
        // activityData, and sets the full-details flag.
        viewAllBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent =
                    Intent(this@PolicyPlanDetailsActivity, InsuranceDetailsActivity::class.java)
                intent.putExtra("insuranceData", selectedPlan)
                intent.putExtra("forInsuranceFullDetails", true)
                intent.putExtra("activityData", insuranceMasterData)
                startActivity(intent)
            }
        })

        // The help control stays hidden unless the support screen list is non-empty and contains
        // MOBINS004.
        if (ValidationUtils.isNotEmpty(AppPreferences.getSupportScreenCodeList())) {
            if (AppPreferences.getSupportScreenCodeList()
                    .contains("MOBINS004")
            ) {
                helpNSupport!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds each highlight to one row that shows its description text and an icon loaded by Glide
     * from its imageUrl. The item count is the list size.
     */
    class HighlightAdapter(
        private val activity: Activity,
        private val highlightList: List<InsurancePlanHighlight>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class HighlightViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val descriptionText: TextView = view.findViewById(R.id.highLightsText)
            val iconView: ImageView = view.findViewById(R.id.highLightsIcon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.insurance_heighlights, parent, false)
            return HighlightViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates HighlightViewHolder, so this check always
            // passes.
            if (holder is HighlightViewHolder) {
                holder.descriptionText.text = highlightList.get(position).description
                Glide.with(activity).load(highlightList.get(position).imageUrl)
                    .into(holder.iconView)
            }
        }

        override fun getItemCount(): Int {
            return highlightList.size
        }
    }
}
