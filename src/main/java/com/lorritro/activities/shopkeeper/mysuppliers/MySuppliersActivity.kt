/*
 * Shows the shopkeeper's suppliers in a list, reusing the all-invoices screen layout with its
 * header retitled and its filter hidden. onCreate wires the views and creates the presenter with
 * this activity as its view. onConnectionReady reads the stored mobile number and asks the
 * presenter to fetch supplier data. Each list passed to showSuppliers gets a new SupplierAdapter.
 * Every row is tinted by AppUtils2.nextBrandColor and opens SupplierDetailedInfo when tapped.
 */
package com.lorritro.activities.shopkeeper.mysuppliers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierMobileDataDTO

class MySuppliersActivity : BaseActivity(), SuppliersView {

    /**
     * Set in onCreate and read in onConnectionReady, so using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SuppliersPresenter

    lateinit var supplierList: RecyclerView

    override fun showSuppliers(list: List<SupplierDTO>) {
        // Both the layout manager and the adapter are replaced on every call, so a later list
        // fully replaces the earlier rows.
        supplierList.layoutManager = LinearLayoutManager(this)
        supplierList.adapter = SupplierAdapter(list, this)
    }

    override fun showInvoice(shopkeeperInvoiceBean: ShopkeeperInvoiceBean?) {

    }

    override fun showSupplierData(supplierDTO: SupplierMobileDataDTO) {

    }

    override fun onConnectionReady() {
        // The stored mobile number is the only key handed to the presenter for this fetch.
        val mobileNo: String = MySharedPrefs.INSTANCE.mobileNo
        presenter.fetchSupplierData(mobileNo)
    }

    fun back(view: View) {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is shared with the invoices screen, so its header and filter are adjusted
        // below.
        setContentView(R.layout.activity_all_invoices)

        val header: TextView = findViewById(ViewIds.headerText)
        header.text = getString(R.string.my_suppliers)

        val filterView: LinearLayout = findViewById(ViewIds.filterView)
        filterView.visibility = View.GONE

        supplierList = findViewById(R.id.allInvoicesList)

        // Created before fetchIfConnected so that onConnectionReady, if it runs, finds the
        // lateinit presenter set.
        presenter = SuppliersPresenter(this)
        fetchIfConnected(false)

    }

    override fun onDestroy() {
        super.onDestroy()
        // colorIndex lives on AppUtils2, not on this activity, so it outlives the screen.
        // Resetting it here gives the next user of AppUtils2 a start value of 0.
        AppUtils2.colorIndex = 0
    }

    class SupplierAdapter(private val suppliers: List<SupplierDTO>, baseContext: Context) : RecyclerView.Adapter<SupplierAdapter.SupplierViewHolder>() {

        /**
         * This is the activity passed in showSuppliers, so startActivity below needs no new-task
         * flag.
         */
        val context: Context = baseContext

