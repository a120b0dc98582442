/*
 * Runs the shopkeeper credit home screen, which shows either the credit dashboard or the
 * apply-for-credit section. onCreateView inflates the layout once into rootView, picks the visible
 * section from cached preference values, fills in the credit amounts and wires the button
 * handlers. onResume fetches the available credit from the server and writes it back to
 * preferences and the screen. onScreenDataLoaded stores the screen data, alerts and user record in
 * fields that addSupplier and uploadInvoice read later, and rebuilds the sliders whenever
 * apply-credit data is present. Ledger and repayment-schedule downloads both set ledgerFileName
 * before passing a DocumentBean to AppUtils2.downloadDocumentFile, which reads the name back
 * through getLedgerFileName.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.lorritro.R
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.ViewUtils.formatAmount
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.AppUtils2.showMessageDialog
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ValidationUtils.isNotBlank
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.UserInfoActivity
import com.lorritro.activities.apphelp.YouTubePlayerActivity
import com.lorritro.activities.shopkeeper.AddSupplierActivity
import com.lorritro.activities.shopkeeper.UploadInvoiceActivity
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.activities.shopkeeper.mysuppliers.MySuppliersActivity
import com.lorritro.activities.shopkeeper.paymentHistory.PaymentHistoryActivity
import com.lorritro.badgetextview.MaterialBadgeTextView
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ApplyCreditScreenData
import com.lorritro.models.AvailableCreditDto
import com.lorritro.models.DocumentBean
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileAlertsDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.SliderItems
import com.lorritro.models.UserMasterDTO
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date

import app.core.ViewIds
import app.document.list.CustomerFeedAdapter
import app.document.list.SliderAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment whose fields hold the latest server screen data and slider state, so click handlers
 * registered once in onCreateView see current values when they run.
 */
class CreditHomeFragment : BaseFragment() {

    /**
     * Last value passed to onScreenDataLoaded, which may be null; addSupplier and uploadInvoice
     * read supplier permission, errors and invoice limits from it.
     */
    private var mobileScreenData: MobileScreenData? = null
    /**
     * Replaced only when new screen data carries a non-empty alert list, so an earlier list
     * survives a later load that has no alerts.
     */
    private var alerts: List<MobileAlertsDTO>? = null
    /**
     * Set only when the shopkeeper data includes userData; uploadInvoice checks its status for
     * HOLD.
     */
    private var userMaster: UserMasterDTO? = null

    /**
     * Holds the "is_credit_approved" property from the last screen data that contained it.
     */
    private var creditApproved: Boolean = false
    /**
     * Both video handlers require this to be non-blank before opening the player.
     */
    private var youtubeApiKey: String? = null
    private var applyCreditData: ApplyCreditScreenData? = null
    /**
     * Video link of the customer feed currently selected in the feed pager; it is updated on every
     * page change.
     */
    private var videoUrl: String? = null
    /**
     * Reloaded from preferences each time the ledger filter opens, and indexed by list position
     * when an item is tapped.
     */
    private var durationItems: List<ItemDTO>? = null
    /**
     * Set just before each download and read back through getLedgerFileName as the target file
     * name.
     */
    private var ledgerFileName: String? = null

