/*
 * Lets the user choose a lender during registration. Work is keyed by request code and branched in
 * onConnectionReadyWithCode: 503 asks for screen data, and 506 submits the chosen lender's
 * agreement id through LenderSelectionPresenter. The screen data fills a spinner, with a
 * placeholder at row 0, and shows the chosen lender's HTML in a WebView. selectedLender is set and
 * the submit button enabled together, and the 506 branch depends on that pairing.
 */
package com.lorritro.activities.registration.nbfcSelection

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.NBFCSelectRequest
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences

class NbfcSelectionActivity : RegistrationActivity() {
    /**
     * Null while the placeholder row is chosen; otherwise it is the lender at the selected spinner
     * position.
     */
    var selectedLender: ItemDTO? = null
    /**
     * Starts empty and is replaced in onMobileScreenDataLoaded by the server list with a
     * placeholder inserted at index 0. LenderSpinnerAdapter reads this property on every call.
     */
    var lenders = ArrayList<ItemDTO>()
        private set
    /**
     * Built with this activity as its ResponseCallback, so the submit outcome is delivered to this
     * activity's onResponseSuccess, onResponseFailure, onError and onNextRequested.
     */
    private var presenter: LenderSelectionPresenter = LenderSelectionPresenter(this)

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            // Requests screen data for stage STG039 and screen MOB001; no mobile details are
            // passed.
            503 -> requestMobileScreenData("STG039", "MOB001", "STG039", null)
            506 -> {
                // Shows progress before the asynchronous submit starts.
                showProgress()
                val mobileDetailsDTO = buildMobileDetails(AppPreferences.mobileNo)
                val nbfcSelectRequest = NBFCSelectRequest()
                nbfcSelectRequest.mobileDetails = mobileDetailsDTO
                nbfcSelectRequest.shopkeeperMobileNumber = AppPreferences.mobileNo
                nbfcSelectRequest.loginUserMobileNumber = AppPreferences.mobileNo
                // The !! needs a selection, which exists only after the spinner handler sets
                // selectedLender and enables submit. itemId is a string parsed to a long, for
                // example "42" becomes 42L; a non-numeric id throws NumberFormatException.
                nbfcSelectRequest.setnBFCAgreementId(selectedLender!!.itemId.toLong())
                nbfcSelectRequest.stageCode = "STG039"

                val request = APIRequest()
                request.action = "/mobile/processNBFCSelectRequest"
                // entity carries the selection as encrypted JSON built by ValidationUtils; action
                // names the server path.
                request.entity = ValidationUtils.toEncryptedJson(nbfcSelectRequest)
                presenter.submitRequest(request)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nbfc_selection)
        // Applies the spinner's default setup now; the lender adapter is only attached once data
        // arrives.
        AppUtils2.setSpinnerDefault(findViewById<Spinner>(ViewIds.lenderListSpinner), this)
        val webSettings = findViewById<WebView>(ViewIds.lenderDescription).settings
        // The lender description is server-supplied HTML, so scripting, DOM storage, app cache and
        // automatic image loading are all enabled for it.
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.lenderDescription).settings.domStorageEnabled = true
        findViewById<WebView>(ViewIds.lenderDescription).settings.setAppCacheEnabled(true)
        findViewById<WebView>(ViewIds.lenderDescription).settings.loadsImagesAutomatically = true

        // Mixed content mode exists only from Lollipop on, and it stops HTTPS pages from loading
        // HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(ViewIds.lenderDescription).settings
                .mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Ties page loading to the progress indicator. Start shows it. Finish hides it and reveals
        // the WebView. An error hides it but leaves visibility unchanged. This error overload can
        // also fire for failed sub-resources.
        findViewById<WebView>(ViewIds.lenderDescription).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgress()
                findViewById<WebView>(ViewIds.lenderDescription).visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                hideProgress()
            }
        }
        findViewById<WebView>(ViewIds.lenderDescription).webChromeClient = WebChromeClient()
        // Starts the lender list load under request code 503 after the WebView is configured.
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Click handler for the submit button. AppUtils2.disableForThreeSeconds is applied to the
     * tapped view, then the submit runs under request code 506.
     */
    fun onSubmitData(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }

    /**
     * Requires non-null data, a non-empty itemsMap, and a non-empty availableNbfc entry. Any other
     * case shows an error dialog whose button calls navigateToLogin.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotEmpty(data!!.itemsMap)) {
            // Lender
            if (ValidationUtils.isNotEmpty(data.itemsMap["availableNbfc"] as Collection<*>?)) {
                // The server list itself is kept, and the cast requires it to be an ArrayList.
                // Inserting the placeholder at index 0 makes spinner position p match lenders[p],
                // so 3 lenders give 4 rows, with the real ones at 1 to 3.
                lenders = data.itemsMap["availableNbfc"] as ArrayList<ItemDTO>
                val lender = ItemDTO()
                lender.itemValue = "--Select Lender--"
                lender.itemName = "--Select Lender--"
                // Gives the placeholder a numeric id so getItemId can parse it, yielding -1L.
                lender.itemId = "-1"
                lenders.add(0, lender)
                findViewById<Spinner>(ViewIds.lenderListSpinner).adapter = LenderSpinnerAdapter()
                findViewById<Spinner>(ViewIds.lenderListSpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Row 0 is the placeholder, so this clears and hides the description,
                            // drops the selection and disables submit, because the 506 branch
                            // requires a non-null selectedLender.
                            if (position == 0) {
                                findViewById<WebView>(ViewIds.lenderDescription).loadUrl("")
                                findViewById<WebView>(ViewIds.lenderDescription).visibility =
                                    View.GONE
                                selectedLender = null
                                findViewById<Button>(ViewIds.submitLenderButton).setEnabled(false)
                            } else {
                                selectedLender = lenders[position]
                                findViewById<Button>(ViewIds.submitLenderButton).setEnabled(true)
                                // itemValue is rendered as HTML with UTF-8 encoding and an empty
                                // base and history URL.
                                findViewById<WebView>(ViewIds.lenderDescription)
                                    .loadDataWithBaseURL(
                                        "",
                                        selectedLender!!.itemValue,
                                        "text/html",
                                        "UTF-8",
                                        ""
                                    )
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Something went wrong. Please try again.",
                    false
                ) { _: DialogInterface?, _: Int -> navigateToLogin() }
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Something went wrong. Please try again.",
                false
            ) { _: DialogInterface?, _: Int -> navigateToLogin() }
        }
    }

    /**
     * Adapter backed directly by the activity's lenders list, so row counts and items follow that
     * list, placeholder included. getItemId parses itemId to a long. getView inflates a new
     * small_spinner_item TextView for each call and shows itemName. BaseAdapter's default
     * drop-down view reuses getView.
     */
    inner class LenderSpinnerAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return lenders.size
        }

        override fun getItem(position: Int): Any {
            return lenders[position]
        }

        override fun getItemId(position: Int): Long {
            return lenders[position].itemId.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val textView = layoutInflater.inflate(R.layout.small_spinner_item, null) as TextView
            textView.text = lenders[position].itemName.toString()
            return textView
        }
    }
}
