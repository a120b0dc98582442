/*
 * Builds the shopkeeper's insurance home screen. onCreateView inflates the layout once, chooses
 * between the main content and a coming-soon panel, and wires the call and chat buttons, which
 * open outside apps and report a lead through createLead. onResume shows a progress bar and asks
 * the listener for data, and onScreenDataLoaded later fills the bought-policy rows and the
 * insurance-type list from that data. The fields insuranceResponse, businessNatures and
 * selectedInsurance carry state from that load into the click handlers and into onActivityResult.
 * Picking a type either opens BasicInfoActivity at once or first opens UserInfoActivity, whose
 * result with stage code MOBSTG08 leads to the same screen.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.bumptech.glide.Glide
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.UserInfoActivity
import com.lorritro.activities.insurance.BasicInfoActivity
import com.lorritro.activities.insurance.InsuranceDetailsActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.insurance.InsuranceRequest
import com.lorritro.models.insurance.InsuranceResponse
import com.lorritro.models.insurance.InsuranceType
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Inflation and listener wiring happen only while rootView, held by BaseFragment, is null, so a
 * kept rootView is returned as is on later onCreateView calls.
 */
class InsuranceHomeFragment : BaseFragment() {

    /**
     * Copied from BaseActivity.countryName when the view is first built, and compared with "INDIA"
     * ignoring case.
     */
    private var country: String? = null

    /**
     * Set from the loaded screen data and handed to the adapter; an unchecked cast fills it, so
     * the loaded list must be an ArrayList.
     */
    var insuranceTypes: ArrayList<InsuranceType>? = null
    /**
     * Null until onScreenDataLoaded receives a response; the call and chat buttons and
     * onActivityResult read its number and shop type at tap time.
     */
    var insuranceResponse: InsuranceResponse? = null
    /**
     * Filled from the "business_nature" entry of itemsMap and sent as the "itemDTO" extra; the
     * select handlers read it when tapped, so it is not null once itemsMap has loaded.
     */
    var businessNatures: ArrayList<ItemDTO>? = null
    /**
     * Remembered on each type pick so onActivityResult can forward it after the user-info step
     * returns.
     */
    var selectedInsurance: InsuranceType? = null

    companion object Factory {
        /**
         * Takes no arguments, so the fragment needs no bundle to start.
         */
        fun newInstance(): InsuranceHomeFragment = InsuranceHomeFragment()
    }

