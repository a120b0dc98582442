/*
 * Shows a paged list of the user's associations, fetched from the server through encrypted
 * requests, with sorting, filtering by association type and PDF download. Changing the sort,
 * applying a filter and onResume each call resetList, then ask the base activity for connectivity
 * with request code 503; onConnectionReadyWithCode then runs fetchAssociations. resetList bumps a
 * generation counter, and responses carrying an older generation are dropped. Fresh pages go
 * through showAssociations, which appends rows, manages a loading footer row in the adapter and
 * advances startIndex. The scroll listener requests further pages only while isLoading and
 * isLastPage allow it, and PDF mode reuses the same request with requestType "pdf".
 */
package com.lorritro.activities.hissab

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ValidationUtils.fromEncryptedJson
import com.lorritro.Utils.ValidationUtils.isNotBlank
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.ItemViewHolder
import com.lorritro.models.hissab.SortingType
import com.lorritro.models.hissab.UserAssociationDetails
import com.lorritro.models.hissab.UserAssociationRequest
import com.lorritro.models.registration.DocumentDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson

import app.core.adapters.AssociationFilterAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import kotlinx.android.synthetic.main.layout_with_recycler.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssociationsListActivity : BaseActivity() {

    private var adapter: AssociationsListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set once the server has no more rows (startIndex reached totalRecords, or a later page came
     * back empty); stops the scroll listener from asking for more.
     */
    private var isLastPage = false
    /**
     * Raised by loadNextPage before a fetch so repeated scroll events don't queue duplicate
     * requests; cleared by showAssociations, onFailure and resetList.
     */
    private var isLoading = false
    /**
     * Offset sent to the server. After each page it is set to the number of real rows, i.e.
     * adapter count minus the footer just added: 10 rows plus footer gives 11, so startIndex
     * becomes 10.
     */
    private var startIndex: Int = 0
    /**
     * Page 1 means no footer exists yet and an empty result shows the no-data message; later pages
     * remove the previous footer first.
     */
    private var pageNumber = 1
    /**
     * Total row count reported by the server, read from the first row of the latest page.
     */
    private var totalRecords: Long = 0
    private var bottomSheet : BottomSheetBehavior<RelativeLayout?>? = null
    private var sortingTypes : ArrayList<SortingType>? = null
    private var selectedSortingType : SortingType? = null
    private var filterBottomSheet : BottomSheetBehavior<RelativeLayout?>? = null
    /**
     * Association types loaded from preferences; their checked flags make up the filter sent with
     * each request once filterApplied is true.
     */
    private var items: List<ItemDTO>? = null
    private var filterApplied = false
    /**
     * Puts the next fetch in PDF mode; cleared again by every response path that handles a result
     * or failure.
     */
    private var downloadPdf = false
    /**
     * Incremented by resetList; each request captures the value at send time and its response is
     * ignored if the value has moved on.
     */
    private var requestGeneration = 0
    private var filterAdapter: AssociationFilterAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_with_recycler)
        header_text.text = getString(R.string.my_associations)

        bottomSheet = BottomSheetBehavior.from<RelativeLayout>(findViewById(R.id.bottomSheet))
        filterBottomSheet = BottomSheetBehavior.from<RelativeLayout>(findViewById(R.id.filterLayout))
        layoutManager = LinearLayoutManager(this)
        listItems.layoutManager = layoutManager

        // Row clicks open the details screen with the tapped association, forwarding the
        // payment_modes extra received by this activity.
        adapter = AssociationsListAdapter(ArrayList<UserAssociationDetails>(), this) {
            // Handle item click here
            val intent =  Intent(
                this,
                AssociationDetailsActivity::class.java
            ).putExtra("userAssociationData", it)
                .putExtra("payment_modes", getIntent().getStringExtra("payment_modes"))
            startActivity(intent)
        }
        listItems.adapter = adapter

        listItems.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {
            override fun isLastPageReached(): Boolean {
                return isLastPage
            }

            override fun isLoadingNow(): Boolean {
                return isLoading
            }

            // pageNumber is bumped before fetching so showAssociations knows this is not the first
            // page. If startIndex already covers totalRecords, no request is made and only the
            // footer is removed.
            override fun loadNextPage() {
                isLoading = true
                pageNumber++
                if (startIndex < totalRecords) {
                    fetchIfConnectedWithCode(false, 503)
                } else {
                    adapter?.removeLoadingItem()
                }
            }
        })

        // Sort options come from SortingType; picking one stores it, restarts from page one and
        // collapses the sort sheet.
        sortingTypes = SortingType().listOFAssociationSortingType

        val spinnerArrayAdapter = ArrayAdapter(
            this,
            R.layout.small_spinner_item, sortingTypes!!
        )
        itemList?.adapter = spinnerArrayAdapter


        itemList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                (itemList?.getItemAtPosition(position) as SortingType).also {
                    selectedSortingType = it

                    resetList()
                    fetchIfConnectedWithCode(false, 503)

                    bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED

                }
            }
        }

        // Gson needs the TypeToken to keep the List<ItemDTO> element type at runtime.
        val listType = ItemListTypeToken().type
        items = Gson().fromJson<List<ItemDTO>>(AppPreferences.hissabAssociationList, listType)

        // Only the association-type filter is offered here, so the other filter categories are
        // hidden.
        transactionType.visibility = RadioButton.GONE
        transactionSubType.visibility = RadioButton.GONE
        otherFilter.visibility = RadioButton.GONE
        amountFilter.visibility = RadioButton.GONE

        // The listener is attached before check() is called on the next line, so that call fires
        // it and builds filterAdapter straight away.
        filterRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.associationType) {
                filterAdapter = AssociationFilterAdapter(this, items)
                randomListView?.adapter = filterAdapter
            }
        }
        filterRadioGroup.check(R.id.associationType)
        // Tapping a row toggles the item's checked flag and syncs the checkbox via the
        // ItemViewHolder stored in the view's tag; the choice takes effect only when the filter is
        // applied.
        randomListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                (randomListView?.getItemAtPosition(position) as ItemDTO).also {
                    it.toggleChecked()
                    val viewHolder = view?.tag as ItemViewHolder
                    viewHolder.checkBox.isChecked = it.isChecked
                }
            }
        }

        // Both sheets show the dimming overlay while expanded and hide it when collapsed.
        bottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        transparentView.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        transparentView.visibility = View.GONE

                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                    }

                    BottomSheetBehavior.STATE_SETTLING -> {
                    }
                }
            }
        })

        filterBottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        transparentView.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        transparentView.visibility = View.GONE

                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // A drag on the filter sheet is forced back to expanded, so it can only be
                        // closed through the buttons that collapse it.
                        filterBottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    }

                    BottomSheetBehavior.STATE_SETTLING -> {
                    }
                }
            }
        })
        // The help icon is shown only if the supported screen codes include this screen's code.
        if (ValidationUtils.isNotEmpty(AppPreferences.supportScreenCodeList)) {
            if (AppPreferences.supportScreenCodeList.contains("MOBH03")) {
                helpSupport.visibility = View.VISIBLE
            }
        }

        helpSupport.setOnClickListener {
            openAppHelp("MOBH03")
        }

    }

    /**
     * Reloads from the first page every time the screen returns to the foreground, e.g. after
     * coming back from the details screen.
     */
    override fun onResume() {
        super.onResume()

        resetList()
        fetchIfConnectedWithCode(false, 503)

    }

    /**
     * 503 is the code every fetch call in this class uses; other codes are ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {

        when (requestCode) {
            503 -> {
                fetchAssociations()
            }
        }

    }


    /**
     * Builds the request from preferences, paging state, sort and filter, encrypts it and posts it
     * asynchronously. The callback decrypts the reply and either shows errors, saves a PDF, or
     * hands the rows to showAssociations.
     */
    private fun fetchAssociations() {
        try {
            // The full-screen progress is shown only for the first page or a PDF; later pages rely
            // on the footer row.
            if (startIndex == 0 || downloadPdf) {
                showProgress()
            }
            val userAssociationRequest = UserAssociationRequest()
            userAssociationRequest.loginUserMobileNumber = AppPreferences.mobileNo
            userAssociationRequest.shopkeeperMobileNumber = AppPreferences.mobileNo
            userAssociationRequest.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
            userAssociationRequest.hissabUserId = AppPreferences.hissabUserId
            userAssociationRequest.startIndex = startIndex
            // Page size 10 matches the 10-row thresholds in the scroll listener and
            // showAssociations.
            userAssociationRequest.pageSize = 10

            if(downloadPdf){
                userAssociationRequest.requestType = "pdf"
                userAssociationRequest.limitData = false
            }
            else{
                userAssociationRequest.limitData = true
            }

            // Sends the names of checked items; if nothing is checked an empty list is sent.
            if(filterApplied){
                val list = items!!.filter { it.isChecked } .map{it.itemName}
                userAssociationRequest.associationTypes = list
            }

            if(isNotNull(selectedSortingType)){
                userAssociationRequest.sortBy = selectedSortingType?.value
            }

            // The request is JSON-serialised and encrypted, then wrapped in an APIRequest whose
            // action path is also passed as the dynamic URL.
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encryptedJson = encryptDecryptUtil.encrypt(Gson().toJson(userAssociationRequest))

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/getUserAssociations"
            apiRequest.entity = encryptedJson
            apiRequest.others = ""
            // Captured now so the callback can tell whether resetList ran while this request was
            // in flight.
            val generation = requestGeneration
            val serverCall = ApiClient.getRetrofit().create(ApiService2::class.java)
                .postToDynamicUrl22(apiRequest.action, apiRequest)
            serverCall.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    // A stale response returns here before touching the list or the progress
                    // state.
                    if (generation != requestGeneration) return
                    hideProgress()
                    val serverResponse: ServerResponse? = response.body()
                    // Status is compared case-insensitively; a missing body or another status
                    // gives a generic error dialog.
                    if (serverResponse != null && serverResponse.status.equals("success", true)) {

                        val hissabResponse = fromEncryptedJson(
                            serverResponse.entity, HissabResponse::class.java) as HissabResponse
                        // Each non-blank error message gets its own dialog.
                        if (isNotEmpty(hissabResponse.errors) && hissabResponse.errors.size > 0) {
                            downloadPdf = false
                            for (errorDTO in hissabResponse.errors) {
                                if (isNotBlank(errorDTO.errorMessage)) {

                                    AppUtils2.showMessageDialog(
                                        this@AssociationsListActivity,
                                        errorDTO.errorMessage, false, null
                                    )
                                }
                            }
                        } else {
                            if (isNotBlank(hissabResponse.result) && hissabResponse.result.equals(
                                    "success", true)
                            ) {
                                // In PDF mode the list is reset first, so the rows in this same
                                // response reload it from page one through showAssociations below.
                                // The file content arrives as Base64 and is decoded before it is
                                // saved and opened.
                                if(downloadPdf){
                                    downloadPdf = false
                                    resetList()
                                    if (isNotNull(hissabResponse.document)) {
                                        val newPdfDocument: DocumentDTO = hissabResponse.document
                                        val decodedString: ByteArray = Base64.decode(newPdfDocument.base64String, Base64.DEFAULT)
                                        AppUtils2.savePdfAndOpen(this@AssociationsListActivity, hissabResponse.document.fileName, decodedString)
                                        val data = AnalyticsModel(AppPreferences.userId, "download_associations_Pdf", "DOWNLOAD_ASSOCIATIONS_PDF")
                                        AnalyticsLogger.logEventWithAction(this@AssociationsListActivity, data)
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@AssociationsListActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain), false, null
                                        )
                                    }

                                }
                                val associations = hissabResponse.userAssociationList
                                showAssociations(associations)

                            }

                        }

                    } else {
                        downloadPdf = false
                        AppUtils2.showMessageDialog(
                            this@AssociationsListActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain), false, null
                        )
                    }

                }

                // Network failure: no generation check here, so the flags are cleared and the
                // dialog is shown even for a superseded request.
                override fun onFailure(call: Call<ServerResponse>, throwable: Throwable) {
                    hideProgress()
                    downloadPdf = false
                    isLoading = false
                    AppUtils2.showMessageDialog(this@AssociationsListActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain)
                        , false, null)
                }
            })
        } catch (e: Exception) {
            hideProgress()
           AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain)
                , false, null)
        }
    }

    /**
     * The generation bump must come before the next fetch so responses from earlier requests are
     * discarded.
     */
    private fun resetList(){
        requestGeneration++
        adapter?.clearItems()
        startIndex = 0
        pageNumber = 1
        isLastPage = false
        isLoading = false
    }

    /**
     * Example with totalRecords 25: page 1 appends 10 rows, adds a footer, startIndex becomes 10.
     * Page 2 drops the footer, gets 20 rows, startIndex 20. Page 3 adds 5 rows, startIndex 25. The
     * next scroll finds 25 not below 25 and removes the footer.
     */
    private fun showAssociations(associations: List<UserAssociationDetails>){
        if(isNotEmpty(associations)){
            noDataMessage.visibility = View.GONE
            // On the first page no footer exists yet, so nothing is removed; later pages drop the
            // footer added by the previous page.
            if (pageNumber == 1 || pageNumber == 1) {

            } else {
                adapter?.removeLoadingItem()
            }
            adapter?.appendAssociations(associations)
            totalRecords = associations[0].totalRecords.toLong()
            if (startIndex < totalRecords) {
                adapter?.showLoadingItem()
                startIndex = adapter!!.itemCount - 1
                // If fewer than 10 real rows exist, the whole set fit on one page, so the footer
                // is removed at once.
                if (startIndex < 10) {
                    adapter?.removeLoadingItem()
                }
            } else {
                isLastPage = true
            }
            isLoading = false
        }else if (pageNumber == 1) {
            noDataMessage.visibility = View.VISIBLE
            noDataMessage.text = getString(R.string.no_associations)
        } else {
            adapter?.removeLoadingItem()
            isLastPage = true
            isLoading = false
        }
    }

    /**
     * Fires loadNextPage when the last item is on screen, nothing is loading, the last page hasn't
     * been reached and the list holds at least one full page of 10.
     */
    abstract class PaginationScrollListener(private val linearLayoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = linearLayoutManager.childCount
            val totalItemCount = linearLayoutManager.itemCount
            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            // Load more once the end of a full page is visible
            if (!isLoadingNow() && !isLastPageReached()) {
                // firstVisibleItemPosition is -1 when nothing is laid out, which this check
                // rejects.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                    loadNextPage()
                }
            }
        }

        protected abstract fun loadNextPage()
        abstract fun isLastPageReached(): Boolean
        abstract fun isLoadingNow(): Boolean
    }

    /**
     * Tints the filter icon to show that a filter is active, reloads from page one with the
     * checked types, then collapses the sheet.
     */
    fun onClickApplyFilter(view: View) {
        (findViewById<View>(R.id.filterIndicator) as ImageView).setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.base_color
            ), PorterDuff.Mode.SRC_IN
        )
        filterApplied = true
        resetList()
        fetchIfConnectedWithCode(false, 503)
        if (filterBottomSheet != null && filterBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            filterBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Unchecks every type and refreshes the filter list; a reload happens only if a filter had
     * been applied, since otherwise the shown rows are already unfiltered.
     */
    fun onClickClearAllFilter(view: View) {
        if (isNotEmpty(items)) {
            for (item in items!!) {
                item.isChecked = false
            }
            if (filterAdapter != null) {
                filterAdapter!!.notifyDataSetChanged()
            }
        }
        (findViewById<View>(R.id.filterIndicator) as ImageView).setColorFilter(
            ContextCompat.getColor(
                this, R.color.upload_invoice_bg_color
            ), PorterDuff.Mode.SRC_IN
        )
        if (filterApplied) {
            filterApplied = false
            resetList()
            fetchIfConnectedWithCode(false, 503)
        }
    }

    fun onClickCloseBottomSheet(view: View) {
        if (filterBottomSheet != null && filterBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            filterBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun onBackTap(view: View) {
        onBackPressed()
    }

    /**
     * Back closes this screen directly, even if a bottom sheet is open.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Toggles the sort sheet and the overlay together.
     */
    fun onSortClick(view: View) {
        if(bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            transparentView.visibility = View.GONE
        }else{
            bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
            transparentView.visibility = View.VISIBLE
        }
    }

    /**
     * Does not reset the list first: the request carries the current startIndex, and on success
     * the PDF branch resets the list and reloads it.
     */
    fun onDownloadPdf(view: View) {
        downloadPdf = true
        fetchIfConnectedWithCode(false, 503)
    }

    fun onFilterClick(view: View) {
        if(filterBottomSheet != null && filterBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED){
            filterBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            transparentView.visibility = View.GONE
        }else{
            filterBottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
            transparentView.visibility = View.VISIBLE
        }
    }

    /**
     * Adapter whose backing list is cast to ArrayList for every change, so it must be given a
     * mutable ArrayList. The loading footer is a blank UserAssociationDetails at the end, which
     * isLoadingItemShown marks as a loading view.
     */
    class AssociationsListAdapter(
        internal var itemList: List<UserAssociationDetails>?,
        var baseContext: Activity,
        val listener: (UserAssociationDetails) -> Unit) :
        RecyclerView.Adapter<AssociationsListAdapter.BaseViewHolder>() {


        /**
         * Adds a page to the end and redraws the whole list.
         */
        fun appendAssociations(associations: List<UserAssociationDetails>) {
            (this.itemList as ArrayList).addAll(associations)
            notifyDataSetChanged()
        }



        /**
         * Common holder so loading and association rows can share one adapter type.
         */
        abstract class BaseViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            open fun bind(position: Int) {
                bindFields()
            }

            protected abstract fun bindFields()

        }

        inner class LoadingViewHolder internal constructor(itemView: View) :
            BaseViewHolder(
            itemView
        ) {
            override fun bindFields() {}
        }

        inner class AssociationViewHolder internal constructor(itemView: View) :
            BaseViewHolder(
                itemView
            ) {
            private val transactionLayout: LinearLayout = itemView.findViewById<View>(R.id.transactionLayout) as LinearLayout
            private val userName: TextView = itemView.findViewById<View>(R.id.userName) as TextView
            private val transDate: TextView = itemView.findViewById<View>(R.id.transDate) as TextView
            private val textAvatar: TextView = itemView.findViewById<View>(R.id.textAvatar) as TextView
            private val dynamicText: TextView = itemView.findViewById<View>(R.id.dynamicText) as TextView
            private val textAvatarView: RelativeLayout = itemView.findViewById<View>(R.id.textAvatarView) as RelativeLayout
            private val avatarLayout: RelativeLayout = itemView.findViewById<View>(R.id.avatarLayout) as RelativeLayout
            private val transAmount: TextView = itemView.findViewById<View>(R.id.transAmount) as TextView
            private val amountLayout: LinearLayout = itemView.findViewById<View>(R.id.amountLayout) as LinearLayout


            /**
             * Fills one association row; date and mobile number are hidden when blank, and the
             * amount area is always hidden.
             */
            override fun bind(position: Int) {
                super.bind(position)
                val item = itemList!![position]
                userName.text = item.name
                if (isNotBlank(item.createdAt)) {
                    transDate.visibility = View.VISIBLE
                    transDate.text = item.createdAt
                } else {
                    transDate.visibility = View.GONE
                }
                if (isNotBlank(item.mobileNo)) {
                    dynamicText.visibility = View.VISIBLE
                    dynamicText.text = item.mobileNo
                } else {
                    dynamicText.visibility = View.GONE
                }
                amountLayout.visibility = View.GONE
                // A colour is taken from AppUtils2.nextBrandColor on every bind; white gets dark
                // avatar text, any other colour gets white text.
                val primaryBrandColor = AppUtils2.nextBrandColor()
                if (primaryBrandColor.equals("#ffffff", ignoreCase = true)) {
                    textAvatar.setTextColor(ContextCompat.getColor(baseContext, R.color.text_color))
                }
                else {
                    textAvatar.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
                }
                textAvatarView.background.setColorFilter(
                    Color.parseColor(primaryBrandColor),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
                if (isNotBlank(item.name)) {
                    textAvatar.text = AppUtils.getInitials(item.name)

                } else {
                    textAvatar.text = ""
                }

                // The click is set on the inner layout and passes the bound item to the activity's
                // listener.
                transactionLayout.setOnClickListener {
                    listener(item)
                }


            }

            override fun bindFields() {}
        }



        override fun onBindViewHolder(myViewHolder: BaseViewHolder, position: Int) {
            myViewHolder.bind(position)
        }

        /**
         * Unknown view types fall back to an association row.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
            val myViewHolder: BaseViewHolder
            when (viewType) {
                VIEW_TYPE_LOADING -> {
                    myViewHolder = LoadingViewHolder(
                        LayoutInflater.from(viewGroup.context)
                            .inflate(R.layout.item_loading, viewGroup, false))
                }
                VIEW_TYPE_NORMAL -> {
                    myViewHolder = AssociationViewHolder(
                        LayoutInflater.from(viewGroup.context)
                            .inflate(R.layout.hissab_transactions, viewGroup, false))
                }
                else -> {
                    myViewHolder = AssociationViewHolder(
                        LayoutInflater.from(viewGroup.context)
                            .inflate(R.layout.hissab_transactions, viewGroup, false))
                }
            }
            return myViewHolder
        }

        private var isLoadingItemShown = false



        /**
         * Appends the blank footer element and marks it so getItemViewType inflates the loading
         * layout.
         */
        fun showLoadingItem() {
            isLoadingItemShown = true
            (this.itemList as ArrayList).add(UserAssociationDetails())
            notifyItemInserted(itemList!!.size - 1)
        }

        fun clearItems(){
            (this.itemList as ArrayList).clear()
            notifyDataSetChanged()
        }

        fun getItem(position: Int): UserAssociationDetails? {
            return itemList!![position]
        }

        /**
         * Removes whatever element is last, so callers must only use it while the footer is last.
         */
        fun removeLoadingItem() {
            isLoadingItemShown = false
            val position = itemList!!.size - 1
            val item = getItem(position)
            if (item != null) {
                (this.itemList as ArrayList).removeAt(position)
                notifyItemRemoved(position)
            }

        }

        /**
         * The last position is a loading view only while the footer flag is set; every other
         * position is a normal row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (isLoadingItemShown) if (position == itemList!!.size - 1) VIEW_TYPE_LOADING else VIEW_TYPE_NORMAL else VIEW_TYPE_NORMAL
        }

        override fun getItemCount(): Int {
            return if (itemList == null) 0 else itemList!!.size
        }

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        companion object {
            private val VIEW_TYPE_NORMAL = 1
            private val VIEW_TYPE_LOADING = 0
        }
    }

}
