/*
 * Shows the insurance policies carried in the "insuranceData" extra as a tappable list and opens
 * the plan details screen for the one the user picks. onCreate reads the InsuranceMasterData once,
 * sets the header and icon from its insurance type, and hands its policy list to the nested
 * ProvidersAdapter. A tap on a row goes through the OnPolicyClickListener back to the activity.
 * The activity stores the chosen policy on the same master data object and forwards that object to
 * PolicyPlanDetailsActivity under the same extra key.
 */
package com.lorritro.activities.insurance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsurancePolicyDetails
import com.lorritro.models.insurance.InsuranceType
import com.bumptech.glide.Glide

class ProvidersListActivity : BaseActivity() {
    private var selectedInsuranceType: InsuranceType? = null
    /**
     * Filled from the intent in onCreate and changed again when a policy is picked, so the object
     * passed forward always carries the latest selection.
     */
    var insuranceMasterData: InsuranceMasterData? = null

    /**
     * Handles the event of the back button being pressed by closing this screen.
     */
    fun onBackButtonPressed(view: View) = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_recycler_view)

        // The back image is hidden, so leaving this screen depends on onBackButtonPressed or the
        // system back action.
        findViewById<ImageView>(ViewIds.btnBack).visibility = View.GONE
        // Without the "insuranceData" extra nothing is read and no adapter is set, so the list
        // stays empty.
        if (intent.hasExtra("insuranceData")) {

            insuranceMasterData = intent.getParcelableExtra("insuranceData")
           selectedInsuranceType = insuranceMasterData?.insuranceType

            // Matching ignores case, so "shop insurance" also matches. A null or unknown type
            // matches neither branch and leaves the layout's default header and icon.
            if (selectedInsuranceType?.type.equals("Shop Insurance", true)
            ) {
                findViewById<TextView>(ViewIds.header_text).text = getString(R.string.label_shop_Insurance)
                findViewById<ImageView>(ViewIds.insuranceIcons)
                    .setBackgroundResource(R.drawable.ic_shop_insurance)

            } else if (selectedInsuranceType?.type.equals("Health Insurance", true)
            ) {
                findViewById<TextView>(ViewIds.header_text).text = getString(R.string.label_health_Insurance)
                findViewById<ImageView>(ViewIds.insuranceIcons)
                    .setBackgroundResource(R.drawable.ic_health_main)
            }

            // The cast requires policiesList to be a non-null ArrayList; anything else makes the
            // cast throw here.
            val policyList = insuranceMasterData?.policiesList as ArrayList<InsurancePolicyDetails>

            val adapter = ProvidersAdapter(this@ProvidersListActivity, policyList,
                object : ProvidersAdapter.OnPolicyClickListener {

                    override fun onPolicySelected(selectedPolicy: InsurancePolicyDetails) {
                        // The selected policy is written onto the shared master data object before
                        // it is put in the intent, so the next screen gets both the type and the
                        // chosen policy in one parcel.
                        insuranceMasterData?.userSelectedInsurancePolicy = selectedPolicy
                        val intent =
                            Intent(this@ProvidersListActivity, PolicyPlanDetailsActivity::class.java)
                        intent.putExtra("insuranceData", insuranceMasterData)
                        startActivity(intent)

                    }
                })

            findViewById<RecyclerView>(ViewIds.listItems).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(ViewIds.listItems).adapter = adapter
        }

    }

    /**
     * Nested rather than inner, so it reaches the activity only through the constructor's
     * Activity, which Glide also uses for image loading.
     */
    class ProvidersAdapter(
        private val activity: Activity,
        private val policyList: List<InsurancePolicyDetails>,
        var onRecyclerItemClickListener: OnPolicyClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        interface OnPolicyClickListener {
            fun onPolicySelected(policy: InsurancePolicyDetails)
        }

        override fun getItemCount(): Int {
            return policyList.size
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the itemView to reflect the item at the given position
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from onCreateViewHolder as a ProviderViewHolder, so this check
            // only guards the casts below.
            if (holder is ProviderViewHolder) {

                // Prefixing an empty string turns the provider name into text whatever its
                // declared type.
                holder.providerNameView.text = "" + policyList[position].providerName
                holder.productNameView.text = policyList[position].productName
                Glide.with(activity).load(policyList[position].imageUrl).into(
                    holder.providerImageView
                )

                // A new listener replaces the old one on each bind and captures the position given
                // for that bind, so a recycled row always reports its current policy.
                holder.rootLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (ValidationUtils.isNotNull(onRecyclerItemClickListener)) {
                            onRecyclerItemClickListener.onPolicySelected(policyList[position])
                        }
                    }
                })
            }
        }

        /**
         * Called when RecyclerView needs a new ViewHolder of the given type to represent
         * an item. This new ViewHolder should be constructed with a new View that can represent
         * the items of the given type.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.insurance_providers_list_items, parent, false
            )
            return ProviderViewHolder(itemView)
        }

        /**
         * Each view is looked up once per holder, so binding a recycled row does not repeat
         * findViewById.
         */
        inner class ProviderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var providerNameView: TextView = view.findViewById(ViewIds.textViewProvider)
            var productNameView: TextView = view.findViewById(ViewIds.textViewProduct)
            var providerImageView: ImageView = view.findViewById(ViewIds.providersImage)
            var rootLayout: LinearLayout = view.findViewById(ViewIds.rootLayout)
        }
    }
}