    /**
     * When true, the apply-credit button shows an update prompt instead of continuing the
     * application.
     */
    private var appUpdateRequired = false
    /**
     * Created lazily; maps a view id to the view found for it and is emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks in the map first and otherwise searches the fragment view, storing the result. With no
     * fragment view it returns null and stores nothing. A lookup that finds nothing stores null,
     * and because null counts as a miss, the next call searches again.
     */
    private fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cachedView = viewCache!![viewId]
        if (cachedView == null) {
            val fragmentView = view ?: return null
            cachedView = fragmentView.findViewById(viewId)
            viewCache!![viewId] = cachedView
        }
        return cachedView
    }

    private fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Backs the reason SliderAdapter and sets how many indicator dots dots_layout draws.
     */
    private var reasonSlides: ArrayList<SliderItems> = ArrayList<SliderItems>()
    /**
     * Holds a reversed copy of the server feed list, so its last index is the first feed in server
     * order.
     */
    private var customerFeeds: ArrayList<SliderItems> = ArrayList<SliderItems>()
    /**
     * Index of the reason slide selected most recently.
     */
    private var currentPage = 0
    /**
     * Previous feed page; comparing it with the new position shows which way the user moved.
     */
    private var lastPosition = 0
    /**
     * Both callbacks are kept so setupSliders can unregister the previous one before it registers
     * a new one. setupSliders can run from onCreateView and again on every screen-data load, and
     * without this each run would add another listener.
     */
    private var sliderPageCallback: ViewPager2.OnPageChangeCallback? = null
    private var feedPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Gives a hyphen-separated two-digit month, two-digit day and four-digit year, used to stamp
     * the ledger PDF file names.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd-yyyy")

    companion object {
        // Factory with no arguments; the fragment reads everything it needs from preferences and
        // later screen data.
        fun create(): CreditHomeFragment {
            return CreditHomeFragment()
        }
    }


    /**
     * Inflates and wires the layout only while rootView is null; later calls return the same view,
     * so the listeners and visibility set here are applied once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (rootView == null) {
                    rootView = inflater.inflate(R.layout.invoice_loan_layout, container, false)


            // The section chosen from the cached approval flag can be switched again by
            // onScreenDataLoaded when the server sends "is_credit_approved".
            if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.isCreditApproved()) && MySharedPrefs.INSTANCE.isCreditApproved()) {
                rootView?.findViewById<LinearLayout>(ViewIds.newHomeLayout)?.visibility = View.VISIBLE
                rootView?.findViewById<View>(ViewIds.applyCreditLayout)?.visibility = View.GONE
            } else {
                rootView?.findViewById<LinearLayout>(ViewIds.newHomeLayout)?.visibility = View.GONE
                rootView?.findViewById<View>(ViewIds.applyCreditLayout)?.visibility = View.VISIBLE
                // Parses the cached apply-credit JSON and, through also, stores it in
                // applyCreditData inside the same condition. This lets the sliders appear before
                // fresh screen data arrives; if parsing yields null, the sliders are skipped.
                if (ValidationUtils.isNotBlank(MySharedPrefs.INSTANCE.getApplyCreditScreenData()) && ValidationUtils.isNotNull(
                        Gson().fromJson(MySharedPrefs.INSTANCE.getApplyCreditScreenData(), ApplyCreditScreenData::class.java).also { applyCreditData = it }
                    )
                ) {
                    setupSliders()
                }
            }



            rootView?.findViewById<LinearLayout>(ViewIds.addSupplier)?.setOnClickListener {
                addSupplier()
            }

            // The ledger opens only for user status "approved" or "pre_approved", or "Hold" in any
            // letter case; every other status, including null, gets the in-progress message with
            // the user's unique id.
            rootView?.findViewById<LinearLayout>(ViewIds.ledger)?.setOnClickListener {
                if (MySharedPrefs.INSTANCE.getUserStatus() != null
                    && (MySharedPrefs.INSTANCE.getUserStatus() == "approved" || MySharedPrefs.INSTANCE.getUserStatus() == "pre_approved" ||
                            MySharedPrefs.INSTANCE.getUserStatus().equals("Hold", ignoreCase = true))
                ) {
                    showLedgerFilter()
                } else {
                    showMessageDialog(
                        activity,
                        getString(R.string.DearYourrequestforcreditlimitisinprogress, MySharedPrefs.INSTANCE.getUserUniqueId()),
                        false,
                        null
                    )
                }
            }

            // Passes the tapped layout along so uploadInvoice can disable it briefly after a
            // source is chosen.
            rootView?.findViewById<LinearLayout>(ViewIds.openGalleryView)?.setOnClickListener { v: View? ->
                showImageSource(rootView?.findViewById<LinearLayout>(ViewIds.openGalleryView)!!)
            }

            rootView?.findViewById<RelativeLayout>(ViewIds.myInvoicesBtn)?.setOnClickListener {
                startActivity(Intent(activity, AllInvoicesActivity::class.java))
            }

            rootView?.findViewById<LinearLayout>(ViewIds.mySuppliersBtn)?.setOnClickListener {
                val intent = Intent(activity, MySuppliersActivity::class.java)
                startActivity(intent)
            }

            rootView?.findViewById<LinearLayout>(ViewIds.myRepaymentsBtn)?.setOnClickListener { startActivity(Intent(activity, PaymentHistoryActivity::class.java)) }

            // Uses the same status gate as the ledger button, then requests a "repayment_schedule"
            // document with duration "0".
            rootView?.findViewById<LinearLayout>(ViewIds.repaySchedule)?.setOnClickListener {
                if (MySharedPrefs.INSTANCE.getUserStatus() != null && (MySharedPrefs.INSTANCE.getUserStatus() == "approved" ||
                            MySharedPrefs.INSTANCE.getUserStatus() == "pre_approved" || MySharedPrefs.INSTANCE.getUserStatus().equals("Hold", ignoreCase = true)
                            )
                ) {
                    val bean = DocumentBean()
                    bean.setUserId(MySharedPrefs.INSTANCE.getUserId().toLong())
                    bean.setRequestType("repayment_schedule")
                    bean.setDurationPeriod("0")
                    // The name has to be stored before the download starts, because
                    // downloadDocumentFile receives it through getLedgerFileName; for example
                    // "FutureLedger_" followed by the date stamp and ".pdf".
                    setLedgerFileName("FutureLedger_" + getDateFormat().format(Date()) + ".pdf")
                    AnalyticsLogger.logEventWithDetails(
                        requireContext(),
                        AnalyticsModel(MySharedPrefs.INSTANCE.getMobileNo(), "repayment_schedule", "repayment_schedule")
                    )

                    AppUtils2.downloadDocumentFile(bean, activity as BaseActivity, getLedgerFileName())
                } else {
                    showMessageDialog(
                        activity,
                        getString(R.string.DearYourrequestforcreditlimitisinprogress, MySharedPrefs.INSTANCE.getUserUniqueId()),
                        false,
                        null
                    )
                }
            }

            // Shows cached values right away: the bar's maximum is the approved limit and its
            // progress is the available credit. For example, a limit of 50000 with 20000 available
            // fills 40% of the bar. toInt drops any fraction.
            if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.getAvailableCredit()) && ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.getApprovedCreditLimit())) {
                rootView?.findViewById<TextView>(ViewIds.availableAmount)?.text = getString(R.string.rupee_symbol)
                    .toString() + " " + formatAmount(MySharedPrefs.INSTANCE.getAvailableCredit())
                rootView?.findViewById<ProgressBar>(ViewIds.creditProgress)?.max = MySharedPrefs.INSTANCE.getApprovedCreditLimit().toInt()
                rootView?.findViewById<ProgressBar>(ViewIds.creditProgress)?.progress = MySharedPrefs.INSTANCE.getAvailableCredit().toInt()
            }

        }

        return rootView
    }

    /**
     * Refreshes the credit figures on every resume, then reports step 503 to the listener.
     */
    override fun onResume() {
        super.onResume()
        loadAvailableCredit()

        listener?.onStepSelected(503)

    }

    /**
     * 416 is the request code that redirectToProfileFragment uses. Only a RESULT_OK reply moves
     * the listener to step 528, the same step the apply button uses when no profile is required.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 416) {
            if (resultCode == Activity.RESULT_OK) {
                listener?.onStepSelected(528)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached view references when the view hierarchy is destroyed.
        clearCache()
    }

    /**
     * Sends the encrypted user id as the entity of an asynchronous request. A successful reply is
     * decrypted, parsed into AvailableCreditDto, saved to preferences and shown. A null body, a
     * non-success status, an empty entity and a network failure all leave the previous values in
     * place without any message.
     */
    private fun loadAvailableCredit() {
        try {
            val gson = Gson()
            val encryptedRequest = EncryptDecryptUtil().encrypt(MySharedPrefs.INSTANCE.getUserId())
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/getAvailableCreditLimit"
            apiRequest.entity = encryptedRequest
            apiRequest.others = ""

            val call: Call<ServerResponse> = ApiClient.getRetrofit().create(ApiService2::class.java).getAvailableCreditLimit(apiRequest)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    try {
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status != null) {
                            val status = serverResponse.status
                            // The status match ignores letter case, so "SUCCESS" is also accepted.
                            if (status.equals("success", ignoreCase = true)) {

                                try {
                                    val responseEntity = serverResponse.getEntity()
                                    // Skips decryption when the entity is null or empty.
                                    if (responseEntity != null && responseEntity.isNotEmpty()) {
                                        val entity = EncryptDecryptUtil().decrypt(responseEntity)
                                        val availableCredit = gson.fromJson(entity, AvailableCreditDto::class.java)

                                        if (availableCredit != null) {
                                            // Preferences are written before the views are
                                            // updated. uploadInvoice's upload permission and
                                            // reason message, and the next onCreateView display,
                                            // therefore get the new values even if the view update
                                            // then throws.
                                            MySharedPrefs.INSTANCE.setAvailableCredit(availableCredit.getAvailableCredit())
                                            MySharedPrefs.INSTANCE.setApprovedCreditLimit(availableCredit.getApprovedCreditLimit())
                                            MySharedPrefs.INSTANCE.setAllowedToUploadInvoice(availableCredit.isAllowedToUploadInvoice())
                                            MySharedPrefs.INSTANCE.setReasonMessage(availableCredit.getReasonMessage())

                                            (findCachedView(ViewIds.availableAmount) as TextView).text = getString(R.string.rupee_symbol).toString() + " " + formatAmount(
                                                availableCredit.getAvailableCredit()
                                            )
                                            // The bar update mirrors onCreateView, now using the
                                            // server values instead of the cached ones.
                                            rootView?.findViewById<ProgressBar>(ViewIds.creditProgress)?.max = availableCredit.getApprovedCreditLimit().toInt()
                                            rootView?.findViewById<ProgressBar>(ViewIds.creditProgress)?.progress = availableCredit.getAvailableCredit().toInt()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                // Network failures are ignored, so the screen keeps the figures it last showed.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {

                }


            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the reason slider, the video thumbnail, the customer feed pager and the click
     * handlers for the arrows, video buttons and apply buttons, all from applyCreditData.
     */
    private fun setupSliders() {
        reasonSlides = applyCreditData?.reasonsList as ArrayList<SliderItems>
        // Reverses a copy, so applyCreditData's own list keeps its order.
        customerFeeds = ArrayList(applyCreditData?.customerFeedsList as ArrayList<SliderItems>)
        customerFeeds.reverse()

        // The thumbnail loads only when a link is present, and the play button becomes visible
        // only after the image is ready. If loading fails, the button keeps the visibility the
        // layout gives it.
        if (isNotBlank(applyCreditData?.videoThumbLink)) {
            var requestManager = Glide.with(this)
            requestManager.load(Uri.parse(applyCreditData?.videoThumbLink))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        rootView?.findViewById<ImageView>(ViewIds.playBtn)?.visibility = View.VISIBLE
                        // Returning false lets Glide go on to place the drawable in the thumbnail
                        // ImageView.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(rootView?.findViewById<ImageView>(ViewIds.thumbNail)!!)
        }

        var sliderAdapter = SliderAdapter(requireActivity(), reasonSlides)
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.adapter = sliderAdapter
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.clipToPadding = false
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.clipChildren = false
        // Keeps up to three pages on each side alive; with clipping turned off, neighbouring pages
        // can be drawn beside the current one.
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.offscreenPageLimit = 3
        val compositePageTransformer = CompositePageTransformer()
        // Adds a 40-pixel gap between adjacent slides.
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        compositePageTransformer.addTransformer { page, position ->
            Math.abs(position)
        }

        // Removes the callback from any earlier run before the new one is registered.
        sliderPageCallback?.let { rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.unregisterOnPageChangeCallback(it) }
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Each selection records the index, redraws the dots for it and tells the adapter
            // which slide is selected.
            override fun onPageSelected(position: Int) {
                currentPage = position
                dots_layout(position)
                sliderAdapter.setSelectedPosition(position)
                Log.e("TextActivity", "current= $currentPage")
            }
        }.also { sliderPageCallback = it })

        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.setPageTransformer(compositePageTransformer)
        // Opens on the second reason slide, without animation.
        rootView?.findViewById<ViewPager2>(ViewIds.myViewPagerSlider)?.setCurrentItem(1, false)


        // The feed section is configured only when feeds exist; otherwise its layout keeps its
        // default visibility.
        if (ValidationUtils.isNotEmpty(customerFeeds)) {
            videoUrl = customerFeeds.get(0).videoURL
            if (isNotBlank(videoUrl)) {
                rootView?.findViewById<LinearLayout>(ViewIds.youtubePlay)?.visibility = View.VISIBLE
            } else {
                rootView?.findViewById<LinearLayout>(ViewIds.youtubePlay)?.visibility = View.INVISIBLE
            }

            val customerFeedAdapter = CustomerFeedAdapter(requireActivity(), customerFeeds)

            rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.adapter = customerFeedAdapter
            rootView?.findViewById<LinearLayout>(ViewIds.customerFeedLayout)?.visibility = View.VISIBLE
            // Opens at the last index, which after the reversal is the first feed as received. For
            // example, feeds [A, B, C] become [C, B, A] and the pager starts at index 2, showing
            // A.
            rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.setCurrentItem(customerFeeds.size - 1, false)
            rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.offscreenPageLimit = 3

            feedPageCallback?.let { rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.unregisterOnPageChangeCallback(it) }
            rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Moving to a lower index re-enables the slideLeft arrow, and reaching index 0
                    // disables slideRight. Moving to a higher index does the reverse, disabling
                    // slideLeft at the last index. With three feeds, going from 1 to 0 disables
                    // slideRight.
                    if (lastPosition > position) { // leftswipted
                        rootView?.findViewById<ImageView>(ViewIds.slideLeft)?.isEnabled = true
                        rootView?.findViewById<ImageView>(ViewIds.slideLeft)?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_left_arrow))

                        if (position == 0) {
                            rootView?.findViewById<ImageView>(ViewIds.slideRight)?.isEnabled = false
                            rootView?.findViewById<ImageView>(ViewIds.slideRight)?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_left_arrow_dis))
                        }
                    } else if (lastPosition < position) { // rightswipted
                        rootView?.findViewById<ImageView>(ViewIds.slideRight)?.isEnabled = true
                        rootView?.findViewById<ImageView>(ViewIds.slideRight)?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_left_arrow))

                        if (position == customerFeeds.size - 1) {
                            rootView?.findViewById<ImageView>(ViewIds.slideLeft)?.isEnabled = false
                            rootView?.findViewById<ImageView>(ViewIds.slideLeft)?.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_left_arrow_dis))
                        }

                    }

                    // Keeps the youtubePlay button tied to the selected feed's video, and hides it
                    // (INVISIBLE) when that feed has no link.
                    videoUrl = customerFeeds[position].videoURL

                    if (isNotBlank(videoUrl)) {
                        rootView?.findViewById<LinearLayout>(ViewIds.youtubePlay)?.visibility = View.VISIBLE
                    } else {
                        rootView?.findViewById<LinearLayout>(ViewIds.youtubePlay)?.visibility = View.INVISIBLE
                    }

                    // Stored for the direction test on the next page change.
                    lastPosition = position

                    super.onPageSelected(position)

                }
            }.also { feedPageCallback = it })

        }


        // Steps to the next higher index, which is an earlier feed in server order. With 3 feeds
        // at index 2 the target is 3, which fails the size check, so nothing moves.
        rootView?.findViewById<LinearLayout>(ViewIds.slideLeftBtn)?.setOnClickListener {

            var currItem = rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.currentItem?.plus(1)
            if (currItem!! < customerFeeds.size) {
                rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.setCurrentItem(currItem, true)

            }

        }

        // Steps one page toward a lower index, with animation.
        rootView?.findViewById<LinearLayout>(ViewIds.slideRightBtn)?.setOnClickListener {
            var currItem = rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.currentItem?.minus(1)

            if (currItem!! < customerFeeds.size) {
                rootView?.findViewById<ViewPager2>(ViewIds.customerFeedViewPager)?.setCurrentItem(currItem, true)
            }
        }

        rootView?.findViewById<TextView>(ViewIds.youtubeLinkText)?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)


        // Opens the player only when both the API key and the selected feed's link are present.
        rootView?.findViewById<LinearLayout>(ViewIds.youtubePlay)?.setOnClickListener() {
            if (isNotBlank(youtubeApiKey) && isNotBlank(videoUrl)) {
                val intent = Intent(requireActivity(), YouTubePlayerActivity::class.java)
                intent.putExtra("video_link", videoUrl)
                intent.putExtra("youtube_api_key", youtubeApiKey)
                requireActivity().startActivity(intent)
            }
        }

        // Plays the main apply-credit video, not a customer feed video.
        rootView?.findViewById<ImageView>(ViewIds.playBtn)?.setOnClickListener() {
            if (isNotNull(applyCreditData) && isNotBlank(applyCreditData?.videoLink) && isNotBlank(youtubeApiKey)) {
                val intent = Intent(requireActivity(), YouTubePlayerActivity::class.java)
                intent.putExtra("video_link", applyCreditData?.videoLink)
                intent.putExtra("youtube_api_key", youtubeApiKey)
                requireActivity().startActivity(intent)
            }
        }


        // If an update is required, shows an update/cancel alert. Otherwise it goes to the profile
        // screen when the profile flag is set, or reports step 528 to the listener.
        rootView?.findViewById<RelativeLayout>(ViewIds.applyCreditBtn)?.setOnClickListener {

            if (appUpdateRequired) {
                AppUtils2.showActionAlert(requireActivity(),
                    "To Apply credit an app update is Required.\nPlease update the app to the new version.", false, false, getString(R.string.update),
                    getString(R.string.cancel), false, DialogInterface.OnClickListener { dialog, which ->
                        if (which == 0) {
                            // Only a which of 0 opens the store; any other value does nothing
                            // here.
                            try {
                                val appPackageName = requireActivity().packageName
                                // Opens the store listing for this app's own package name, then
                                // finishes the host activity. If no app handles the intent, the
                                // exception is only printed.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                                requireActivity().finish()
                            } catch (anfe: ActivityNotFoundException) {
                                anfe.printStackTrace()
                            }
                        }
                    })
            } else {
                // The profile redirect takes priority over moving to step 528.
                if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.getUserProfileRequired()) && MySharedPrefs.INSTANCE.getUserProfileRequired()) {
                    redirectToProfileFragment("MOBSTG10")
                } else {
                    listener?.onStepSelected(528)
                }
            }
        }

        // This entry goes straight to step 528, with no update or profile check.
        rootView?.findViewById<TextView>(ViewIds.applyCreditOldUsers)?.setOnClickListener {
            listener?.onStepSelected(528)
        }


    }

    // Rebuilds the page indicator dots, one per reason slide.
    private fun dots_layout(position: Int) {
        // Both color arrays are indexed by the selected position, not by the dot, so each needs at
        // least as many entries as there are slides. For position 2 of 4 slides, all four dots get
        // inactive[2] and the third dot is then recolored with active[2].
        val dots = Array(reasonSlides.size) { TextView(activity) }
        val colorsActive = resources.getIntArray(R.array.active_slide)
        val colorsInactive = resources.getIntArray(R.array.inactive)
        // Clears the old dots first, so repeated page changes do not pile up extra dots.
        rootView?.findViewById<LinearLayout>(ViewIds.layoutDots)?.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(activity)
            dots[i].text = Html.fromHtml("&#8226")
            dots[i].textSize = 25f
            dots[i].setTextColor(colorsInactive[position])
            rootView?.findViewById<LinearLayout>(ViewIds.layoutDots)?.addView(dots[i])
        }
        if (dots.isNotEmpty()) {
            dots[position].setTextColor(colorsActive[position])
        }
    }

    /**
     * Starts UserInfoActivity through the host activity with request code 416 and passes the stage
     * code as the "stageCode" extra.
     */
    private fun redirectToProfileFragment(stageCode: String) {
        val intent = Intent(activity, UserInfoActivity::class.java)
        intent.putExtra("stageCode", stageCode)
        activity?.startActivityForResult(intent, 416)
    }

    /**
     * Without a stored mobile list, the user is sent to login. With one, AddSupplierActivity opens
     * only if the shopkeeper data explicitly allows it. Otherwise the server's error messages are
     * shown, or a generic disabled message when there are none.
     */
    private fun addSupplier() {

        if (isNotEmpty(MySharedPrefs.INSTANCE.getUserMobileList())) {
            if (isNotNull(mobileScreenData) && isNotNull(mobileScreenData?.getMobileShopkeeperData()) &&
                isNotNull(mobileScreenData?.getMobileShopkeeperData()?.allowedToAddSupplier) &&
                mobileScreenData?.getMobileShopkeeperData()?.allowedToAddSupplier == true
            ) {
                startActivity(Intent(context, AddSupplierActivity::class.java))

            } else {
                if (isNotNull(mobileScreenData?.getMobileShopkeeperData()) && isNotEmpty(mobileScreenData?.mobileShopkeeperData?.error) &&
                    mobileScreenData?.mobileShopkeeperData?.error?.size!! > 0
                ) {
                    // Shows one dialog for each non-blank error message, in list order.
                    for (shopkeeperDataDTO in mobileScreenData?.mobileShopkeeperData?.error!!) {
                        if (isNotBlank(shopkeeperDataDTO.errorMessage)) {
                            showMessageDialog(activity, shopkeeperDataDTO.errorMessage, false, null)
                        }
                    }
                } else
                    showMessageDialog(activity, getString(R.string.add_supplier_disabled), false, null)
            }
        } else {
            (activity as? BaseActivity)?.navigateToLogin()
        }
    }

    /**
     * Both choices dismiss the sheet first; gallery passes true and camera passes false as
     * openGallery.
     */
    private fun showImageSource(clickedView: View) {
        val bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.DialogStyle)
        val view = layoutInflater.inflate(R.layout.common_dialog_layout, null)
        view.findViewById<LinearLayout>(ViewIds.gallery_btn).setOnClickListener { v: View? ->
            bottomSheetDialog.dismiss()
            uploadInvoice(true, clickedView)
        }

        view.findViewById<LinearLayout>(ViewIds.camera_btn).setOnClickListener { v: View? ->
            bottomSheetDialog.dismiss()
            uploadInvoice(false, clickedView)
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Calls AppUtils2.disableForThreeSeconds on the tapped view, then scans alerts. The first
     * "loan_term_modification" alert ends the scan, and blocks the upload only if its dialog has
     * not been shown yet. A "renew" alert blocks only when the host activity's forRenewOnly is
     * true and uploading is not allowed. Exceptions here are swallowed, so the upload checks below
     * still run.
     */
    private fun uploadInvoice(openGallery: Boolean, clickedView: View) {
        AppUtils2.disableForThreeSeconds(clickedView)

        try {
            if (isNotEmpty(alerts)) {
                for (mobileAlertsDTO in alerts!!) {
                    if (mobileAlertsDTO.alertType == "loan_term_modification") {
                        if (!(activity as UserHomeActivity).isLoanTermDialogShown()) {
                            (activity as UserHomeActivity).showLoanTermModificationDialog(mobileAlertsDTO)
                            return
                        }
                        break
                    } else if (mobileAlertsDTO.alertAction.equals("renew", ignoreCase = true)) {
                        if ((activity as UserHomeActivity).forRenewOnly && !MySharedPrefs.INSTANCE.isAllowedToUploadInvoice()) {
                            (activity as UserHomeActivity).showRenewalAlert(mobileAlertsDTO)
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        try {
            // The checks run in order: at least one supplier, then renewal mode or upload
            // permission, then defaulter, then status, then the user record. The first check that
            // fails shows its message, and nothing opens. Any exception is swallowed without a
            // message.
            if (MySharedPrefs.INSTANCE.getSuppliers().size < 1) {
                showMessageDialog(
                    activity, getString(R.string.DearPleaseaddasupplierfirst, MySharedPrefs.INSTANCE.getUserUniqueId()),
                    false, null
                )
            } else if ((activity as UserHomeActivity).forRenewOnly || MySharedPrefs.INSTANCE.isAllowedToUploadInvoice()) {
                if (MySharedPrefs.INSTANCE.isDefaulter()) {
                    showMessageDialog(
                        activity, getString(
                            R.string.DearyoucannotuploadInvoiceKindlycontactXtracapindia,
                            MySharedPrefs.INSTANCE.getUserUniqueId()
                        ), false, null
                    )
                } else if (MySharedPrefs.INSTANCE.getUserStatus() == null
                    || MySharedPrefs.INSTANCE.getUserStatus() != "approved" && MySharedPrefs.INSTANCE.getUserStatus() != "pre_approved"
                ) {
                    showMessageDialog(
                        activity, getString(
                            R.string.DearYourrequestforcreditlimitisinprogress,
                            MySharedPrefs.INSTANCE.getUserUniqueId()
                        ), false, null
                    )
                } else if (isNotNull(userMaster) && isNotBlank(userMaster!!.status)) {

                    // A HOLD record, in any letter case, shows the stored reason message prefixed
                    // with "Dear".
                    if (userMaster?.status.equals("HOLD", ignoreCase = true)) {
                        showMessageDialog(
                            activity, "Dear ${MySharedPrefs.INSTANCE.getReasonMessage()}",
                            false, null
                        )
                    } else {
                        // A non-blank country name sends the upload to the host activity's dialog;
                        // otherwise UploadInvoiceActivity opens with the source flag and, when
                        // known, the allowed invoice count.
                        if (isNotBlank(BaseActivity.countryName)) {
                            (activity as UserHomeActivity).showUploadInvoiceDialog(openGallery)
                        } else {
                            val uploadIntent = Intent(activity, UploadInvoiceActivity::class.java)
                            uploadIntent.putExtra("openGallery", openGallery)
                            if (isNotNull(mobileScreenData) && isNotNull(mobileScreenData?.numberOfAllowedInvoiceUpload)) {
                                uploadIntent.putExtra("noOfAllowedInvoices", mobileScreenData?.numberOfAllowedInvoiceUpload)
                            }
                            startActivity(uploadIntent)
                        }
                    }
                } else if (isNotBlank(BaseActivity.countryName)) {
                    (activity as UserHomeActivity).showUploadInvoiceDialog(openGallery)
                } else {
                    val uploadIntent = Intent(activity, UploadInvoiceActivity::class.java)
                    uploadIntent.putExtra("openGallery", openGallery)
                    if (isNotNull(mobileScreenData) && isNotNull(mobileScreenData?.numberOfAllowedInvoiceUpload)) {
                        uploadIntent.putExtra("noOfAllowedInvoices", mobileScreenData?.numberOfAllowedInvoiceUpload)
                    }
                    startActivity(uploadIntent)
                }
            } else {
                // Shows the reason message that loadAvailableCredit last saved.
                showMessageDialog(activity, MySharedPrefs.INSTANCE.getReasonMessage(), false, null)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Stores the data, then sets labels, visibility and fields from its workflow, its properties
     * map, its alerts, its shopkeeper data and its shop collection. The label reads "Continue"
     * only when initialStage is explicitly false; null data or a missing stage gives "Apply".
     */
    override fun onScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        this.mobileScreenData = mobileScreenData

        if (isNotNull(mobileScreenData) &&
            isNotNull(mobileScreenData?.getMobileWorkflow())
            && isNotNull(mobileScreenData?.getMobileWorkflow()?.initialStage)
            && mobileScreenData?.getMobileWorkflow()?.initialStage == false
        ) {
            rootView?.findViewById<TextView>(ViewIds.applyBtnTxt)?.text = getString(R.string.Continue)
        } else {
            rootView?.findViewById<TextView>(ViewIds.applyBtnTxt)?.text = getString(R.string.apply)
        }

        // Hides the apply button only when both the profile-required flag and the allowed-to-apply
        // flag are false; if either is true, the button shows.
        if (isNotNull(MySharedPrefs.INSTANCE.getUserProfileRequired()) && !MySharedPrefs.INSTANCE.getUserProfileRequired() &&
            isNotNull(MySharedPrefs.INSTANCE.getAllowedApplyCredit()) && !MySharedPrefs.INSTANCE.getAllowedApplyCredit()
        ) {
            rootView?.findViewById<RelativeLayout>(ViewIds.applyCreditBtn)?.visibility = View.INVISIBLE
        } else {
            rootView?.findViewById<RelativeLayout>(ViewIds.applyCreditBtn)?.visibility = View.VISIBLE
        }


        if (isNotNull(mobileScreenData)) {
            if (isNotEmpty(mobileScreenData!!.getPropertiesMap())) {
                // The old-user entry shows only when the property is present and cast to Boolean
                // gives true.
                if (mobileScreenData.getPropertiesMap()?.containsKey("is_new_credit_application_allowed") == true &&
                    mobileScreenData.getPropertiesMap()["is_new_credit_application_allowed"] as Boolean
                ) {
                    rootView?.findViewById<TextView>(ViewIds.applyCreditOldUsers)?.visibility = View.VISIBLE
                } else
                    rootView?.findViewById<TextView>(ViewIds.applyCreditOldUsers)?.visibility = View.GONE

                if (mobileScreenData.getPropertiesMap()?.containsKey("youtube_api_key") == true) {
                    // The key is taken through toString, whatever type the map holds for it.
                    youtubeApiKey = mobileScreenData.getPropertiesMap().get("youtube_api_key").toString()
                }

                if (mobileScreenData.getPropertiesMap()?.containsKey("is_credit_approved") == true) {
                    creditApproved = mobileScreenData.getPropertiesMap().get("is_credit_approved") as Boolean
                    if (creditApproved) {
                        rootView?.findViewById<LinearLayout>(ViewIds.newHomeLayout)?.visibility = View.VISIBLE
                        rootView?.findViewById<View>(ViewIds.applyCreditLayout)?.visibility = View.GONE
                    } else {
                        rootView?.findViewById<LinearLayout>(ViewIds.newHomeLayout)?.visibility = View.GONE
                        rootView?.findViewById<View>(ViewIds.applyCreditLayout)?.visibility = View.VISIBLE
                    }
                }

                // Caches the same JSON in preferences, so the next onCreateView can build the
                // sliders before screen data arrives.
                if (mobileScreenData.getPropertiesMap()?.containsKey("apply_credit_data") == true) {
                    applyCreditData = Gson().fromJson(
                        mobileScreenData.getPropertiesMap().get("apply_credit_data") as String,
                        ApplyCreditScreenData::class.java
                    )
                    MySharedPrefs.INSTANCE.setApplyCreditScreenData(mobileScreenData.getPropertiesMap().get("apply_credit_data") as String)
                }

                // This also uses a value left over from the cached JSON, so the sliders are
                // rebuilt on every load where applyCreditData is set.
                if (isNotNull(applyCreditData)) {
                    setupSliders()
                }

                if (mobileScreenData.getPropertiesMap()?.containsKey("supplier_pending_invoices") == true) {
                    val pendingInvoicesStr = mobileScreenData.getPropertiesMap().get("supplier_pending_invoices") as String
                    // The badge shows only for a count above zero, and displays the raw string;
                    // for example "5" shows "5" and "0" hides the badge.
                    if (isNotBlank(pendingInvoicesStr) && pendingInvoicesStr.toInt() > 0) {
                        (findCachedView(ViewIds.pendingInvoiceCount) as MaterialBadgeTextView).visibility = View.VISIBLE
                        (findCachedView(ViewIds.pendingInvoiceCount) as MaterialBadgeTextView).text = mobileScreenData.getPropertiesMap()
                            .get("supplier_pending_invoices") as String
                    } else {
                        (findCachedView(ViewIds.pendingInvoiceCount) as MaterialBadgeTextView).visibility = View.GONE
                    }
                } else {
                    (findCachedView(ViewIds.pendingInvoiceCount) as MaterialBadgeTextView).visibility = View.GONE
                }

                // The stored flag changes only when the key is present, so an earlier true stays
                // after a load that omits the key.
                if (mobileScreenData.getPropertiesMap()?.containsKey("is_app_update_required") == true) {
                    appUpdateRequired = mobileScreenData.getPropertiesMap().get("is_app_update_required") as Boolean
                }
            }
        }
        // Alerts are replaced only by a non-empty list.
        if (isNotEmpty(mobileScreenData?.mobileAlerts)) {
            alerts = mobileScreenData?.getMobileAlerts()
        }
        if (isNotNull(mobileScreenData?.getMobileShopkeeperData()) && isNotNull(mobileScreenData?.mobileShopkeeperData?.userData)) {
            userMaster = mobileScreenData?.getMobileShopkeeperData()?.userData
        }
        // The repayment section appears only when the amount, type and due date are all non-blank
        // and the amount is above zero. For example, "1500.5" is shown as the rupee sign followed
        // by formatAmount(1500.5). Nothing here hides the section again.
        if (isNotNull(mobileScreenData?.getShopCollection())) {
            if (isNotBlank(mobileScreenData?.getShopCollection()?.receivableAmount) && isNotBlank(mobileScreenData?.getShopCollection()?.receivableType) &&
                isNotBlank(mobileScreenData?.getShopCollection()?.dueDate) && mobileScreenData?.getShopCollection()?.receivableAmount?.toFloat()!! > 0
                && isNotNull(rootView?.findViewById<LinearLayout>(ViewIds.repaymentLayout))
            ) {
                rootView?.findViewById<LinearLayout>(ViewIds.repaymentLayout)?.visibility = View.VISIBLE
                rootView?.findViewById<LinearLayout>(ViewIds.dueDateLayout)?.visibility = View.VISIBLE
                rootView?.findViewById<TextView>(ViewIds.receivableType)?.text = mobileScreenData?.getShopCollection()?.receivableType
                rootView?.findViewById<TextView>(ViewIds.receivableAmount)?.text = "\u20B9 " + formatAmount(mobileScreenData?.getShopCollection()?.receivableAmount!!.toDouble())
                rootView?.findViewById<TextView>(ViewIds.dueDate)?.text = mobileScreenData?.getShopCollection()?.dueDate
            }
        }
    }

    /**
     * Lists the cached report durations in a bottom sheet; tapping one downloads a consolidated
     * statement for that many months. An empty or missing list shows a generic error instead.
     */
    private fun showLedgerFilter() {

        var filterBottomSheet = BottomSheetDialog(requireContext())
        filterBottomSheet.setContentView(R.layout.filter_bottomsheet)

        var bottomHeaderText = filterBottomSheet.findViewById<TextView>(ViewIds.bottomHeaderText)
        bottomHeaderText!!.text = getString(R.string.label_months)

        durationItems = MySharedPrefs.INSTANCE.getReportDurationItems()


        if (isNotEmpty(durationItems)) {
            val categoryItemAdapter = ArrayAdapter(requireContext(), R.layout.small_spinner_item, durationItems!!)

            val ledgerlist = filterBottomSheet.findViewById<ListView>(ViewIds.itemList)
            ledgerlist?.adapter = categoryItemAdapter

            filterBottomSheet.findViewById<ListView>(ViewIds.itemList)!!
                .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                        var postpone = getDurationItems()?.get(position)
                        // Falls back to "3" when no item is found; an item named "6" gives a file
                        // such as "6MonthsLedger_" plus the date stamp and ".pdf".
                        var itemName = if (isNotNull(postpone)) postpone?.itemName!! else "3"

                        var bean = DocumentBean()
                        try {
                            bean.setUserId(MySharedPrefs.INSTANCE.getUserId().toLong())
                            bean.setRequestType("consolidated_statement")
                            bean.setDurationPeriod(itemName)

                            setLedgerFileName( "${itemName}MonthsLedger_" + getDateFormat().format(Date()) + ".pdf")

                            AnalyticsLogger.logEventWithDetails(requireContext(), AnalyticsModel(MySharedPrefs.INSTANCE.getMobileNo(), "consolidated_statement_" + itemName, "consolidated_statement_" + itemName))

                            AppUtils2.downloadDocumentFile(bean, activity as BaseActivity, getLedgerFileName())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The sheet is dismissed even when the download setup threw.
                        filterBottomSheet.dismiss()
                        findCachedView(ViewIds.transparentView)?.visibility = View.GONE

                    }
                })

            // The sheet cannot be dismissed by tapping outside it, only by choosing an item or by
            // other sheet gestures.
            filterBottomSheet.setCanceledOnTouchOutside(false)
            filterBottomSheet.show()

            // The transparent overlay follows the sheet: it is visible while the sheet is expanded
            // and gone once it collapses or an item is chosen.
            filterBottomSheet.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> findCachedView(ViewIds.transparentView)!!.visibility = View.GONE
                        BottomSheetBehavior.STATE_EXPANDED -> findCachedView(ViewIds.transparentView)!!.visibility = View.VISIBLE
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        } else {
            showMessageDialog(requireActivity(), getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    /**
     * Read by both download paths right after they set the name.
     */
    fun getLedgerFileName(): String? {
        return ledgerFileName
    }

    /**
     * Accessor the item-click handler uses to look up the tapped duration.
     */
    fun getDurationItems(): List<ItemDTO>? {
        return durationItems
    }

    /**
     * One shared formatter stamps both ledger and repayment-schedule file names.
     */
    fun getDateFormat(): SimpleDateFormat {
        return dateFormat
    }

    /**
     * Called just before each download so the right file name reaches downloadDocumentFile.
     */
    fun setLedgerFileName(filename: String?) {
        this.ledgerFileName = filename
    }


}
