/*
 * Shows the user's ornament transactions as a list of rows and opens a detail screen for a tapped
 * row. On creation, and on resume when the shared reload flag is set, it calls
 * fetchIfConnectedWithCode with request code 503, and onConnectionReadyWithCode then shows
 * progress and runs fetchTransactions. That method posts an encrypted OrnamentRequest through
 * Retrofit. Its callback hides progress, checks the outer status and then the inner result, and
 * either shows a message dialog or hands the list to renderTransactions. Rows are rebuilt from
 * scratch each time, and the one dateFormat formats every timestamp.
 */
package com.lorritro.activities.gold

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.RequestDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.lorritro.models.gold.OrnamentTransactionDetails

import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences

import com.google.gson.Gson

import kotlinx.android.synthetic.main.ornament_transaction_history.*
import kotlinx.android.synthetic.main.ornament_transactions_list.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class OrnamentTransactionHistory : BaseActivity() {

    /**
     * Shared by every row. Without an explicit Locale, its day and AM/PM names follow the device
     * locale: on an English-locale device in UTC, a transTime of 0 renders as Thu, 01-01-1970
     * 12:00 AM.
     */
    private val dateFormat = SimpleDateFormat("EEE, dd-MM-yyyy hh:mm a")

    // 503 is the request code passed to fetchIfConnectedWithCode for this screen
    public override fun onConnectionReadyWithCode(requestCode: Int) {
        // Other request codes fall through and do nothing here.
        when (requestCode) {
            503 -> {
                // Progress is shown before the call so that each callback path, which begins with
                // hideProgress, has something to dismiss.
                showProgress()
                fetchTransactions()
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and goes through onBackPressed so both back
     * paths end the same way.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Finishes the activity directly, with no confirmation step.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Opens help for the same screen code, MOBG004, that onCreate checks before showing
     * helpNSupport.
     */
    fun onClickHelp(v: View) {
        openAppHelp("MOBG004")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ornament_transaction_history)
        header_text.text = getString(R.string.my_transactions)
        // The formatter is set to the device time zone before any fetch can finish, so every
        // rendered transTime is shown as device-local wall-clock time.
        dateFormat.setTimeZone(TimeZone.getDefault())
        // The first load happens here, while onResume reloads only when the companion flag was
        // set.
        fetchIfConnectedWithCode(false, 503)

        // The help control keeps its layout visibility unless the stored support code list is
        // non-empty and contains MOBG004.
        if (ValidationUtils.isNotEmpty(AppPreferences.INSTANCE.getSupportScreenCodeList()) && AppPreferences.INSTANCE.getSupportScreenCodeList().contains(
                "MOBG004")) {
            helpNSupport.visibility = View.VISIBLE
        }
    }

    private fun fetchTransactions() {
        // The request carries the mobile details built from the stored mobile number and the
        // stored user id as a Long. It is serialized with Gson, encrypted, and sent as req.entity.
        var request: RequestDTO = OrnamentRequest()
        request.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.getMobileNo())
        request.actionUserId =
            AppPreferences.INSTANCE.getUserId().toLong()
        var dataStr = Gson().toJson(request)
        var encryptStr = EncryptDecryptUtil().encrypt(dataStr)
        var req = APIRequest()
        // The same path is stored in the body and also passed as the URL to postToDynamicUrl21.
        req.action = "/ornaments/getTransactions"
        req.entity = encryptStr

        // enqueue runs asynchronously, so fetchTransactions returns at once and every UI update
        // happens in the callbacks below.
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl21(req.action, req)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    try {

                        // Retrofit gives a null body for non-2xx responses, which falls through to
                        // the generic internal-error dialog below.
                        var resp = response.body()

                        // The outer status is compared ignoring case, so Success or SUCCESS also
                        // pass.
                        if (resp != null && resp.status.equals("success", true)) {

                            // success case

                            try {

                                // If fromEncryptedJson returns null, the non-null cast throws and
                                // the inner catch shows the internal-error dialog.
                                var data = ValidationUtils.fromEncryptedJson(resp.entity, OrnamentResponse::class.java) as OrnamentResponse
                                if (ValidationUtils.isNotNull(data)) {
                                    // A result that is neither Failure nor Success, in any letter
                                    // case, shows nothing and leaves the current rows in place.
                                    if (data.result.equals("Failure", true)) {
                                        // failure case
                                        if (data.errors.isNotEmpty()) {
                                            // Only the last error is used: with two errors, index
                                            // 1 is logged and shown.
                                            CrashReporter.logMessage(data.errors[data.errors.size - 1].errorCode)
                                            // ERRAPI04 shows the same message but passes true
                                            // instead of false as the dialog flag.
                                            if (!data.errors[data.errors.size - 1].errorCode.equals(
                                                    "ERRAPI04",
                                                    true
                                                )
                                            ) {
                                                AppUtils2.showMessageDialog(
                                                    this@OrnamentTransactionHistory,
                                                    data.errors[data.errors.size - 1].errorMessage,
                                                    false,
                                                    null
                                                )
                                            } else  AppUtils2.showMessageDialog(
                                                this@OrnamentTransactionHistory,
                                                data.errors[data.errors.size - 1].errorMessage,
                                                true,
                                                null
                                            )

                                        } else {

                                            AppUtils2.showMessageDialog(
                                                this@OrnamentTransactionHistory,
                                                getString(R.string.SomethingwentwrongPleasetryagain),
                                                false,
                                                null
                                            )
                                        }
                                    } else if (data.result.equals("Success", true)) {

                                        // Success case

                                        if (ValidationUtils.isNotEmpty(data.transactionList)) {

                                            // Only a non-empty list replaces the rows. An empty
                                            // one leaves earlier rows on screen and shows the
                                            // generic error.
                                            renderTransactions(data.transactionList)

                                        }
                                        else {

                                            AppUtils2.showMessageDialog(
                                                this@OrnamentTransactionHistory,
                                                getString(R.string.SomethingwentwrongPleasetryagain),
                                                false,
                                                null
                                            )

                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@OrnamentTransactionHistory,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@OrnamentTransactionHistory,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else {
                            // A response whose status is present but not success shows the
                            // server's own message.
                            if (resp != null && resp.status != null) {
                                AppUtils2.showMessageDialog(
                                    this@OrnamentTransactionHistory,
                                    resp.message,
                                    false,
                                    null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@OrnamentTransactionHistory,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        }
                    } catch (e: Exception) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@OrnamentTransactionHistory,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }

                }

                // Called for transport failures or when the body cannot be converted, and shows
                // the same generic dialog.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@OrnamentTransactionHistory,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            })
    }

    private fun renderTransactions(transactionList: List<OrnamentTransactionDetails>) {

        // Clearing first makes a reload replace the rows instead of appending duplicates.
        transactionHistory.removeAllViews()
        for(x in 0 until transactionList.size){

           var item  = transactionList[x]
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied, so addView gives it default ones.
            var view: View = (layoutInflater as LayoutInflater).inflate(R.layout.ornament_transactions_list, null)

            // Types other than buy or sell, and blank types, leave textViewType with whatever the
            // row layout defines.
            if (ValidationUtils.isNotBlank(item.transactionType) && item.transactionType.equals("buy", true)){

                view.textViewType.text = getString(R.string.label_bought_gold)

            }

            if (ValidationUtils.isNotBlank(item.transactionType) && item.transactionType.equals("sell", true)){

                view.textViewType.text = getString(R.string.label_sold_gold)

            }

            // Date(Long) reads transTime as milliseconds since the epoch. A null transTime leaves
            // the date text as inflated.
            if (ValidationUtils.isNotNull(item.transTime))

                view.textViewDate.text = dateFormat.format(Date(item.transTime!!))

            // Amount and weight are always set, unlike type and date, so every row shows them.
            view.textViewAmount.text = getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(item.ornamentInAmount)

            view.textViewWeight.text = ViewUtils.formatFourDecimals(item.ornamentInWeight) + "gm"

            // item is captured per iteration, so each row opens its own transaction.
            view.mainLayout.setOnClickListener {

                startActivity(Intent(this, OrnamentTransactions::class.java).apply {
                    // Passing item through putExtra requires OrnamentTransactionDetails to be
                    // Parcelable or Serializable, and it is stored under the key
                    // transactionDetails.
                    putExtra("transactionDetails", item)
                })

            }

            transactionHistory.addView(view)
        }
    }

    /**
     * The flag lives in the companion, so it is shared by all instances and outlasts any single
     * activity, letting any caller of setReloadPending mark a reload while this screen is paused.
     */
    companion object {

        // When set, the transaction list is reloaded on the next onResume
        private var reloadPending = false

        fun setReloadPending(status : Boolean) {
            reloadPending = status
        }

        /**
         * Reads the flag without clearing it, since only onResume clears it.
         */
        fun isReloadPending() = reloadPending
    }

    override fun onResume() {
        super.onResume()

        if (reloadPending){
            fetchIfConnectedWithCode(false, 503)
            // Clearing right after requesting the fetch means later resumes skip reloading until
            // the flag is set again.
            reloadPending = false
        }
    }
}
