/*
 * Lists invoices either for a supplier or for a shopkeeper user, loads them through
 * AllInvoicesPresenter, and shows the results in a RecyclerView through the inner InvoiceAdapter.
 * onCreate picks the mode from the intent extras and from a possible ACTION_VIEW link, then starts
 * a fetch. The overrides onConnectionReady and onConnectionReadyWithCode pass userId or
 * supplierData to the presenter. One bottom-sheet ListView serves both the sort menu and the
 * status filter, and whichever was opened last owns its adapter and click listener. Toolbar search
 * is handed to the presenter, and the companion reloadOnResume flag decides whether onResume
 * fetches again.
 */
package com.lorritro.activities.shopkeeper.allInvoices

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.MobileShopkeeperListDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierShopkeeperDatatableDTO
import com.lorritro.models.hissab.SortingType
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Implements AllInvoicesView so the presenter can push lists, status options and detail navigation
 * back, while this activity does all of the view work.
 */
class AllInvoicesActivity : BaseActivity(), AllInvoicesView {
    lateinit var presenter: AllInvoicesPresenter
    /**
     * Set in onCreate and dereferenced with !! in toggleBottomSheet and the list click handlers,
     * so those must not run before onCreate.
     */
    var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
        private set
    /**
     * Shared by onSortClick and showStatusOptions; each replaces the other's adapter and item
     * listener.
     */
    var itemList: ListView? = null
        private set
    /**
     * Chooses the fetch path in onCreate and onResume, and whether a row tap opens details
     * directly or goes through the presenter.
     */
    var forSupplier: Boolean = false
        private set
    /**
     * True only when the activity was started with ACTION_VIEW; it changes what back does.
     */
    private var openedFromLink = false
    /**
     * Comes from preferences, from the "shopkeeper" extra or from a decrypted link parameter. In
     * shopkeeper mode it must hold a numeric string when a row is tapped, because toLong() throws
     * otherwise.
     */
    var userId = ""
        private set
    /**
     * Only set in supplier mode; onConnectionReadyWithCode reads it with !!, so it must have been
     * supplied in the intent.
     */
    private var supplierData: SupplierShopkeeperDatatableDTO? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_invoices)
        presenter = AllInvoicesPresenter(this)
        bottomSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(ViewIds.bottomSheet))
        itemList = findViewById(R.id.itemList)

        // The presence of the key selects this branch, not its value, so forSupplier can still end
        // up false here. Code 503 is the only one onConnectionReadyWithCode acts on.
        if (intent.hasExtra("for_supplier")) {
            forSupplier = intent.getBooleanExtra("for_supplier", false)
            supplierData = intent.getParcelableExtra("supplier_data")
            fetchIfConnectedWithCode(false, 503)
        } else {
            // Without a "shopkeeper" extra the stored user's own id is used, and the header keeps
            // its default text.
            if (!ValidationUtils.isNotNull(intent.extras) || !intent.extras!!.containsKey("shopkeeper")) {
                userId = AppPreferences.INSTANCE.userId
            } else {
                val bundle = intent.extras
                // The extra must be a MobileShopkeeperListDTO or the cast throws; the header then
                // reads like "X's Invoices" using the name and the invoices string.
                val shopkeeper = bundle?.get("shopkeeper") as MobileShopkeeperListDTO
                userId = shopkeeper.shopkeeperId.toString()
                val header = findViewById<TextView>(ViewIds.headerText)
                header.text = "${shopkeeper.shopkeeperName}'s ${getString(R.string.invoices)}"
            }
            // Runs after userId was chosen above, so a "data" query parameter overrides both the
            // preference and the shopkeeper extra.
            if (ValidationUtils.isNotNull(intent)
                && ValidationUtils.isNotBlank(intent.action)
                && (Intent.ACTION_VIEW == intent.action)
            ) {
                val data = intent.data
                val params = ViewUtils.parseQueryString(data.toString())
                if (params.containsKey("data")) {
                    userId = EncryptDecryptUtil().decrypt(params["data"])
                }
                // Set even when the link carries no "data" parameter, so back still goes to the
                // home screen.
                openedFromLink = true
            }
            fetchIfConnected(false)
        }
        // Keeps the transparent overlay in step with the sheet when the user drags it; the hidden
        // state leaves the overlay as it is.
        bottomSheet?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                    }
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {}
        })
        // Tapping the overlay outside the sheet collapses it through the same toggle.
        findViewById<View>(ViewIds.transparentView).setOnClickListener { toggleBottomSheet() }
        setSupportActionBar(findViewById<View>(ViewIds.toolBar) as Toolbar)
        // No up arrow is shown; leaving goes through back(view) or the system back.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // reloadOnResume lives in the companion, so a flag set while another screen is on top
        // makes this screen fetch again when it returns, using the same mode as onCreate.
        if (reloadOnResume) {
            if (forSupplier) {
                fetchIfConnectedWithCode(false, 503)
            } else {
                fetchIfConnected(false)
            }
        }
    }

    override fun onBackPressed() {
        // A link launch may have no earlier screen of this app behind it, so back starts
        // UserHomeActivity with a selectedTab extra and finishes this one.
        if (openedFromLink) {
            val intent = Intent(this, UserHomeActivity::class.java)
            intent.putExtra("selectedTab", "MOB005")
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    public override fun onConnectionReady() {
        presenter.onInvoiceIdSelected(userId)
    }

    /**
     * Any status other than 503 is ignored, so no supplier fetch happens for it.
     */
    public override fun onConnectionReadyWithCode(apiStatus: Int) {
        if (apiStatus == 503) {
           presenter.onSupplierSelected(supplierData!!)
        }
    }

    /**
     * Takes a View so it fits a layout click handler; it runs the same logic as the system back.
     */
    fun back(view: View) {
        onBackPressed()
    }

    /**
     * Every call builds a new layout manager and adapter over the given list, replacing the old
     * ones. Clearing reloadOnResume stops the next onResume from fetching again.
     */
    override fun showInvoices(list: List<ShopkeeperInvoiceBean>) {
        val shopkeeperInvoiceListView: RecyclerView = findViewById(ViewIds.allInvoicesList)
        shopkeeperInvoiceListView.layoutManager = LinearLayoutManager(this)
        val adapter = InvoiceAdapter(list)
        shopkeeperInvoiceListView.adapter = adapter
        reloadOnResume = false
    }

    /**
     * Holds the list by reference and indexes it on each bind, so refreshList only shows changes
     * made in place to this same list.
     */
    inner class InvoiceAdapter(private val invoices: List<ShopkeeperInvoiceBean>) :RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {
        // Row clicks are handled by the invoice layout; this listener only reads the tag
        private val clickListener = View.OnClickListener { view ->
            view.tag
        }

        /**
         * Looks up every child view once per inflated row, so binding does no findViewById calls.
         */
        inner class InvoiceViewHolder(view: View) :RecyclerView.ViewHolder(view) {
            val invoiceAmount: TextView = itemView.findViewById(ViewIds.invoiceAmount)
            val invoiceDisburseDate: TextView = itemView.findViewById(ViewIds.invoiceDisburseDate)
            val status: TextView = itemView.findViewById(ViewIds.status)
            val utrReference: TextView = itemView.findViewById(ViewIds.invoiceUtrReference)
            val leftOverAmount: TextView = itemView.findViewById(ViewIds.leftOverAmount)
            val invoiceSupplier: TextView = itemView.findViewById(ViewIds.invoiceSupplier)
            val completeDateLayout: LinearLayout = itemView.findViewById(ViewIds.completeDateLayout)
            val referenceLayout: LinearLayout = itemView.findViewById(ViewIds.referenceLayout)
            val leftOverAmountLayout: LinearLayout = itemView.findViewById(ViewIds.leftOverAmountLayout)
            val textAvatarView: RelativeLayout = itemView.findViewById(ViewIds.textAvatarView)
            val textAvatar: TextView = itemView.findViewById(ViewIds.textAvatar)
            val invoiceLayout: LinearLayout = itemView.findViewById(ViewIds.invoiceLayout)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.invoice_list_item, parent, false)
            return InvoiceViewHolder(view)
        }

        override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
            val invoice: ShopkeeperInvoiceBean = invoices[position]
            holder.status.text = invoice.invoiceStatus
            holder.invoiceSupplier.text = invoice.displayName
            holder.invoiceDisburseDate.text = invoice.disburseDate
            // Matching ignores case. "In progress", "Disbursed" and any unknown status share
            // base_color, "Completed" is green, and "Rejected" and "Verification Pending" use
            // btn_invoice_up. Amount and status always get the same color.
            when {
                invoice.invoiceStatus.equals("In progress", ignoreCase = true) -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                }
                invoice.invoiceStatus.equals("Disbursed", ignoreCase = true) -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                }
                invoice.invoiceStatus.equals("Completed", ignoreCase = true) -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.green))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.green))
                }
                invoice.invoiceStatus.equals("Rejected", ignoreCase = true) -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.btn_invoice_up))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.btn_invoice_up))
                }
                invoice.invoiceStatus.equals("Verification Pending", ignoreCase = true) -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.btn_invoice_up))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.btn_invoice_up))
                }
                else -> {
                    holder.status.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                    holder.invoiceAmount.setTextColor(ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color))
                }
            }
            // Set from disburseAmount first; it is replaced further down when disburseAmount is
            // exactly zero.
            holder.invoiceAmount.text = "₹${ViewUtils.formatAmount(invoice.disburseAmount)}"
            if (ValidationUtils.isNotBlank(invoice.utrReference)) {
                holder.utrReference.text = invoice.utrReference
            } else {
                holder.utrReference.text = "NA"
            }
            holder.leftOverAmount.text = "₹${ViewUtils.formatAmount(invoice.leftoverAmount)}"
            // The reference row is hidden when the UTR is blank, so the "NA" text set above is not
            // visible in that case.
            if (!ValidationUtils.isNotBlank(invoice.utrReference)) {
                holder.referenceLayout.visibility = View.GONE
            } else {
                holder.referenceLayout.visibility = View.VISIBLE
            }

            // An exact 0.0 comparison: a leftover of 0.0 hides the row, while 0.01 still shows it.
            if (invoice.leftoverAmount == 0.0) {
                holder.leftOverAmountLayout.visibility = View.GONE
            } else {
                holder.leftOverAmountLayout.visibility = View.VISIBLE
            }
            if (!ValidationUtils.isNotBlank(invoice.disburseDate)) {
                holder.completeDateLayout.visibility = View.GONE
            } else {
                holder.completeDateLayout.visibility = View.VISIBLE
            }
            // For example, if disburseAmount is 0.0 and requestedAmount is 5000.0, the row shows ₹
            // followed by the formatted 5000.0 instead of the zero.
            if (invoice.disburseAmount == 0.0) {
                holder.invoiceAmount.text = "₹${ViewUtils.formatAmount(invoice.requestedAmount)}"
            }
            holder.itemView.tag = invoice
            holder.itemView.setOnClickListener(clickListener)

            // A color is drawn on every bind. Color.parseColor needs a "#rrggbb" or "#aarrggbb"
            // string or it throws. Pure white gets the dark text color so the initials stay
            // readable, and any other color gets white text.
            val brandColor = AppUtils2.nextBrandColor()
            if(brandColor.equals("#ffffff", ignoreCase = true)){
                holder.textAvatar.setTextColor(
                    ContextCompat.getColor(this@AllInvoicesActivity.baseContext,R.color.text_color)
                )
            }else{
                holder.textAvatar.setTextColor(
                    ContextCompat.getColor(this@AllInvoicesActivity.baseContext,R.color.white)
                )
            }

            // SRC_ATOP tints the avatar's background drawable with the drawn color while keeping
            // its shape.
            holder.textAvatarView.background.setColorFilter(
                Color.parseColor(brandColor),
                PorterDuff.Mode.SRC_ATOP
            )
            // Initials are only written when displayName is non-blank; otherwise the text view is
            // left as it is.
            if(ValidationUtils.isNotBlank(invoice.displayName)){
                holder.textAvatar.text = AppUtils.getInitials(invoice.displayName!!)
            }

            // The position at bind time is stored in the tag and read back in the listener to pick
            // the invoice.
            holder.invoiceLayout.tag = position
            holder.invoiceLayout.setOnClickListener {
                // Supplier mode passes the whole invoice and the flag to InvoiceDetailsActivity.
                // Shopkeeper mode sends only userId and requestNo to the presenter, and
                // showInvoiceDetail is the view method that opens the same screen from a bean.
                if (forSupplier) {
                    val selectedPosition = holder.invoiceLayout.tag as Int
                    val intent: Intent = Intent(this@AllInvoicesActivity, InvoiceDetailsActivity::class.java)
                    intent.putExtra("Invoice_Data", invoices[selectedPosition])
                    intent.putExtra("for_supplier", forSupplier)
                    startActivity(intent)
                } else {
                    var shopkeeperInvoice: ShopkeeperInvoiceBean = ShopkeeperInvoiceBean()
                    shopkeeperInvoice.userId = userId.toLong()
                    shopkeeperInvoice.requestNo = invoice.requestNo
                    presenter.onShopkeeperSelected(shopkeeperInvoice)
                }
            }

        }

        override fun getItemCount(): Int {
            return invoices.size
        }
    }

    /**
     * Keeps the overlay visibility matching the sheet state for taps, as the callback does for
     * drags.
     */
    private fun toggleBottomSheet() {
        if (bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
            findViewById<View>(ViewIds.transparentView).visibility = View.GONE
        } else {
            bottomSheet!!.state = BottomSheetBehavior.STATE_EXPANDED
            findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the shared list with sort options and replaces any filter listener. A selection passes
     * the option's value to the presenter and collapses the sheet.
     */
    fun onSortClick(view: View) {
        val sortingItems = SortingType().getInvoiceSortingType()
        val adapter = ArrayAdapter(this, R.layout.small_spinner_item, sortingItems)
        itemList?.adapter = adapter
        itemList?.onItemClickListener = AdapterView.OnItemClickListener { parent, view1, position, id ->
            val selectedItem = itemList?.getItemAtPosition(position) as SortingType
            presenter.sortInvoices(selectedItem.value)
            bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Opens the sheet when it is collapsed; if it is already expanded, this call collapses it
        // instead.
        toggleBottomSheet()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_and_filter_option, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        // Only search is offered in this menu; filtering goes through onFilterClick.
        menu?.findItem(R.id.action_filter)?.isVisible = false
        val searchView = searchItem?.actionView as SearchView
        val textView = searchView.findViewById<EditText>(R.id.search_src_text)
        textView.setTextColor(ContextCompat.getColor(this, R.color.white))
        searchView.queryHint = getString(R.string.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing extra because searching already happens while typing;
            // returning true consumes the event.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Searches from three characters on: "ab" does nothing, "abc" searches. Only an
                // empty query resets the list through filterByStatus("", 0), so going back from
                // "abc" to "ab" leaves the last results. A null text would throw at !!.
                if (newText!!.length > 2) {
                    presenter.searchInvoices(newText)
                } else if (newText.isEmpty()) {
                    presenter.filterByStatus("", 0)
                }
                return true
            }
        })
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Fades the toolbar from base_color to color_circle on expand and back on collapse.
            // Returning true lets the action view expand or collapse.
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                animateToolbarColor(
                    ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color),
                    ContextCompat.getColor(this@AllInvoicesActivity, R.color.color_circle)
                )
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                animateToolbarColor(
                    ContextCompat.getColor(this@AllInvoicesActivity, R.color.color_circle),
                    ContextCompat.getColor(this@AllInvoicesActivity, R.color.base_color)
                )
                return true
            }
        })
        return true
    }

    /**
     * Opens the same details screen as the supplier row tap, but without the "for_supplier" extra.
     */
    override fun showInvoiceDetail(shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
        val intent: Intent = Intent(this@AllInvoicesActivity, InvoiceDetailsActivity::class.java)
        intent.putExtra("Invoice_Data", shopkeeperInvoiceBean)
        startActivity(intent)
    }

    /**
     * The sheet opens right away, whether or not showStatusOptions has filled the list yet.
     */
    fun onFilterClick(view: View) {
        presenter.loadStatusOptions()
        toggleBottomSheet()
    }

    override fun showStatusOptions(statuses: List<String>) {
        // An empty status list hides the filter view entirely, so there is nothing to tap.
        if (!statuses.isEmpty()) {
            val adapter = ArrayAdapter(this, R.layout.small_spinner_item, statuses)
            itemList?.adapter = adapter
            itemList?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = itemList?.getItemAtPosition(position) as String
                // The list position goes to the presenter along with the status text.
                presenter.filterByStatus(selectedItem, position)
                bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            // This local value shadows the bottomSheet field; tapping the filter view then toggles
            // the sheet.
            val bottomSheet = findViewById<LinearLayout>(ViewIds.filterView)
            bottomSheet.setOnClickListener {
                toggleBottomSheet()
            }
        } else {
            val filterLayout = findViewById<LinearLayout>(ViewIds.filterView)
            filterLayout.visibility = View.GONE
        }
    }

    fun animateToolbarColor(colorFrom: Int, colorTo: Int) {
        // ArgbEvaluator blends each color channel separately over 1300 ms, and every frame sets
        // the toolbar background.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.addUpdateListener { animation ->
            findViewById<Toolbar>(ViewIds.toolBar).setBackgroundColor(animation.animatedValue as Int)
        }
        colorAnimation.duration = 1300
        colorAnimation.startDelay = 0
        colorAnimation.start()
    }

    override fun showResponse(responseDTO: ResponseDTO) {
    }

    /**
     * Only tells the current adapter to rebind; it does nothing if showInvoices has not set an
     * adapter yet.
     */
    override fun refreshList() {
        val recyclerView = findViewById<RecyclerView>(ViewIds.allInvoicesList)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared AppUtils2.colorIndex when this screen is destroyed.
        AppUtils2.colorIndex = 0
    }

    companion object {
        /**
         * Process-wide rather than per instance. Other code sets it through setReloadFlag, and
         * showInvoices clears it.
         */
        private var reloadOnResume = false
        fun setReloadFlag(flag: Boolean) {
            reloadOnResume = flag
        }
    }
}
