/*
 * Loads the signed-in user's Hissab transactions when the screen opens and shows them in a
 * RecyclerView. onCreate wires the list to TransactionAdapter, which reads the shared transactions
 * list, and asks for request code 503. onConnectionReadyWithCode then posts an encrypted request.
 * On a successful reply it replaces the list contents and notifies the adapter. Tapping a row
 * starts TransactionDetailsActivity with that row's transaction as an extra.
 */
package com.lorritro.activities.hissab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabTransactionDetails
import com.lorritro.models.hissab.HissabTransactionRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every transaction of the ledger, newest as the server sends them; a tap opens the transaction.
 */
class AllTransactionsList : BaseActivity() {

    /**
     * The reply handler and the adapter share this list; it is cleared and refilled in place, so
     * the adapter set in onCreate keeps reading the same list.
     */
    private val transactions = ArrayList<HissabTransactionDetails>()
    private lateinit var listView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_transactions_list)
        listView = findViewById(R.id.transactionList)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = TransactionAdapter()
        // Code 503 is the only code onConnectionReadyWithCode acts on; any other code returns
        // without sending a request.
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode != 503) return
        val mobileNo = AppPreferences.INSTANCE.mobileNo
        val request = HissabTransactionRequest()
        request.loginUserMobileNumber = mobileNo
        // The same stored mobile number fills both the login field and the shopkeeper field.
        request.shopkeeperMobileNumber = mobileNo
        request.mobileDetails = buildMobileDetails(mobileNo)
        request.hissabUserId = AppPreferences.INSTANCE.hissabUserId
        request.limitData = false
        val apiRequest = APIRequest()
        apiRequest.action = "/hissab/getHissabTransactionList"
        // The request object travels as encrypted JSON in the entity field, and the reply entity
        // is decoded below with the matching fromEncryptedJson.
        apiRequest.entity = ValidationUtils.toEncryptedJson(request)
        apiRequest.others = ""
        showProgress()
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl3(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    val body = response.body()
                    // A missing body, or any status other than "success" (case is ignored, so
                    // "SUCCESS" passes), shows the generic error and leaves the current list as it
                    // was.
                    if (body == null || !body.status.equals("success", true)) {
                        AppUtils2.showMessageDialog(this@AllTransactionsList, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        return
                    }
                    val result = ValidationUtils.fromEncryptedJson(body.entity, HissabResponse::class.java) as HissabResponse?
                    transactions.clear()
                    // A null decoded response and a null transaction list both end as an empty
                    // list, which then makes the empty-state text visible.
                    transactions.addAll(result?.hissabTransactionDetailList ?: emptyList())
                    listView.adapter?.notifyDataSetChanged()
                    findViewById<View>(R.id.emptyText).visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@AllTransactionsList, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            })
    }

    private inner class TransactionAdapter : RecyclerView.Adapter<TransactionHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TransactionHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_transactions_item, parent, false))

        override fun getItemCount() = transactions.size

        override fun onBindViewHolder(holder: TransactionHolder, position: Int) {
            val transaction = transactions[position]
            // The party alias is shown when present; a null alias falls back to the association
            // name.
            holder.party.text = transaction.partyAlias ?: transaction.associationName
            // Type and amount are joined around the rupee sign, e.g. type "X" and amount 250 give
            // "X ₹ 250".
            holder.amount.text = transaction.transactionType + " ₹ " + transaction.transactionAmount
            holder.date.text = transaction.transDate
            // The listener captures this row's transaction at bind time, so a recycled holder gets
            // a fresh listener on every bind.
            holder.itemView.setOnClickListener {
                val intent = Intent(this@AllTransactionsList, TransactionDetailsActivity::class.java)
                intent.putExtra("transactionDetails", transaction)
                startActivity(intent)
            }
        }
    }

    private class TransactionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val party: TextView = view.findViewById(R.id.transactionParty)
        val amount: TextView = view.findViewById(R.id.transactionAmount)
        val date: TextView = view.findViewById(R.id.transactionDate)
    }
}