        override fun onBindViewHolder(holder: SupplierViewHolder, position: Int) {
            val supplierBean: SupplierDTO = suppliers[position]

            // The row layout holds both invoice and supplier sections. Only the supplier section
            // is shown here.
            holder.invoiceDetailsLayout.visibility = View.GONE
            holder.supplierDetailsLayout.visibility = View.VISIBLE
            holder.supplierNameView.text = supplierBean.supplierName
            holder.supplierStatusView.text = supplierBean.strStatus
            holder.supplierGstView.text = supplierBean.gstNo
            val statusView = holder.supplierStatusView
            // Status colors are set for the three known values. Any other status gets the
            // layout's original status color.
            if ("In progress".equals(supplierBean.strStatus, ignoreCase = true)) {
                holder.supplierStatusView.setTextColor(ContextCompat.getColor(statusView.context, R.color.base_color))

            } else if ("Approved".equals(supplierBean.strStatus, ignoreCase = true)) {
                holder.supplierStatusView.setTextColor(ContextCompat.getColor(statusView.context, R.color.green))
            } else if ("Rejected".equals(supplierBean.strStatus, ignoreCase = true)) {
                holder.supplierStatusView.setTextColor(ContextCompat.getColor(statusView.context, R.color.btn_invoice_up))
            } else {
                // The else branch matters because rows are recycled. Without it, a row bound
                // earlier as "Approved" would keep green text for an unknown status.
                holder.supplierStatusView.setTextColor(holder.defaultStatusColors)
            }

            val nextColor: String = AppUtils2.nextBrandColor()
            // Contrast choice: a white avatar background gets the dark text color, and any other
            // colour gets white text.
            if (nextColor.equals("#ffffff", ignoreCase = true)) {
                holder.avatarTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
            } else {
                holder.avatarTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            // SRC_ATOP paints the chosen colour over the background drawable's opaque pixels and
            // keeps its shape.
            holder.textAvatarLayout.background.setColorFilter(Color.parseColor(nextColor), PorterDuff.Mode.SRC_ATOP)
            if (ValidationUtils.isNotBlank(supplierBean.supplierName)) {
                // Avatar text: initials of the first two words, or the first two letters of a single word
                // ("Ravi Kumar" gives "RK", and "Ravi" gives "Ra").
                holder.avatarTextView.text = AppUtils.getInitials(supplierBean.supplierName)
            }
            // The row and the avatar both open the same detail screen. The supplier is passed
            // whole under "supplierDetails", which requires SupplierDTO to be Serializable or
            // Parcelable.
            holder.supplierDetailsLayout.setOnClickListener {
                val intent = Intent(context, SupplierDetailedInfo::class.java)
                intent.putExtra("supplierDetails", supplierBean)
                context.startActivity(intent)

            }
            holder.avatarLayout.setOnClickListener {
                val intent = Intent(context, SupplierDetailedInfo::class.java)
                intent.putExtra("supplierDetails", supplierBean)
                context.startActivity(intent)

            }
            // Both branches set visibility, so a recycled row never keeps a rating from an earlier
            // supplier. The text must parse as a number: "4.5" gives a rating of 4.5f.
            if (ValidationUtils.isNotBlank(supplierBean.avgSupplierRating)) {
                holder.ratingBar.visibility = View.VISIBLE
                holder.ratingBar.rating = supplierBean.avgSupplierRating.toFloat()
            } else {
                holder.ratingBar.visibility = View.GONE
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplierViewHolder {
            //LayoutInflater is used to inflate the XML layout into corresponding view.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.invoice_list_item, parent, false)
            return SupplierViewHolder(view)

        }

        override fun getItemCount(): Int {

            //this method returns the list size
            return suppliers.size
        }

        /**
         * Each view is looked up once per holder and then reused on every bind.
         */
        inner class SupplierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val invoiceDetailsLayout: LinearLayout = itemView.findViewById(ViewIds.invoiceDetails)
            val supplierDetailsLayout: LinearLayout = itemView.findViewById(ViewIds.supplierDetails)
            val supplierNameView: TextView = itemView.findViewById(ViewIds.supplierName)
            val supplierGstView: TextView = itemView.findViewById(ViewIds.supplierGST)
            val supplierStatusView: TextView = itemView.findViewById(ViewIds.supplierStatus)
            /**
             * Captured when the holder is built, before any bind recolours the view. This keeps
             * the layout's original colours available for the fallback branch.
             */
            val defaultStatusColors = supplierStatusView.textColors
            val avatarTextView: TextView = itemView.findViewById(ViewIds.textAvatar)
            val textAvatarLayout: RelativeLayout = itemView.findViewById(ViewIds.textAvatarView)
            val avatarLayout: RelativeLayout = itemView.findViewById(ViewIds.avatarLayout)
            val ratingBar: RatingBar = itemView.findViewById(ViewIds.supplierRating)
        }
    }
}
