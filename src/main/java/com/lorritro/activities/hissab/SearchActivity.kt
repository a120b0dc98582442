/*
 * Shows a searchable, paged list of hissab transactions and opens a detail screen when a row is
 * tapped. Typing four or more characters resets the list and sends an encrypted request through
 * Retrofit. Each successful reply appends its rows and, while more remain, a trailing loading row;
 * the scroll listener asks for the next page when the end of the list comes into view. The fields
 * startIndex, totalCount, endReached, isLoading and pageNumber carry paging state between
 * searchTransactions, its callbacks and the listener, and resetSearch must run before a new query
 * so that state and the adapter start fresh. Rows passed in the launching intent fill the list at
 * start and again whenever the query is cleared.
 */
package com.lorritro.activities.hissab

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabTransactionDetails
import com.lorritro.models.hissab.HissabTransactionRequest
import java.util.Locale
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response

class SearchActivity : BaseActivity() {

    /**
     * Forwarded unchanged to the detail screen in onItemClick; nothing in this class assigns it.
     */
    private var paymentModes: String? = null
    private lateinit var transactionAdapter: TransactionAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set once a page arrives whose starting offset already reached totalCount; the scroll
     * listener then stops asking for pages.
     */
    private var endReached = false
    private var isLoading = false
    /**
     * Total number of matching rows, read from totalRowCount on the first row of each page.
     */
    private var totalCount: Long = 0
    /**
     * Offset sent with the next request; after each page it becomes the count of real rows in the
     * adapter, for example 10 after the first full page.
     */
    private var startIndex = 0
    private var searchString:String? = null
    /**
     * Starts at 1 and is raised by each loadMoreItems; any value above 1 means a loading row may
     * sit at the end and is removed before new rows are appended.
     */
    private var pageNumber = 1
    /**
     * Raised by resetSearch; each request remembers the value it started with so replies for an
     * older query are ignored.
     */
    private var searchGeneration = 0