    // Sends a lead with the given generation event (call or WhatsApp) to the server
    private fun createLead(generationEvent: String) {

        // The same stored user id fills both loginUserId and actionUserId.
        val request = InsuranceRequest().apply {
            // The cast throws if the fragment is detached, making activity null, or if it is
            // hosted by an activity that is not a BaseActivity.
            mobileDetails =
                (activity as BaseActivity).buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            loginUserId = AppPreferences.INSTANCE.userId.toLong()
            actionUserId = AppPreferences.INSTANCE.userId.toLong()
            this.generationEvent = generationEvent
        }

        // The request is sent as encrypted JSON carried in the entity field, not as plain fields.
        val json = Gson().toJson(request)
        val encryptDecryptUtil = EncryptDecryptUtil()
        val encrypt = encryptDecryptUtil.encrypt(json)


        // The action string serves as the endpoint path and also travels inside the body.
        val apiRequest = APIRequest().apply {
            action = "/insurance/createLead"
            entity = encrypt
        }

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        // enqueue runs the call off the main thread, and Retrofit delivers the callbacks on the
        // Android main thread, so dialogs can be shown directly.
        apiService.postToDynamicUrl9(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        // A null body, from an HTTP error or an empty reply, skips both status
                        // branches and reaches the generic internal-error dialog.
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            try {
                                // The reply entity is decrypted and parsed into InsuranceResponse;
                                // any exception while decoding goes to the catch below and shows
                                // the internal-error dialog.
                                val responseDTO = ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    InsuranceResponse::class.java
                                )
                                val responseDto = responseDTO as InsuranceResponse
                                if (ValidationUtils.isNotNull(responseDto)) {
                                    if (responseDto.result.equals(
                                            "Failure",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // Only the last error in the list is logged and shown; an
                                        // empty list falls back to the generic retry message.
                                        if (responseDto.errors.size > 0) {
                                            val errorDTO = responseDto.errors[responseDto.errors.size - 1]
                                            CrashReporter.logMessage(errorDTO.errorCode)
                                            // ERRAPI04 and other codes show the same message and
                                            // differ only in the flag passed as the third
                                            // argument.
                                            if (errorDTO.errorCode.equals("ERRAPI04", ignoreCase = true)) {
                                                AppUtils2.showMessageDialog(activity, errorDTO.errorMessage, true, null)
                                            } else {
                                                AppUtils2.showMessageDialog(activity, errorDTO.errorMessage, false, null)
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(activity,
                                                getString(R.string.SomethingwentwrongPleasetryagain),
                                                false, null)
                                        }
                                    } else if (responseDto.result.equals(
                                            "Success",
                                            ignoreCase = true
                                        )
                                    ) {
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(activity,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false, null)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                AppUtils2.showMessageDialog(activity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false, null)
                            }
                        } else if (serverResponse != null && serverResponse.status != null) {
                            AppUtils2.showMessageDialog(activity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(activity,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false, null)
                        }
                    } catch (exception: Exception) {
                        AppUtils2.showMessageDialog(activity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false, null)
                    }
                }

                // Runs on network failure or when the body cannot be converted, and shows the same
                // internal-error dialog.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(activity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

    }

    /**
     * Request code 416 must match the check in onActivityResult; because the host activity starts
     * the intent, the result arrives through that activity first.
     */
    private fun openUserInfo(stageCode: String) {
        val intent = Intent(activity, UserInfoActivity::class.java)
        intent.putExtra("stageCode", stageCode)
        activity?.startActivityForResult(intent, 416)
    }


    /**
     * Adds nothing beyond the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Building the view only once keeps the button listeners from being attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.insurance_home_screen, container, false)

            country =  BaseActivity.countryName

            // Both conditions must hold. For example, a flag of true with country "India" shows
            // the main layout, while a null or false flag, or any other country, shows the
            // coming-soon panel.
            if (ValidationUtils.isNotNull(AppPreferences.INSTANCE.allowedBuyIns) && AppPreferences.INSTANCE.allowedBuyIns == true
                && ValidationUtils.isNotBlank(country)  && country.equals("INDIA",true)){

                rootView?.findViewById<ScrollView>(ViewIds.insMainLayout)?.visibility = View.VISIBLE
                rootView?.findViewById<RelativeLayout>(ViewIds.comingSoonLayout)?.visibility =View.GONE

            }else{
                rootView?.findViewById<RelativeLayout>(ViewIds.comingSoonLayout)?.visibility = View.VISIBLE
                rootView?.findViewById<ScrollView>(ViewIds.insMainLayout)?.visibility = View.GONE
            }

            rootView?.findViewById<TextView>(ViewIds.requestCall)?.setOnClickListener {
                // The number comes from insuranceResponse, which is filled only after screen data
                // loads; a tap before that does nothing.
                val number = insuranceResponse?.associativeMobileNo ?: return@setOnClickListener
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // the lead is still recorded as "Call" when the device is online.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
                startActivity(callIntent)
                if (AppUtils2.isWifiOrMobileConnected(activity)) {
                    createLead("Call")
                }
            }

            // Builds a chat link to the associate's number and opens it in the one app package set
            // on the intent.
            rootView?.findViewById<TextView>(ViewIds.sendMail)?.setOnClickListener {
                try {

                    val mPackageManager = activity?.packageManager
                    val mIntent = Intent(Intent.ACTION_VIEW)
                    val mPhoneNumberWithCountryCode =
                        "https://api.whatsapp.com/send?phone=+91 " + insuranceResponse?.associativeMobileNo + "&text="
                    // Pinning the package means resolveActivity returns null when that app is not
                    // installed; nothing opens then, but the lead is still sent if online.
                    mIntent.setPackage("com.whatsapp")
                    mIntent.data = Uri.parse(mPhoneNumberWithCountryCode)
                    if (mPackageManager != null) {
                        if (mIntent.resolveActivity(mPackageManager) != null) {
                            startActivity(mIntent)
                        }

                        if (AppUtils2.isWifiOrMobileConnected(activity)) {
                            createLead("whatsapp")
                        }

                    } else {
                        // A missing package manager is turned into an exception caught below, so
                        // neither the chat nor the lead happens.
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        return rootView
    }

    /**
     * Hides the progress bar first, even when the data is null, so the spinner from onResume never
     * stays up.
     */
    override fun onScreenDataLoaded(screenData: MobileScreenData?) {

        rootView?.findViewById<ProgressBar>(ViewIds.insProgress)?.visibility = View.GONE

        if (ValidationUtils.isNotNull(screenData)) {

            //Already Bought Insurance policies
            if (ValidationUtils.isNotNull(screenData?.insuranceResponse)){
                // Stored only when present; a load without a response keeps the earlier value for
                // the buttons.
                insuranceResponse = screenData?.insuranceResponse

                if(ValidationUtils.isNotEmpty(insuranceResponse?.userInsPolicyList)) {

                    requireView().findViewById<LinearLayout>(ViewIds.assistanceLayout).visibility =View.VISIBLE
                    // Rows are cleared before they are added because onResume asks for data again
                    // on every resume, and each load would otherwise duplicate the list.
                    requireView().findViewById<LinearLayout>(ViewIds.boughtPolicyList).removeAllViews()
                    requireView().findViewById<LinearLayout>(ViewIds.boughtPolicyList).visibility = View.VISIBLE

                    // The !! holds because the isNotEmpty check above has already passed.
                    insuranceResponse?.userInsPolicyList!!.forEach { userPolicy ->

                        val boughtPolicyView = layoutInflater.inflate(R.layout.insurance_bought_plans_list, view?.findViewById<LinearLayout>(ViewIds.boughtPolicyList), false)
                        // Opens the full details of the bought policy
                        boughtPolicyView.findViewById<RelativeLayout>(ViewIds.policyContainer).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(activity, InsuranceDetailsActivity::class.java)
                                // The policy goes as an extra, so its type must be Parcelable or
                                // Serializable for this putExtra overload to compile.
                                intent.putExtra("forInsuranceFullDetails", false)
                                intent.putExtra("insuranceData", userPolicy)
                                activity?.startActivity(intent)
                            }
                        })
                        boughtPolicyView.findViewById<TextView>(ViewIds.policySubName).text = "By "+userPolicy.insProviderName

                        // Only the two known codes get a label; any other non-blank type shows the
                        // row with the layout's default text.
                        if (ValidationUtils.isNotBlank(userPolicy.insType)){
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.policyTypeView).visibility = View.VISIBLE
                            if (userPolicy.insType.equals("SHOP_INSURANCE",true))
                                boughtPolicyView.findViewById<TextView>(ViewIds.policyType).text = "Shop Insurance"

                            if (userPolicy.insType.equals("HEALTH_INSURANCE",true))
                                boughtPolicyView.findViewById<TextView>(ViewIds.policyType).text = "Health Insurance"

                        }

                        boughtPolicyView.findViewById<TextView>(ViewIds.policyName).text = userPolicy.policyName

                        if (ValidationUtils.isNotBlank(userPolicy.policyNumber)) {
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.policyNumberView).visibility = View.VISIBLE
                            boughtPolicyView.findViewById<TextView>(ViewIds.policyNumber).text = userPolicy.policyNumber
                        }else{
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.policyNumberView).visibility = View.GONE
                        }

                        boughtPolicyView.findViewById<TextView>(ViewIds.installmentType).text = userPolicy.installmentType

                        // The paid amount goes through ViewUtils.formatAmount, while the sum
                        // assured below is shown raw after the rupee sign.
                        boughtPolicyView.findViewById<TextView>(ViewIds.premiumAmount).text = getString(R.string.rupee_symbol)+" "+ViewUtils.formatAmount(userPolicy.paidAmount)

                        // The sum-assured row appears only for a positive value; zero or null
                        // hides it.
                        if (ValidationUtils.isPositive(userPolicy.sumAssured)) {
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.sumAssuredAmountView).visibility = View.VISIBLE
                            boughtPolicyView.findViewById<TextView>(ViewIds.sumAssuredAmount).text = getString(R.string.rupee_symbol)+" "+userPolicy.sumAssured
                        }else{
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.sumAssuredAmountView).visibility = View.GONE
                        }

                        // Uses toString before uppercasing, so a null status displays as "NULL".
                        boughtPolicyView.findViewById<TextView>(ViewIds.policyStatus).text = userPolicy.status.toString().uppercase(Locale.getDefault())

                        // policyEndDate fills the nextPreDueDate row, which is hidden when the
                        // date is blank.
                        if (ValidationUtils.isNotBlank(userPolicy.policyEndDate)) {
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.nextPreDueDateView).visibility = View.VISIBLE
                            boughtPolicyView.findViewById<TextView>(ViewIds.nextPreDueDate).text = userPolicy.policyEndDate
                        }else{
                            boughtPolicyView.findViewById<LinearLayout>(ViewIds.nextPreDueDateView).visibility = View.GONE
                        }


                        // Glide loads the provider logo asynchronously into this row's image view.
                        Glide.with(requireContext())
                            .load(userPolicy.providerImageUrl).into(boughtPolicyView.findViewById<ImageView>(ViewIds.policyProviderImg))


                        requireView().findViewById<LinearLayout>(ViewIds.boughtPolicyList).addView(boughtPolicyView)

                    }

                }else {
                    // No bought policies hides the list, but leaves assistanceLayout as it was.
                    requireView().findViewById<LinearLayout>(ViewIds.boughtPolicyList).visibility = View.GONE

                }


                if(ValidationUtils.isNotEmpty(screenData?.insuranceResponse?.insuranceTypeList)){

                    requireView().findViewById<LinearLayout>(ViewIds.assistanceLayout).visibility =View.VISIBLE
                    requireView().findViewById<RecyclerView>(ViewIds.policyTypeList).visibility = View.VISIBLE

                    // The cast throws if the loaded list is not an ArrayList; activity!! below
                    // throws if the fragment is detached.
                    insuranceTypes = screenData?.insuranceResponse?.insuranceTypeList as ArrayList<InsuranceType>
                    val adapter = InsuranceTypeAdapter(activity!!, insuranceTypes!!, object : InsuranceTypeAdapter.OnInsuranceSelectedListener {
                        override fun onInsuranceSelected(insuranceType: InsuranceType) {
                            // Handle selected insurance type
                            selectedInsurance = insuranceType

                            // A profile-required flag of true first routes through
                            // UserInfoActivity with stage MOBSTG08; the pick is kept in
                            // selectedInsurance for onActivityResult.
                            if (ValidationUtils.isNotNull(AppPreferences.INSTANCE.userProfileRequired) && AppPreferences.INSTANCE.userProfileRequired == true) {
                                openUserInfo("MOBSTG08")
                            }else{
                                val intent = Intent(activity, BasicInfoActivity::class.java)
                                intent.putExtra("insuranceData", insuranceType)
                                // businessNatures is read at tap time, so it holds the value set
                                // lower in this method even though it is assigned after the
                                // adapter is built.
                                intent.putExtra("itemDTO", businessNatures)
                                intent.putExtra("activityData", screenData?.insuranceResponse?.shopType)
                                startActivity(intent)
                            }
                        }
                    })
                    val recyclerView: RecyclerView = requireView().findViewById(ViewIds.policyTypeList)
                    recyclerView.layoutManager = LinearLayoutManager(activity)
                    recyclerView.adapter = adapter

                }else{

                    // The coming-soon panel appears only when there are neither insurance types
                    // nor bought policies.
                    if (!ValidationUtils.isNotEmpty(insuranceResponse?.userInsPolicyList))
                        requireView().findViewById<RelativeLayout>(ViewIds.comingSoonLayout).visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(ViewIds.policyTypeList).visibility = View.GONE
                }

                if (ValidationUtils.isNotEmpty(screenData?.itemsMap)) {

                    // The cast expects the "business_nature" entry to be an ArrayList of ItemDTO.
                    businessNatures =
                        screenData?.itemsMap?.get("business_nature") as ArrayList<ItemDTO>

                }
            }
        }
    }

    /**
     * Acts only on request 416 with RESULT_OK; data!! throws if such a result comes back with no
     * intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 416 && resultCode == Activity.RESULT_OK) {
            if (data!!.hasExtra("stageCode")) {
                val stageCodeSelected = data.getStringExtra("stageCode")
                // Only stage MOBSTG08 continues to BasicInfoActivity, with the same extras as a
                // direct pick but using the remembered selectedInsurance; other stages are
                // ignored.
                when (stageCodeSelected) {
                    "MOBSTG08" -> {

                        val intent = Intent(activity, BasicInfoActivity::class.java)
                        intent.putExtra("insuranceData", selectedInsurance)
                        intent.putExtra("itemDTO", businessNatures)
                        intent.putExtra("activityData", insuranceResponse?.shopType)
                        startActivity(intent)

                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume with the flag true shows the spinner and calls onStepSelected(527) on the
        // listener; onScreenDataLoaded hides the spinner again. With no listener, no data arrives
        // and the spinner stays.
        if (ValidationUtils.isNotNull(AppPreferences.INSTANCE.allowedBuyIns) && AppPreferences.INSTANCE.allowedBuyIns == true){
            rootView?.findViewById<ProgressBar>(ViewIds.insProgress)?.visibility = View.VISIBLE
            //load the data
            listener?.onStepSelected(527)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows one card per insurance type, with its name, description, a benefits strip and a select
     * button that reports the type to the listener.
     */
    class InsuranceTypeAdapter(
        private val activity: Activity,
        private val insuranceTypes: List<InsuranceType>,
        val listener: OnInsuranceSelectedListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        interface OnInsuranceSelectedListener {
            fun onInsuranceSelected(insuranceType: InsuranceType)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.insurance_type_list_items, parent, false)
            return ViewHolder(view)
        }

        /**
         * onCreateViewHolder always returns ViewHolder, so the type check passes for every row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (holder is ViewHolder) {

                holder.typeView.text = insuranceTypes[position].type.uppercase(Locale.getDefault())
                holder.descriptionView.text = insuranceTypes[position].typeDescription
                bindBenefits(position, holder)

                // The click reads the position captured at bind time to pick the type it reports.
                holder.button.setOnClickListener {
                    // Handle button click for selecting insurance
                    if (ValidationUtils.isNotNull(listener)){
                        listener.onInsuranceSelected(insuranceTypes[position])
                    }
                }

                // Only the second row gets the tinted background; other rows get the layout's own
                // background back, so a recycled holder that once showed row 1 loses the tint.
                if (position == 1){
                    holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.back_base_trans))
                } else {
                    // newDrawable gives each row its own copy of the original background; if the
                    // layout had none, defaultBackground is null and the background is cleared.
                    holder.rootLayout.background = holder.defaultBackground?.newDrawable()
                }

            }
        }

        /**
         * Rebuilds the benefit views on every bind because holders are recycled; any failure, such
         * as a null benefitList, stops the loop and leaves the rows added so far.
         */
        private fun bindBenefits(position: Int, holder: ViewHolder) {

            try {
                holder.benefitsLayout.removeAllViews()

                val inflater = LayoutInflater.from(activity)
                for (benefit in insuranceTypes[position].benefitList){
                    val benefitView = inflater.inflate(R.layout.insurance_benefits_list, holder.benefitsLayout, false)
                    val textView = benefitView.findViewById<TextView>(ViewIds.benefitText)

                    textView.text = benefit.description

                    Glide.with(activity).load(
                        benefit.iconImageUrl
                    ).into(benefitView.findViewById<ImageView>(ViewIds.benefitIcon))

                    Glide.with(activity).load(
                        benefit.backgroundImageUrl
                    ).into(benefitView.findViewById<ImageView>(ViewIds.backgroundImages))

                    // Color.parseColor throws on a blank or malformed value; that benefit then
                    // keeps the layout's background and the loop goes on.
                    try {
                        benefitView.findViewById<RelativeLayout>(ViewIds.benefitBack)
                            .setBackgroundColor(Color.parseColor(benefit.backgroundHax))
                    } catch (e: Exception) {
                        print(e)
                    }
                    holder.benefitsLayout.addView(benefitView)
                }
            }catch (e: Exception){
                print(e)
            }
        }


        /**
         * One row for each insurance type in the list given to the constructor.
         */
        override fun getItemCount(): Int = insuranceTypes.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val typeView: TextView = itemView.findViewById(ViewIds.textViewInsType)
            val descriptionView: TextView = itemView.findViewById(ViewIds.textViewInsDesc)
            val button: Button = itemView.findViewById(ViewIds.button)

            val benefitsLayout: LinearLayout = itemView.findViewById(ViewIds.insuranceBenefitList)
            val rootLayout: ConstraintLayout = itemView.findViewById(ViewIds.rootLayout)
            /**
             * Captured when the holder is created, before any tint, so bind can restore the
             * layout's own background.
             */
            val defaultBackground: Drawable.ConstantState? = rootLayout.background?.constantState
        }
    }

}
