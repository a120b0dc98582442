/*
 * Runs the supplier's home screen. It loads the supplier's screen data, the drawer menu options
 * and the list of mapped shopkeepers from the server, and shows them. Each request starts with
 * fetchIfConnectedWithCode and a numeric code, and onConnectionReadyWithCode turns that code into
 * an encrypted APIRequest sent with Retrofit; replies are decrypted and parsed with Gson. Screen
 * data is kept in mobileScreenData, which the shopkeeper fetch, the invoices screen and the
 * profile screen all read, so the shopkeeper request is issued only after that data is stored.
 * Alerts from the screen data are shown one after another through alertIndex while a blocking view
 * covers the screen.
 */
package com.lorritro.activities.supplier

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.GoogleLocationService
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LoginActivity
import com.lorritro.activities.NotificationsActivity
import com.lorritro.activities.shopkeeper.SurveyActivity
import com.lorritro.activities.shopkeeper.UserProfile
import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesActivity
import com.lorritro.activities.shopkeeper.mysuppliers.SupplierDetailedInfo
import com.lorritro.badgetextview.MaterialBadgeTextView
import com.lorritro.database.NotificationDao
import com.lorritro.models.APIRequest
import com.lorritro.models.LocationDetailsDTO
import com.lorritro.models.MobileAlertsDTO
import com.lorritro.models.MobileScreenDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileScreenOptionDTO
import com.lorritro.models.MobileScreenSubOptionDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.SupplierShopkeeperDTO
import com.lorritro.models.SupplierShopkeeperDatatableDTO
import com.lorritro.models.registration.MobileDetailsDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Collections

/**
 * Also handles the navigation drawer's menu items, and registers itself as their listener in
 * onCreate.
 */
class SupplierHomeActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Holds the live activity so DialNumberListener, which gets no activity of its own, can
         * start the dialer. It is set in onCreate and cleared in onDestroy, and only this class
         * can write it.
         */
        var currentInstance: SupplierHomeActivity? = null
            private set
    }

    /**
     * Screen data from the last non-null onMobileScreenDataLoaded. It stays null until then, so
     * the invoices, shopkeeper and profile actions see nothing before it arrives.
     */
    private var mobileScreenData: MobileScreenData? = null
    /**
     * Drawer options from the last successful fetchScreenOptions. It starts empty, so
     * onDrawerClosed loops zero times before any fetch.
     */
    private var mobileScreenOptions: List<MobileScreenOptionDTO?> = ArrayList()
    private var mobileAlerts: List<MobileAlertsDTO>? = null
    /**
     * Counts alert sequences started. Only 0 lets one start, so alerts play once per activity
     * instance even if screen data loads again.
     */
    private var alertsShown = 0
    /**
     * Index of the next alert in mobileAlerts for showNextAlert. It is advanced before each dialog
     * opens.
     */
    private var alertIndex = 0
    /**
     * Replaced by a new instance on each successful options fetch.
     */
    private var adapter: ScreenOptionsAdapter? = null
    private var badgeText: MaterialBadgeTextView? = null
    /**
     * Stays true for 2000 ms after a first back press.
     */
    private var backPressedOnce = false
    private var fallbackHeader: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.supplier_home_activity)
        AppUtils.initActivity(this@SupplierHomeActivity)
        // Set before any shopkeeper row exists, so every DialNumberListener click finds this
        // instance.
        currentInstance = this@SupplierHomeActivity
        // The thread is built during construction, before onCreate runs, so it is non-null here. A
        // Thread can be started only once, which holds because onCreate runs once per instance.
        dbCleanupThread.start()
        val toggle = ActionBarDrawerToggle(
            this@SupplierHomeActivity,
            findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?,
            findViewById<View?>(ViewIds.toolBar) as Toolbar?,
            0,
            0
        )
        (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.addDrawerListener(toggle)
        (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.addDrawerListener(drawerListener)
        // Syncs the toggle icon with the drawer's current state. drawerListener, added just above,
        // refetches options on every open and collapses groups on every close.
        toggle.syncState()
        // Only a non-null, non-empty privacyPolicyLink swaps the drawer menu for
        // privacy_menu_user; otherwise the layout's own menu stays.
        if (BaseActivity.privacyPolicyLink != null) {
            if (BaseActivity.privacyPolicyLink!!.isNotEmpty()) {
                (findViewById<View?>(ViewIds.nav_view) as NavigationView?)!!.menu.clear()
                (findViewById<View?>(ViewIds.nav_view) as NavigationView?)!!.inflateMenu(R.menu.privacy_menu_user)
            }
        }
        (findViewById<View?>(ViewIds.nav_view) as NavigationView?)!!.setNavigationItemSelectedListener(
            this@SupplierHomeActivity
        )
        // The cast is non-null, so the layout must contain textCount. The badge starts from the
        // stored notification counter.
        badgeText = findViewById<View?>(R.id.textCount) as MaterialBadgeTextView
        badgeText?.typeface = Typeface.DEFAULT
        badgeText?.setBadgeCount(AppPreferences.notificationCounter)
        // Screen data and drawer options are requested together. The shopkeeper request waits
        // until onMobileScreenDataLoaded has stored the data.
        fetchIfConnectedWithCode(true, 503)
        fetchIfConnectedWithCode(false, 518)
        try {
            // Reads this app's own package info to show versionName. NameNotFoundException is only
            // printed, leaving the version text as the layout has it.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            (findViewById<View?>(ViewIds.appVersion) as TextView?)!!.text =
                getString(R.string.version).toString() + ": " + packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        (findViewById<View?>(ViewIds.goToFb) as ImageView?)!!.setOnClickListener { v: View? ->
            val browserIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany")
            )
            // Each social icon opens a fixed page with ACTION_VIEW, and the system chooses the app
            // that handles it.
            startActivity(browserIntent)
        }
        (findViewById<View?>(ViewIds.goToLn) as ImageView?)!!.setOnClickListener { v: View? ->
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.linkedin.com/company/example-company")
            )
            startActivity(browserIntent)
        }
        (findViewById<View?>(ViewIds.goToYt) as ImageView?)!!.setOnClickListener { v: View? ->
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")
            )
            startActivity(browserIntent)
        }
        (findViewById<View?>(ViewIds.profileContainer) as LinearLayout?)!!.setOnClickListener {
            val i = Intent(
                this@SupplierHomeActivity,
                UserProfile::class.java
            )
            i.putExtra("for_supplier", true)
            // Screen data travels as JSON. If it has not loaded yet, Gson writes the text null.
            i.putExtra("mobileScreenData", Gson().toJson(mobileScreenData))
            startActivity(i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only if it still points here, so destroying an older
        // instance can't null out a newer one that has already set it.
        if (currentInstance === this) currentInstance = null
        AppUtils2.clearTempFiles(this@SupplierHomeActivity)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge from the stored counter each time the screen comes back, which also
        // replaces the +1 shown by refreshNotificationBadge.
        badgeText!!.setBadgeCount(AppPreferences.notificationCounter)
        try {
            // Shakes the notification icon only when the counter is above zero. Any failure
            // loading or starting the animation is ignored.
            if (AppPreferences.notificationCounter > 0) {
                val shake = AnimationUtils.loadAnimation(
                    this@SupplierHomeActivity,
                    R.anim.shake
                )
                (findViewById<View?>(ViewIds.notification) as ImageView?)!!.startAnimation(shake)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Public and takes the tapped view, which goes to AppUtils2.disableForThreeSeconds before
     * NotificationsActivity opens.
     */
    fun openNotifications(v: View?) {
        AppUtils2.disableForThreeSeconds(v)
        startActivity(Intent(this@SupplierHomeActivity, NotificationsActivity::class.java))
    }

    /**
     * Runs NotificationDao.loadNotifications on its own thread, off the main thread. Any exception
     * goes to CrashReporter and nothing else happens.
     */
    private val dbCleanupThread: Thread = object : Thread() {
        override fun run() {
            try {
                val dao = NotificationDao(this@SupplierHomeActivity)
                dao.loadNotifications()
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    /**
     * Two back presses within 2000 ms exit. The first press sets backPressedOnce and posts its
     * reset; a second press at 1500 ms finishes the activity, while one at 2500 ms just opens a
     * new window.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            finish()
            // GoogleLocationService is stopped only on this double-back exit, not in onDestroy.
            stopService(Intent(this@SupplierHomeActivity, GoogleLocationService::class.java))
        } else {
            backPressedOnce = true
            // The duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this@SupplierHomeActivity, getString(R.string.PressBACKagaintoexit), 0)
                .show()
            // The no-argument Handler uses the current thread's looper, so the reset runs on the
            // UI thread, the same thread as onBackPressed.
            Handler().postDelayed({ backPressedOnce = false }, 2000L)
        }
    }

    // The menu's Invoices and the drawer list's All Invoices open the supplier's own invoices.
    private fun openSupplierInvoices() {
        // Does nothing when the screen data, its login user or its supplier is missing, as before
        // onMobileScreenDataLoaded has stored data.
        val shopData = mobileScreenData
        if (ValidationUtils.isNotNull(shopData)) {
            if (ValidationUtils.isNotNull(shopData!!.loginUserData)
            ) {
                if (ValidationUtils.isNotNull(shopData.supplierDTO)
                ) {
                    // Builds the same filter fetchShopkeepers sends: role SUPPLIER, this user and
                    // supplier, and limitData false.
                    val dto = SupplierShopkeeperDatatableDTO()
                    dto.role =
                        "SUPPLIER"
                    dto.userId = shopData.loginUserData!!.userId
                    dto.supplierId =
                        shopData.supplierDTO!!.suppliermasterId
                    dto.limitData = false
                    val intent = Intent(
                        this@SupplierHomeActivity,
                        AllInvoicesActivity::class.java
                    )
                    intent.putExtra(
                        "for_supplier",
                        true
                    )
                    // The DTO is sent as a Parcelable extra, so SupplierShopkeeperDatatableDTO
                    // must implement Parcelable or this cast throws ClassCastException.
                    intent.putExtra(
                        "supplier_data",
                        dto as Parcelable
                    )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Returning false leaves the tapped item unselected in the NavigationView. Item ids not listed
     * here are ignored.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.privacyPolicy -> {
                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(BaseActivity.privacyPolicyLink)
                )
                startActivity(browserIntent)
            }

            R.id.myInvoices -> {
                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                openSupplierInvoices()
            }

            R.id.logout -> {
                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.addDrawerListener(drawerListener)
                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                // Logout goes through the same connection step as the other requests and reaches
                // logoutUser through onConnectionReadyWithCode.
                fetchIfConnectedWithCode(false, 517)
            }
        }
        return false
    }

    // 503: screen data, 517: logout, 518: menu options, 519: shopkeeper list
    override fun onConnectionReadyWithCode(code: Int) {
        // Every code here is one this class passes to fetchIfConnectedWithCode. Any other code is
        // ignored.
        when (code) {
            503 -> {
                showProgress()
                // Passes the same workflow code first and third, with the process code between
                // them, plus the stored mobile number.
                requestMobileScreenData(
                    "MOBS017",
                    "MOB010",
                    "MOBS017",
                    AppPreferences.mobileNo
                )
            }

            518 -> fetchScreenOptions()
            519 -> {
                showProgress()
                // Reads the stored screen data, which is always set before 519 is requested.
                fetchShopkeepers(mobileScreenData)
            }

            517 -> logoutUser(AppPreferences.mobileNo)
        }
    }

    /**
     * Sends the device and location details for the logged-in number to /mobile/mobileLogout,
     * encrypted as the APIRequest entity. Only a success reply ends the session on the device.
     */
    private fun logoutUser(mobileNo: String?) {
        showProgress()
        val mobileDetailsDTO = MobileDetailsDTO()
        mobileDetailsDTO.loginUserMobileNumber = mobileNo
        mobileDetailsDTO.imeiNumber = imeiNumber
        mobileDetailsDTO.operatorDetails = operatorName
        val locationDetailsDTO = LocationDetailsDTO()
        // String concatenation turns each coordinate into text, so 12.97 becomes "12.97".
        locationDetailsDTO.latitude = "" + latitude
        locationDetailsDTO.longitude = "" + longitude
        mobileDetailsDTO.remoteAddress = BaseActivity.remoteAddress
        mobileDetailsDTO.locationDetails = locationDetailsDTO
        mobileDetailsDTO.notificationToken = AppPreferences.notifToken
        val jsonResponse = Gson().toJson(mobileDetailsDTO)
        // The JSON is encrypted with EncryptDecryptUtil before it is sent, and the replies in the
        // other calls are decrypted with the same class.
        val contentIs = EncryptDecryptUtil().encrypt(jsonResponse)
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/mobileLogout"
        apiRequest.entity = contentIs
        apiRequest.others = ""
        val service = ApiClient.getRetrofit().create(
            ApiService2::class.java
        )
        val serverResponseCall = service.mobileLogout(apiRequest)
        serverResponseCall.enqueue(object : Callback<ServerResponse?> {
            override fun onResponse(
                call: Call<ServerResponse?>,
                response: Response<ServerResponse?>
            ) {
                try {
                    // The progress dialog is dismissed first, before any reply branch runs.
                    primaryProgressDialog!!.dismiss()
                    val serverResponse = response.body()
                    // Status is compared ignoring case, so Success and SUCCESS both count.
                    if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                        // On success the login screen opens and this activity finishes. Then the
                        // stored user id, notification counter and session are cleared, and the
                        // notification table is emptied.
                        startActivity(Intent(this@SupplierHomeActivity, LoginActivity::class.java))
                        finish()
                        AppPreferences.userId = ""
                        AppPreferences.notificationCounter = 0
                        AppPreferences.clearSession()
                        val deleteDB = NotificationDao(this@SupplierHomeActivity)
                        deleteDB.deleteAll()
                    } else if (serverResponse != null) {
                        AppUtils2.showMessageDialog(
                            this@SupplierHomeActivity,
                            serverResponse.message,
                            false,
                            null
                        )
                    } else if (response.errorBody() != null && response.raw().code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A missing body with HTTP 401 reports bad credentials. Any other missing
                        // body shows nothing beyond the dismissed progress dialog.
                        AppUtils2.showMessageDialog(
                            this@SupplierHomeActivity,
                            "Invalid Credentials",
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions anywhere in the reply handling, including starting LoginActivity
                    // or clearing the database, end up here with a generic message.
                    primaryProgressDialog!!.dismiss()
                    AppUtils2.showMessageDialog(
                        this@SupplierHomeActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            // Reached on a network failure or a reply Retrofit could not turn into a
            // ServerResponse.
            override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                primaryProgressDialog!!.dismiss()
                AppUtils2.showMessageDialog(
                    this@SupplierHomeActivity,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    /**
     * Fallback used whenever the drawer options can't be loaded. It hides the options block and
     * shows a plain header with the stored username instead.
     */
    private fun resetNavigationHeader() {
        val layoutNavHeader =
            findViewById<RelativeLayout?>(ViewIds.menuLayout) as RelativeLayout
        // Nothing else in this class makes menuLayout visible again.
        layoutNavHeader.visibility = View.GONE
        // The header is inflated on the first failure and reused after that.
        val headerView = fallbackHeader ?: (findViewById<View?>(ViewIds.nav_view) as NavigationView?)!!.inflateHeaderView(
            R.layout.nav_header_main
        ).also { fallbackHeader = it }
        val textBusinessName = headerView.findViewById<TextView>(R.id.header_business_name)
        textBusinessName.visibility = View.GONE
        // Shows the stored username, which onMobileScreenDataLoaded sets from the login user's
        // full name.
        val nameText = headerView.findViewById<TextView>(R.id.textView)
        nameText.text = AppPreferences.username
    }

    /**
     * Fetches the drawer options. On success it rebuilds the ExpandableListView adapter and its
     * click listeners; on any failure it falls back to resetNavigationHeader. It runs at start and
     * again each time the drawer opens.
     */
    private fun fetchScreenOptions() {
        try {
            val apiService = ApiClient.getRetrofit().create(
                ApiService2::class.java
            )
            val gson = Gson()
            val mobileWorkflowDTO = MobileWorkflowDTO()
            // Builds the mobile details with buildMobileDetails from the stored number, unlike
            // logoutUser, which fills MobileDetailsDTO itself.
            mobileWorkflowDTO.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
            mobileWorkflowDTO.stageCode = "MOBS000"
            mobileWorkflowDTO.processCode = "MOB010"
            mobileWorkflowDTO.subProcessCode = "MOBS000"
            val jsonResponse = gson.toJson(mobileWorkflowDTO)
            val requestString = EncryptDecryptUtil().encrypt(jsonResponse)
            val request = APIRequest()
            request.action = "/mobile/getMobileScreenOption"
            request.entity = requestString
            request.others = ""
            val call = apiService.getMobileScreenOption(request)
            call.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    try {
                        val responseModel = response.body()
                        if (responseModel != null && responseModel.status != null && responseModel.status!!.equals("success", ignoreCase = true)) {
                            try {
                                // The entity is decrypted and then parsed as a MobileScreenDTO. A
                                // null options list throws at the !! below and goes to the header
                                // fallback.
                                val encryptedDataIs = responseModel.entity
                                val decryptedDataIs = EncryptDecryptUtil().decrypt(encryptedDataIs)
                                val data =
                                    gson.fromJson<MobileScreenDTO>(
                                        decryptedDataIs,
                                        MobileScreenDTO::class.java
                                    )
                                // Replacing the field lets the click listeners below, which read
                                // mobileScreenOptions at click time, see the newest list.
                                mobileScreenOptions = data.mobileScreenOptions!!
                                // A new adapter is built for each fetch instead of updating the
                                // old one.
                                adapter = ScreenOptionsAdapter(
                                    this@SupplierHomeActivity,
                                    mobileScreenOptions
                                )
                                (findViewById<View?>(ViewIds.expandableListView) as ExpandableListView?)!!.setAdapter(
                                    adapter
                                )

                                (findViewById<View?>(ViewIds.expandableListView) as ExpandableListView?)!!
                                    .setOnGroupClickListener(object :
                                        ExpandableListView.OnGroupClickListener {
                                        override fun onGroupClick(
                                            parent: ExpandableListView?,
                                            v: View?,
                                            groupPosition: Int,
                                            id: Long
                                        ): Boolean {
                                            // Groups are told apart by screenOptionType, compared
                                            // ignoring case. Logout starts the logout request,
                                            // supp_all_invoices opens the supplier's invoices, and
                                            // any other type only expands or collapses.
                                            if (mobileScreenOptions[groupPosition]!!.screenOptionType.equals(
                                                    "Logout",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                fetchIfConnectedWithCode(
                                                    false,
                                                    517
                                                )
                                                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                                            } else if (mobileScreenOptions[groupPosition]!!.screenOptionType.equals(
                                                    "supp_all_invoices",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                                                openSupplierInvoices()
                                            }
                                            // Returning false lets the list expand or collapse the
                                            // group as usual.
                                            return false
                                        }
                                    })

                                (findViewById<View?>(ViewIds.expandableListView) as ExpandableListView?)!!.setOnChildClickListener(
                                    object :
                                        ExpandableListView.OnChildClickListener {
                                        override fun onChildClick(
                                            parent: ExpandableListView?,
                                            v: View?,
                                            groupPosition: Int,
                                            childPosition: Int,
                                            id: Long
                                        ): Boolean {
                                            (findViewById<View?>(ViewIds.drawer_layout) as DrawerLayout?)!!.closeDrawers()
                                            try {
                                                // A child opens its link only when the link is not
                                                // blank. A blank one just closes the drawer and
                                                // collapses its group.
                                                if (ValidationUtils.isNotBlank(mobileScreenOptions[groupPosition]!!.mobileScreenSubOptions!![childPosition]!!.screenSubOptionLink)) {
                                                    val browserIntent = Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(
                                                            mobileScreenOptions[groupPosition]!!.mobileScreenSubOptions!![childPosition]!!.screenSubOptionLink
                                                        )
                                                    )
                                                    startActivity(browserIntent)
                                                }
                                            } catch (e: Exception) {
                                                // A bad link or missing sub-options are logged and
                                                // don't stop the collapse below.
                                                CrashReporter.logException(e)
                                            }
                                            // Collapsing here means the group is closed the next
                                            // time the drawer opens.
                                            parent!!.collapseGroup(groupPosition)
                                            return false
                                        }
                                    })
                            } catch (e: Exception) {
                                // Parse or setup errors after a success status fall back to the
                                // plain header.
                                e.printStackTrace()
                                resetNavigationHeader()
                            }
                        } else if (responseModel == null) {
                            // The null-body branch also dismisses the progress dialog; a
                            // non-success status only resets the header.
                            primaryProgressDialog!!.dismiss()
                            resetNavigationHeader()
                        } else {
                            resetNavigationHeader()
                        }
                    } catch (ex: Exception) {
                        primaryProgressDialog!!.dismiss()
                        resetNavigationHeader()
                    }
                }

                override fun onFailure(
                    call: Call<ServerResponse?>,
                    t: Throwable
                ) {
                    primaryProgressDialog!!.dismiss()
                    resetNavigationHeader()
                }
            })
        } catch (e: Exception) {
            // Errors while building or sending the request are handled the same way as a failed
            // reply.
            primaryProgressDialog!!.dismiss()
            resetNavigationHeader()
            e.printStackTrace()
        }
    }

    /**
     * Null data shows an error and returns, keeping any earlier mobileScreenData. Otherwise the
     * data is stored, and the summary, user details, alerts and shopkeeper list follow from it.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            mobileScreenData = data
        } else {
            AppUtils2.showMessageDialog(
                this@SupplierHomeActivity,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                null
            )
            return
        }
        // Supplier totals fill the summary views, and financedAmount gets two decimals after the
        // rupee symbol, so 1234.5 shows as 1234.50 (the default locale picks the decimal mark).
        // Without a supplier an error dialog shows, yet alerts and the shopkeeper request still
        // run below.
        if (ValidationUtils.isNotNull(data!!.supplierDTO)) {
            (findViewById<View?>(ViewIds.gstNumber) as TextView?)!!.text = data.supplierDTO!!.gstNo
            (findViewById<View?>(ViewIds.taxPayerType) as TextView?)!!.text =
                "(" + data.supplierDTO!!.taxPayerType + ")"
            (findViewById<View?>(ViewIds.totalDisbursedAmount) as TextView?)!!.text = getString(
                R.string.rupee_symbol
            ) + String.format(
                "%.2f",
                data.supplierDTO!!.financedAmount
            )
            (findViewById<View?>(ViewIds.totalInvoiceDisbursed) as TextView?)!!.text =
                data.supplierDTO!!.numberOfFinancedInvoice.toString()
            (findViewById<View?>(ViewIds.totalShopkeepers) as TextView?)!!.text =
                data.supplierDTO!!.numberOfShopkeeperMapped.toString()
            (findViewById<View?>(ViewIds.headerText) as TextView?)!!.text =
                data.supplierDTO!!.supplierName
            if (ValidationUtils.isNotNull(data.loginUserData)) {
                val userMaster = data.loginUserData
                (findViewById<View?>(ViewIds.tradeName) as TextView?)!!.text = userMaster!!.businessName
                // Login user details are saved to AppPreferences, where resetNavigationHeader and
                // logout read them; userId is stored as text.
                AppPreferences.userId = userMaster.userId.toString()
                AppPreferences.businessName = userMaster.businessName
                AppPreferences.username = userMaster.fullName
                AppPreferences.userStatus = userMaster.status
                val nameText = findViewById<TextView>(R.id.textView)
                // The activity's textView shows the business name, and userMobNo shows the stored
                // mobile number.
                nameText.text = AppPreferences.businessName
                val mobText = findViewById<TextView>(R.id.userMobNo)
                mobText.text = AppPreferences.mobileNo
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                null
            )
        }
        // Alerts are sorted in place by MobileAlertsDTO's own ordering, then shown one at a time.
        if (ValidationUtils.isNotEmpty(data.mobileAlerts)) {
            mobileAlerts = data.mobileAlerts
            // Any exception while sorting or showing alerts is ignored, so alerts may be skipped,
            // but the shopkeeper request still goes out.
            try {
                Collections.sort(mobileAlerts)
                if (alertsShown == 0) {
                    alertIndex = 0
                    (findViewById<View?>(ViewIds.clickDisableView) as View?)!!.visibility =
                        View.VISIBLE
                    // clickDisableView is shown before the first alert to block taps until the
                    // chain ends.
                    showNextAlert()
                    alertsShown++
                }
            } catch (_: Exception) {
            }
        }
        // Requested whenever non-null data arrives, even without a supplier; in that case
        // fetchShopkeepers shows its own error.
        fetchIfConnectedWithCode(false, 519)
    }

    /**
     * Shows one more than the stored counter without saving it, so the next onResume shows the
     * stored value again.
     */
    fun refreshNotificationBadge() {
        badgeText!!.setBadgeCount(AppPreferences.notificationCounter + 1)
    }

    /**
     * Needs screen data with both a login user and a supplier. Otherwise it hides progress and
     * shows an error without calling the server.
     */
    private fun fetchShopkeepers(data: MobileScreenData?) {
        try {
            if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotNull(data!!.loginUserData) && ValidationUtils.isNotNull(
                    data.supplierDTO
                )
            ) {
                // Filter sent to the server: role SUPPLIER, the login user's id, the supplier's
                // master id and limitData false.
                val dto = SupplierShopkeeperDatatableDTO()
                dto.role = "SUPPLIER"
                dto.userId = data.loginUserData!!.userId
                dto.supplierId = data.supplierDTO!!.suppliermasterId
                dto.limitData = false
                val dtoIs = Gson().toJson(dto)
                val contentIs = EncryptDecryptUtil().encrypt(dtoIs)
                val apiRequest = APIRequest()
                apiRequest.action =
                    "/mobile/getMobileSupplierShopkeeperList"
                apiRequest.entity = contentIs
                apiRequest.others = ""
                val service = ApiClient.getRetrofit().create(
                    ApiService2::class.java
                )
                val serverResponseCall = service.getMobileSupplierShopkeeperList(apiRequest)
                serverResponseCall.enqueue(object : Callback<ServerResponse?> {
                    override fun onResponse(
                        call: Call<ServerResponse?>,
                        response: Response<ServerResponse?>
                    ) {
                        try {
                            // Progress is hidden as soon as any reply arrives, before its status
                            // is checked.
                            hideProgress()
                            val serverResponse = response.body()
                            if (serverResponse != null && serverResponse.status != null && serverResponse.status
                                    .equals(
                                            "success",
                                            ignoreCase = true
                                        )
                            ) {
                                try {
                                    val encryptedDataIs = serverResponse.entity
                                    val shopDataIs = EncryptDecryptUtil().decrypt(
                                        encryptedDataIs
                                    )
                                    // The TypeToken keeps the element type, so Gson builds
                                    // SupplierShopkeeperDTO items instead of generic maps.
                                    val type = ShopkeeperListTypeToken().type
                                    val shopkeepers = Gson().fromJson<Any>(
                                        shopDataIs,
                                        type
                                    ) as List<SupplierShopkeeperDTO>
                                    // Parse errors are only printed, and the rows already on
                                    // screen stay as they were.
                                    showShopkeepers(shopkeepers)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (serverResponse == null) {
                                primaryProgressDialog!!.dismiss()
                            }
                        } catch (ex: Exception) {
                            primaryProgressDialog!!.dismiss()
                        }
                    }

                    override fun onFailure(
                        call: Call<ServerResponse?>,
                        t: Throwable
                    ) {
                        primaryProgressDialog!!.dismiss()
                    }
                })
            } else {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            primaryProgressDialog!!.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Replaces the container's rows with one inflated row per shopkeeper. An empty list shows an
     * error and leaves the old rows in place.
     */
    private fun showShopkeepers(shopkeepers: List<SupplierShopkeeperDTO?>) {
        if (ValidationUtils.isNotEmpty(shopkeepers)) {
            (findViewById<View?>(ViewIds.shopkeepersList) as LinearLayout?)!!.removeAllViews()
            // index is each row's position in shopkeepers, stored in the row's tags so the click
            // handlers can find its shopkeeper. Entries must be non-null, or shopkeeper!! throws.
            var index = 0

            for (shopkeeper in shopkeepers) {
                val inflater = layoutInflater
                val layout = inflater.inflate(
                    R.layout.supplier_shopkeepers_list,
                    null
                )
                var textView = layout.findViewById<TextView>(ViewIds.shopkeeperName)
                textView.text = shopkeeper!!.shopkeeperName
                textView = layout.findViewById(ViewIds.shopkeeperBusinessName)
                textView.text = shopkeeper.shopkeeperBusinessName
                textView = layout.findViewById(ViewIds.shopkeeperNum)
                textView.text = shopkeeper.shopkeeperMobileNo
                textView = layout.findViewById(ViewIds.totalDisbursedAmount)
                textView.text = (getString(R.string.rupee_symbol)
                        + shopkeeper.totalDisbursedAmount)
                // Each row takes the next brand color. On a white background the initials use
                // text_color, and on any other they use white.
                val color = AppUtils2.nextBrandColor()
                if (color.equals("#ffffff", ignoreCase = true)) {
                    (layout.findViewById<View?>(ViewIds.txtAvatar) as TextView?)!!.setTextColor(
                        ContextCompat.getColor(
                            baseContext, R.color.text_color
                        )
                    )
                } else {
                    (layout.findViewById<View?>(ViewIds.txtAvatar) as TextView?)!!.setTextColor(
                        ContextCompat.getColor(
                            baseContext, R.color.white
                        )
                    )
                }
                (layout.findViewById<View?>(ViewIds.textAvatarView) as RelativeLayout?)!!.background.setColorFilter(
                    Color.parseColor(color),
                    PorterDuff.Mode.SRC_ATOP
                )
                if (ValidationUtils.isNotBlank(shopkeeper.shopkeeperName)) {
                    // "Ravi Kumar" gives "RK"; one word gives its first two letters, or its one.
                    (layout.findViewById<View?>(ViewIds.txtAvatar) as TextView?)?.text =
                        AppUtils.getInitials(shopkeeper.shopkeeperName!!)
                }
                (layout.findViewById<View?>(ViewIds.phoneLayout) as LinearLayout?)!!.tag = index
                (layout.findViewById<View?>(ViewIds.phoneLayout) as LinearLayout?)!!.setOnClickListener(
                    DialNumberListener(layout, shopkeepers)
                )

                // The row's position is kept in the tag of its phone layout
                val onClickListener = View.OnClickListener {
                    // With three shopkeepers the rows carry tags 0, 1 and 2, so tapping the second
                    // row reads 1 and opens shopkeepers[1].
                    val position: Int =
                        layout.findViewById<LinearLayout>(ViewIds.phoneLayout).tag as Int
                    val i = Intent(
                        this@SupplierHomeActivity,
                        SupplierDetailedInfo::class.java
                    )
                    // Sends the supplier from the stored screen data together with the tapped
                    // shopkeeper.
                    i.putExtra(
                        "supplierDetails",
                        mobileScreenData?.supplierDTO!!
                    )
                    i.putExtra(
                        "shopkeeper_data",
                        shopkeepers[position] as Parcelable?
                    )
                    i.putExtra("for_supplier", true)
                    startActivity(i)
                }

                (layout.findViewById<View?>(ViewIds.avatarLayout) as RelativeLayout?)!!.tag = index
                (layout.findViewById<View?>(ViewIds.avatarLayout) as RelativeLayout?)!!.setOnClickListener(
                    onClickListener
                )
                (layout.findViewById<View?>(ViewIds.restLayout) as LinearLayout?)!!.tag = index
                (layout.findViewById<View?>(ViewIds.restLayout) as LinearLayout?)!!.setOnClickListener(
                    onClickListener
                )
                (findViewById<View?>(ViewIds.shopkeepersList) as LinearLayout?)!!.addView(layout)
                // Incremented after addView, so the next row gets the next position.
                index++
            }
        } else {
            AppUtils2.showMessageDialog(
                this@SupplierHomeActivity,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * Shows mobileAlerts[alertIndex] and chains to the next one. With three alerts, ok/popup then
     * survey/screen then ok/screen: the popup shows with index 1; its tap opens SurveyActivity
     * (index 2) and at once the full-screen dialog (index 3); that dialog's tap finds 3 == size
     * and hides the blocker. Other actions or layout types show nothing.
     */
    private fun showNextAlert() {
        val alert = mobileAlerts!![alertIndex]
        when (alert.alertAction) {
            "ok" -> when (alert.layoutType) {
                "popup" -> {
                    // Advanced before the dialog opens, so the button callback checks the next
                    // index against the list size.
                    alertIndex++
                    AppUtils2.showWebViewDialog(
                        this@SupplierHomeActivity,
                        alert.alertTitle,
                        alert.alertMessage,
                        alert.isHtml,
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                            if (alertIndex < mobileAlerts!!.size) {
                                showNextAlert()
                            } else {
                                (findViewById<View?>(ViewIds.clickDisableView) as View?)!!.visibility =
                                    View.GONE
                            }
                        })
                }

                "screen" -> {
                    // Same chaining as the popup, but in a full-screen confirm dialog.
                    alertIndex++
                    AppUtils2.showConfirmFullScreenDialog(
                        this@SupplierHomeActivity, alert.alertTitle, alert.alertMessage, alert.isHtml, false,
                        { v: View? ->
                            if (alertIndex < mobileAlerts!!.size) {
                                showNextAlert()
                            } else {
                                (findViewById<View?>(ViewIds.clickDisableView) as View?)!!.visibility =
                                    View.GONE
                            }
                        }, null
                    )
                }
            }

            "survey" -> {
                // Survey alerts don't wait for a tap. A popup one only hides the blocker and shows
                // nothing, a screen one opens SurveyActivity, and the next alert, if any, follows
                // at once.
                alertIndex++
                when (alert.layoutType) {
                "popup" -> (findViewById<View?>(ViewIds.clickDisableView) as View?)!!.visibility =
                    View.GONE

                "screen" -> {
                    val intent = Intent(this@SupplierHomeActivity, SurveyActivity::class.java)
                    startActivity(intent)
                    (findViewById<View?>(ViewIds.clickDisableView) as View?)!!.visibility =
                        View.GONE
                }
                }
                // The call recurses right here, so several survey alerts in a row are all handled
                // within this one call.
                if (alertIndex < mobileAlerts!!.size) {
                    showNextAlert()
                }
            }
        }
    }

    /**
     * Refetches the drawer options on each open and collapses all groups on each close; it is
     * registered in onCreate.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun onDrawerOpened(drawerView: View) {
            try {
                // Errors starting the refetch are logged, so opening the drawer still works.
                fetchIfConnectedWithCode(false, 518)
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }

        override fun onDrawerClosed(drawerView: View) {
            // Loops over the current options list, which matches the groups of the adapter built
            // from it.
            for (i in mobileScreenOptions.indices) {
                (findViewById<View?>(ViewIds.expandableListView) as ExpandableListView?)!!.collapseGroup(
                    i
                )
            }
        }

        override fun onDrawerStateChanged(newState: Int) {}
    }

    /**
     * Feeds the drawer's ExpandableListView. Each MobileScreenOptionDTO is a group, and its
     * mobileScreenSubOptions are that group's children.
     */
    class ScreenOptionsAdapter(
        private val context: Context,
        listDataHeader: List<MobileScreenOptionDTO?>
    ) : BaseExpandableListAdapter() {
        private val options = listDataHeader

        override fun getChild(groupPosition: Int, childPosition: Int): MobileScreenSubOptionDTO {
            // Expects a non-null list with non-null entries. getChildrenCount reports 0 for a null
            // list, so the view asks for no children then.
            return options[groupPosition]!!.mobileScreenSubOptions!![childPosition]!!
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Ids are plain positions, in line with hasStableIds returning false.
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
            convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row when one is given and inflates list_group_child only
            // otherwise.
            var convertView = convertView
            if (ValidationUtils.isNotEmpty(options[groupPosition]!!.mobileScreenSubOptions)
            ) {
                val childText = getChild(groupPosition, childPosition).screenSubOptionDisplayName
                if (convertView == null) {
                    val infalInflater = context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    convertView = infalInflater.inflate(R.layout.list_group_child, null)
                }
                val txtListChild =
                    convertView?.findViewById<View?>(R.id.lblListItem) as TextView?
                txtListChild?.text = childText
            }
            return convertView!!
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // A null sub-option list counts as no children.
            return if (options[groupPosition]!!.mobileScreenSubOptions != null) options[groupPosition]!!.mobileScreenSubOptions!!.size else 0
        }

        override fun getGroup(groupPosition: Int): MobileScreenOptionDTO {
            return options[groupPosition]!!
        }

        override fun getGroupCount(): Int {
            return options.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
            parent: ViewGroup?): View {
            var convertView = convertView
            val headerTitle = getGroup(groupPosition).screenOptionDisplayName
            if (convertView == null) {
                val infalInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.list_group_header, null)
            }
            val lblListHeader =
                convertView?.findViewById<View?>(R.id.lblListHeader) as TextView?
            val arrow = convertView?.findViewById<View?>(R.id.arrow) as ImageView?
            val groupIcon = convertView?.findViewById<View?>(R.id.listIcon) as ImageView?
            lblListHeader?.text = headerTitle
            arrow?.isSelected = isExpanded
            // The arrow shows only for groups that have sub-options, and its selected state
            // follows isExpanded.
            if (ValidationUtils.isNotEmpty(getGroup(groupPosition).mobileScreenSubOptions)
            ) {
                arrow?.visibility = View.VISIBLE
            } else {
                arrow?.visibility = View.GONE
            }
            if (ValidationUtils.isNotBlank(getGroup(groupPosition).iconName)) {
                val resource = context.resources
                // The icon is looked up by name among the app's drawables, so an iconName of home
                // looks up package:drawable/home.
                val resourceId = resource.getIdentifier(
                    context.applicationContext.packageName + ":drawable/" +
                            getGroup(groupPosition).iconName, null, null
                )
                // A 0 id hides the icon.
                if (resourceId != 0) {
                    groupIcon?.visibility = View.VISIBLE
                    groupIcon?.setImageResource(resourceId)
                } else {
                    groupIcon?.visibility = View.GONE
                }
            } else {
                groupIcon?.visibility = View.GONE
            }
            return convertView!!
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            // Children must be selectable for the OnChildClickListener set in fetchScreenOptions
            // to receive clicks.
            return true
        }
    }
}