    /**
     * Builds a page request from the stored offset and query, encrypts it as JSON and posts it
     * asynchronously; the callbacks update the adapter and paging fields on reply.
     */
    private fun searchTransactions() {
        try {
            val generation = searchGeneration
            val request = HissabTransactionRequest().apply {
                this.loginUserMobileNumber = AppPreferences.getMobileNo()
                this.shopkeeperMobileNumber = AppPreferences.getMobileNo()
                this.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
                this.hissabUserId = AppPreferences.getHissabUserId()
                this.startIndex = this@SearchActivity.startIndex
                // Matches the ten-row thresholds used below and in the scroll listener.
                this.pageSize = 10
                this.limitData = true
                this.searchString = this@SearchActivity.searchString
            }

            // The request is serialized with Gson and encrypted before being placed in the entity
            // field of the APIRequest envelope.
            val json = Gson().toJson(request)
            val encrypted = EncryptDecryptUtil().encrypt(json)

            val apiRequest = APIRequest().apply {
                // The action path also serves as the URL passed to postToDynamicUrl3.
                this.action = "/hissab/getHissabTransactionList"
                this.entity = encrypted
                this.others = ""
            }

            ApiClient.getRetrofit()
                .create(ApiService2::class.java)
                .postToDynamicUrl3(apiRequest.action, apiRequest)
                .enqueue(object : retrofit2.Callback<ServerResponse> {
                    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                        hideProgress()
                        // The progress indicator is hidden first, so a stale reply still clears
                        // it, but it must not touch a list that resetSearch has since replaced.
                        if (generation != searchGeneration) return
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                            // The server entity is itself encrypted JSON and is decoded into a
                            // HissabResponse here.
                            val res = ValidationUtils.fromEncryptedJson(serverResponse.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotBlank(res.result) &&
                                res.result.equals("success", ignoreCase = true) &&
                                ValidationUtils.isNotEmpty(res.hissabTransactionDetailList)) {
                                // Later pages follow a loading row added by the previous page,
                                // which must go before the new rows are appended.
                                if (pageNumber != 1) {
                                    transactionAdapter.removeLoadingItem()
                                }
                                transactionAdapter.addItems(res.hissabTransactionDetailList)
                                val hissabTransactionData = res.hissabTransactionDetailList[0]
                                totalCount = hissabTransactionData.totalRowCount.toLong()
                                // This compares the offset from before this page. Example with 25
                                // rows in total: pages start at 0, 10 and 20, all below 25, so a
                                // loading row is added each time and startIndex becomes 10, 20,
                                // then 25. The next loadMoreItems then finds 25 not below 25 and
                                // only removes the loading row.
                                if (startIndex < totalCount) {
                                    transactionAdapter.addLoadingItem()
                                    // The loading row was just added, so itemCount minus one is
                                    // the number of real rows.
                                    startIndex = transactionAdapter.itemCount - 1
                                    // Fewer than ten real rows means a short first page, for
                                    // example 5 rows with itemCount 6, so the loading row is
                                    // dropped again; the scroll listener also needs ten rows
                                    // before it fires.
                                    if(startIndex < 10){
                                        transactionAdapter.removeLoadingItem()
                                    }
                                } else {
                                    endReached = true
                                }
                                // isLoading is cleared when a non-empty success result arrives,
                                // or when the request fails. An empty or unsuccessful result
                                // leaves it set, so the scroll listener asks for no further pages.
                                isLoading = false
                            }
                        } else {
                            // Shown for a missing body or any status other than success; isLoading
                            // stays as it was.
                            AppUtils2.showMessageDialog(this@SearchActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    }

                    override fun onFailure(call: Call<ServerResponse>, throwable: Throwable) {
                        hideProgress()
                        if (generation != searchGeneration) return
                        // Cleared so that scrolling can retry the same page.
                        isLoading = false
                        AppUtils2.showMessageDialog(this@SearchActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                })

        } catch (e: Exception) {
            // Catches failures while building, serializing or encrypting the request, before any
            // callback is queued.
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }


    /**
     * Must run before a new query or a return to the intent rows: it empties the shared list,
     * invalidates callbacks still in flight and puts the paging fields back to their first-page
     * values.
     */
    private fun resetSearch() {
        transactionAdapter.clearItems()
        searchGeneration++
        startIndex = 0
        pageNumber = 1
        endReached = false
        isLoading = false

    }

    // Requests the next page once the last row is visible and nothing is loading
    abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

        /**
         * Runs on every scroll event; it asks for a page only when nothing is loading, the last
         * page has not been reached and the last row is on screen.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading() && !isLastPage()) {
                // Visible count plus first visible position reaching the total means the last row
                // is visible. A first position of -1 (RecyclerView.NO_POSITION) is excluded, and
                // lists under ten rows never page.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= 10) {
                    loadMoreItems()
                }
            }
        }

        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading(): Boolean
    }

    /**
     * 503 is the request code this activity passes to fetchIfConnectedWithCode; only that code
     * starts searchTransactions.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 503) {
            searchTransactions()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_search)
        // The same RecyclerView is looked up again below to attach the scroll listener.
        val listView = findViewById<RecyclerView>(ViewIds.listOfItems)
        linearLayoutManager = LinearLayoutManager(this)
        listView.setLayoutManager(linearLayoutManager)

        // This ArrayList is owned by the adapter from here on; its clear, add and remove methods
        // cast items back to ArrayList and depend on receiving a mutable list.
        val items = ArrayList<HissabTransactionDetails>()
        transactionAdapter = TransactionAdapter(items, this, this@SearchActivity::onItemClick)
        listView.setAdapter(transactionAdapter)

        findViewById<RecyclerView>(ViewIds.listOfItems).addOnScrollListener(
            object : PaginationScrollListener(linearLayoutManager) {
                override fun isLastPage(): Boolean = endReached

                override fun isLoading(): Boolean = isLoading

                // isLoading is set before the offset check, so at most one page request runs at a
                // time.
                override fun loadMoreItems() {
                    this@SearchActivity.isLoading = true
                    pageNumber++
                    if (startIndex < totalCount) {
                        fetchIfConnectedWithCode(false,503)
                    } else {
                        transactionAdapter.removeLoadingItem()
                    }
                }
            }
        )
        // Length of the last query that started a search
        var lastQueryLength = 0

        // Expands the search field at once, then drops focus so it is not active on entry.
        findViewById<SearchView>(ViewIds.searchView).onActionViewExpanded()
        findViewById<SearchView>(ViewIds.searchView).clearFocus()
        findViewById<SearchView>(ViewIds.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(query: String): Boolean {
                    // Only queries of four or more characters search; one to three characters
                    // change nothing.
                    if (query.length > 3) {

                        // A new search starts only when the query differs from the last one that
                        // started a search. Otherwise the stored length is lowered by one.
                        if (query != searchString) {
                            searchString = query
                            lastQueryLength = query.length
                            // Writes the same text back without submitting; onQueryTextSubmit does
                            // nothing in any case.
                            findViewById<SearchView>(ViewIds.searchView).setQuery(query, false)
                            resetSearch()
                            // Goes through the connectivity check with code 503, which leads to
                            // onConnectionReadyWithCode and then searchTransactions.
                            fetchIfConnectedWithCode(false, 503)
                        } else {
                            lastQueryLength--
                        }
                    }
                    else if(query.isEmpty()){
                        // A cleared query drops the search string and restores the rows that came
                        // with the intent.
                        searchString = null
                        resetSearch()
                        loadTransactionsFromIntent()
                         lastQueryLength = 0
                    }
                    return true
                }
                // Returning true marks submit as handled, so searching happens only as text
                // changes.
                override fun onQueryTextSubmit(newText: String): Boolean = true
            })

        loadTransactionsFromIntent()
    }
    /**
     * Fills the list from the HissabResponse parcelable under the "transactionDetails" extra,
     * using the same paging steps as a successful network page. Nothing changes if the extra is
     * absent or its list is empty.
     */
    fun loadTransactionsFromIntent(){
        if(intent.hasExtra("transactionDetails")){
            val response = intent.getParcelableExtra<HissabResponse?>("transactionDetails")
            if (ValidationUtils.isNotNull(response) && ValidationUtils.isNotEmpty(response!!.hissabTransactionDetailList)) {
                val transactionDetailsList =
                    response!!.hissabTransactionDetailList as ArrayList<HissabTransactionDetails>

                // Normally false here, since both callers run it while pageNumber is 1.
                if (pageNumber != 1) {
                    transactionAdapter.removeLoadingItem()
                }
                transactionAdapter.addItems(response.hissabTransactionDetailList)
                val hissabTransactionData = response.hissabTransactionDetailList[0]
                totalCount = hissabTransactionData.totalRowCount.toLong()
                if (startIndex < totalCount) {
                    transactionAdapter.addLoadingItem()
                    startIndex = transactionAdapter!!.itemCount - 1
                    if (startIndex < 10) {
                        transactionAdapter.removeLoadingItem()
                    }
                } else {
                    endReached = true
                }
                isLoading = false
            }
        }
    }

    /**
     * Opens TransactionDetailsActivity with the tapped row. The exceptional-transaction flag is
     * forwarded only when this activity received it, so its absence is preserved.
     */
    private fun onItemClick(hissabTransactionData: HissabTransactionDetails) {
        val intent = Intent(this, TransactionDetailsActivity::class.java).apply {
            putExtra("transactionDetails", hissabTransactionData)
            putExtra("payment_modes", paymentModes)
            if (getIntent().hasExtra("forExceptionalTransaction")) {
                putExtra(
                    "forExceptionalTransaction",
                    getIntent().getBooleanExtra("forExceptionalTransaction", false)
                )
            }
        }
        startActivity(intent)
    }

    /**
     * Renders transaction rows plus an optional trailing loading row. The loading row is an empty
     * HissabTransactionDetails appended to the same list, so itemCount includes it while it is
     * shown.
     */
    class TransactionAdapter(
        val items: List<HissabTransactionDetails>?,
        val context: Activity,
        val listener: (HissabTransactionDetails) -> Unit
    ) : RecyclerView.Adapter<TransactionAdapter.BaseViewHolder>() {

        companion object {
            private const val TYPE_LOADING = 0
            private const val TYPE_SIMPLE = 1
        }

        /**
         * While true, the last position is treated as the loading row rather than a transaction.
         */
        private var isLoadingVisible = false

        override fun getItemCount(): Int = items?.size ?: 0

        override fun getItemViewType(position: Int): Int {
            // Example: with 10 real rows and the loading row showing, size is 11 and only position
            // 10 gets the loading layout.
            return if (isLoadingVisible && position == items!!.size - 1) {
                TYPE_LOADING
            } else {
                TYPE_SIMPLE
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                TYPE_LOADING -> {
                    val view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false)
                    LoadingViewHolder(view)
                }

                TYPE_SIMPLE -> {
                    val view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hissab_transactions, parent, false)
                    TransactionViewHolder(view)
                }

                else -> {
                    val view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hissab_transactions, parent, false)
                    TransactionViewHolder(view)
                }
            }
        }

        fun clearItems() {
            (items as ArrayList<HissabTransactionDetails>).clear()
            notifyDataSetChanged()
        }

        /**
         * Appends a placeholder row and sets the flag that gives the last position the loading
         * layout.
         */
        fun addLoadingItem() {
            isLoadingVisible = true
            (items as ArrayList<HissabTransactionDetails>).add(HissabTransactionDetails())
            notifyItemInserted(items!!.size - 1)
        }

        /**
         * Clears the flag and removes whatever element is last in the list, so callers invoke it
         * only when the loading row is at the end.
         */
        fun removeLoadingItem() {
            isLoadingVisible = false
            val lastIndex = items!!.size - 1
            if (getItem(lastIndex) != null) {
                (items as ArrayList<HissabTransactionDetails>).removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }

        /**
         * Appends to the list handed in at construction; the parameter shadows the property, hence
         * this.items.
         */
        fun addItems(items: List<HissabTransactionDetails>) {
            (this.items as java.util.ArrayList<HissabTransactionDetails>).addAll(items)
            notifyDataSetChanged()
        }

        fun getItem(position: Int): HissabTransactionDetails? {
            return items!![position]
        }

        abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Subclasses that override bind must call super to keep onBind running.
             */
            open fun bind(position: Int) {
                onBind()
            }

            protected abstract fun onBind()
        }

        inner class TransactionViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val transactionLayout: LinearLayout
            private val userName: TextView
            private val transDate: TextView
            private val textAvatar: TextView
            private val textAvatarView: RelativeLayout
            private val avatarLayout: RelativeLayout
            private val transAmount: TextView
            private val paidAmount: TextView
            private val paidAmountTxt: TextView
            private val dynamicTextView: TextView

            init {
                transactionLayout = itemView.findViewById(ViewIds.transactionLayout)
                userName = itemView.findViewById(ViewIds.userName)
                transDate = itemView.findViewById(ViewIds.transDate)
                textAvatar = itemView.findViewById(ViewIds.textAvatar)
                textAvatarView = itemView.findViewById(ViewIds.textAvatarView)
                avatarLayout = itemView.findViewById(ViewIds.avatarLayout)
                transAmount = itemView.findViewById(ViewIds.transAmount)
                paidAmount = itemView.findViewById(ViewIds.paidAmount)
                paidAmountTxt = itemView.findViewById(ViewIds.paidAmountTxt)
                dynamicTextView = itemView.findViewById(ViewIds.dynamicText)
            }

            override fun onBind() {
            }

            /**
             * Fills the row from the item at this position. The name comes from associationName,
             * or from the sub-type when that is blank, and it also feeds the avatar initials.
             */
            override fun bind(position: Int) {
                super.bind(position)
                val data = items!![position]
                var name: String
                if (ValidationUtils.isNotBlank(data.associationName)) {
                    userName.setText(data.associationName)
                    name = data.associationName
                } else {
                    userName.setText(data.transactionSubType)
                    name = data.transactionSubType
                }
                transDate.setText(data.getTransDate())
                transAmount.setText(context.getString(R.string.rupee_symbol) + ViewUtils.formatAmount(data.getTransactionAmount()))
                val transactionType = data.getTransactionType()
                val transactionSubType = data.getTransactionSubType()

                if (transactionType.equals("Income", ignoreCase = true)) {

                    // For borrowed money, the amount shown as returned is the total minus what is
                    // still owed; for example 1000 minus a moneyToGive of 300 shows 700.
                    if (transactionSubType.equals("Money Borrowed", ignoreCase = true)) {
                        paidAmountTxt.setText(context.getString(R.string.amount_returned))
                        paidAmount.setText(context.getString(R.string.rupee_symbol) + ViewUtils.formatAmount(data.getTransactionAmount() - data.getMoneyToGive()))
                    } else {
                        paidAmountTxt.setText(context.getString(R.string.amount_received))
                        paidAmount.setText(context.getString(R.string.rupee_symbol) + ViewUtils.formatAmount(data.getTransactionPaidAmount()))
                    }
                } else if (transactionType.equals("Expense", ignoreCase = true)) {
                    if (transactionSubType.equals("Money Lent", ignoreCase = true)) {
                        paidAmountTxt.setText(context.getString(R.string.amount_received))
                        // For lent money, the amount shown as received is the total minus what is
                        // still due; for example 1000 minus a moneyToReceive of 400 shows 600.
                        paidAmount.setText(context.getString(R.string.rupee_symbol) + ViewUtils.formatAmount(data.getTransactionAmount() - data.getMoneyToReceive()))
                    } else {
                        paidAmountTxt.setText(context.getString(R.string.amount_paid))
                        paidAmount.setText(context.getString(R.string.rupee_symbol) + ViewUtils.formatAmount(data.getTransactionPaidAmount()))
                    }
                }
                // Income amounts are green and expense amounts use the btn_invoice_up color; other
                // types keep the color the view already has.
                if (transactionType.equals("Income", ignoreCase = true)) {
                    transAmount.findViewById<TextView>(ViewIds.transAmount).setTextColor(androidx.core.content.ContextCompat.getColor(transAmount.getContext(), R.color.green))
                } else if (transactionType.equals("Expense", ignoreCase = true)) {
                    transAmount.findViewById<TextView>(ViewIds.transAmount).setTextColor(androidx.core.content.ContextCompat.getColor(transAmount.getContext(), R.color.btn_invoice_up))
                }
                // Each bind takes the next brand color for the avatar background; a white
                // background gets the darker text color so the initials stay visible.
                val brandColor = AppUtils2.nextBrandColor()
                if (brandColor.equals("#ffffff", ignoreCase = true)) {
                    textAvatar.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color))
                } else {
                    textAvatar.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                }
                // SRC_ATOP tints the existing background drawable in the avatar's shape.
                textAvatarView.getBackground().setColorFilter(
                    Color.parseColor(brandColor),
                    PorterDuff.Mode.SRC_ATOP)
                if (ValidationUtils.isNotBlank(name)) {
                    // Initials are uppercased with the device locale.
                    textAvatar.setText(AppUtils.getInitials(name)?.uppercase(Locale.getDefault()))
                }

                // Disabled rows get the trans_green background and ignore taps, while enabled rows
                // show white and open the detail screen.
                val isDisabled = data.disabled
                if (isDisabled) {
                    transactionLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_green))
                } else {
                    transactionLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                }

                transactionLayout.setOnClickListener { if (!data.disabled) listener.invoke(data) }

                // Visibility is set on every bind, so a recycled view always shows the sub-type
                // text.
                dynamicTextView.setVisibility(View.VISIBLE)

                val transactionSubTypeLocal = data.getTransactionSubType()

                dynamicTextView.setText(transactionSubTypeLocal)
            }
        }

        /**
         * Shows the item_loading layout for the trailing placeholder row; it has no data to bind.
         */
        inner class LoadingViewHolder(itemView: View) : BaseViewHolder(itemView) {

            override fun onBind() {
                // No binding required for loading view
            }

        }

    }
}
